/*
 * Backs the picture grid of the trend edit screen, drawing one cell per entry of a list it shares
 * with the caller, where a null entry stands for the add-picture slot. getView shows a thumbnail,
 * loaded from a remote or local path, at every position but the last. The last cell shows a
 * thumbnail when it holds an item and the add icon when it is null. Tapping the add icon opens an
 * action sheet that starts the camera or the album picker, and both report back to the host
 * activity. Tapping a delete icon asks for confirmation, passes the path to the host, removes the
 * entry and restores the add slot when the list was full.
 */
package net.dalravo.mobile.trend;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.album.AlbumThumbLoad;
import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.ui.protal.PhotoAlbumFragmentActivity_;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.DialogStyleThree;

public class UploadTrendAdapter extends BaseAdapter{
	
	private TrendEditPageActivity trendEditPageActivity;
	private Activity activity;
	/**
	 * Appended only to remote paths before loading; local files are loaded without it.
	 */
	private String picSuffix = "@150w_150h_100q.jpg";
	private  LayoutInflater mInflater;
	/**
	 * The constructor replaces this with the caller's list, so removals made here show up in the
	 * caller's reference too.
	 */
	private	ArrayList<AlbumItemInfo> mUploadPicList = new ArrayList<AlbumItemInfo>();
	private int screenWidthDip;
	private AlbumThumbLoad mImageLoader;
	private ImgInfo imgInfo;
	private ArrayList<ImgInfo> delList;
	/**
	 * Maximum number of entries; it is compared with the list size on deletion and is the base for
	 * the number of pictures the album may still return.
	 */
	private int mUploadNumLimit;
	private ArrayList<String> addList;

	public UploadTrendAdapter(Activity activity,AlbumThumbLoad imageLoader, ArrayList<AlbumItemInfo> mUploadPicList, int _screenWidthDip, int _mUploadNumLimit) {
		this.activity = activity;
		// The host must be a TrendEditPageActivity; any other Activity makes this cast throw
		// ClassCastException at construction.
		this.trendEditPageActivity = (TrendEditPageActivity) activity;
		this.mInflater = LayoutInflater.from(activity);
		this.mImageLoader = imageLoader;
		this.mUploadPicList = mUploadPicList;
		this.screenWidthDip = _screenWidthDip;
		this.mUploadNumLimit = _mUploadNumLimit;
	}

	/**
	 * Cached as the cell's tag, though its view references are looked up again on every getView
	 * call.
	 */
	public class PicHolder
	{
		public ImageView picture;
		public ImageView addIcon;
		public ImageView deleteIcon;
		public ImageView uploadResult;
		
		private TextView uploadProgress;
	}

	@Override
	public int getCount() {
		return mUploadPicList.size();
	}

