/*
 * Photo picker over the device's MediaStore images. LoadPhotosTask reads image paths newest first,
 * drops missing files and groups the rest by bucket under an all-photos entry. showFolder points
 * mShownPaths at one group, and PhotoAdapter draws it with a check on each selected path. Grid
 * taps toggle paths in mSelectedPaths up to mSelectLimit, and updateSelectCount keeps the preview
 * label and the host's forward action in step. finishSelect hands the selection to
 * UploadPictureActivity_ or returns it as the result, depending on the arguments.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.utils.SafeAsyncTask;

/**
 * 本地相册选图：列出手机里的图片（可按文件夹筛选），最多选 key_upload_size 张。
 * 以 key_muiti_upload 打开时把所选图片交给上传页，否则作为结果返回 upload_photos_url_list
 */
@EFragment
public class PhotoAlbumFragment extends BaseFragment implements View.OnClickListener {

	@ViewById(R.id.photo_album_gridview) protected GridView mPhotoAlbumGridview;
	@ViewById(R.id.photo_album_no_pic_linela) protected LinearLayout mPhotoAlbumNoPicLinela;
	@ViewById(R.id.photo_album_bottom_linela) protected RelativeLayout mPhotoAlbumBottom;
	@ViewById(R.id.photo_album_all_linela) protected LinearLayout mPhotoAlbumAllLinela;
	@ViewById(R.id.photo_album_all_text) protected TextView photoAlbumName;
	@ViewById(R.id.photo_album_view_linela) protected LinearLayout mPhotoAlbumViewLinela;
	@ViewById(R.id.photo_album_view_text) protected TextView viewText;

