/*
 * Backs a grid of chosen local photos whose list may end in a null entry that acts as the "add"
 * cell. Tapping that cell opens an action sheet to take a photo or pick from the album, and the
 * results come back to the hosting activity's onActivityResult under request codes 10001 and
 * 10002. Tapping a photo's delete icon asks for confirmation, then removes the entry. When the
 * list was at the upload limit with no add cell, deletion appends a null so an add cell appears
 * again.
 */
package net.dalravo.mobile.adapter;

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
import net.dalravo.mobile.ui.protal.PhotoAlbumFragmentActivity_;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.DialogContactService;

public class SelectLocalImgAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<AlbumItemInfo> mAlbumItemInfoList;
	private Activity mActivity;
	/**
	 * Used as both the width and the height of each square cell's image views.
	 */
	private int screenWidth;
	/**
	 * Maximum list size, counting the null add cell when one is present.
	 */
	private int mUploadNumLimit;

	public SelectLocalImgAdapter(Activity activity,
			ArrayList<AlbumItemInfo> albumItemInfoList, int screenWidth,
			int uploadNumLimit) {
		this.mActivity = activity;
		this.mInflater = LayoutInflater.from(mActivity);
		this.mAlbumItemInfoList = albumItemInfoList;
		this.screenWidth = screenWidth;
		this.mUploadNumLimit = uploadNumLimit;
	}

	@Override
	public int getCount() {
		return mAlbumItemInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAlbumItemInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View childView;
		PicHolder albumFileHolder;
		if (convertView == null) {
			childView = mInflater.inflate(R.layout.photo_album_detail_item,
					parent, false);

			albumFileHolder = new PicHolder();
			childView.setTag(albumFileHolder);
		} else {
			childView = convertView;
			albumFileHolder = (PicHolder) childView.getTag();
		}

		albumFileHolder.picture = (ImageView) childView
				.findViewById(R.id.photo_album_gridview_imageview);
		albumFileHolder.addIcon = (ImageView) childView
				.findViewById(R.id.photo_album_gridview_add);
		albumFileHolder.uploadResult = (ImageView) childView
				.findViewById(R.id.photo_album_upload_result);
		albumFileHolder.deleteIcon = (ImageView) childView
				.findViewById(R.id.photo_album_gridview_check);
		albumFileHolder.uploadProgress = (TextView) childView
				.findViewById(R.id.photo_album_upload_progress);
		// Square params are built on every bind and applied to both the picture and the add icon.
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
		albumFileHolder.addIcon.setLayoutParams(mParams);
		albumFileHolder.picture.setLayoutParams(mParams);
		
		if(position!=mAlbumItemInfoList.size()-1){
			albumFileHolder.picture.setImageResource(R.drawable.place_holder);
			albumFileHolder.picture.setVisibility(View.VISIBLE);
			albumFileHolder.addIcon.setVisibility(View.GONE);
			String url =mAlbumItemInfoList.get(position).getPath();
			ImageLoader.getInstance().displayImage("file://" + url,
					albumFileHolder.picture,
					ImageViewOptions.getSamplePicOptions());
			albumFileHolder.deleteIcon.setImageResource(R.drawable.delete_pic);
			albumFileHolder.deleteIcon.setVisibility(View.VISIBLE);
		}else if (mAlbumItemInfoList.get(position) != null) {
			albumFileHolder.picture.setImageResource(R.drawable.place_holder);
			albumFileHolder.picture.setVisibility(View.VISIBLE);
			albumFileHolder.addIcon.setVisibility(View.GONE);
			String url = mAlbumItemInfoList.get(position)
					.getPath();
			ImageLoader.getInstance().displayImage("file://" + url,
					albumFileHolder.picture,
					ImageViewOptions.getSamplePicOptions());
			albumFileHolder.deleteIcon.setImageResource(R.drawable.delete_pic);
			albumFileHolder.deleteIcon.setVisibility(View.VISIBLE);
		
		}else{
			//last Item
			albumFileHolder.picture.setVisibility(View.GONE);
			albumFileHolder.addIcon.setVisibility(View.VISIBLE);
			albumFileHolder.addIcon.setImageResource(R.drawable.add_picture);
			albumFileHolder.deleteIcon.setVisibility(View.GONE);
			
		}
		// Set on every bind; the null check makes the add icon act only on the add cell.
		albumFileHolder.addIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mAlbumItemInfoList.get(position) == null) {
					showActionSheetDialog();
				}
			}
		});
		
		albumFileHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				deletePicture(position);
			}
		});
		
		return childView;
	}
	
	public class PicHolder {
		public ImageView picture;
		public ImageView addIcon;
		public ImageView uploadResult;
		public ImageView deleteIcon;
		private TextView uploadProgress;
	}
	
	/**
	 * Dialog窗口
	 */
	private void showActionSheetDialog() {
		// Any sheet that is already open is dismissed before a new one is built.
		ActionSheetDialog.stopDialog();
		// A TreeMap orders the two options by their label strings, not by insertion order.
		Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
		map.put(mActivity.getString(R.string.user_take_photos),
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ActionSheetDialog.stopDialog();
						// Request code 10001 is what the hosting activity must match to receive
						// the camera result.
						CameraUtil.takePhoto(mActivity, Utils.Camera_Footprint,
								CameraUtil.genFileName(),
								10001);
					}
				});
		map.put(mActivity.getString(R.string.personal_album_photo),
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						ActionSheetDialog.stopDialog();
						Intent intent = new Intent();
						intent.setClass(mActivity,
								PhotoAlbumFragmentActivity_.class);

						Bundle bundle = new Bundle();
						bundle.putInt("key_teacher_look", 1);
						// Remaining slots are computed as limit minus (size - 1), which assumes
						// the list ends in one add cell. Example: limit 9 with 3 photos plus the
						// null gives size 4, so 6 more may be picked.
						bundle.putInt("key_upload_size", mUploadNumLimit
								- (mAlbumItemInfoList.size() - 1));
						bundle.putBoolean("key_picture_view", false);
						intent.putExtras(bundle);
						mActivity
								.startActivityForResult(
										intent,
										10002);

					}
				});
		ActionSheetDialog.startDialog(mActivity, map, null);
	}
	
	/**
	 * position is captured when the delete icon is bound, so it must still index the same entry
	 * when the dialog is confirmed.
	 */
	private void deletePicture(final int position) {
		final DialogContactService.Builder builder = new DialogContactService.Builder(
				mActivity);
		builder.setTitle("确认删除");
		builder.setCallNumber("确认删除吗？删除后不可恢复。");
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mAlbumItemInfoList.get(position).getPath();
						// 如果已达上限，删除一张后加上一个＋的选项
						if (mAlbumItemInfoList.size() == mUploadNumLimit) {
							// Example: with limit 9, 9 photos and no null, one is removed and a
							// null is appended, giving 8 photos plus an add cell. With 8 photos
							// plus a null, the photo is removed and the null stays.
							if (mAlbumItemInfoList.get(mAlbumItemInfoList.size() - 1) == null) {
								mAlbumItemInfoList.remove(position);
							} else {
								mAlbumItemInfoList.remove(position);
								mAlbumItemInfoList.add(null);
							}
						} else {
							mAlbumItemInfoList.remove(position);
						}
						// The grid is redrawn so that positions, and the last-cell rule in
						// getView, reflect the shortened list.
						notifyDataSetChanged();
					}
				});
		builder.create().show();
	}
}
