/*
 * Lets the user record a short video, preview it and add a description before handing it to the
 * upload list. Tapping the add area opens an action sheet that starts UploadVideoRecordActivity
 * with a generated output path and a duration limit taken from the application. The recorder's
 * result supplies the final path, from which a thumbnail is made, saved as a PNG and shown.
 * mVideoFilePath stays empty until a recording returns, and both playback and the upload action
 * check it first. The upload action passes the video path, thumbnail path and description to
 * UploadVideoListActivity_ and closes this screen.
 */
package net.dalravo.mobile.uploadvideo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseActivity;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 上传视频
 */
public class UploadVideoActivity extends BaseActivity  implements View.OnClickListener{
	

	
	private static final String UmengPage = "视频上传： UploadVideoActivity";
	 MyApplication application;
	 private ActionBar mActionBar;
	 
	private ImageView video_play_icon;  //视频缩略图
	private LinearLayout video_play_layout, add_uploadvideo_layout; // 添加视频布局
	private RelativeLayout play_uploadvideo_layout; //上传视频布局
	private EditText video_desc;	
	
	/**
	 * Both paths start empty rather than null, so TextUtils.isEmpty can guard on them.
	 */
	private String mVideoFilePath = ""; //录制视频的路径
	private String mVideoThumbPath = ""; //录制视频缩略图路径	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploadvideo);
		application = (MyApplication) getApplication();
		initview();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}
	
	public void initview(){
		addBackAction();
		mActionBar = this.getMyActionBar();
		mActionBar.setTitle("上传视频");
		mActionBar.addAction(new ActionBar.IntentAction(this,
				R.drawable.actionbar_menu_selector, "上传") {
			@Override
			public void performAction(View view) {
				 //上传
				if(!TextUtils.isEmpty(mVideoFilePath)){
					Intent intent = new Intent(UploadVideoActivity.this, UploadVideoListActivity_.class);
					intent.putExtra(UploadConstant.INTENT_VIDEO_PATH, mVideoFilePath);
					intent.putExtra(UploadConstant.INTENT_THUMB_PATH, mVideoThumbPath);
					intent.putExtra(UploadConstant.INTENT_VIDEO_CONTENT, video_desc.getText().toString());
					intent.putExtra("isexit", true);
					UploadVideoActivity.this.startActivity(intent);
					// Finishing removes this form from the back stack, so going back from the list
					// does not return to it.
					UploadVideoActivity.this.finish();
					
				}else{
					Toast.makeText(UploadVideoActivity.this, "请先录制视频", Toast.LENGTH_SHORT).show();
				}
			}
		});
		video_play_icon = (ImageView) findViewById(R.id.video_play_icon);
		video_play_layout = (LinearLayout) findViewById(R.id.video_play_layout);
		add_uploadvideo_layout = (LinearLayout) findViewById(R.id.add_uploadvideo_layout);
		play_uploadvideo_layout = (RelativeLayout) findViewById(R.id.play_uploadvideo_layout);
		video_desc = (EditText) findViewById(R.id.video_desc);
		
		play_uploadvideo_layout.setOnClickListener(this);
		add_uploadvideo_layout.setOnClickListener(this);
		
		// The preview stays hidden until onActivityResult has a recording to show.
		video_play_layout.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.play_uploadvideo_layout:
			     //播放视频
			     if(!TextUtils.isEmpty(mVideoFilePath)){
			    	 Intent intent1 = new Intent(Intent.ACTION_VIEW);  
                     // The stored value is a plain absolute path, so the file scheme is added here
                     // and the type is fixed to MP4. With no player installed, the exception
                     // becomes a toast.
                     intent1.setDataAndType(Uri.parse("file://" + mVideoFilePath),"video/mp4"); 
				     try {
				    	 startActivity(intent1);
				     } catch (ActivityNotFoundException e) {
				    	 Toast.makeText(UploadVideoActivity.this, "对不起，没有可以播放该视频的应用！", Toast.LENGTH_SHORT).show();
				     }
			     }
			     else{
			    	 Toast.makeText(UploadVideoActivity.this, "请先录制视频", Toast.LENGTH_SHORT).show();
			     }
			     break;
			     
		case R.id.add_uploadvideo_layout:
			     showActionSheetDialog();
			     break;
		}
	}

	/**
	 * 录制视频
	 */
	private void showActionSheetDialog(){
		// Closes any sheet that is already open before building a new one.
		ActionSheetDialog.stopDialog();
        Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
    	map.put("拍摄视频", new View.OnClickListener() {
			public void onClick(View v) {
				ActionSheetDialog.stopDialog();
				// Recording needs mounted external storage; otherwise only a toast is shown.
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Toast.makeText(UploadVideoActivity.this, "请插入SD卡!", Toast.LENGTH_SHORT).show(); 
				} else {
					File dir = new File(Utils.VideoPath);
					if (!dir.exists()) 
					   dir.mkdirs();
					  
					// Names the output from the current time to the second, so two recordings
					// started within the same second would get the same name.
					String fileName = "video_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
					File saveFile = new File(dir, fileName);
					String videoFilePath = saveFile.getAbsolutePath();
					Intent intent = new  Intent(UploadVideoActivity.this, UploadVideoRecordActivity.class);
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, application.getUploadLimitTime()+0);
					// The output path goes over as a String extra under MediaStore.EXTRA_OUTPUT
					// and the limit under EXTRA_DURATION_LIMIT; the result is later read back
					// under "uri".
					intent.putExtra(MediaStore.EXTRA_OUTPUT, videoFilePath);
					startActivityForResult(intent, UploadConstant.VIDEO_RECORD_REQ);
					
				}
			}
    	});
        ActionSheetDialog.startDialog(this, map, null);  //显示底部菜单栏
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case UploadConstant.VIDEO_RECORD_REQ:
			if (resultCode == RESULT_OK) {
               try {
            	   Bundle bundle = intent.getExtras(); 
            	   if(bundle != null){
            		   // The path from the result replaces the one generated before recording;
            		   // with no extras the previous value is kept.
            		   mVideoFilePath = bundle.getString("uri");
            	   }
            	   // Builds a micro-size frame from the video, saves it under a timestamped PNG
            	   // name in the video folder, then scales it to 320 by 320 for the preview. If
            	   // any step throws, the exception is printed and the remaining steps are
            	   // skipped.
            	   Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mVideoFilePath,
						MediaStore.Video.Thumbnails.MICRO_KIND);
            	   
            	   String videoThumbFileName = "video_thumb_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png";
            	   String videoThumbDirPath = Utils.VideoPath;
            	   File mVideoThumbDir = new File(videoThumbDirPath);
            	   if (!mVideoThumbDir.exists()) {
						mVideoThumbDir.mkdirs();
						}
            	   File saveVideoThumbFile = new File(mVideoThumbDir, videoThumbFileName);
            	   mVideoThumbPath = saveVideoThumbFile.getAbsolutePath();
            	   video_play_layout.setVisibility(View.VISIBLE);
            	   Utils.saveVideoThumb(bitmap, mVideoThumbPath);
            	   bitmap = Bitmap.createScaledBitmap(bitmap, 320, 320, true);
            	   video_play_icon.setImageBitmap(bitmap);
            	   
			} catch (Exception e) {
	               e.printStackTrace();
			}
			}
			break;
		}
	}
	
	/**
	 * 播放视频
	 * @param path
	 */
	private void playVideo(String path) {
		// Unlike the click handler, passes the path to Uri.parse as given and uses a wildcard
		// video type.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String type = "video/*";
	    Uri uri = Uri.parse(path);
	    intent.setDataAndType(uri, type);
		startActivity(intent);
	}

	@Override
	protected void afterViews() {
		
	}

}
