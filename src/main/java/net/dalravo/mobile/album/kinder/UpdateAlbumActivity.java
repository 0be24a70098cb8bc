/*
 * Edits an album. afterViews fills the name, description and cover from the Intent extras and sets
 * up the cover click and the save action. Tapping the cover opens the gallery, and a picked image
 * is uploaded; message 1001 on mHandler then shows the new cover and stores its URL. Saving posts
 * the trimmed name, description, cover URL, album id and user id to UpdateAlbum. The screen closes
 * with RESULT_OK only when the reply parses as DeletePhotoData with error code 0 and boolvalue
 * true.
 */
package net.dalravo.mobile.album.kinder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.task.uploadAvatar;
import net.dalravo.mobile.ui.BaseActivity;
import net.dalravo.mobile.ui.BaseUploadActivity;
import net.dalravo.mobile.utils.CameraUtil;
import net.dalravo.mobile.utils.PhotoGetPathUtil;
import net.dalravo.mobile.widget.CustomProgressDialog;

/**
 * 编辑相册：修改名称、描述和封面（AlbumName / AlbumDesc / AlbumCover / AlbumId）
 */
public class UpdateAlbumActivity extends BaseActivity {

	private static final int IMAGE_REQUEST_CODE = 0;

	private EditText mName, mDesc;
	private ImageView mCover;
	private String mAlbumId;
	/** 封面地址，换了封面后为新上传的地址 */
	private String mCoverUrl;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 1001 是封面上传结果
			if (msg.what == 1001) {
				CustomProgressDialog.stopProgressDialog();
				// On failure, mCoverUrl keeps the previous cover, so a later save still sends the
				// old URL.
				if (msg.getData().getBoolean("result")) {
					// Both the cover shown and the URL saved later come from this message's
					// url_avatar.
					mCoverUrl = msg.getData().getString("url_avatar");
					ImageLoader.getInstance().displayImage(mCoverUrl, mCover, ImageViewOptions.getPersonPicOptions());
				} else {
					ToastFactory.showToast(UpdateAlbumActivity.this, "封面上传失败");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the field is in place when the base onCreate runs.
		application = (MyApplication) getApplication();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createalbum_activity);
		// Called by hand after setContentView, because the views it looks up must already exist.
		afterViews();
	}

	@Override
	protected void afterViews() {
		Intent intent = getIntent();
		mAlbumId = intent.getStringExtra("AlbumId");
		mCoverUrl = intent.getStringExtra("AlbumCover");
		mName = (EditText) findViewById(R.id.Album_Name);
		mDesc = (EditText) findViewById(R.id.Album_Desc);
		mCover = (ImageView) findViewById(R.id.Album_Image1);
		mName.setText(intent.getStringExtra("AlbumName"));
		mDesc.setText(intent.getStringExtra("AlbumDesc"));
		// mCoverUrl is null when no AlbumCover extra was passed; a save then sends an empty string
		// for it.
		ImageLoader.getInstance().displayImage(mCoverUrl, mCover, ImageViewOptions.getPersonPicOptions());
		mCover.setOnClickListener(this);
		addBackAction();
		getMyActionBar().setTitle("编辑相册");
		getMyActionBar().addEnableActionSave(new ActionBar.IntentAction(this, "保存") {
			@Override
			public void performAction(View view) {
				// Only the name is required; an empty description is saved as is.
				if (TextUtils.isEmpty(mName.getText().toString().trim())) {
					ToastFactory.showToast(UpdateAlbumActivity.this, getString(R.string.name_not_be_null));
				} else {
					updateAlbum();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.Album_Image1) {
			CameraUtil.doPickPhotoFromGallery(this, IMAGE_REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request code or missing data does nothing.
		if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
			String path = PhotoGetPathUtil.getPath(this, data.getData());
			// When no path comes back, the upload is skipped without any message.
			if (path != null) {
				// This dialog is closed by the 1001 branch of mHandler, on success or failure.
				CustomProgressDialog.startProgressDialog(this, "正在上传...");
				new uploadAvatar(BaseUploadActivity.initOss(this, "cloud-files"), 0, path, null, mHandler)
						.uploadPictureTask();
			}
		}
	}

	/**
	 * 保存相册信息
	 */
	private void updateAlbum() {
		// The numeric user id becomes a string by concatenation for the operid field.
		String personid = application.getUser_2().getLoginInfo().getUserid() + "";
		RequestParams params = new RequestParams();
		params.addBodyParameter("albumid", mAlbumId);
		params.addBodyParameter("strName", mName.getText().toString().trim());
		params.addBodyParameter("strDesc", mDesc.getText().toString().trim());
		params.addBodyParameter("strCoverUrl", mCoverUrl == null ? "" : mCoverUrl);
		params.addBodyParameter("operid", personid);
		CustomProgressDialog.startProgressDialog(this, "正在保存...");
		// 15000 ms timeout. Both callbacks stop the progress dialog before doing anything else.
		new HttpUtils(15000).send(HttpRequest.HttpMethod.POST, Constants.Http.URL_BASE + "UpdateAlbum", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						CustomProgressDialog.stopProgressDialog();
						ToastFactory.showToast(UpdateAlbumActivity.this, "网络异常");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						CustomProgressDialog.stopProgressDialog();
						DeletePhotoData resultData = null;
						try {
							// A reply that is not valid JSON leaves resultData null and falls
							// through to the failure toast.
							resultData = new Gson().fromJson(arg0.result, DeletePhotoData.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (resultData != null && resultData.getErrorCode() == 0
								&& resultData.getCommonreturn() != null && resultData.getCommonreturn().isBoolvalue()) {
							ToastFactory.showToast(UpdateAlbumActivity.this, "保存成功");
							// Set only on a confirmed save, so the caller can tell a save from a
							// back press.
							setResult(RESULT_OK);
							finish();
						} else {
							ToastFactory.showToast(UpdateAlbumActivity.this, "保存失败");
						}
					}
				});
	}
}
