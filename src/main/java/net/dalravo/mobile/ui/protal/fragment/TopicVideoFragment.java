/*
 * Lets a user attach a recorded video, an optional voice clip and a text description to a topic,
 * and send them to chosen students. After creation, the topic is either fetched by
 * GetOneTopicContentTask (single-topic mode) or shown at once by refreshUI. refreshUI wires the
 * click handlers and fills the views from mTopicInfo according to the account role and
 * select-student type. Recording goes through videoMethod and request 10005 in onActivityResult,
 * which adopts the new file, saves a thumbnail and measures the length. Upload checks its
 * preconditions, uploads any local voice file first, then either hands a local video to
 * UploadVideoListActivity_ or submits the existing server URLs through FillTopicVideoTask;
 * mIsUploadIng blocks a second start meanwhile.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.api.IntegralUtil;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.find.PointRuleBean;
import net.dalravo.mobile.internal.CancelListenerInterface;
import net.dalravo.mobile.internal.TopicRefreshInterface;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.model.TopicInfoContent;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.bean.SendStudentInfoData;
import net.dalravo.mobile.ui.bean.TopicResultData;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.protal.SelectSutdentActivity_;
import net.dalravo.mobile.uploadvideo.UploadVideoListActivity_;
import net.dalravo.mobile.utils.Common;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.view.VideoRecordActivity_For_YJY;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DialogStyleThree;

/**
 * Topic fragment for recording and submitting a video.
 */
@EFragment(R.layout.teacher_look)
public class TopicVideoFragment extends TopicBaseFragmemt implements View.OnClickListener,TopicRefreshInterface,CancelListenerInterface {

	private String TAG = "TopicVideoFragment ";
	@ViewById(R.id.play_video_layout)
	protected RelativeLayout mPlayVideoLayout;
	@ViewById(R.id.wonderful_video_layout)
	protected LinearLayout mWonderfulVideoLayout;
	@ViewById(R.id.video_info_layout)
	protected LinearLayout mVideoInfoLayout;
	@ViewById(R.id.video_icon)
	protected ImageView mVideoIcon;
	@ViewById(R.id.add_video_layout)
	protected LinearLayout mAddVideoLayout;
	/**
	 * Both are reset from Utils.CameraSavePath each time a recording starts or returns, and the
	 * folder is created if it is missing.
	 */
	private String mVideoDirPath;
	private File mVideoDir;
	/**
	 * Wall-clock milliseconds taken just before the recorder is launched; request 10005 subtracts
	 * it from the return time to get mTimeLength.
	 */
	private long mStartTime;	
	/**
	 * Local video file of this session; when non-empty, uploadVideoOrNot routes the upload through
	 * UploadVideoListActivity_. deleteVideo clears it.
	 */
	private String mVideoFilePath;
	/**
	 * Output path given to the recorder; it is copied into mVideoFilePath only on RESULT_OK, so a
	 * cancelled recording leaves the previous video in place.
	 */
	private String mPendingVideoPath;
	private String mVideoThumbPath;
	private String mVideoUploadUrlPre = "";
	/**
	 * Server URL of an already submitted video, loaded in Finish mode; a new local recording
	 * clears it so playback and upload use the local file.
	 */
	private String mVideoUrl = "";
	private String mVideoThumbViewUrl = "";
	/**
	 * Length in seconds; keeps this default unless a recording returns through request 10005.
	 */
	private int mTimeLength = 10;
	private static String Preview = "_preview";
	/**
	 * Update flags passed to FillTopicVideoTask; executeFillTopicVideo recomputes all three before
	 * each submit.
	 */
	private boolean mIsUpdateVideo = true;
	private boolean mIsUpdateRowContent  = true;
	private boolean mIsUpdateAideo = true;

	/**
	 * Set true before an asynchronous upload step starts; Upload refuses to begin another while it
	 * is true.
	 */
	private boolean mIsUploadIng = false;
	/**
	 * Host activity, captured in onAttach or supplied through setActivity; mHandler ignores
	 * messages while it is null.
	 */
	private Activity mActivity;
	
