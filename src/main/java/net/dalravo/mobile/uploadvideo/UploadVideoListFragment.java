/*
 * Shows the video uploads held in the application's upload list and runs a resumable OSS upload
 * for a video handed in through the activity intent. List rows send pause, resume, play and remove
 * requests to mHandler, with the row position in arg1. While the fragment is started, a background
 * thread posts a refresh message every second so the adapter redraws the progress and status that
 * the upload callbacks write. After the video object is stored, one of three paths runs. A friend
 * post uploads the thumbnail and then sends a GET carrying the video URL and image JSON. A topic
 * video uploads a thumbnail and then runs FillTopicVideoTask. Any other upload posts the file info
 * as a form. Fields such as mVideoUrl, mFileKey, imgaddList and mVideoThumbViewUrl are written by
 * one callback and read by the next, so the order of the chained calls matters.
 */
package net.dalravo.mobile.uploadvideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.ui.bean.TopicResultData;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.bean.WeChatImgInfo;
import net.dalravo.mobile.ui.protal.TopicActivity;
import net.dalravo.mobile.ui.protal.fragment.TopicBaseFragmemt;
import net.dalravo.mobile.utils.Common;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.umeng.UmengAnalytics;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.upload_list)
public class UploadVideoListFragment extends TopicBaseFragmemt {
	
	private static final String UploadVideoListFragment_2 = "UploadVideoListFragment "; 
	
	/**
	 * Suffix for the thumbnail key that UploadVideoThumb derives from mVideoUploadUrlPre, giving
	 * "<pre>_preview." followed by Common.Prefix.Png.
	 */
	private static String Preview = "_preview";
		
	@Bean
	 public Jacksons jacksons;
	
	 @Bean
	 protected MyServiceProvider serviceProvider;
	
	 /**
	  * The same list object that application.getUploadList() returns, also given to the adapter.
	  * Positions sent in arg1 index into this list, so any insert or remove shifts the later rows.
	  */
	 private ArrayList<UploadVideoListData.VideoUploadData> data_list;
	 private UploadListAdapter adapter;
	 
	 private ListView listView;   
	 private Activity mActivity;
	 
	 //视频文件的上传路径
	 private String mVideoUploadUrlPre = "";
	 //视频截图的上传路径
	 private String mVideoThumbViewUrl = "";
	 
	 private String mVideoFilePath;
	 private String mVideoThumbPath;
	 /**
	  * Falls back to 10 when the intent has no "timeLength" extra.
	  */
	 private int mTimeLength;
	 
	 //改讨论每次都要更新
	 private boolean mIsUpdateVideo = true;
	 //正文随视频一起更新
	 private boolean mIsUpdateRowContent = true;
	 //语音随视频一起更新
	 private boolean mIsUpdateAideo = true;
	 
	 private String TopicID;
	 private String mStudentIdList;
	 //视频文件地址
	 private String mVideoUrl;
	 private ImageView myVideoEmptyImage;
	 private LinearLayout videoLayout; 
	 private String tagId;
	 
	 // 上传图片附件列表
	 private ArrayList<ImgInfo> mNoticeImgInfoList = new ArrayList<ImgInfo>();
	// 文件在oss中的Key值
	 private String mFileKey = "";
	 // 文件名称
	 private String mFilename = "";
	 //除了后缀名的地址
	 private String objectkey = "";
	 
	 /**
	  * Replaced in onCreate by the VIDEO_CONTENT extra, which may be null; it is sent as the
	  * content text on both the topic path and the friend path.
	  */
	 private String description = " ";
	// 图片信息列表(JSON)
	 private String imgaddList = "";
	 /**
	  * Set from the uploaded video URL in VideoSaveCallbackNew.onSuccess, and used as the file
	  * name when the entry has no title.
	  */
	 String prefixvideo = "";
	 /**
	  * Written on the main thread and read by the refresh thread, hence volatile.
	  */
	 private volatile boolean needRefresh = false;
	 /**
	  * The refresh loop keeps running only while this field still points to its own thread, so a
	  * thread started by a later onStart makes any older one stop.
	  */
	 private volatile Thread mRefreshThread;
	// 上传的文件大小
	 private int mFileSize;
	 /**
	  * Chooses the path taken after a video upload succeeds: true leads to the thumbnail plus GET
	  * flow, false leads to the topic fill or the form post.
	  */
	 private boolean judgefromFriend = false;
	 
