/*
 * Lets the user fill in an image, text or voice topic for the chosen students and send it.
 * refreshUI chooses the layout from the topic type and, for a finished topic, reloads the saved
 * description, pictures and voice. Upload checks its preconditions and then starts a chain:
 * uploadNextPicture sends each local picture through uploadFile, and mHandler receives each URL
 * and calls back into uploadNextPicture. Once the pictures are handled, uploadAideoOrNot uploads
 * any recording not yet sent, and submit then starts the task that matches the type. mIsUploadIng
 * guards the chain.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.googlecode.androidannotations.annotations.EFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.internal.CancelListenerInterface;
import net.dalravo.mobile.internal.TopicRefreshInterface;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicInfoContent;
import net.dalravo.mobile.task.FillTopicAideoTask;
import net.dalravo.mobile.task.FillTopicImageTask;
import net.dalravo.mobile.task.FillTopicTextTask;
import net.dalravo.mobile.ui.protal.PhotoAlbumForTopicFragmentActivity_;
import net.dalravo.mobile.utils.Common;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DialogStyleThree;

/**
 * 图文、文字、语音主题的填写：图片先逐张传到 OSS，语音随后，再提交到服务器
 */
@EFragment(R.layout.teacher_look)
public class TopicImageAndWordFragment extends TopicBaseFragmemt implements TopicRefreshInterface,
		CancelListenerInterface {

	/**
	 * True from the start of Upload until submit, a 1002 failure or cancelUpload; mHandler drops
	 * every message while it is false, so a result that arrives after a cancel does not continue
	 * the chain.
	 */
	private boolean mIsUploadIng = false;
	/**
	 * Only a default; refreshUI replaces it with the topic's real type.
	 */
	private TopicInfo.TopicInfoType mType = TopicInfo.TopicInfoType.Text;
	/** 图片：服务器地址或本地路径 */
	private ArrayList<String> mPictures = new ArrayList<String>();
	/** 已上传的图片地址，提交时使用 */
	private ArrayList<String> mPictureUrls = new ArrayList<String>();
	/**
	 * Passed to FillTopicImageTask to tell it whether the picture set changed; it is set on a
	 * delete or on a local upload and never cleared in this class.
	 */
	private boolean mIsUpdateImage = false;
	private PictureAdapter mPictureAdapter;

	public boolean ismIsUploadIng() {
		return mIsUploadIng;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mOneTopic) {
			new GetOneTopicContentTask(mActivity, application.getToken(), mTopicInfo.getTopicID(), mStudentIdList, this).execute();
		} else {
			refreshUI();
		}
	}

	@Override
	public void refreshUI() {
		mType = TopicInfo.TopicInfoType.StringToEnum(mTopicInfo.getTopicType());
		// The picture grid is shown only for Image and MultImage; only Aideo hides the
		// description.
		boolean picture = mType == TopicInfo.TopicInfoType.Image || mType == TopicInfo.TopicInfoType.MultImage;
		mPictureLayout.setVisibility(picture ? View.VISIBLE : View.GONE);
		mAddPictureTipText.setText("最多可上传" + mUploadLimit + "张照片");
		mDesLayout.setVisibility(mType == TopicInfo.TopicInfoType.Aideo ? View.GONE : View.VISIBLE);
		setTextListener(mDesEdit, mDesLimit, mDesCount);
		Common.SelectStudentType selectType = initVoiceAndStudents();
		if (selectType == Common.SelectStudentType.Finish) {
			// 已完成：带出原有内容
			mDesEdit.setText(mTopicInfo.getDatadesc());
			ArrayList<TopicInfoContent> contents = mTopicInfo.getContentList();
			if (contents != null) {
				for (TopicInfoContent content : contents) {
					// Saved pictures come in as server addresses, and uploadNextPicture passes
					// those on without uploading them again when they start with http.
					if (!TextUtils.isEmpty(content.getIMAGE_URL())) {
						mPictures.add(content.getIMAGE_URL());
					}
					// Content text is used only when datadesc is empty, and each later row that
					// has text overwrites the earlier one, so the last such row wins.
					if (TextUtils.isEmpty(mTopicInfo.getDatadesc()) && !TextUtils.isEmpty(content.getTEXT())) {
						mDesEdit.setText(content.getTEXT());
					}
				}
			}
			showSavedAideo();
		}
		mPictureAdapter = new PictureAdapter();
		mGridView.setAdapter(mPictureAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position equal to mPictures.size() is the add cell. For example, with 2
				// pictures and a limit of 9, positions 0 and 1 ask for a delete and position 2
				// opens the album. At the limit there is no add cell, so every tap deletes.
				if (position == mPictures.size()) {
					addPicture();
				} else {
					deletePicture(position);
				}
			}
		});
	}

	private void addPicture() {
		Intent intent = new Intent(mActivity, PhotoAlbumForTopicFragmentActivity_.class);
		Bundle bundle = new Bundle();
		// Tells the album how many more pictures fit; for example, a limit of 9 with 3 already
		// chosen allows 6.
		bundle.putInt("key_upload_size", mUploadLimit - mPictures.size());
		intent.putExtras(bundle);
		// The chosen paths come back to onActivityResult under request code 10002.
		startActivityForResult(intent, 10002);
	}

	private void deletePicture(final int position) {
		DialogStyleThree.Builder builder = new DialogStyleThree.Builder(mActivity);
		builder.setTitle("删除");
		builder.setMessage("确定删除图片？");
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mPictures.remove(position);
				mIsUpdateImage = true;
				mPictureAdapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 发送：检查网络、对象和内容后开始上传
	 */
	public void Upload() {
		String text = mDesEdit.getText().toString().trim();
		// A voice counts as present whether it is only recorded locally or already uploaded.
		boolean hasAideo = !TextUtils.isEmpty(mAideoFilePath) || !TextUtils.isEmpty(mAideoUrl);
		// The checks run in order, and only the first one that fails is shown to the user.
		if (NetworkUtil.getNetworkType(mActivity) == 0) {
			ToastUtil.showMessage(mActivity, R.string.network_err);
		} else if (mIsUploadIng) {
			ToastFactory.showToast(mActivity, "正在上传中!");
		} else if (TextUtils.isEmpty(mStudentIdList)) {
			ToastFactory.showToast(mActivity, "请先选择发送对象!");
		} else if (mIsRecordContinue) {
			ToastFactory.showToast(mActivity, "请先停止录音!");
		} else if (mType == TopicInfo.TopicInfoType.Aideo && !hasAideo) {
			ToastFactory.showToast(mActivity, "请先录音!");
		} else if (mType == TopicInfo.TopicInfoType.Text && TextUtils.isEmpty(text) && !hasAideo) {
			ToastFactory.showToast(mActivity, "请输入内容!");
		} else if ((mType == TopicInfo.TopicInfoType.Image || mType == TopicInfo.TopicInfoType.MultImage)
				&& mPictures.isEmpty()) {
			ToastFactory.showToast(mActivity, "请先添加图片!");
		} else {
			mIsUploadIng = true;
			showDialog();
			// mPictureUrls doubles as the upload cursor, because its size is the index of the next
			// picture, so it has to start empty on each send.
			mPictureUrls.clear();
			uploadNextPicture();
		}
	}

	public void showDialog() {
		CustomProgressDialog.startProgressDialog(mActivity, "正在上传...");
		CustomProgressDialog.setDialogMiss();
		CustomProgressDialog.setCancelListener(this);
	}

	@Override
	public void cancelUpload() {
		// Cancels mUploadHandler when there is one; clearing mIsUploadIng then makes mHandler
		// ignore any message that still arrives.
		if (mUploadHandler != null) {
			mUploadHandler.cancel();
		}
		mIsUploadIng = false;
	}

	/**
	 * Uploads the pictures one by one; server addresses are kept as they are
	 */
	private void uploadNextPicture() {
		// Advances one picture per call. A server address is appended at once and the method
		// recurses. A local file goes out through uploadFile, and the chain resumes when mHandler
		// gets 1003, or stops on 1002. For example, with a server URL followed by a local path:
		// index 0 copies the URL, index 1 uploads the file, and on 1003 the index becomes 2 and
		// the chain moves on to the voice.
		int index = mPictureUrls.size();
		if (index >= mPictures.size()) {
			uploadAideoOrNot();
			return;
		}
		String picture = mPictures.get(index);
		if (picture.startsWith("http")) {
			mPictureUrls.add(picture);
			uploadNextPicture();
			return;
		}
		mIsUpdateImage = true;
		uploadFile(picture, mHandler, 1003, 1002);
	}

	private void uploadAideoOrNot() {
		// Only a recording that has a local path but no URL yet is uploaded, and its URL comes
		// back as 1004; in every other case submit runs directly.
		if (!TextUtils.isEmpty(mAideoFilePath) && TextUtils.isEmpty(mAideoUrl)) {
			uploadFile(mAideoFilePath, mHandler, 1004, 1002);
		} else {
			submit();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Drops messages that arrive once the activity is gone, or after a cancel or failure
			// has cleared the flag.
			if (mActivity == null || !mIsUploadIng) {
				return;
			}
			switch (msg.what) {
			case 1002:
				mIsUploadIng = false;
				CustomProgressDialog.stopProgressDialog();
				ToastFactory.showToast(mActivity, "上传失败,请重新上传!");
				break;
			case 1003:
				// msg.obj carries the uploaded picture's URL, which also advances the cursor by
				// one.
				mPictureUrls.add((String) msg.obj);
				uploadNextPicture();
				break;
			case 1004:
				mAideoUrl = (String) msg.obj;
				submit();
				break;
			}
		}
	};

	/**
	 * Sends the content to the server; the task closes the screen with RESULT_OK on success
	 */
	private void submit() {
		mIsUploadIng = false;
		String text = mDesEdit.getText().toString().trim();
		// A missing voice URL is sent as an empty string.
		String aideo = mAideoUrl == null ? "" : mAideoUrl;
		// Image and MultImage send the picture URLs joined by commas, so two URLs become "u1,u2";
		// Aideo sends only the voice; every other type, Text included, goes through
		// FillTopicTextTask.
		switch (mType) {
		case Image:
		case MultImage:
			new FillTopicImageTask(mTopicInfo.getTopicID(), mStudentIdList, TextUtils.join(",", mPictureUrls), text,
					aideo, mIsUpdateImage, true, true, mAideoTimelength, mActivity, serviceProvider, application,
					mTopicInfo.getTopicType()).execute();
			break;
		case Aideo:
			new FillTopicAideoTask(mTopicInfo.getTopicID(), mStudentIdList, aideo, mAideoTimelength, mActivity,
					serviceProvider, application).execute();
			break;
		default:
			new FillTopicTextTask(mTopicInfo.getTopicID(), mStudentIdList, text, aideo, mActivity, serviceProvider,
					application).execute();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that were cancelled or carry no data are ignored.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case 10002:
			ArrayList<String> paths = data.getStringArrayListExtra("upload_photos_url_list");
			if (paths != null) {
				mPictures.addAll(paths);
				mPictureAdapter.notifyDataSetChanged();
			}
			break;
		case 10006:
			setSendStudents(data.getExtras());
			break;
		}
	}

	/**
	 * Pictures followed by the add cell while under the limit
	 */
	private class PictureAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Adds one extra cell for adding pictures while under mUploadLimit; for example, 3
			// pictures with a limit of 9 give 4 cells, and 9 pictures give 9.
			return mPictures.size() < mUploadLimit ? mPictures.size() + 1 : mPictures.size();
		}

		@Override
		public Object getItem(int position) {
			// The add cell has no picture behind it, so it maps to null.
			return position < mPictures.size() ? mPictures.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.topic_picture_item, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.topic_pic_image);
			if (position < mPictures.size()) {
				String picture = mPictures.get(position);
				ImageLoader.getInstance().displayImage(picture.startsWith("http") ? picture : "file://" + picture, image, options);
			} else {
				image.setImageResource(R.drawable.add_picture);
			}
			return convertView;
		}
	}
}