	public boolean ismIsUploadIng() {
		return mIsUploadIng;
	}

	public void setmIsUploadIng(boolean mIsUploadIng) {
		this.mIsUploadIng = mIsUploadIng;
	}
	
	public void onAttach(Activity activity) {
		mActivity = activity;
		super.onAttach(activity);
	}

	public void setActivity(Activity a){
		mActivity = a;
	}
	
	/**
	 * integralUtil is created here, before any GetOperPoint call can need it. In single-topic mode
	 * this fragment is passed to the task as its TopicRefreshInterface instead of calling
	 * refreshUI directly.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		integralUtil = new IntegralUtil(application);
		if(mOneTopic){
			new GetOneTopicContentTask(mActivity,application.getToken(), mTopicInfo.getTopicID(),mStudentIdList,this).execute();
		}
		else {
			refreshUI();
		}
	}
	
	/**
	 * Teachers see the send-to-students row in Batch and NotFinish modes; Finish keeps its
	 * listener but hides it, and students never see it. Batch and NotFinish clear mAideoUrl so an
	 * existing voice clip is not submitted again, while Finish loads the stored video URL from the
	 * first content item.
	 */
	@Override
	public void refreshUI(){
		mDesLayout.setVisibility(View.GONE);
	
		mPlayAideoLayout.setOnClickListener(this);
		mDeleteRecordImage.setOnClickListener(this);
		mVoiceLayout.setOnClickListener(this);
		mRecordImageview.setOnClickListener(new RecordListener());
		
		mWonderfulVideoLayout.setVisibility(View.VISIBLE);
		mAddVideoLayout.setOnClickListener(this);
		mPlayVideoLayout.setOnClickListener(this);
		setTextListener(mDesEdit, mDesLimit, mDesCount);
		if(Role.TEACHER.equals(application.getAccountRole())){
			switch(Common.SelectStudentType.StringToEnum(mSelectStudentType)){
			case Batch:
				mSendToStuLayout.setOnClickListener(this);
				mSendToStuLayout.setVisibility(View.VISIBLE);
				break;
			case NotFinish:
				mSendToStuLayout.setOnClickListener(this);
				mSendToStuLayout.setVisibility(View.VISIBLE);
				break;
			case Finish:
				mSendToStuLayout.setOnClickListener(this);
				mSendToStuLayout.setVisibility(View.GONE);
				break;
			}
		}else if(Role.STUDENT.equals(application.getAccountRole())){
			mSendToStuLayout.setVisibility(View.GONE);
		}
		
		if(mTopicInfo != null){
			mAideoUrl = mTopicInfo.getAideoUrl();
			mAideoTimelength = mTopicInfo.getAideoTimelength();
			
			switch(Common.SelectStudentType.StringToEnum(mSelectStudentType)){
			case Batch:
				mDesEdit.setText(mTopicInfo.getDatadesc());
				mVideoInfoLayout.setVisibility(View.GONE);
				
				mRecordInfoLayout.setVisibility(View.GONE);
				mAideoUrl ="";
				break;
			case Finish:
				mVideoInfoLayout.setVisibility(View.VISIBLE);
				mDesEdit.setText(mTopicInfo.getDatadesc());
				mVideoUrl = mTopicInfo.getContentList().get(0).getVIDEO_URL();
				if(TextUtils.isEmpty(mAideoUrl)){
					mRecordInfoLayout.setVisibility(View.GONE);
				}
				break;
			case NotFinish:
				mStudentSelectTipText.setText(mTopicInfo.getStudentName());
				mVideoInfoLayout.setVisibility(View.GONE);		
				mRecordInfoLayout.setVisibility(View.GONE);
				mAideoUrl ="";
				break;
			}
			
			// This check runs after the switch and overrides the visibility it set: any non-empty
			// content list shows the video row with the first item's thumbnail, and an empty one
			// hides it.
			ArrayList<TopicInfoContent> mTopicInfoContentList = mTopicInfo.getContentList();
			if(mTopicInfoContentList != null && mTopicInfoContentList.size()>0){
				mVideoInfoLayout.setVisibility(View.VISIBLE);
				TopicInfoContent topicInfoContent = mTopicInfoContentList.get(0);
				mVideoThumbViewUrl = topicInfoContent.getIMAGE_URL();
				ImageLoader.getInstance().displayImage(topicInfoContent.getIMAGE_URL(), mVideoIcon,options);
			}else{
				mVideoInfoLayout.setVisibility(View.GONE);
			}
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playe_aideo_layout:
			// A local voice recording takes precedence over the server URL.
			if(!TextUtils.isEmpty(mAideoFilePath)){
				playAideo(mAideoFilePath);
			}else{
				playAideo(mAideoUrl);
			}
			break;
		case R.id.record_info_delete_iamge:
			deleteRecord();
			break;
		case R.id.play_video_layout:
			try {
				if(!TextUtils.isEmpty(mVideoUrl)){
					Intent videoIntent = new Intent(Intent.ACTION_VIEW);  
					videoIntent.setDataAndType(Uri.parse(mVideoUrl),  "video/mp4");  
					startActivity(videoIntent);  
				}else{
					Intent videoIntent = new Intent(Intent.ACTION_VIEW);  
					videoIntent.setDataAndType(Uri.parse("file://"+mVideoFilePath),  "video/mp4");  
					startActivity(videoIntent);
				}
			} catch (ActivityNotFoundException e) {
				Toast.makeText(mActivity, "对不起，没有可以播放该视频的应用！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.delete_video_layout:
			deleteVideo();
			break;
		case R.id.add_video_layout:
			showActionSheetDialog();
			break;
		case R.id.voice_layout:
			Utils.hideSofe(mActivity);
			mRecordLayout.setVisibility(View.VISIBLE);
			break;
		// Opens the student picker with the topic id, select type and current ids; the chosen
		// students come back through request 10006.
		case R.id.send_to_stu:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("key_topic_id", mTopicInfo.getTopicID());
			bundle.putString("key_select_student_type", mSelectStudentType);
			bundle.putString("key_id", mStudentIdList);
			
			intent.putExtras(bundle);
			intent.setClass(mActivity,SelectSutdentActivity_.class);
			startActivityForResult(intent, 10006);
			break;
		}
	}
	
	/**
	 * Checks run in order: network type 0 (no network), an upload already running, no recipients,
	 * no video as either a URL or a local file, voice recording still running, voice transcoding
	 * unfinished. Only when all of them pass does the progress dialog open and the chain start
	 * with the voice clip.
	 */
	public void Upload(){
		if (NetworkUtil.getNetworkType(mActivity) == 0) {
			ToastUtil.showMessage(mActivity, R.string.network_err);
		} else if(mIsUploadIng){
			ToastFactory.showToast(mActivity, "正在上传中!");
		}else{
			if(TextUtils.isEmpty(mStudentIdList)){
				ToastFactory.showToast(mActivity, "请先选择发送对象!");
			}else if(TextUtils.isEmpty(mVideoUrl)&& TextUtils.isEmpty(mVideoFilePath)){
				ToastFactory.showToast(mActivity, "请先拍摄视频!");
			}else if(mIsRecordContinue){
				ToastFactory.showToast(mActivity, "请先停止录音!");
			}else if(!isRaw2mp3Finish){
				ToastFactory.showToast(mActivity, "录音正在转码,请稍候!");
			}else{
				showDialog();
				uploadAideoOrNot();	
			}
		}
	}
	
	/**
	 * Registers this fragment, a CancelListenerInterface, with the progress dialog so the dialog
	 * can reach cancelUpload.
	 */
	public void  showDialog(){
		CustomProgressDialog.startProgressDialog(mActivity,"正在上传...");
		CustomProgressDialog.setDialogMiss();
		CustomProgressDialog.setCancelListener(this);
	}
	
	/**
	 * A local recording is handed to UploadVideoListActivity_ with its thumbnail path, length,
	 * topic, recipients, description and uploaded voice, and this screen finishes. The flag stays true because this fragment
	 * never resets it afterwards. With no local file, the existing server URLs are submitted
	 * directly.
	 */
	private void uploadVideoOrNot(){
		if(!TextUtils.isEmpty(mVideoFilePath)){
			mIsUploadIng = true;
			
			Intent intent = new Intent(getActivity(), UploadVideoListActivity_.class);
			intent.putExtra("VIDEO_PATH", mVideoFilePath);
			intent.putExtra("THUMB_PATH", mVideoThumbPath);
			intent.putExtra("timeLength", mTimeLength);
			intent.putExtra("isFromTopicVideoFragment", true);
			intent.putExtra("TopicID", mTopicInfo.getTopicID());
			intent.putExtra("studentIdList", mStudentIdList);
			intent.putExtra("videoThumbViewUrl", mVideoThumbViewUrl);	
			intent.putExtra("VIDEO_CONTENT", mDesEdit.getText().toString());
			intent.putExtra("aideoUrl", mAideoUrl);
			intent.putExtra("aideoTimelength", mAideoTimelength);
			startActivity(intent);
			CustomProgressDialog.stopProgressDialog();
			getActivity().finish();
		}
		else{
			mIsUploadIng = false;
			executeFillTopicVideo();
		}
	}
	
	/**
	 * The voice clip goes first because its server URL, set in UploadAideo's onSuccess, must be in
	 * mAideoUrl before uploadVideoOrNot passes it on. If that upload fails, the chain continues
	 * with the earlier mAideoUrl.
	 */
	private void uploadAideoOrNot(){
		if(!TextUtils.isEmpty(mAideoFilePath)){
			mIsUploadIng = true;
			new UploadAideo().uploadAideo();	
		}
		else{
			uploadVideoOrNot();
		}
	}

	/**
	 * Reached through uploadVideoOrNot only when mVideoFilePath is empty, so on that path
	 * mIsUpdateVideo comes out false; it is true only when both the local video and thumbnail
	 * paths are set.
	 */
	private void  executeFillTopicVideo(){
		mIsUploadIng = false;
		mIsUpdateVideo = TextUtils.isEmpty(mVideoFilePath)  || TextUtils.isEmpty(mVideoThumbPath)?false:true;
		mIsUpdateRowContent  = true;
		mIsUpdateAideo = true;
		
		// Without both a server video URL and a thumbnail URL, the service is not called; message
		// 1002 closes the dialog and shows the failure toast.
		if(TextUtils.isEmpty(mVideoUrl) || TextUtils.isEmpty(mVideoThumbViewUrl)){
			mHandler.sendEmptyMessage(1002);
		}else{
			new FillTopicVideoTask(application.getToken(),
					mTopicInfo.getTopicID(), mStudentIdList,
					mVideoUrl, mVideoThumbViewUrl, mTimeLength,
					mDesEdit.getText().toString(), mAideoUrl, mAideoTimelength,
					mIsUpdateVideo, mIsUpdateRowContent, mIsUpdateAideo).execute();
		}
	}
	
	
	/**
	 * Message 1001 only closes the progress dialog and is the code handed to
	 * reInitCancelUploadThread by the upload helpers. Message 1002 also shows a failure toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(mActivity != null){
				switch (msg.what) {
	            case 1001:
	            	CustomProgressDialog.stopProgressDialog();
	                break;
	            case 1002:
	            	CustomProgressDialog.stopProgressDialog();
	            	ToastFactory.showToast(mActivity,
							"上传图片失败,请重新上传!");
	                break;
				} 
			}
			
		}
	};
	
	/**
	 * On confirmation, the local file is deleted and its path cleared; mVideoUrl is left
	 * unchanged. Cancel only dismisses the dialog.
	 */
	private void deleteVideo(){
		DialogStyleThree.Builder builder = new DialogStyleThree.Builder(
				mActivity);
		builder.setTitle("删除");
		builder.setMessage("确定删除视频？");
		builder.setPositiveButton(getString(R.string.ok),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(!TextUtils.isEmpty(mVideoFilePath)){
							File file =  new File(mVideoFilePath);
							mVideoFilePath = "";
							if(file.exists()){
								file.delete();
							}
						}
						mVideoInfoLayout.setVisibility(View.GONE);
						
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	
	/**
	 * Requires mounted external storage. The output name is "video_" plus a timestamp to the
	 * second, with the Mp4 suffix; the recorder gets the upload time limit as its duration limit
	 * and returns through request 10005.
	 */
	private void videoMethod() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(mActivity, "请插入SD卡!", Toast.LENGTH_SHORT).show();
		} else {
			mVideoDirPath = Utils.CameraSavePath;
			mVideoDir = new File(mVideoDirPath);
			if (!mVideoDir.exists())
				mVideoDir.mkdirs();		
			String fileName =  "video_"+new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())+"."+Common.Prefix.Mp4;
			File saveFile = new File(mVideoDir, fileName);
			mPendingVideoPath = saveFile.getAbsolutePath();	
			Intent intent = new Intent(mActivity,
					VideoRecordActivity_For_YJY.class);
			intent.putExtra("android.intent.extra.durationLimit",
					application.getUploadLimitTime()+0);
			// 录制输出
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mPendingVideoPath);
			// Taken just before launch, so the measured length includes the time the recorder
			// screen stays open. For example, a return 35,400 ms later gives 35 seconds, because
			// integer division drops the fraction.
			mStartTime = System.currentTimeMillis();
			// 开始录制
			startActivityForResult(intent, 10005);
		}
	}

