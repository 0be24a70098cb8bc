/*
 * Uploads chosen photos as a new recipe, a new trend or into an album. afterViews reads the paths
 * and mode from the intent and shows the photos in a grid. For a recipe or trend, upload hands the
 * paths to UploadImgToAliService. Its message comes back to mHandler, which passes the image list
 * to save; the ApiService reply then returns to mHandler. Album photos go through
 * UploadAlbumPhotos instead. The handled outcomes end in uploadFinish, which clears the busy flag
 * and closes the dialog.
 */
package net.dalravo.mobile.ui.protal;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.task.UploadImgToAliService;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.BaseUploadActivity;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.ui.teacher.PhotoListFragmentActivity_;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.widget.CustomProgressDialog;

/**
 * 上传照片（upload_photos_url_list）：
 * key_recipe_or_phtoto_album 为 1 时发一条食谱，key_trend_or_phtoto_album 为 1 时发一条动态，
 * 两者都先把图片传到 OSS 再带描述保存；否则上传到相册 key_album_photo_id
 */
@EActivity(R.layout.upload_picture)
public class UploadPictureActivity extends BaseFragmentActivity {

	@Bean
	protected MyServiceProvider serviceProvider;

	@ViewById(R.id.upload_picture_gridview)
	protected GridView mGridView;

	@ViewById(R.id.des_edittext)
	protected EditText mDesEdit;

	/**
	 * Starts empty and is replaced only when the intent carries a list, so upload and the adapter
	 * never see null.
	 */
	private ArrayList<String> mPhotoPaths = new ArrayList<String>();
	private int mAlbumId;
	private boolean mIsRecipe;
	private boolean mIsTrend;
	/**
	 * Set in upload and cleared only in uploadFinish. A second tap while it is set just shows a
	 * toast.
	 */
	private boolean mIsUploading = false;
	private Jacksons jacksons = new Jacksons();

	/**
	 * 1001~1004 来自 UploadImgToAliService，4 / 2 / 3 是保存食谱或动态的返回
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1003:
				uploadFinish(false, "上传超时，请重新上传!");
				break;
			case 1004:
				ArrayList<ImgInfo> imgInfos = (ArrayList<ImgInfo>) msg.obj;
				// A missing or empty list means no image is usable, so nothing is saved and the
				// upload fails.
				if (imgInfos == null || imgInfos.size() == 0) {
					uploadFinish(false, "上传图片失败,请重新上传!");
					break;
				}
				String imgAddList = "";
				try {
					// The uploaded images, serialised to json, become the attachment list that
					// save sends with the description.
					imgAddList = jacksons.readAsString(imgInfos);
				} catch (Jacksons.JsonException e) {
					e.printStackTrace();
				}
				save(imgAddList);
				break;
			case 4:
				ResultData resultData = null;
				// The json under NetworkResult.data must parse into a ResultData whose
				// commonreturn has boolvalue true. A parse failure leaves resultData null, which
				// counts as failure.
				try {
					resultData = jacksons.getObjectFromString(msg.getData().getString(NetworkResult.data),
							ResultData.class);
				} catch (Jacksons.JsonException e) {
					e.printStackTrace();
				}
				uploadFinish(resultData != null && resultData.getCommonreturn() != null
						&& resultData.getCommonreturn().isBoolvalue(), "上传失败！");
				break;
			// Both codes end the upload with the network error text.
			case 2:
			case 3:
				uploadFinish(false, getString(R.string.network_err));
				break;
			// Any other code, including the 1001~1004 values not listed, changes nothing here.
			default:
				break;
			}
		}
	};

	@Override
	protected void afterViews() {
		Intent intent = getIntent();
		if (intent.getStringArrayListExtra("upload_photos_url_list") != null) {
			mPhotoPaths = intent.getStringArrayListExtra("upload_photos_url_list");
		}
		mAlbumId = intent.getIntExtra("key_album_photo_id", 0);
		// Each flag is true only for the value 1. If both are 1, the recipe path wins in the
		// title, upload folder and save.
		mIsRecipe = intent.getIntExtra("key_recipe_or_phtoto_album", 0) == 1;
		mIsTrend = intent.getIntExtra("key_trend_or_phtoto_album", 0) == 1;
		// 相册照片没有描述
		if (!mIsRecipe && !mIsTrend) {
			// Hiding the box also leaves the description unused, since save runs only for recipes
			// and trends.
			mDesEdit.setVisibility(View.GONE);
		}
		mGridView.setAdapter(new PhotoAdapter());
		addBackAction();
		getMyActionBar().setTitle(mIsRecipe ? "上传食谱" : mIsTrend ? "上传动态" : "上传照片");
		getMyActionBar().addEnableActionSave(new ActionBar.IntentAction(this, "上传") {
			@Override
			public void performAction(View view) {
				upload();
			}
		});
	}

	private void upload() {
		if (mIsUploading) {
			ToastFactory.showToast(this, "正在上传中!");
			return;
		}
		if (mPhotoPaths.size() == 0) {
			ToastFactory.showToast(this, "请选择要上传的相片");
			return;
		}
		mIsUploading = true;
		CustomProgressDialog.startProgressDialog(this, "正在上传...");
		if (mIsRecipe || mIsTrend) {
			// Recipe and trend images go to the "cloud-files" OSS bucket, under the garden id, a
			// "Recipe" or "Trend" folder and the user id. The result arrives in mHandler.
			new UploadImgToAliService(this, 0, BaseUploadActivity.initOss(this, "cloud-files"),
					application.getUser_2().getLoginInfo().getGardenID(), mIsRecipe ? "Recipe" : "Trend",
					application.getUser_2().getLoginInfo().getUserid() + "", mHandler, mPhotoPaths)
					.uploadPicture(0);
		} else {
			new UploadAlbumPhotos().execute();
		}
	}

	/**
	 * imgAddList 是已上传图片的 ImgInfo 列表（json），与描述一起保存为新食谱或新动态
	 */
	private void save(String imgAddList) {
		// Both ids are read from the login info at save time.
		String gardenId = application.getUser_2().getLoginInfo().getGardenID();
		String personId = application.getUser_2().getLoginInfo().getUserid() + "";
		String des = mDesEdit.getText().toString().trim();
		if (mIsRecipe) {
			ApiService.AddOrEditRecipe("0", personId, "0", null, des, gardenId, "0", imgAddList, null,
					mHandler, -1);
		} else {
			ApiService.AddTrend(gardenId, imgAddList, personId, null, des, mHandler, -1);
		}
	}