	 private boolean mIsUploadIng = false;
	 @App
	 MyApplication application;
	@Override
	public void onAttach(Activity activity) {
		// Kept so that onCreate can read the intent and the callbacks can toast, set a result and
		// finish; it is stored before super.onAttach runs.
		mActivity = activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before onViewCreated, because the adapter is built on this list.
		data_list = application.getUploadList();
		
		Intent intent = mActivity.getIntent();
		if(intent != null ){
			String videoPath = intent.getStringExtra("VIDEO_PATH");
			// A new entry and upload are created only when VIDEO_PATH is present; without it the
			// screen just lists the existing entries. This runs on every onCreate, so a fragment
			// recreated under the same intent adds another entry.
			if(videoPath != null ){
				
				mVideoFilePath = intent.getStringExtra("VIDEO_PATH");
				mVideoThumbPath = intent.getStringExtra("THUMB_PATH");
				mTimeLength = intent.getIntExtra("timeLength", 10);
				
				 TopicID = intent.getStringExtra("TopicID");
				 mStudentIdList = intent.getStringExtra("studentIdList");
				 mVideoThumbViewUrl = intent.getStringExtra("videoThumbViewUrl");
				 mAideoUrl = intent.getStringExtra("aideoUrl");
				 // mAideoUrl and mAideoTimelength are passed straight through to
				 // FillTopicVideoTask; the time length defaults to 0.
				 mAideoTimelength = intent.getIntExtra("aideoTimelength", 0);
				 
				String videoTitle = intent.getStringExtra("VIDEO_CONTENT");
				String thumbPath = intent.getStringExtra("THUMB_PATH");
				judgefromFriend = intent.getBooleanExtra("judgefromFriend", false);
				// Reads the same extra as videoTitle, so the entry title and the request content
				// carry the same text.
				description = intent.getStringExtra("VIDEO_CONTENT");
				tagId = intent.getStringExtra("tagId");
				UploadVideoListData.VideoUploadData data = new UploadVideoListData.VideoUploadData();
				data.setVideoPath(videoPath);
				data.setThumbPath(thumbPath);
				data.setVideoTitle(videoTitle);
				// Marked as uploading before the upload starts, so the row shows it as active
				// straight away.
				data.setStatus(UploadConstant.STATUS_UPLOAD);
				
				// Inserted at index 0 so the newest upload comes first; every existing row
				// position moves up by one.
				data_list.add(0, data);
				UploadVideoNew uploadNew = new UploadVideoNew(data);
				// startUploadVideoNew stores the object key on data, and resumeUploadVideoNew
				// needs that key later to continue the same object.
				uploadNew.startUploadVideoNew();
				data.setUpload(uploadNew);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.upload_list, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		videoLayout = (LinearLayout) view.findViewById(R.id.myvideo_nocontent_linela);	
		myVideoEmptyImage = (ImageView)view.findViewById(R.id.myvideo_empty_image);
		listView = (ListView)(view.findViewById(R.id.upload_listView));
		// Empty state: with no entries the placeholder image is shown and the list is hidden.
		if((data_list == null) || data_list.size()==0){
			videoLayout.setVisibility(View.VISIBLE);
			myVideoEmptyImage.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		// The adapter gets mHandler so that its row buttons can send ACTION_* messages carrying
		// the row position.
		adapter = new UploadListAdapter(mActivity, mHandler, data_list);
	    listView.setAdapter(adapter);
	}
	
	/**
	 * Page name for analytics; onResume starts the page and onPause ends it, so the two calls stay
	 * paired.
	 */
	private static final String UmengPage = "视频上传列表： UploadVideoListFragment";
	@Override
	public void onResume() {
	    super.onResume();
	    UmengAnalytics.onPageStart(UmengPage);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    UmengAnalytics.onPageEnd(UmengPage);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The flag must be set before the thread starts, because the loop checks it first and
		// would exit at once if it were still false.
		needRefresh = true;
		refreshScreenRepeat();
	}

	@Override
	public void onStop() {
		super.onStop();
		// The refresh thread exits the next time it checks the flag, which is at most about one
		// second later, after its current sleep.
		needRefresh = false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		needRefresh = false;

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Built as a field on the main thread, so every message is handled there. The refresh thread
	 * and the upload callbacks post here instead of touching data_list or the adapter directly.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UploadConstant.ACTION_FINISH:
				// 上传完成，从列表中移除
				String videoPath = msg.getData().getString("PATH");
				for(int i=0; i<data_list.size(); i++){
					if(data_list.get(i).getVideoPath().equals(videoPath)){
						UploadVideoListData.VideoUploadData item = data_list.get(i);
						data_list.remove(i);
						adapter.notifyDataSetChanged();
						break;
					}
				}
				break;
			case UploadConstant.ACTION_REFRESH:
				adapter.notifyDataSetChanged();
				break;
			case UploadConstant.ACTION_PAUSE:
				// The status becomes STATUS_WAIT before the cancel, so a failure callback for this
				// task is recorded as STATUS_PAUSE and not as STATUS_ERROR.
				data_list.get(msg.arg1).setStatus(UploadConstant.STATUS_WAIT);
				UploadVideoNew upload = data_list.get(msg.arg1).getUpload();
				if(upload != null && upload.getTaskHandler()!= null){
					upload.getTaskHandler().cancel();
				}
				break;
			case UploadConstant.ACTION_RESUME:
				data_list.get(msg.arg1).setStatus(UploadConstant.STATUS_UPLOAD);
				UploadVideoNew uploadVideoNew= data_list.get(msg.arg1).getUpload();
				// An entry can lack an uploader, in which case one is created.
				// resumeUploadVideoNew reuses the object key saved on the entry instead of making
				// a new one.
				if(uploadVideoNew == null){
					uploadVideoNew = new UploadVideoNew(data_list.get(msg.arg1));
					data_list.get(msg.arg1).setUpload(uploadVideoNew);
				}
				uploadVideoNew.resumeUploadVideoNew();
				break;
			case UploadConstant.ACTION_PLAY:
				playVideo(data_list.get(msg.arg1).getVideoPath());
				break;
			case UploadConstant.ACTION_REMOVE:
				// Removal is allowed only for a paused entry, and it first asks for confirmation.
				if(data_list.get(msg.arg1).getStatus() == UploadConstant.STATUS_PAUSE){
					final int position = msg.arg1;
					new AlertDialog.Builder(getActivity()).setTitle("删除视频")
				      .setMessage("确定删除吗？")
				      .setPositiveButton("确定",
				        new DialogInterface.OnClickListener()
				        { 
				         @Override
				         public void onClick(DialogInterface dialog, int which)
				         { 
				        	 UploadVideoNew upload1 = data_list.get(position).getUpload();
				        	 // Any running task is cancelled before the entry is removed, so its
				        	 // callbacks stop writing progress into a row that is gone.
				        	 if(upload1 != null && upload1.getTaskHandler()!= null){
				        		 upload1.getTaskHandler().cancel();
							 }
				        	 data_list.remove(position);
				        	 adapter.notifyDataSetChanged();
				        	 // Brings the empty state back once the last entry has been removed.
				        	 if((data_list == null) || data_list.size()==0){
				        		 videoLayout.setVisibility(View.VISIBLE);
				        		 myVideoEmptyImage.setVisibility(View.VISIBLE);
				        		 listView.setVisibility(View.GONE);
				        	 }
					         ToastFactory.showToast(getActivity(), "视频删除成功");
				         }
				        })
				      .setNegativeButton("取消", new DialogInterface.OnClickListener() {
				  		@Override
				  		public void onClick(DialogInterface dialog, int which) {
				  			msg.what = 101;
						             dialog.cancel();
				  		}
				  	}).show();
				}else{
					ToastFactory.showToast(getActivity(), "请先暂停要删除视频");
				}
				break;
			}
		}
	};
	
	/**
	 * Posts under the fixed id UploadConstant.NOTIFY_FINISH_FLAG, so a later call replaces the
	 * earlier notification instead of adding another. FLAG_AUTO_CANCEL dismisses it when tapped,
	 * and the tap opens UploadVideoListActivity_.
	 */
	public void uploadNotification(UploadVideoListData.VideoUploadData videoData) {
		NotificationManager nm = (NotificationManager) mActivity.getSystemService(mActivity.NOTIFICATION_SERVICE);
		Intent in = new Intent(mActivity, UploadVideoListActivity_.class);
		PendingIntent pi = PendingIntent.getActivity(mActivity, 0, in, 0);
				
		Notification notify = new Notification();
		notify.icon = R.drawable.ic_launcher;
		notify.tickerText = videoData.getVideoTitle() + " upload finished!";
		notify.when = System.currentTimeMillis();
				
		notify.setLatestEventInfo(mActivity, videoData.getVideoTitle(),
		 "finished! click to check", pi);
		notify.flags |= Notification.FLAG_AUTO_CANCEL;
		nm.notify(UploadConstant.NOTIFY_FINISH_FLAG, notify);
	}

	/**
	 * Each call replaces mRefreshThread, which makes any older loop fail its identity check and
	 * stop. While needRefresh is true, the new thread posts ACTION_REFRESH roughly once per
	 * second.
	 */
	private void refreshScreenRepeat(){
    	mRefreshThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while(needRefresh && mRefreshThread == Thread.currentThread()){
					Message msg = mHandler.obtainMessage();
					msg.what = UploadConstant.ACTION_REFRESH;
					mHandler.sendMessage(msg);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt only prints the stack trace; the loop goes on until the
						// flag or the thread check ends it.
						e.printStackTrace();
					}
				}
			}
		});
    	mRefreshThread.start();
    }
	
	private void executeFillVideo(){
	}
	
	/**
	 * 朋友圈上传视频
	 * @param imageList 图片List
	 */
	public void uploadSelfVideo(String imageList) {
		// Posts the user, garden, class and member ids together with the serialized file info as
		// form fields; videotype is fixed at "1".
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("personid", application.getUser_2().getLoginInfo().getUserid() + ""));
		nameValuePairs.add(new BasicNameValuePair("strFileInfo", imageList));
		nameValuePairs.add(new BasicNameValuePair("gid", application.getUser_2().getLoginInfo().getGardenID() + ""));
        nameValuePairs.add(new BasicNameValuePair("classid", application.getUser_2().getLoginInfo().getClassID() + ""));
        nameValuePairs.add(new BasicNameValuePair("memberid", application.getUser_2().getLoginInfo().getMemberid()));
        nameValuePairs.add(new BasicNameValuePair("videotype", "1"));

        HttpUtils mHttpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter(nameValuePairs);
        mHttpUtils.send(HttpRequest.HttpMethod.POST,
                "http://api.school-app.example/photo.asmx/UploadVideo",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                        // Every callback checks getActivity() first, because the fragment may be
                        // detached by the time the response arrives.
                        if (getActivity() != null) {
                        	ToastFactory.showToast(getActivity(), arg0 + arg1+ "上传失败");
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            // A missing ErrorCode throws JSONException, which the catch below
                            // reports as a failed upload. ErrorCode 0 means success, and only then
                            // does a non-friend upload finish the activity with RESULT_OK.
                            if (jsonObject.getInt("ErrorCode") == 0) {
                                if (getActivity() != null) {
                                	ToastFactory.showToast(getActivity(), "视频上传成功");
                                	if (!judgefromFriend) {
                                		Intent data = new Intent();
                                		getActivity().setResult(getActivity().RESULT_OK, data);
                                		getActivity().finish();
                                	}
                                }
                            } else if (getActivity() != null) {
                            	ToastFactory.showToast(getActivity(), "上传失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (getActivity() != null) {
                            	ToastFactory.showToast(getActivity(), "上传失败");
                            }
                        }
                    }
                });
	}
	
	/**
	 * 发送发现消息
	 * @param url 视频地址
	 * @param imageList 图片List
	 */
	public void uploadALIURL(String url, String imageList){
		
        // 15000 is the timeout given to HttpUtils, and cached GET responses expire after 5
        // seconds.
        HttpUtils httpUtils = new HttpUtils(15000);
		httpUtils.configCurrentHttpCacheExpiry(5*1000); 
		httpUtils.send(HttpRequest.HttpMethod.GET,
                getVideoURL(url),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String msg) {
						// The progress dialog is stopped on both outcomes before anything else
						// happens.
						CustomProgressDialog.stopProgressDialog();
						if (getActivity() != null) {
	                        ToastFactory.showToast(getActivity(), "网络异常");
                        }
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CustomProgressDialog.stopProgressDialog();

						try {
		                    JSONObject jsonObject = new JSONObject(responseInfo.result);
		                    // Success is read from commonreturn.boolvalue. On success the activity
		                    // finishes only for friend posts; on failure it finishes whenever an
		                    // activity is attached.
		                    boolean boolvalue = jsonObject.getJSONObject("commonreturn").getBoolean("boolvalue");
		                    if (boolvalue) {
		                        if (getActivity() != null) {
		                            Toast.makeText(getActivity(), "发视频成功",
		                                    Toast.LENGTH_SHORT).show();
		                            if (judgefromFriend) {
		                            	getActivity().finish();
									}
		                        }
		                    } else {
		                        if (getActivity() != null) {
		                        	Toast.makeText(getActivity(), "发视频失败",
		                                    Toast.LENGTH_SHORT).show();
		                        	getActivity().finish();
		                        }
		                    }
		                }  catch (JSONException e) {
                            // A response that is not valid JSON is only logged, with no toast and
                            // no finish.
                            e.printStackTrace();
                        }
					}
				});
	}

	/**
	 * Builds the GET URL. Each free-text value is URL-encoded, while the login ids and fixed parts
	 * are added as they are. The image list is read from the field imgaddList and not from a
	 * parameter, and ImageList comes last with no trailing "&". For example, a description of "a
	 * b" becomes "content=a+b&".
	 */
	public String getVideoURL(String wechatVideoUrl){
		// 生成请求的URL
        final String loginid = "login_id=" + application.getUser_2().getLoginInfo().getUserid() + "&";
        final String loginUtype = "login_utype=" + application.getUser_2().getLoginInfo().getUserType() + "&";
        final String ugid = "ugid=" + application.getUser_2().getLoginInfo().getGardenID() + "&";
        final String uclassid = "uclassid=" + application.getUser_2().getLoginInfo().getClassID() + "&";
        final String wechatvalue = "wechat_value=" + encodeQueryValue(wechatVideoUrl) + "&";
        final String content = "content=" + encodeQueryValue(description) + "&";
        final String tag = "tag=" + encodeQueryValue(tagId) + "&";
        final String imageList = "ImageList=" + encodeQueryValue(imgaddList);
        final String url = "http://api.school-app.example/" + "photo.asmx/"
                + "AddWeChat?" + loginid + loginUtype + "studentid=0&" + ugid
                + uclassid + "wechat_type=WeChatVideo&" + wechatvalue
                + content + tag
                + imageList;
        // URLEncoder already percent-encodes quotes and braces inside the encoded values, so these
        // replacements only change such characters in the parts that were not encoded.
        String urlDecode = url.replace("\"", "%22").replace("{", "%7B")
                .replace("}", "%7D");

        return urlDecode;
	}

	/**
	 * String.valueOf turns null into the text "null" before encoding. UTF-8 is always supported,
	 * so in practice the fallback that returns the raw text is never reached.
	 */
	private static String encodeQueryValue(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
	
	private void playVideo(String filePath) {		
		Intent intent  = new Intent(Intent.ACTION_VIEW);
		
		String type = "video/*";
		Uri uri = Uri.parse(filePath);
		// A plain path such as "/sdcard/a.mp4" has no scheme and is wrapped as a file Uri; a
		// string that already has a scheme is used as it is.
		if (uri.getScheme() == null) {
			uri = Uri.fromFile(new File(filePath));
		}
		intent.setDataAndType(uri, type);
		startActivity(intent);
	}
	
	/**
	 * Joins randomName, destFolder and a random UUID with slashes, in that order. The call
	 * getObjectKey1("garden", "42") therefore gives "42/garden/<uuid>".
	 */
	private String getObjectKey1(String destFolder, String randomName) {
		StringBuilder objectKey = new StringBuilder();
		objectKey.append(randomName).append("/").append(destFolder)
		.append("/").append(UUID.randomUUID().toString());
		return objectKey.toString();
	}

	/**
	 * 执行填写视频
	 */
	private void executeFillTopicVideo() {
		mIsUploadIng=false;
		// The video counts as updated only when both the video path and the thumbnail path are
		// non-empty. Both callbacks of the thumbnail upload then submit FillTopicVideoTask.
		mIsUpdateVideo = !TextUtils.isEmpty(mVideoFilePath) && !TextUtils.isEmpty(mVideoThumbPath);
		
		mIsUpdateRowContent = true;
		mIsUpdateAideo = true;
		new UploadVideoThumb().uploadVideoThumb();
	}

	/**
     * 填写视频
     */
	public class FillTopicVideoTask extends SafeAsyncTask<TopicResultData> {

		private String Token = "";
		private String TopicID = "";
		private String Studentids = "";
		private String Video = "";
		private String VideoImageUrl = "";
		private String RowContent = "";
		private String Aideo = "";
		private int AideoTimelength = 0;
		private int TimeLength;
		private boolean isUpdateVideo = true;
		private boolean isUpdateRowContent = true;
		private boolean isUpdateAideo = true;

		public FillTopicVideoTask(String Token, String TopicID, String
				Studentids, String Video, String VideoImageUrl,int TimeLength, String RowContent, String Aideo,int AideoTimelength, boolean isUpdateVideo, boolean isUpdateRowContent, boolean isUpdateAideo) {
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
			this.isUpdateRowContent = isUpdateRowContent;
			this.isUpdateAideo = isUpdateAideo;
		}

		@Override
		public TopicResultData call() throws Exception {
			// Sends the copied values to the service in the same order the constructor received
			// them.
			return serviceProvider.getMyService(application).FillTopicVideo(Token, TopicID, Studentids, Video, VideoImageUrl, TimeLength, RowContent, Aideo, AideoTimelength,isUpdateVideo,isUpdateRowContent, isUpdateAideo);
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
		}

		@Override
		protected void onSuccess(TopicResultData reponseResult) throws Exception {
			super.onSuccess(reponseResult);
			
			// A null result is treated as no success: the activity stays open and only the
			// progress dialog is closed.
			if (reponseResult != null) {

				ToastFactory.showToast(mActivity,"上传成功!");
				// Sets TopicActivity.IS_RESULT and returns result_key=true with RESULT_OK before
				// finishing the activity.
				TopicActivity.IS_RESULT=true;
				Intent data = new Intent();
				data.putExtra("result_key", true);
				mActivity.setResult (mActivity.RESULT_OK, data);
				mActivity.finish();
			}
		}

		@Override
		protected void onFinally() throws RuntimeException {
			super.onFinally();
			
			// Runs after both success and exception, so the progress dialog never stays on screen.
			CustomProgressDialog.stopProgressDialog();
		}
	}
	
	/**
	 * Plain upload of mVideoFilePath. Its constructor writes the fragment field
	 * mVideoUploadUrlPre, from which UploadVideoThumb then derives the "_preview" thumbnail key.
	 * Both the success and the failure callback go on to the thumbnail upload or to
	 * executeFillTopicVideo.
	 */
	private class UploadVideo {

		String guid = "";
		OSSFile ossFile = null;
		String prefix = "";
		String objectkey = "";

		public UploadVideo() {
			guid = UUID.randomUUID().toString();
			if (!TextUtils.isEmpty(mVideoFilePath)) {
				this.prefix = Utils.getPreFix(mVideoFilePath);
			}
			User.LoginInfo loginInfo = application.getUser_2().getLoginInfo();
			// A side effect on the fragment: it sets the key prefix that a later UploadVideoThumb
			// reuses.
			mVideoUploadUrlPre = getObjectKey(loginInfo.getGardenID(), loginInfo.getUserid(), mYear, mMonth, application.getToken(), guid);
			objectkey = mVideoUploadUrlPre + "." + prefix;
			ossFile = new OSSFile(mSampleBucket, objectkey);
		}

		public void uploadVideo() {
			try {
				ossFile.setUploadFilePath(mVideoFilePath, prefix);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			ossFile.enableUploadCheckMd5sum();
			// Paired with cancelUploadThread, which is called first in both callbacks below.
			reInitCancelUploadThread(mHandler, 1001);
			mUploadHandler = ossFile.uploadInBackground(new SaveCallback() {

				@Override
				public void onSuccess(String objectKey) {
					cancelUploadThread();
					
					String imageurl=ossFile.getResourceURL();
					// Failure leaves mVideoUrl as it was, so the fill request that follows sends
					// that earlier value.
					mVideoUrl=imageurl;
					if (!TextUtils.isEmpty(mVideoThumbPath)) {
						new UploadVideoThumb().uploadVideoThumb();
					} else {
						executeFillTopicVideo();
					}
				}

				@Override
				public void onProgress(String objectKey, int byteCount, int totalSize) {
				}

				@Override
				public void onFailure(String objectKey, OSSException ossException) {
					cancelUploadThread();
					if (mActivity != null) {
						if (!TextUtils.isEmpty(mVideoThumbPath)) {
							new UploadVideoThumb().uploadVideoThumb();
						} else {
							executeFillTopicVideo();
						}
					}
				}
			});
		}
	}
	/**
	 * One uploader per list entry. It keeps the TaskHandler so that pause and remove can cancel
	 * it. Start makes a fresh object key and saves it on the entry, and resume reuses the saved
	 * key so the resumable upload continues the same object.
	 */
	public class UploadVideoNew{

		private OSSFile ossFile = null;
		private UploadVideoListData.VideoUploadData uploadData = null;
		private TaskHandler uploadHandler = null;
		
		public UploadVideoNew(UploadVideoListData.VideoUploadData uploadData) {
			this.uploadData= uploadData;
		}
		
		public TaskHandler getTaskHandler(){
			return uploadHandler;
		}

		public void startUploadVideoNew() {
			String prefix = null;
			String guid = UUID.randomUUID().toString();
			// With an empty video path the prefix stays null, and the key then ends in ".null".
			if (!TextUtils.isEmpty(uploadData.getVideoPath())) {
				prefix = Utils.getPreFix(uploadData.getVideoPath());
			}
			User.LoginInfo loginInfo = application.getUser_2().getLoginInfo();
			String mVideoUploadUrlPre = getObjectKey(loginInfo.getGardenID(), loginInfo.getUserid(), mYear, mMonth, application.getToken(), guid);
			String objectkey = mVideoUploadUrlPre + "." + prefix;
			ossFile = new OSSFile(mSampleBucket, objectkey);
			try {
				ossFile.setUploadFilePath(uploadData.getVideoPath(), prefix);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			ossFile.enableUploadCheckMd5sum();
			uploadHandler = ossFile.ResumableUploadInBackground(new VideoSaveCallbackNew());
			// The key is saved only after the upload has been started; resumeUploadVideoNew reads
			// it back.
			uploadData.setObjectKey(objectkey);
		}
		
		public void resumeUploadVideoNew(){
			String prefix = null;
			if (!TextUtils.isEmpty(uploadData.getVideoPath())) {
				prefix = Utils.getPreFix(uploadData.getVideoPath());
			}
			// Same bucket and same key as the first attempt, so the resumable upload can pick up
			// the parts already sent.
			ossFile = new OSSFile(mSampleBucket, uploadData.getObjectKey());
			try {
				ossFile.setUploadFilePath(uploadData.getVideoPath(), prefix);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			ossFile.enableUploadCheckMd5sum();
			uploadHandler = ossFile.ResumableUploadInBackground(new VideoSaveCallbackNew());
		}
		
		public void deleteUploadVideoNew(){
			
		}

		public class VideoSaveCallbackNew extends SaveCallback {
			
			@Override
			public void onProgress(String objectKey, int byteCount, int totalSize) {
				// Widening to long keeps byteCount*100 from overflowing an int once a file passes
				// about 21 MB. For example, 5,000,000 of 20,000,000 bytes gives 25. A totalSize of
				// 0 would throw ArithmeticException.
				int progress = (int) (((long) byteCount * 100) / totalSize);
				uploadData.setProgress(progress);
			}

			@Override
			public void onFailure(String objectKey, OSSException ossException) {
				// 暂停中(104)的任务失败后标记为已暂停(102)，否则为上传失败(105)
				int status = UploadConstant.STATUS_ERROR;
				if(uploadData.getStatus() == UploadConstant.STATUS_WAIT){
					status = UploadConstant.STATUS_PAUSE;
				}
				uploadData.setStatus(status);
			}
			
			@Override
			public void onSuccess(String objectKey) {
				// Cleared so that a later pause or remove finds no handler and skips the cancel.
				uploadHandler = null;
				uploadData.setVideoUrl(ossFile.getResourceURL());
				 
				ImgInfo noticeImgInfo = new ImgInfo();

                User.LoginInfo loginInfo1 = application.getUser_2().getLoginInfo();
                // A new file key is made on each success and kept in the fragment field, and the
                // thumbnail upload receives it as an argument.
                mFileKey = getObjectKey1("garden", loginInfo1.getUserid() + "");
                noticeImgInfo.setFileKey(mFileKey);

                // 视频文件后缀名
                prefixvideo = Utils.getPreFix(uploadData.getVideoUrl());
                if(TextUtils.isEmpty(uploadData.getVideoTitle())){
                	mFilename = prefixvideo;
                }else{
                	mFilename = uploadData.getVideoTitle();
                }
                noticeImgInfo.setFileName(mFilename);
                noticeImgInfo.setFilePath(uploadData.getVideoUrl());
                File file = new File(uploadData.getVideoPath());
                // File.length() returns 0 for a file that no longer exists, and the int cast wraps
                // for files of 2 GiB or more.
                mFileSize = (int) file.length();
                noticeImgInfo.setFileSize(mFileSize);
                mNoticeImgInfoList.clear();
                mNoticeImgInfoList.add(noticeImgInfo);
                mVideoUrl=noticeImgInfo.getFilePath();
                String imageList = "";
                try {
                	// The list always holds exactly one entry here. If serialization fails,
                	// imageList stays empty and is still sent.
                	imageList = jacksons.readAsString(mNoticeImgInfoList);
                } catch (Jacksons.JsonException e) {
                    e.printStackTrace();
                }	
                if (judgefromFriend) {
                	// On the friend path the thumbnail callback finishes the entry. Without a
                	// thumbnail path nothing more happens, and the entry stays in the list.
                	if (!TextUtils.isEmpty(uploadData.getThumbPath())) {
                		new UploadVideoThumbNew().uploadVideoThumbNew(uploadData, mFileKey);
                	}
				} else {
					Intent intent = getActivity().getIntent();
					// Topic uploads go through the thumbnail upload and FillTopicVideoTask; any
					// other upload posts the file info through uploadSelfVideo.
					boolean isFromTopicVideoFragment=intent.getBooleanExtra("isFromTopicVideoFragment", false);
					if (isFromTopicVideoFragment) {
						executeFillTopicVideo();
					}else {
						uploadSelfVideo(imageList);
					}
					uploadData.setProgress(100);
					// The row is removed on the main thread, matched by video path, while the
					// request started above is still running.
					Message msg = mHandler.obtainMessage();
		        	msg.what = UploadConstant.ACTION_FINISH;
		        	Bundle bundle = new Bundle();  
		        	bundle.putString("PATH", uploadData.getVideoPath());
		        	msg.setData(bundle);
		        	mHandler.sendMessage(msg);
				}
			}
		}
	}
	/**
	 * Thumbnail upload for the topic path. If mVideoUploadUrlPre is set, the key is
	 * "<pre>_preview." plus Common.Prefix.Png; otherwise a fresh key ending in the thumbnail's own
	 * prefix is used. Both callbacks end by submitting FillTopicVideoTask.
	 */
	private class UploadVideoThumb {

		String guid = "";
		OSSFile ossFile = null;
		String prefix = "";
		String objectkey = "";

		public UploadVideoThumb() {
			guid = UUID.randomUUID().toString();
			if (!TextUtils.isEmpty(mVideoThumbPath)) {
				this.prefix = Utils.getPreFix(mVideoThumbPath);
			}
			User.LoginInfo loginInfo = application.getUser_2().getLoginInfo();
			if (!TextUtils.isEmpty(mVideoUploadUrlPre)) {
				objectkey = mVideoUploadUrlPre + Preview + "." + Common.Prefix.Png;
			} else {
				objectkey = getObjectKey(loginInfo.getGardenID(), loginInfo.getUserid(), mYear, mMonth, application.getToken(), guid) + "." + prefix;
			}
			ossFile = new OSSFile(mSampleBucket, objectkey);
		}

		public void uploadVideoThumb() {
			try {
				ossFile.setUploadFilePath(mVideoThumbPath, prefix);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			ossFile.enableUploadCheckMd5sum();
			reInitCancelUploadThread(mHandler, 1001);
			mUploadHandler = ossFile.uploadInBackground(new SaveCallback() {
				
				@Override
				public void onSuccess(String objectKey) {
					cancelUploadThread();
					String imageurl = ossFile.getResourceURL();
					// The leading part is cut by the length of the fixed host literal and the
					// image host is put in its place. The path survives only if the resource URL
					// starts with a host of exactly that length.
					imageurl=imageurl.substring("http://topic-files-test.oss-cn-hangzhou.aliyuncs.com".length(), imageurl.length());
					// 替换为图片访问域名
					imageurl = "http://imgs.school-app.example" + imageurl;
					mVideoThumbViewUrl=imageurl;
					// 执行填写视频
					new FillTopicVideoTask(application.getToken(), TopicID, mStudentIdList, mVideoUrl, mVideoThumbViewUrl, mTimeLength, description, mAideoUrl
							, mAideoTimelength, mIsUpdateVideo, mIsUpdateRowContent, mIsUpdateAideo).execute();
				}

				@Override
				public void onProgress(String objectKey, int byteCount, int totalSize) {
				}

				@Override
				public void onFailure(String objectKey, OSSException ossException) {
					cancelUploadThread();
					// On failure the task is still sent, using mVideoThumbViewUrl as it stands,
					// which starts as the videoThumbViewUrl extra.
					new FillTopicVideoTask(application.getToken(), TopicID, mStudentIdList, mVideoUrl, mVideoThumbViewUrl, mTimeLength, description, mAideoUrl
							, mAideoTimelength, mIsUpdateVideo, mIsUpdateRowContent, mIsUpdateAideo).execute();
				}
			});
		}
	}
	/**
	 * Thumbnail upload for the friend path. On success it builds one image entry and stores its
	 * JSON in imgaddList, sends the video through uploadALIURL, marks the entry finished and asks
	 * mHandler to remove it. Failure does nothing, so the entry stays in the list.
	 */
	public class UploadVideoThumbNew{
		
		UploadVideoListData.VideoUploadData uploadData;
		String guid = "";
		OSSFile ossFile = null;
		String prefix = "";
		/**
		 * Holds the file key passed in by VideoSaveCallbackNew, and it shadows the fragment field
		 * of the same name.
		 */
		String mFileKey = "";
		String objectkey = "";
		
		public void uploadVideoThumbNew(UploadVideoListData.VideoUploadData uploadData, String mFileKey) {
			
			this.uploadData = uploadData;
			this.mFileKey = mFileKey;
			guid = UUID.randomUUID().toString();
			if (!TextUtils.isEmpty(uploadData.getThumbPath())) {
				this.prefix = Utils.getPreFix(uploadData.getThumbPath());
			}
			User.LoginInfo loginInfo = application.getUser_2().getLoginInfo();
			objectkey = getObjectKey(loginInfo.getGardenID(), loginInfo.getUserid(), mYear, mMonth, application.getToken(), guid)+ "." + prefix;
			ossFile = new OSSFile(mSampleBucket, objectkey); 
			try {
				ossFile.setUploadFilePath(uploadData.getThumbPath(), prefix);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			ossFile.enableUploadCheckMd5sum();
			mUploadHandler = ossFile.uploadInBackground(new ThumbSaveCallbackNew());
			
		}

		public class ThumbSaveCallbackNew extends SaveCallback {
			
			@Override
			public void onProgress(String objectKey, int byteCount, int totalSize) {
			}

			@Override
			public void onFailure(String objectKey, OSSException ossException) {
			}
			
			@Override
			public void onSuccess(String objectKey) {
				String imageurl = ossFile.getResourceURL();
				// Same host rewrite as in UploadVideoThumb, with the same length precondition.
				imageurl=imageurl.substring("http://topic-files-test.oss-cn-hangzhou.aliyuncs.com".length(), imageurl.length());
				// 替换为图片访问域名
				imageurl = "http://imgs.school-app.example" + imageurl;
				
				WeChatImgInfo WeChatImgInfo = new WeChatImgInfo();
				WeChatImgInfo.setWeChat_Id(0);
				WeChatImgInfo.setWeChat_ImgId(0);
				WeChatImgInfo.setWeChat_ImgUrl(imageurl);
				WeChatImgInfo.setWeChat_Filekey(mFileKey);
				WeChatImgInfo.setWeChat_ImgCreateTime("");
				WeChatImgInfo.setWeChat_ImgType(1);
				WeChatImgInfo.setWeChat_ImgStatus(1);
				WeChatImgInfo.setWeChat_VideoImg("");

				// 添加
				ArrayList<WeChatImgInfo> mlistImg = new ArrayList<WeChatImgInfo>();
				mlistImg.add(WeChatImgInfo);

				try {
					// getVideoURL reads the field imgaddList, so it must be assigned before
					// uploadALIURL runs. If serialization fails, the previous value is sent.
					imgaddList = jacksons.readAsString(mlistImg);
				} catch (Jacksons.JsonException e) {
				}
				
				// The GET is asynchronous, so the entry is marked finished and removed without
				// waiting for the server's reply.
				uploadALIURL(uploadData.getVideoUrl(), imgaddList);
				uploadData.setThumbUrl(imageurl);
                uploadData.setStatus(UploadConstant.STATUS_FINISH);
                Message msg = mHandler.obtainMessage();
	        	msg.what = UploadConstant.ACTION_FINISH;
	        	Bundle bundle = new Bundle();  
	        	bundle.putString("PATH", uploadData.getVideoPath());
	        	msg.setData(bundle);
	        	mHandler.sendMessage(msg);
			}
		}
	}
}