	/**
	 * Handles three requests: 10005 is a finished recording, 10006 is the student picker, and
	 * 10007 is a video path returned in the "VideoUrl" extra.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10005:
			if (resultCode == Activity.RESULT_OK) {
				try {
					// Any exception in this block is only logged, leaving whichever fields were
					// already set before it.
					mVideoFilePath = mPendingVideoPath;
					Bitmap bitmap = android.media.ThumbnailUtils
							.createVideoThumbnail(mVideoFilePath,
									MediaStore.Video.Thumbnails.MICRO_KIND);		
					String videoThumbFileName ="video_thumb_"+new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())+"."+Common.Prefix.Png;
					mVideoDirPath = Utils.CameraSavePath;
					mVideoDir = new File(mVideoDirPath);
					if (!mVideoDir.exists())
						mVideoDir.mkdirs();		
					File saveVideoThumbFile = new File(mVideoDir, videoThumbFileName);
					mVideoThumbPath = saveVideoThumbFile.getAbsolutePath();
					mVideoUrl = "";
					mVideoInfoLayout.setVisibility(View.VISIBLE);
					// The save result is only logged; the view shows the in-memory bitmap either
					// way.
					boolean result = Utils.saveVideoThumb(bitmap, mVideoThumbPath);
					LogHelper.i(TAG, "result:"+result);
					mVideoIcon.setImageBitmap(bitmap);
					
					long endTime = System.currentTimeMillis();
					mTimeLength = (int) ((endTime-mStartTime)/1000);
					LogHelper.i(TAG, "mTimeLength:"+mTimeLength);
				} catch (Exception e) {
					LogHelper.e(TAG, "Exception:"+e);
				}
			}
			break;
		case 10006:
			if (resultCode == Activity.RESULT_OK && data!=null) {
				
				Bundle bundle = data.getExtras();
				if(bundle!=null){
					String studentIdList = bundle.getString("key_id");
					String studentNameList = bundle.getString("key_name");
					// Ids and names are passed through Utils.getSubString with "," before being
					// stored.
					mStudentIdList = Utils.getSubString(studentIdList, ",");
					mStudentNameList = Utils.getSubString(studentNameList, ",");
					SendStudentInfoData sendStudentInfoData = (SendStudentInfoData)data.getExtras().getSerializable("key_serializable");
					mSendStudentList = sendStudentInfoData.getSendStudentInfoList();
				}
				mStudentNameText.setText("");
				mStudentSelectTipText.setVisibility(View.VISIBLE);
				// One student shows just that name; more show the first name followed by "等", the
				// count and "人", so three students give "<first name>等3人".
				if(mSendStudentList!=null){
					if(mSendStudentList.size()==1){
						mStudentSelectTipText.setText(mSendStudentList.get(0).getStudentName());
					}else{
						mStudentSelectTipText.setText(mSendStudentList.get(0).getStudentName()+"等"+mSendStudentList.size()+"人");
					}
				}
			}
			break;
		case 10007:
			if (resultCode == Activity.RESULT_OK) {	
				Bundle b = data.getExtras();
				if(b!=null){
					// Only the path and the on-screen thumbnail change here; mVideoThumbPath and
					// mTimeLength keep their earlier values.
					mVideoFilePath = b.getString("VideoUrl");
					Bitmap bitmap = android.media.ThumbnailUtils
							.createVideoThumbnail(mVideoFilePath,
									MediaStore.Video.Thumbnails.MICRO_KIND);
					mVideoInfoLayout.setVisibility(View.VISIBLE);
					mVideoIcon.setImageBitmap(bitmap);
				}
			}
			break;
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	private class UploadVideo{
		String guid ="";
		OSSFile ossFile = null;
		String prefix = "";
		String objectkey ="";
		
		public UploadVideo(){
			guid = UUID.randomUUID().toString();
			
			if(!TextUtils.isEmpty(mVideoFilePath)){
				prefix = Utils.getPreFix(mVideoFilePath);
			}
			User.LoginInfo login = application.getUser_2().getLoginInfo();
			mVideoUploadUrlPre = getObjectKey(login.getGardenID(),login.getUserid(),mYear,mMonth,application.getToken(),guid);
			objectkey = mVideoUploadUrlPre +"."+prefix;
			ossFile = new OSSFile(mSampleBucket, objectkey);
		}

		public void uploadVideo(){
			try {
				ossFile.setUploadFilePath(mVideoFilePath, prefix);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			ossFile.enableUploadCheckMd5sum();
			reInitCancelUploadThread(mHandler,1001);
			mUploadHandler = ossFile.uploadInBackground(new SaveCallback() {

				@Override
				public void onProgress(String objectKey, int arg1, int arg2) {
				}

				@Override
				public void onFailure(String arg0, OSSException arg1) {
					cancelUploadThread();
					LogHelper.i(TAG, "UploadAideo--onFailure");
					if(mActivity == null){
						mIsUploadIng = false;
						LogHelper.i(TAG, "mActivity == null");
					}
					else{
						if(!TextUtils.isEmpty(mVideoThumbPath)){
							new UploadVideoThumb().uploadVideoThumb();
						}
						else{
							executeFillTopicVideo();
						}
					}
				}

				@Override
				public void onSuccess(String objectKey) {
					cancelUploadThread();
					LogHelper.i(TAG, "UploadAideo--onSuccess");
					String imageurl = ossFile.getResourceURL();
					mVideoUrl = imageurl;
					if(!TextUtils.isEmpty(mVideoThumbPath)){
						new UploadVideoThumb().uploadVideoThumb();
					}
					else{
						executeFillTopicVideo();
					}
				}
			});
		}
	}
	
	
	/**
	 * Each instance builds a new object key from getObjectKey with the garden, user, year, month,
	 * token and a random UUID, plus the file's extension, so repeated uploads never share a key.
	 */
	private class UploadAideo{
		String guid ="";
		OSSFile ossFile = null;
		String prefix = "";
		String objectkey ="";
		