	private void uploadFinish(boolean success, String failText) {
		// The flag is reset first, so after a failure the same selection can be uploaded again.
		mIsUploading = false;
		CustomProgressDialog.stopProgressDialog();
		if (success) {
			ToastFactory.showToast(this, "上传成功！");
			Intent intent = new Intent();
			// The caller reads key_is_refresh to know it should reload.
			intent.putExtra("key_is_refresh", true);
			setResult(RESULT_OK, intent);
			if (!mIsRecipe && !mIsTrend) {
				// 回到相册照片列表并刷新（PhotoListFragmentActivity.onNewIntent 读 key_refresh）
				Intent album = new Intent(this, PhotoListFragmentActivity_.class);
				album.putExtra("key_refresh", true);
				// With these flags, if the photo list already exists in the task, the screens
				// above it are closed. The intent is then delivered to that existing instance
				// instead of a new one.
				album.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(album);
			}
			finish();
		} else {
			// On failure the activity stays open with its photos and description, so the user can
			// tap upload again.
			ToastFactory.showToast(this, failText);
		}
	}

	/**
	 * 逐张上传到相册，全部成功才算成功
	 */
	private class UploadAlbumPhotos extends SafeAsyncTask<Boolean> {

		@Override
		public Boolean call() throws Exception {
			boolean allUploaded = true;
			// Photos are sent one after another on the background thread, and a null reply does
			// not stop the rest. For example, with 3 photos and the second failing, all three are
			// tried and the result is false.
			for (String path : mPhotoPaths) {
				AlbumPhotoData.AlbumPhoto photo = serviceProvider.getMyService(application)
						.updateAlbumPhotoFile(path, mAlbumId);
				allUploaded = allUploaded && photo != null;
			}
			return allUploaded;
		}

		@Override
		protected void onSuccess(Boolean success) throws Exception {
			uploadFinish(success, "部分照片上传失败，请重新上传!");
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			// An exception ends the loop, so the remaining photos are not sent, and the upload is
			// reported as a network error.
			uploadFinish(false, getString(R.string.network_err));
		}
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPhotoPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mPhotoPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused and only its image is replaced.
			if (convertView == null) {
				convertView = LayoutInflater.from(UploadPictureActivity.this).inflate(R.layout.item_grid_image,
						parent, false);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.gridimage);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage("file://" + mPhotoPaths.get(position), imageView,
					ImageViewOptions.getSamplePicOptions());
			return convertView;
		}
	}
}
