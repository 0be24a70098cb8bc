/*
 * Grid adapter over a list it shares with the edit page, where each non-null entry is a picture
 * and a null entry is drawn as the add tile. getView builds square tiles a quarter of the screen
 * width wide. Tapping the add tile opens an action sheet that starts the camera or the album
 * picker for a result. Tapping a picture's delete icon asks for confirmation, passes the path to
 * the activity, removes the entry and appends a null when the list no longer ends in one.
 */
package net.dalravo.mobile.recipe;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.album.AlbumThumbLoad;
import net.dalravo.mobile.ui.protal.PhotoAlbumFragmentActivity_;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.DialogStyleThree;

/**
 * 编辑食谱时的图片九宫格。null 项是最后的“添加图片”格子；点图片右上角删除，
 * 点添加从相机（请求码 10001）或相册（10002）选图，结果由 RecipeEditPageActivity 处理。
 */
public class UploadRepiceAdapter extends BaseAdapter {

	private RecipeEditPageActivity activity;
	/**
	 * Appended only to uploaded paths, to fetch the thumbnail; local files load without it.
	 */
	private String picSuffix = "@150w_150h_100q.jpg";
	private LayoutInflater mInflater;
	private ArrayList<AlbumItemInfo> mUploadPicList;
	private int screenWidthDip;
	/**
	 * Used only to work out how many more pictures the album picker may return.
	 */
	private int mUploadNumLimit;

	public UploadRepiceAdapter(RecipeEditPageActivity activity, AlbumThumbLoad imageLoader,
			ArrayList<AlbumItemInfo> uploadPicList, int screenWidthDip, int uploadNumLimit) {
		this.activity = activity;
		this.mInflater = LayoutInflater.from(activity);
		// 与页面共用同一个列表
		this.mUploadPicList = uploadPicList;
		this.screenWidthDip = screenWidthDip;
		this.mUploadNumLimit = uploadNumLimit;
	}

	@Override
	public int getCount() {
		// The count includes the add tile whenever a null entry is present.
		return mUploadPicList.size();
	}

	@Override
	public Object getItem(int position) {
		return mUploadPicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift after a delete.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Recycled views are reused. Each branch below resets all three visibilities, so state
		// from an earlier position does not carry over.
		if (v == null) {
			v = mInflater.inflate(R.layout.photo_album_detail_item, parent, false);
		}
		ImageView picture = (ImageView) v.findViewById(R.id.photo_album_gridview_imageview);
		ImageView addIcon = (ImageView) v.findViewById(R.id.photo_album_gridview_add);
		ImageView deleteIcon = (ImageView) v.findViewById(R.id.photo_album_gridview_check);
		// screenWidthDip / 4 is integer division, so a width of 360 gives 90 for each side, and
		// 361 also gives 90.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidthDip / 4,
				screenWidthDip / 4);
		addIcon.setLayoutParams(params);
		picture.setLayoutParams(params);

		AlbumItemInfo info = mUploadPicList.get(position);
		if (info == null) {
			picture.setVisibility(View.GONE);
			deleteIcon.setVisibility(View.GONE);
			addIcon.setVisibility(View.VISIBLE);
			addIcon.setImageResource(R.drawable.add_picture);
		} else {
			picture.setVisibility(View.VISIBLE);
			addIcon.setVisibility(View.GONE);
			// The placeholder is set first, so a recycled tile does not show its old image while
			// the new one loads.
			picture.setImageResource(R.drawable.place_holder);
			// 已上传的图片取缩略图，本地图片直接读文件
			String url = info.isClouded() ? info.getPath() + picSuffix : "file://" + info.getPath();
			ImageLoader.getInstance().displayImage(url, picture, ImageViewOptions.getSamplePicOptions());
			deleteIcon.setImageResource(R.drawable.delete_pic);
			deleteIcon.setVisibility(View.VISIBLE);
		}

		// The listeners are reattached on every bind and capture this position, replacing those
		// from the view's previous use.
		addIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The entry is checked again at click time, so only a tile that is still the add
				// entry opens the sheet.
				if (mUploadPicList.get(position) == null) {
					showActionSheetDialog();
				}
			}
		});
		deleteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// There is no check here. The delete icon is only visible on picture entries.
				deletePicture(position);
			}
		});
		return v;
	}

	private void showActionSheetDialog() {
		// Any open sheet is closed first, so only one is shown at a time.
		ActionSheetDialog.stopDialog();
		// A TreeMap keeps the labels in sorted key order, not in the order they are put.
		Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
		map.put(activity.getString(R.string.user_take_photos), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				// Each shot gets a new file name from genFileName.
				CameraUtil.takePhoto(activity, Utils.Camera_Footprint, CameraUtil.genFileName(), 10001);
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
				// 还能选的张数，不算最后的添加格子
				bundle.putInt("key_upload_size", mUploadNumLimit - (mUploadPicList.size() - 1));
				bundle.putBoolean("key_picture_view", false);
				intent.putExtras(bundle);
				// The result is started on the edit activity, so its onActivityResult receives
				// request code 10002.
				activity.startActivityForResult(intent, 10002);
			}
		});
		ActionSheetDialog.startDialog(activity, map, null);
	}

	private void deletePicture(final int position) {
		DialogStyleThree.Builder builder = new DialogStyleThree.Builder(activity);
		// The title and message are fixed strings, not resources.
		builder.setTitle("删除");
		builder.setMessage("确定删除?");
		builder.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The path is read before the remove, because removing shifts later entries down
				// one place.
				activity.getdeleteimg(mUploadPicList.get(position).getPath());
				mUploadPicList.remove(position);
				// 删除前已满（没有添加格子）时补回添加格子
				if (mUploadPicList.isEmpty() || mUploadPicList.get(mUploadPicList.size() - 1) != null) {
					mUploadPicList.add(null);
				}
				// Redraws the grid so positions captured by the old listeners are rebound.
				notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancel only closes the dialog and leaves the list unchanged.
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