		public UploadAideo(){
			guid = UUID.randomUUID().toString();
			if(!TextUtils.isEmpty(mAideoFilePath)){
				prefix = Utils.getPreFix(mAideoFilePath);
			}
			User.LoginInfo login = application.getUser_2().getLoginInfo();
			objectkey = getObjectKey(login.getGardenID(),login.getUserid(),mYear,mMonth,application.getToken(),guid) +"."+prefix;
			ossFile = new OSSFile(mSampleBucket, objectkey);
		}

		public void uploadAideo(){
			try {
				ossFile.setUploadFilePath(mAideoFilePath, prefix);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			ossFile.enableUploadCheckMd5sum();
			// Paired with the cancelUploadThread calls at the start of both callbacks.
			reInitCancelUploadThread(mHandler,1001);
			// The handle is kept in mUploadHandler so cancelUpload can stop this transfer.
			mUploadHandler = ossFile.uploadInBackground(new SaveCallback() {

				@Override
				public void onProgress(String objectKey, int arg1, int arg2) {
				}

				@Override
				public void onFailure(String arg0, OSSException arg1) {
					cancelUploadThread();
					if(mActivity == null){
						mIsUploadIng = false;
						LogHelper.i(TAG, "mActivity == null");
					}
					else{
						uploadVideoOrNot();
					}
				}

				@Override
				public void onSuccess(String objectKey) {
					cancelUploadThread();
					// The uploaded resource URL replaces mAideoUrl before the video step reads it.
					mAideoUrl = ossFile.getResourceURL();
					uploadVideoOrNot();
				}
			});
		}
	}
	