	@Override
	public Object getItem(int position) {
		return mUploadPicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final PicHolder albumFileHolder;
		if (v == null)
		{
			v = mInflater.inflate(R.layout.photo_album_detail_item, parent, false);
			albumFileHolder = new PicHolder();
			v.setTag(albumFileHolder);
		}
		else
			albumFileHolder = (PicHolder) v.getTag();

		albumFileHolder.picture = (ImageView) v.findViewById(R.id.photo_album_gridview_imageview);
		albumFileHolder.addIcon = (ImageView) v.findViewById(R.id.photo_album_gridview_add);
		albumFileHolder.deleteIcon =  (ImageView) v.findViewById(R.id.photo_album_gridview_check);
		albumFileHolder.uploadResult = (ImageView) v.findViewById(R.id.photo_album_upload_result);
		albumFileHolder.uploadProgress = (TextView) v.findViewById(R.id.photo_album_upload_progress);
		
		// Gives a square a quarter of the width, e.g. 360 gives 90 by 90, and the same params go
		// to both the add icon and the picture so they fill the same spot.
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(screenWidthDip/4, screenWidthDip/4);
		
		albumFileHolder.addIcon.setLayoutParams(mParams);
		albumFileHolder.picture.setLayoutParams(mParams);
		// Only the last position can be the add slot: for [a, b, null], positions 0 and 1 show
		// thumbnails and 2 shows the add icon, while a full list shows a thumbnail in its last
		// cell as well.
		if(position!=mUploadPicList.size()-1){
			albumFileHolder.picture.setVisibility(View.VISIBLE);
			albumFileHolder.addIcon.setVisibility(View.GONE);
			if(mUploadPicList.get(position).isClouded()){//联网
				String url = "";
				if(mUploadPicList.get(position)!=null){
					url = mUploadPicList.get(position).getPath();
					// Rewrites known storage host prefixes to substitute hosts before the suffix
					// is added; a path that matches none of them is used unchanged.
					if (url.startsWith("http://topic-files-test.oss-cn-hangzhou.aliyuncs.com")) {
						url = url.replace("http://topic-files-test.oss-cn-hangzhou.aliyuncs.com", "http://imgs.school-cdn.example");
					}
					if (url.startsWith("http://cloud-files.oss-cn-hangzhou.aliyuncs.com")) {
						url = url.replace("http://cloud-files.oss-cn-hangzhou.aliyuncs.com", "http://img-cloud.school-cdn.example");
					}
					if (url.startsWith("http://cloud-files-test.oss-cn-hangzhou.aliyuncs.com")) {
						url = url.replace("http://cloud-files-test.oss-cn-hangzhou.aliyuncs.com", "http://img-cloud.school-cdn.example");
					}
				}
				ImageLoader.getInstance().displayImage(url+picSuffix, albumFileHolder.picture, ImageViewOptions.getSamplePicOptions());
			}else{//本地图片
				String url = mUploadPicList.get(position).getPath();
				int t = Integer.parseInt(mUploadPicList.get(position).getId());
				// Local pictures are loaded through a file scheme URI built from the stored path.
				ImageLoader.getInstance().displayImage("file://"+url, albumFileHolder.picture, ImageViewOptions.getSamplePicOptions());
			}
			albumFileHolder.deleteIcon.setImageResource(R.drawable.delete_pic);
			
			albumFileHolder.deleteIcon.setVisibility(View.VISIBLE);
		}else{
			if(mUploadPicList.get(position)!=null){
				albumFileHolder.picture.setImageResource(R.drawable.place_holder);
				albumFileHolder.picture.setVisibility(View.VISIBLE);
				albumFileHolder.addIcon.setVisibility(View.GONE);
				// In the last cell only the first of the three host rewrites is applied.
				if(mUploadPicList.get(position).isClouded()){//联网
					String url = "";
					if(mUploadPicList.get(position)!=null){
						url = mUploadPicList.get(position).getPath();
						if (url.startsWith("http://topic-files-test.oss-cn-hangzhou.aliyuncs.com")) {
							url = url.replace("http://topic-files-test.oss-cn-hangzhou.aliyuncs.com", "http://imgs.school-cdn.example");
						}
					}
					ImageLoader.getInstance().displayImage(url+picSuffix,albumFileHolder.picture,ImageViewOptions.getSamplePicOptions());
				}else{//未上传
					String url = mUploadPicList.get(position).getPath();
					ImageLoader.getInstance().displayImage("file://"+url, albumFileHolder.picture, ImageViewOptions.getSamplePicOptions());
				}
				albumFileHolder.deleteIcon.setImageResource(R.drawable.delete_pic);
				albumFileHolder.deleteIcon.setVisibility(View.VISIBLE);
			}else{
				albumFileHolder.picture.setVisibility(View.GONE);
				albumFileHolder.addIcon.setVisibility(View.VISIBLE);
				albumFileHolder.addIcon.setImageResource(R.drawable.add_picture);
				albumFileHolder.deleteIcon.setVisibility(View.GONE);
			}
		}
		
		albumFileHolder.addIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is attached at every position but acts only when the entry is the
				// null add slot.
				if(mUploadPicList.get(position)==null)
					showActionSheetDialog();
			}
		});
		
		albumFileHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the position captured at bind time; the redraw after each deletion rebinds
				// cells so these captured indices stay current.
				deletePicture(position);
			}
		});
		return v;
	}
	
	//封装弹出框
	 private void showActionSheetDialog() {
		// Closes any action sheet already showing before a new one is built.
		ActionSheetDialog.stopDialog();
		// The TreeMap orders the two choices by their label strings, not by the order they are put
		// in.
		Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
		map.put(activity.getString(R.string.user_take_photos), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				// The photo result goes back to the host activity under request code 10001.
				CameraUtil.takePhoto(activity,Utils.Camera_Footprint,CameraUtil.genFileName(),10001);
			}
		});

		map.put(activity.getString(R.string.personal_album_photo), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				Intent intent = new Intent();
				intent.setClass(activity, PhotoAlbumFragmentActivity_.class);
				Bundle bundle = new Bundle();
				bundle.putInt("key_teacher_look", 1);
				// Remaining picks are the limit minus the real pictures, leaving out the trailing
				// add slot; e.g. a limit of 9 with [a, b, null] gives 9 - 2 = 7.
				bundle.putInt("key_upload_size", mUploadNumLimit-(mUploadPicList.size()-1));
				bundle.putBoolean("key_picture_view", false);
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, 10002);
			}
		});
		ActionSheetDialog.startDialog(activity, map,null); 
	}

	 //删除图片封装
	private void deletePicture(final int position){
		DialogStyleThree.Builder builder = new DialogStyleThree.Builder(activity);
		builder.setTitle("删除");
		builder.setMessage("确定删除?");
		
		builder.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The host receives the path before the list changes, while the index still points
				// at the chosen entry.
				String imgurl = mUploadPicList.get(position).getPath();
				trendEditPageActivity.getdeleteimg(imgurl);
				// A list at the limit with a picture in its last cell has no add slot. With a
				// limit of 9 and nine pictures, one is removed and null is appended so the add
				// cell returns. With eight pictures plus the null slot, the entry is only removed.
				if(mUploadPicList.size()==mUploadNumLimit){//删除最大时候要把加的图片加载回来
					if(mUploadPicList.get(mUploadPicList.size() - 1)!=null){
						mUploadPicList.remove(position);
						mUploadPicList.add(null);
					}else{
						mUploadPicList.remove(position);
					}
				}else{
					mUploadPicList.remove(position);
				}
				// Redraws the grid so the positions captured by the listeners match the shorter
				// list.
				notifyDataSetChanged();
			}
		});
		
		builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	
	}
	
}