	/** 可选择的总相片数 */
	protected int mSelectLimit = 9;
	/**
	 * Keeps selection order; selectPhoto removes a path already present instead of adding it
	 * again, so each path appears once.
	 */
	protected ArrayList<String> mSelectedPaths = new ArrayList<String>();
	/** 文件夹名 -> 图片路径，第一项为所有照片 */
	private LinkedHashMap<String, ArrayList<String>> mFolders = new LinkedHashMap<String, ArrayList<String>>();
	/**
	 * Refers to one list inside mFolders, not a copy. It is null when showFolder gets a name
	 * missing from the map, and PhotoAdapter.getCount treats that as empty.
	 */
	private ArrayList<String> mShownPaths = new ArrayList<String>();
	private PhotoAdapter mAdapter;
	private DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Missing arguments or a missing key keep the limit at 9.
			mSelectLimit = getArguments().getInt("key_upload_size", 9);
		}
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_loading)
				.showImageOnFail(R.drawable.img_load_faileure).cacheInMemory(true).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.photo_album, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new PhotoAdapter();
		mPhotoAlbumGridview.setAdapter(mAdapter);
		mPhotoAlbumGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectPhoto(mShownPaths.get(position));
			}
		});
		mPhotoAlbumAllLinela.setOnClickListener(this);
		mPhotoAlbumViewLinela.setOnClickListener(this);
		// Called before loading so the label and forward action show zero selections from the
		// start.
		updateSelectCount();
		new LoadPhotosTask().execute();
	}

	private void selectPhoto(String path) {
		// A selected path is deselected even at the limit. A new path is refused once the count
		// reaches mSelectLimit, for example the 10th pick with the default 9, and the method
		// returns without redrawing.
		if (mSelectedPaths.contains(path)) {
			mSelectedPaths.remove(path);
		} else if (mSelectedPaths.size() >= mSelectLimit) {
			ToastFactory.showToast(getActivity(), "最多只能选择" + mSelectLimit + "张照片");
			return;
		} else {
			mSelectedPaths.add(path);
		}
		mAdapter.notifyDataSetChanged();
		updateSelectCount();
	}

	/**
	 * 更新预览数量和完成按钮
	 */
	protected void updateSelectCount() {
		viewText.setText("预览(" + mSelectedPaths.size() + ")");
		Activity activity = getActivity();
		// Only a PhotoAlbumFragmentActivity host has its forward action updated; any other host
		// only gets the label.
		if (activity instanceof PhotoAlbumFragmentActivity) {
			((PhotoAlbumFragmentActivity) activity).createFowardAction(mSelectedPaths.size(), mSelectLimit);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_album_all_linela:
			// 选择文件夹
			final String[] names = mFolders.keySet().toArray(new String[0]);
			if (names.length == 0) {
				return;
			}
			new AlertDialog.Builder(getActivity()).setItems(names, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showFolder(names[which]);
				}
			}).show();
			break;
		case R.id.photo_album_view_linela:
			if (mSelectedPaths.isEmpty()) {
				return;
			}
			ArrayList<String> urls = new ArrayList<String>();
			for (String path : mSelectedPaths) {
				urls.add("file://" + path);
			}
			Intent intent = new Intent(getActivity(), ViewPhotoAlbumActivity_.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("photo_url_list", urls);
			bundle.putStringArrayList("photo_thumb_url_list", urls);
			bundle.putInt("first_photo_index", 0);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}

	private void showFolder(String name) {
		photoAlbumName.setText(name);
		mShownPaths = mFolders.get(name);
		mAdapter.notifyDataSetChanged();
		// Shows the no-picture layout instead of the grid when the chosen folder is empty or
		// unknown.
		boolean empty = mShownPaths == null || mShownPaths.isEmpty();
		mPhotoAlbumNoPicLinela.setVisibility(empty ? View.VISIBLE : View.GONE);
		mPhotoAlbumGridview.setVisibility(empty ? View.GONE : View.VISIBLE);
	}

	/**
	 * 完成选择
	 */
	public void finishSelect() {
		Bundle arguments = getArguments();
		// Only the presence of key_muiti_upload matters, not its value. In that mode an empty
		// selection keeps the screen open; in the other mode an empty list is returned as the
		// result.
		if (arguments != null && arguments.containsKey("key_muiti_upload")) {
			if (mSelectedPaths.isEmpty()) {
				ToastFactory.showToast(getActivity(), "请选择照片");
				return;
			}
			Intent intent = new Intent(getActivity(), UploadPictureActivity_.class);
			// Copies all incoming arguments forward, then adds upload kind 2 and the selected
			// paths.
			Bundle bundle = new Bundle(arguments);
			bundle.putInt("key_upload_kind", 2);
			bundle.putStringArrayList("upload_photos_url_list", mSelectedPaths);
			intent.putExtras(bundle);
			startActivity(intent);
			getActivity().finish();
			return;
		}
		Intent data = new Intent();
		data.putStringArrayListExtra("upload_photos_url_list", mSelectedPaths);
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}

	/**
	 * Reads the phone's pictures, newest first, grouped by folder
	 */
	private class LoadPhotosTask extends SafeAsyncTask<LinkedHashMap<String, ArrayList<String>>> {
		@Override
		protected void onPreExecute() throws Exception {
			// hide(true) here and hide(false) in onFinally bracket the whole load.
			hide(true);
		}

		@Override
		public LinkedHashMap<String, ArrayList<String>> call() throws Exception {
			LinkedHashMap<String, ArrayList<String>> folders = new LinkedHashMap<String, ArrayList<String>>();
			ArrayList<String> all = new ArrayList<String>();
			// Added before any bucket, so it stays the first key in the map.
			folders.put("所有照片", all);
			Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null,
					null, MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					// Rows with no path, or whose file is gone from disk, are skipped and appear
					// in no list.
					if (path == null || !new File(path).exists()) {
						continue;
					}
					// A null bucket name becomes a null key, which LinkedHashMap accepts.
					String folder = cursor.getString(1);
					if (!folders.containsKey(folder)) {
						folders.put(folder, new ArrayList<String>());
					}
					folders.get(folder).add(path);
					all.add(path);
				}
				cursor.close();
			}
			return folders;
		}

		@Override
		protected void onSuccess(LinkedHashMap<String, ArrayList<String>> folders) throws Exception {
			mFolders = folders;
			// Always starts on the all-photos list and replaces any earlier folder choice.
			showFolder("所有照片");
		}

		@Override
		protected void onFinally() throws RuntimeException {
			hide(false);
		}
	}

	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mShownPaths == null ? 0 : mShownPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mShownPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so each call sets both the image and the check visibility to avoid
			// stale state on a recycled row.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.photo_album_grid_item, parent, false);
			}
			String path = mShownPaths.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.photo_album_gridview_imageview);
			ImageView check = (ImageView) convertView.findViewById(R.id.photo_album_gridview_check);
			ImageLoader.getInstance().displayImage("file://" + path, image, options);
			check.setVisibility(mSelectedPaths.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
