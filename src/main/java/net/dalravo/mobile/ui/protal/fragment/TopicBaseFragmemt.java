/*
 * Base fragment for filling in a growth-record topic. onCreate reads the topic, the
 * student-selection mode, the picture limit and the year and month from the arguments, takes the
 * text limit from the topic, and prepares the OSS bucket. Subclasses then call
 * initVoiceAndStudents, setTextListener and showSavedAideo while building their screen, and
 * uploadFile for each file to send. Voice input runs through RecordListener: startRecord writes an
 * AMR file, and a one-second timer shows the elapsed time until stopRecord fixes the length.
 * GetOneTopicContentTask reloads one topic into mTopicInfo and calls back to refresh, and
 * onDestroy stops the timers, recorder and player.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.internal.TopicRefreshInterface;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicInfoData;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.BaseUploadActivity;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.bean.SendStudentInfoData;
import net.dalravo.mobile.ui.bean.StudentTopicInfoData;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.protal.SelectSutdentActivity_;
import net.dalravo.mobile.utils.Common;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.mobile.widget.xml.MyListView;

/**
 * 成长档案主题填写的基类：读取传入的主题、学生和限制，提供录音、播放、字数限制、
 * OSS 上传（bucket、对象路径、30 秒超时取消）和单个主题内容的获取
 */