	private class UploadVideoThumb{
		String guid ="";
		OSSFile ossFile = null;
		String prefix = "";
		String objectkey ="";
		
		public UploadVideoThumb(){
			guid = UUID.randomUUID().toString();
			if(!TextUtils.isEmpty(mVideoThumbPath)){
				prefix = Utils.getPreFix(mVideoThumbPath);
			}
			User.LoginInfo login = application.getUser_2().getLoginInfo();
			
			if (!TextUtils.isEmpty(mVideoUploadUrlPre)) {
				objectkey = mVideoUploadUrlPre + Preview
						+ "." + Common.Prefix.Png;
			} else {
				objectkey = getObjectKey(login.getGardenID(),
						login.getUserid(), mYear, mMonth,
						application.getToken(), guid)
						+ "." + prefix;
			}
			ossFile = new OSSFile(mSampleBucket, objectkey);
		}

		public void uploadVideoThumb(){
			try {
				ossFile.setUploadFilePath(mVideoThumbPath, prefix);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			ossFile.enableUploadCheckMd5sum();
			reInitCancelUploadThread(mHandler,1001);
			mUploadHandler = ossFile.uploadInBackground(new SaveCallback() {

				@Override
				public void onProgress(String objectKey, int arg1, int arg2) {
				}

				@Override
				public void onFailure(String arg0, OSSException arg1) {
					LogHelper.i(TAG, "UploadAideo--onFailure");
					cancelUploadThread();
					executeFillTopicVideo();
				}

				@Override
				public void onSuccess(String objectKey) {
					cancelUploadThread();
					LogHelper.i(TAG, "UploadAideo--onSuccess");
					String imageurl = ossFile.getResourceURL();
					// swap the storage host for the image host
					imageurl = imageurl.substring("http://files-bucket.storage-region.oss-cloud.example".length(),imageurl.length());
					imageurl = "http://imgs.app.example"+imageurl;
					mVideoThumbViewUrl = imageurl;
					executeFillTopicVideo();
				}
			});
		}
	}
	