@EFragment(R.layout.teacher_look)
public class TopicBaseFragmemt extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "TopicBaseFragmemt ";
	/** 上传超时 */
	private static final int UPLOAD_TIMEOUT = 30 * 1000;
	/** 最长录音时间（秒） */
	private static final int MAX_RECORD_TIME = 60;

	@Bean
	protected Jacksons jacksons;
	@Bean
	protected MyServiceProvider serviceProvider;

	@ViewById(R.id.des_layout) protected LinearLayout mDesLayout;
	@ViewById(R.id.des_edittext) protected EditText mDesEdit;
	@ViewById(R.id.des_count) protected TextView mDesCount;
	@ViewById(R.id.add_picture_layout) protected LinearLayout mPictureLayout;
	@ViewById(R.id.add_picture_tip) protected TextView mAddPictureTipText;
	@ViewById(R.id.teacher_look_gridview) protected MyGridView mGridView;
	@ViewById(R.id.voice_layout) protected LinearLayout mVoiceLayout;
	@ViewById(R.id.voice_imagview) protected ImageView mVoiceImageview;
	@ViewById(R.id.record_layout) protected LinearLayout mRecordLayout;
	@ViewById(R.id.record_tip_layout) protected LinearLayout mRecordTipLayout;
	@ViewById(R.id.record_tip_text) protected TextView mRecordTipText;
	@ViewById(R.id.record_time_layout) protected LinearLayout mRecordTimeLayout;
	@ViewById(R.id.record_time_text) protected TextView mRecordTimeText;
	@ViewById(R.id.record_time_left_view) protected View mLeftView;
	@ViewById(R.id.record_time_rigth_view) protected View mRightView;
	@ViewById(R.id.record_press_imageview) protected ImageView mRecordImageview;
	@ViewById(R.id.record_info_layout) protected LinearLayout mRecordInfoLayout;
	@ViewById(R.id.record_info_time_text) protected TextView mRecordTime;
	@ViewById(R.id.playe_aideo_layout) protected LinearLayout mPlayAideoLayout;
	@ViewById(R.id.aideo_ani_image) protected ImageView mAideoAnimaImage;
	@ViewById(R.id.record_info_delete_iamge) protected ImageView mDeleteRecordImage;
	@ViewById(R.id.send_to_stu) protected LinearLayout mSendToStuLayout;
	@ViewById(R.id.send_name_text) protected TextView mStudentNameText;
	@ViewById(R.id.send_name_tipc_text) protected TextView mStudentSelectTipText;
	@ViewById(R.id.send_student_listview) protected MyListView mSendStudentListview;

	protected Activity mActivity;
	protected TopicInfo mTopicInfo;
	/** Batch / NotFinish / Finish */
	protected String mSelectStudentType = "Batch";
	/** 只编辑一个学生已完成的内容，需先取回完整内容 */
	protected boolean mOneTopic = false;
	/**
	 * Comma-separated ids of the students the content goes to. It is passed as key_id to the
	 * select-students screen so earlier picks stay checked there.
	 */
	public String mStudentIdList = "";
	protected String mStudentNameList = "";
	/**
	 * Set only from the select-students result; null until then.
	 */
	protected ArrayList<StudentTopicInfoData.StudentTopicInfo> mSendStudentList;
	/** 文字字数限制，0 为不限 */
	protected int mDesLimit = 0;
	/** 可上传图片数 */
	protected int mUploadLimit = 9;
	/**
	 * Year and month used in OSS object paths. They default to the current month and are replaced
	 * by key_year and key_month when those are given.
	 */
	protected String mYear;
	protected String mMonth;
	protected DisplayImageOptions options;

	/** 语音：服务器地址、本地文件和时长（秒） */
	protected String mAideoUrl = "";
	/**
	 * Local file of the latest recording, or empty when there is none. Playback prefers it over
	 * mAideoUrl.
	 */
	protected String mAideoFilePath = "";
	/**
	 * Length in whole seconds; at least 1 after a successful recording.
	 */
	protected int mAideoTimelength = 0;
	/** 正在录音 */
	protected boolean mIsRecordContinue = false;
	/** 录音文件已可上传 */
	protected boolean isRaw2mp3Finish = true;

	/**
	 * Bucket that every upload goes to, set up once in onCreate.
	 */
	protected OSSBucket mSampleBucket;
	/**
	 * Handle of the most recent upload, which the timeout watchdog cancels.
	 */
	protected TaskHandler mUploadHandler = null;

	private MediaRecorder mRecorder;
	private MediaPlayer mPlayer;
	/**
	 * Wall-clock start of the recording in ms, the base for both the tick display and the final
	 * length.
	 */
	private long mRecordStartTime;
	private Handler mTimeHandler = new Handler();
	/**
	 * Handler and runnable of the current upload watchdog. Both are replaced on each upload, so
	 * only one is pending.
	 */
	private Handler mCancelHandler;
	private Runnable mCancelRunnable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSampleBucket = BaseUploadActivity.initOss(getActivity(), "topic-files-test");
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_loading)
				.showImageForEmptyUri(R.drawable.img_load_faileure).showImageOnFail(R.drawable.img_load_faileure)
				.cacheInMemory(true).cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200)).build();
		Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR) + "";
		// Calendar.MONTH counts from 0, so March gives 2 + 1 = "3", with no leading zero.
		mMonth = (calendar.get(Calendar.MONTH) + 1) + "";
		Bundle bundle = getArguments();
		// Without arguments the fragment keeps its defaults: Batch mode, no topic, 9 pictures and
		// no text limit.
		if (bundle == null) {
			return;
		}
		mTopicInfo = (TopicInfo) bundle.getSerializable("key_data_Serializable");
		mSelectStudentType = bundle.getString("key_select_student_type", "Batch");
		mOneTopic = bundle.getBoolean("key_one_topic", false);
		mUploadLimit = bundle.getInt("key_upload_limit", 9);
		if (bundle.getString("key_year") != null) {
			mYear = bundle.getString("key_year");
		}
		if (bundle.getString("key_month") != null) {
			mMonth = bundle.getString("key_month");
		}
		if (mTopicInfo != null) {
			// The topic's LIMITX becomes the text limit; 0 leaves the text unlimited.
			mDesLimit = mTopicInfo.getLIMITX();
			// 单个学生（已完成/未完成）的内容直接发给该学生
			if (!"Batch".equals(mSelectStudentType) && mTopicInfo.getPersonID() > 0) {
				mStudentIdList = mTopicInfo.getPersonID() + "";
				mStudentNameList = mTopicInfo.getStudentName();
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// Set before super.onAttach so mActivity is ready for anything the base class triggers.
		mActivity = activity;
		super.onAttach(activity);
	}

	public void setActivity(Activity a) {
		mActivity = a;
	}

	/**
	 * 刷新界面，子类在数据就绪后实现
	 */
	public void refreshUI() {
	}

	/**
	 * Joins the voice buttons and, for a teacher, the send-to-students row (the not-finished
	 * student's name as its tip); returns the kind of students the screen fills for
	 */
	protected Common.SelectStudentType initVoiceAndStudents() {
		mVoiceLayout.setOnClickListener(this);
		mPlayAideoLayout.setOnClickListener(this);
		mDeleteRecordImage.setOnClickListener(this);
		mRecordImageview.setOnClickListener(new RecordListener());
		mRecordInfoLayout.setVisibility(View.GONE);
		Common.SelectStudentType selectType = Common.SelectStudentType.StringToEnum(mSelectStudentType);
		// Teachers choose recipients in every mode except Finish. For other roles, or content
		// already finished, the row is hidden and gets no click listener.
		if (Role.TEACHER.equals(application.getAccountRole()) && selectType != Common.SelectStudentType.Finish) {
			mSendToStuLayout.setOnClickListener(this);
			mSendToStuLayout.setVisibility(View.VISIBLE);
		} else {
			mSendToStuLayout.setVisibility(View.GONE);
		}
		if (selectType == Common.SelectStudentType.NotFinish) {
			// Requires mTopicInfo: in NotFinish mode the tip starts with the topic's student name.
			mStudentSelectTipText.setText(mTopicInfo.getStudentName());
		}
		return selectType;
	}

	/**
	 * 已完成：带出原有的语音
	 */
	protected void showSavedAideo() {
		// Requires mTopicInfo. The length label appears only when a voice URL exists; for example,
		// a length of 12 shows 12".
		mAideoUrl = mTopicInfo.getAideoUrl();
		mAideoTimelength = mTopicInfo.getAideoTimelength();
		if (!TextUtils.isEmpty(mAideoUrl)) {
			mRecordTime.setText(mAideoTimelength + "\"");
			mRecordInfoLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playe_aideo_layout:
			// A fresh recording wins over the saved voice; with neither, playAideo returns at
			// once.
			playAideo(!TextUtils.isEmpty(mAideoFilePath) ? mAideoFilePath : mAideoUrl);
			break;
		case R.id.record_info_delete_iamge:
			deleteRecord();
			break;
		case R.id.voice_layout:
			// The keyboard is hidden before the record panel appears so it does not cover the
			// panel.
			Utils.hideSofe(mActivity);
			mRecordLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.send_to_stu:
			Intent intent = new Intent(mActivity, SelectSutdentActivity_.class);
			Bundle bundle = new Bundle();
			bundle.putString("key_topic_id", mTopicInfo.getTopicID());
			bundle.putString("key_select_student_type", mSelectStudentType);
			bundle.putString("key_id", mStudentIdList);
			intent.putExtras(bundle);
			// 10006 is the request code whose result is meant for setSendStudents.
			startActivityForResult(intent, 10006);
			break;
		}
	}

	/**
	 * The students picked on the select-students screen (request 10006): their ids, names and the
	 * tip "name" or "name等n人"
	 */
	protected void setSendStudents(Bundle bundle) {
		// A null bundle keeps the previous list and only refreshes the labels.
		if (bundle != null) {
			mStudentIdList = Utils.getSubString(bundle.getString("key_id"), ",");
			mStudentNameList = Utils.getSubString(bundle.getString("key_name"), ",");
			SendStudentInfoData sendStudentInfoData = (SendStudentInfoData) bundle.getSerializable("key_serializable");
			mSendStudentList = sendStudentInfoData.getSendStudentInfoList();
		}
		mStudentNameText.setText("");
		mStudentSelectTipText.setVisibility(View.VISIBLE);
		// Three students picked, the first named A, give "A等3人", and one gives just "A". With no
		// list, the tip keeps its old text.
		if (mSendStudentList != null && mSendStudentList.size() > 0) {
			mStudentSelectTipText.setText(mSendStudentList.size() == 1 ? mSendStudentList.get(0).getStudentName()
					: mSendStudentList.get(0).getStudentName() + "等" + mSendStudentList.size() + "人");
		}
	}

	/**
	 * Caps the text at limit characters (limit 0: no cap) and shows "count/limit" in countView
	 */
	protected void setTextListener(EditText editText, final int limit, final TextView countView) {
		if (limit > 0) {
			// setFilters replaces all existing filters of the field with the length cap.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(limit) });
		}
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				countView.setText(limit > 0 ? s.length() + "/" + limit : s.length() + "");
			}
		};
		editText.addTextChangedListener(watcher);
		// Called once by hand so the count matches any text already in the field: 12 characters
		// with limit 200 show "12/200", and "12" with no limit.
		watcher.afterTextChanged(editText.getText());
	}

	/**
	 * OSS 对象路径：园所/年/月/上传人/随机名
	 */
	protected String getObjectKey(String gardenId, int userId, String year, String month, String token, String guid) {
		// Garden "7" and user 42 give "topic/7/<year>/<month>/42/<guid>"; uploadFile then appends
		// "." and the file's suffix.
		return "topic/" + gardenId + "/" + year + "/" + month + "/" + userId + "/" + guid;
	}

	/**
	 * Starts the 30 s watchdog of the current upload: when it fires, the upload is cancelled and
	 * what is sent to handler
	 */
	protected void reInitCancelUploadThread(final Handler handler, final int what) {
		// Any earlier watchdog is removed first, so only the latest upload can time out.
		cancelUploadThread();
		// Bound to the main looper, so the timeout and its handler message run on the UI thread.
		mCancelHandler = new Handler(getActivity().getMainLooper());
		mCancelRunnable = new Runnable() {
			@Override
			public void run() {
				LogHelper.i(TAG, "upload timeout");
				if (mUploadHandler != null) {
					mUploadHandler.cancel();
				}
				handler.sendEmptyMessage(what);
			}
		};
		mCancelHandler.postDelayed(mCancelRunnable, UPLOAD_TIMEOUT);
	}

	/**
	 * 上传结束，停止超时检测
	 */
	protected void cancelUploadThread() {
		if (mCancelHandler != null && mCancelRunnable != null) {
			mCancelHandler.removeCallbacks(mCancelRunnable);
		}
	}

	/**
	 * Uploads one file to OSS under getObjectKey; handler then gets what with the file's URL as
	 * obj, or failWhat on failure or timeout
	 */
	protected void uploadFile(String path, final Handler handler, final int what, int failWhat) {
		String prefix = Utils.getPreFix(path);
		User.LoginInfo login = application.getUser_2().getLoginInfo();
		String objectKey = getObjectKey(login.getGardenID(), login.getUserid(), mYear, mMonth,
				application.getToken(), UUID.randomUUID().toString()) + "." + prefix;
		final OSSFile ossFile = new OSSFile(mSampleBucket, objectKey);
		try {
			// A missing file fails at once with failWhat, before any watchdog is started.
			ossFile.setUploadFilePath(path, prefix);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(failWhat);
			return;
		}
		ossFile.enableUploadCheckMd5sum();
		// The watchdog starts before the upload begins; onFailure and onSuccess each stop it
		// before messaging the handler.
		reInitCancelUploadThread(handler, failWhat);
		final int fail = failWhat;
		mUploadHandler = ossFile.uploadInBackground(new SaveCallback() {
			@Override
			public void onProgress(String objectKey, int byteCount, int totalSize) {
			}

			@Override
			public void onFailure(String objectKey, OSSException e) {
				cancelUploadThread();
				handler.sendEmptyMessage(fail);
			}

			@Override
			public void onSuccess(String objectKey) {
				cancelUploadThread();
				// The file's resource URL travels as msg.obj together with what.
				handler.sendMessage(handler.obtainMessage(what, ossFile.getResourceURL()));
			}
		});
	}

	/**
	 * Plays a local file or an URL, showing the playing image until it ends
	 */
	protected void playAideo(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		// Any previous player is released first, so only one sound plays at a time.
		stopAideo();
		try {
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(path);
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopAideo();
				}
			});
			// prepare runs synchronously, so setup errors land in the catch below. On completion,
			// stopAideo releases the player and hides the animation.
			mPlayer.prepare();
			mPlayer.start();
			mAideoAnimaImage.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			LogHelper.e(TAG, "play Exception:" + e);
			stopAideo();
			ToastFactory.showToast(getActivity(), "播放失败");
		}
	}

	private void stopAideo() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		// The image may be null when no view field was set; the player is released either way.
		if (mAideoAnimaImage != null) {
			mAideoAnimaImage.setVisibility(View.GONE);
		}
	}

	/**
	 * 删除录音（本地文件和已有的语音）
	 */
	protected void deleteRecord() {
		stopAideo();
		if (!TextUtils.isEmpty(mAideoFilePath)) {
			// Only the local recording is deleted; the saved voice is just dropped by clearing
			// mAideoUrl.
			new File(mAideoFilePath).delete();
		}
		mAideoFilePath = "";
		mAideoUrl = "";
		mAideoTimelength = 0;
		mRecordInfoLayout.setVisibility(View.GONE);
	}

	private Runnable mTimeRunnable = new Runnable() {
		@Override
		public void run() {
			// Whole seconds since start, rounded down. The runnable reposts itself every 1000 ms
			// until the count reaches MAX_RECORD_TIME; the tick at 60 000 ms gives 60 and stops
			// the recording.
			int seconds = (int) ((System.currentTimeMillis() - mRecordStartTime) / 1000);
			mRecordTimeText.setText(seconds + "\"");
			if (seconds >= MAX_RECORD_TIME) {
				stopRecord();
			} else {
				mTimeHandler.postDelayed(this, 1000);
			}
		}
	};

	private void startRecord() {
		File dir = new File(Utils.CameraSavePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The file name is built from the current second, so recordings started in different
		// seconds get separate files.
		String path = new File(dir, "aideo_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".amr")
				.getAbsolutePath();
		try {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(path);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			LogHelper.e(TAG, "record Exception:" + e);
			// On failure the recorder is released and no state changes, so the next tap tries to
			// start again.
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
			ToastFactory.showToast(getActivity(), "无法录音");
			return;
		}
		mAideoFilePath = path;
		mIsRecordContinue = true;
		// Marks the file as not ready to upload until stopRecord completes.
		isRaw2mp3Finish = false;
		mRecordStartTime = System.currentTimeMillis();
		mRecordTipText.setText("点击结束录音");
		mRecordTimeText.setText("0\"");
		mRecordTimeLayout.setVisibility(View.VISIBLE);
		// The first tick comes after one second; the label already shows 0".
		mTimeHandler.postDelayed(mTimeRunnable, 1000);
	}

	private void stopRecord() {
		// The tick is removed first so the timer cannot call stopRecord a second time.
		mTimeHandler.removeCallbacks(mTimeRunnable);
		mIsRecordContinue = false;
		try {
			mRecorder.stop();
		} catch (Exception e) {
			LogHelper.e(TAG, "stop Exception:" + e);
			mRecorder.release();
			mRecorder = null;
			// A failed stop discards the partial file and resets the panel, leaving no recording.
			new File(mAideoFilePath).delete();
			mAideoFilePath = "";
			isRaw2mp3Finish = true;
			mRecordTipText.setText("点击开始录音");
			mRecordTimeLayout.setVisibility(View.GONE);
			ToastFactory.showToast(getActivity(), "录音失败");
			return;
		}
		mRecorder.release();
		mRecorder = null;
		isRaw2mp3Finish = true;
		// Rounded down with a floor of 1: a 0.4 s recording gives 0 and is stored as 1, and a 12.7
		// s one as 12.
		mAideoTimelength = Math.max(1, (int) ((System.currentTimeMillis() - mRecordStartTime) / 1000));
		// 新录音替换原有语音
		mAideoUrl = "";
		mRecordTipText.setText("点击开始录音");
		mRecordTimeLayout.setVisibility(View.GONE);
		mRecordLayout.setVisibility(View.GONE);
		mRecordTime.setText(mAideoTimelength + "\"");
		mRecordInfoLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 录音按钮：点击开始，再次点击结束
	 */
	protected class RecordListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Toggles on mIsRecordContinue. Before a new recording starts, playback stops and the
			// previous local file is deleted.
			if (mIsRecordContinue) {
				stopRecord();
			} else {
				stopAideo();
				if (!TextUtils.isEmpty(mAideoFilePath)) {
					new File(mAideoFilePath).delete();
					mAideoFilePath = "";
				}
				startRecord();
			}
		}
	}

	/**
	 * Fetches the full content of one topic for the chosen students into mTopicInfo, then asks
	 * the listener to refresh
	 */
	protected class GetOneTopicContentTask extends SafeAsyncTask<TopicInfoData> {
		private Activity activity;
		private String token;
		private String topicId;
		private String studentId;
		private TopicRefreshInterface listener;

		public GetOneTopicContentTask(Activity activity, String token, String topicId, String studentId,
				TopicRefreshInterface listener) {
			this.activity = activity;
			this.token = token;
			this.topicId = topicId;
			this.studentId = studentId;
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() throws Exception {
			// hide(true) here and hide(false) in onFinally bracket the request, whatever its
			// outcome.
			hide(true);
		}

		@Override
		public TopicInfoData call() throws Exception {
			return serviceProvider.getMyService(application).GetOneTopicContent(token, topicId, studentId);
		}

		@Override
		protected void onSuccess(TopicInfoData data) throws Exception {
			if (data != null && data.getData() != null && data.getData().size() > 0) {
				// Only the first entry is used; it replaces the topic that came in the arguments.
				mTopicInfo = data.getData().get(0);
				if (mTopicInfo.getLIMITX() > 0) {
					// A zero limit in the reply keeps the limit already in force.
					mDesLimit = mTopicInfo.getLIMITX();
				}
				listener.refreshUI();
			} else {
				// 没有内容可编辑，关闭页面
				ToastFactory.showToast(activity, "获取主题内容失败");
				// With no content to edit, or on an exception below, the hosting activity closes
				// after a toast.
				activity.finish();
			}
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			ToastFactory.showToast(activity, "获取主题内容失败");
			activity.finish();
		}

		@Override
		protected void onFinally() throws RuntimeException {
			hide(false);
		}
	}

	@Override
	public void onDestroy() {
		// Stops the tick, the upload watchdog, the recorder and the player so none of them
		// outlives the fragment.
		mTimeHandler.removeCallbacks(mTimeRunnable);
		cancelUploadThread();
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		stopAideo();
		super.onDestroy();
	}
}