	@Override
	public void cancelUpload() {
		if(mUploadHandler != null){
			mUploadHandler.cancel();
		}
	}
	
	/**
	 * Copies every value at construction, so field changes after execute() do not affect the
	 * request. A non-null result awards teacher points, returns RESULT_OK with result_key true and
	 * finishes the host activity; a null result leaves the screen open.
	 */
	private class FillTopicVideoTask extends
			SafeAsyncTask<TopicResultData> {
		private String Token = "";
		private String TopicID = "";
		private String Studentids = "";
		private String Video = "";
		private String VideoImageUrl = "";
		private String RowContent = "";
		private String Aideo = "";
		private boolean isUpdateVideo = true;
		private boolean isUpdateRowContent  = true;
		private boolean isUpdateAideo = true;
		private int TimeLength;
		private int AideoTimelength;

		public FillTopicVideoTask(String Token, String TopicID,
				String Studentids, String Video,
				String VideoImageUrl, int TimeLength, String RowContent,
				String Aideo,int AideoTimelength,boolean isUpdateVideo,
				boolean isUpdateRowContent ,boolean isUpdateAideo) {
			this.Token = Token;
			this.TopicID = TopicID;
			this.Studentids = Studentids;
			this.Video = Video;
			this.VideoImageUrl = VideoImageUrl;
			this.TimeLength = TimeLength;
			this.RowContent = RowContent;
			this.Aideo = Aideo;
			this.AideoTimelength = AideoTimelength;
			this.isUpdateVideo = isUpdateVideo;
			this.isUpdateRowContent  = isUpdateRowContent ;
			this.isUpdateAideo = isUpdateAideo;
		}

		@Override
		public TopicResultData call() throws Exception {
			TopicResultData topicResultData = serviceProvider
					.getMyService(application).FillTopicVideo(Token,
							TopicID, Studentids, Video,
							VideoImageUrl, TimeLength, RowContent, Aideo,AideoTimelength,isUpdateVideo,isUpdateRowContent ,isUpdateAideo);
			return topicResultData;
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);	
			LogHelper.e(TAG, "Exception:"+e);
		}
		
		@Override
		protected void onSuccess(TopicResultData topicResultData) throws Exception {
			super.onSuccess(topicResultData);
			if (topicResultData != null) {
				LogHelper.i(TAG, "onSuccess--");
				if(Role.TEACHER.equals(application.getAccountRole())){
					GetOperPoint(9,4);
				}
				
				ToastFactory.showToast(mActivity, "上传成功!");
				Intent intent = new Intent();
				intent.putExtra("result_key", true);
				mActivity.setResult(Activity.RESULT_OK,intent);
				mActivity.finish();
			}
		}

		@Override
		protected void onFinally() throws RuntimeException {
			// Closes the progress dialog here, which also covers the exception path where
			// onSuccess does not run.
			super.onFinally();
			CustomProgressDialog.stopProgressDialog();
		}
	}
	
	IntegralUtil integralUtil;
	/**
	 * Runs integralUtil.OperPoint off the calling thread; this depends on integralUtil having been
	 * created in onActivityCreated.
	 */
	public void GetOperPoint(int actionType,int usertype){
		new SafeAsyncTask<PointRuleBean>(){
			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
			}

			@Override
			public PointRuleBean call() throws Exception {
				return integralUtil.OperPoint(actionType,usertype);
			}

			@Override
			protected void onSuccess(PointRuleBean pointRuleBean)
					throws Exception {
				int flag = pointRuleBean.ErrorCode;
			}
			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
			}
		}.execute();
	}
	
	/**
	 * Closes any open action sheet first, so only one is shown at a time. The only entry closes
	 * the sheet and then starts recording through videoMethod.
	 */
	private void showActionSheetDialog(){
		net.dalravo.mobile.widget.ActionSheetDialog.stopDialog();
		Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
		map.put("录制视频", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				net.dalravo.mobile.widget.ActionSheetDialog.stopDialog();
				videoMethod();
			}
		});
		net.dalravo.mobile.widget.ActionSheetDialog.startDialog(getActivity(), map, null);
	}
}
