/*
 * Uploads a list of local pictures to an OSS bucket one at a time and reports each step to the
 * caller's Handler. uploadPicture(position) picks the path and builds a fresh object key. It then
 * either skips a missing file or hands it to a worker thread, which shrinks and JPEG-encodes it
 * into the shared data field before uploadPictureTask starts the background upload. The OSS
 * callbacks advance position and call continueUploadOrFinish, so the next picture starts only
 * after the previous one succeeds or fails. A CancelUploadThread watchdog runs beside each upload.
 * The handler receives what codes 1001 (per-picture result), 1002 (progress), 1003 (watchdog) and
 * 1004 (final ImgInfo list).
 */
package net.dalravo.mobile.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.storage.TaskHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;

public class UploadImgToAliService {
	private String TAG = "UploadImgToAliService";
	private int position = 0;
	private String pictureFilePath = "";
	private TaskHandler mUploadHandler = null;
	private OSSBucket mSampleBucket;
	private ArrayList<String> mPicturePathList = new ArrayList<String>();
	    /**
	     * Holds the encoded bytes of the picture in flight. The worker thread writes it, and both
	     * upload callbacks clear it.
	     */
	    byte[] data;
	    private String prefix = "";
		private String mFileKey = "";
		private String objectkey = "";
		private int lastRate = 0;
		private OSSData ossData = null;
		private Activity mActivity;
		/**
		 * True from the start of an upload until the chain passes the last index, or until a
		 * failure with no activity stops it.
		 */
		private boolean mIsUploadIng = false;	
		/**
		 * An ImgInfo is added for each successful upload and nothing here clears the list, so it
		 * accumulates across runs on one instance and is the list sent with the final message.
		 */
		private ArrayList<ImgInfo> mNoticeImgInfoList = new ArrayList<ImgInfo>();
		private String mGardenId;
		private String mDesName;
		private String mUserId;
		private Handler mHandler;
		/**
		 * The constructor starts no upload; uploadPicture must be called to begin. uploadPicture
		 * also rebuilds the key and OSSData computed here.
		 */
		public UploadImgToAliService(Activity activity,int position,OSSBucket sampleBucket,
				String gardenId,String desName,String userid,Handler handler, ArrayList<String> mPicturePathList){
			mActivity = activity;
			this.position = position;
			pictureFilePath = mPicturePathList.get(position);
			mSampleBucket = sampleBucket;
			this.mGardenId = gardenId;
			this.mDesName = desName;
			this. mUserId = userid;
			mHandler = handler;
			this.mPicturePathList = mPicturePathList;
			prefix = Utils.getPreFix(pictureFilePath);
			mFileKey = getObjectKey(gardenId, desName, userid);
			objectkey = mFileKey + "." + prefix;
			lastRate = 0;
			ossData = new OSSData(mSampleBucket, objectkey);
		}
	
		
		public TaskHandler getmUploadHandler() {
			return mUploadHandler;
		}
		public boolean ismIsUploadIng() {
			return mIsUploadIng;
		}


		private String getObjectKey(String gardenId,String desName,String userid) {
			// Keys have the form GardenFile/<gardenId>/<desName>/<userid>/<random UUID>. The UUID
			// makes every call unique, so the same picture uploaded twice lands under two keys.
			return "GardenFile/" + gardenId + "/" + desName + "/" + userid + "/" + UUID.randomUUID().toString();
		}
		
		
		/**
		 * Resetting lastRate and building a new key and OSSData first ensures that no progress
		 * value or key from an earlier picture carries over.
		 */
		public void uploadPicture(int position){//开始上传图片
			this.position = position;
			pictureFilePath = mPicturePathList.get(position);
			prefix = Utils.getPreFix(pictureFilePath);
			mFileKey = getObjectKey(mGardenId,mDesName,mUserId);
			objectkey = mFileKey + "." + prefix;
			lastRate = 0;
			ossData = new OSSData(mSampleBucket, objectkey);
			
			File file = new File(pictureFilePath);
			// A missing file is reported as a failure for its index and skipped. The parameter,
			// not the field, is then incremented, and the method recurses to the next index. Past
			// the last index it finishes with whatever ImgInfo list has been gathered.
			if(!file.exists()){
				sendMessage(false,position);
				position++;
				if(position<mPicturePathList.size()){
					uploadPicture(position);					
				}else{					
					mIsUploadIng = false;
					finishUpload(mNoticeImgInfoList);
				}
			}else{
				// Decoding and compression run on a new thread, not the calling one, and that
				// thread goes on to start the upload itself.
				switchFileToArray sftArray = new switchFileToArray(pictureFilePath);
				sftArray.start();				
			}
			
			
		}
		
		private class switchFileToArray extends Thread{
			private String pictureFilePath;
			public switchFileToArray(String pictureFilePath){
				this.pictureFilePath = pictureFilePath;
				
			}
			@Override
			public void run() {	
				// Util.extractThumbNail gets 1280 and 1024 as its size arguments, and the bitmap
				// is encoded as JPEG at quality 96. The whole picture is then held in memory as
				// data.
				Bitmap bitmap = Util.extractThumbNail(pictureFilePath, 1280, 1024, false);				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				boolean isCompress = bitmap.compress(Bitmap.CompressFormat.JPEG, 96, baos);
				data=baos.toByteArray();
				if(isCompress){
					bitmap.recycle();
				}
				uploadPictureTask();
				super.run();
			}			
		}

		private void uploadPictureTask(){
			// The encoded bytes are sent, not the original file, so data must already be set when
			// this runs.
			ossData.setData(data, prefix);
	        ossData.enableUploadCheckMd5sum();// 打开文件上传的MD5校验
	         
	        mIsUploadIng = true;
	        // Restarting the watchdog stops any earlier one and starts a new timer that uses case
	        // value 1003 for this picture.
	        reInitCancelUploadThread(mHandler,1003);
	        mUploadHandler = ossData.uploadInBackground(new SaveCallback() {
				
				@Override
				public void onSuccess(final String objectKey) {
					// Stopping the watchdog first keeps it from cancelling a finished upload and
					// posting 1003 after success has been reported.
					cancelUploadThread();
					data = null;
					sendMessage(true,position);
					position++;
					String imageurl = ossData.getResourceURL();
					LogHelper.i(TAG, "imageurl:" + imageurl);	
					String mImgPathStart = "http://" + "cloud-files"
							+ "." + "oss-cn-hangzhou.aliyuncs.com";
					String mImgPathByte = "http://img-cloud.example";
					// Cuts as many leading characters as mImgPathStart has and prepends
					// mImgPathByte. This relies on the resource URL starting with exactly
					// mImgPathStart.
					imageurl = imageurl.substring(mImgPathStart.length(), imageurl.length());
					imageurl = mImgPathByte + imageurl;								
					ImgInfo noticeImgInfo = new ImgInfo();
					noticeImgInfo.setImgUrl(imageurl);
					noticeImgInfo.setImgFileKey(mFileKey);
					noticeImgInfo.setImgCreateTime(Util.mDateFormat6.format(new Date()));
					mNoticeImgInfoList.add(noticeImgInfo);
					// position was already advanced above, so this starts the next index or sends
					// the final list.
					continueUploadOrFinish(position);					
				}
				
				@Override
				public void onProgress(String objectKey, int byteCount, int totalSize) {					
					
						// Progress is sent only when the whole percentage rises by at least one
						// point. For example, 512 of 2048 bytes gives 25, which is sent when
						// lastRate is 24 or less and then becomes lastRate.
						float percent = (float)byteCount/(float)totalSize;
						int rate = (int) (100 * percent);
						if(rate >= lastRate + 1){
							sendProgressMsg(rate,position);						
							lastRate = rate;
						}
					}					
					
				@Override
				public void onFailure(String objectKey, OSSException ossException) {
					data = null;					
					cancelUploadThread();		
					
					// With no activity the chain ends here: uploading is marked over and neither a
					// failure nor a final message is sent. Otherwise the failure is reported and
					// the next picture is tried.
					if(mActivity == null){
						mIsUploadIng = false;
					}else{
						sendMessage(false,position);
						position++;
						continueUploadOrFinish(position);
					}						
				}
			});	        
		}
		private void continueUploadOrFinish(int position){
			if(position < mPicturePathList.size()){
				uploadPicture(position);
			}else{
				mIsUploadIng = false;
				finishUpload(mNoticeImgInfoList);
			}
		}
	
		/**
		 * 取消上传图片线程
		 */
		protected void cancelUploadThread() {
			// The flag is cleared before the interrupt, so the sleeping watchdog wakes early,
			// finds the flag false, and neither cancels the upload nor posts its message.
			if(mCancelUploadThread != null){
				mCancelUploadThread.setIsCancelUpload(false);
				mCancelUploadThread.interrupt();
				mCancelUploadThread = null;
			}
		}
		protected CancelUploadThread mCancelUploadThread = null;
		protected void reInitCancelUploadThread(Handler mHandler,int caseValue) {
			cancelUploadThread();
			mCancelUploadThread = new CancelUploadThread(true,mHandler,caseValue);
			mCancelUploadThread.start();
		}
		/**
		 * A watchdog that sleeps and then, only if its flag is still true, cancels the current
		 * mUploadHandler and posts caseValue to its handler.
		 */
		public class CancelUploadThread extends Thread{
			private boolean isCancelUpload = false;
			private Handler handler;
			private int caseValue;
			public CancelUploadThread(boolean isCancelUpload,Handler handler,int caseValue){
				this.isCancelUpload = isCancelUpload;
				this.handler = handler;
				this.caseValue = caseValue;
			}
			public void setIsCancelUpload(boolean isCancelUpload){
				this.isCancelUpload = isCancelUpload;
			}
			public void run() {
				try {
					Thread.sleep(30000);//30秒后任务还没有执行到这里，则取消上传图片
				} catch (Exception e) {
				}
				// The thread reaches this point after the full sleep or after an interrupt,
				// because the catch swallows the interrupt. The flag alone decides whether to
				// cancel.
				if(isCancelUpload){
					if(mUploadHandler != null){
						mUploadHandler.cancel();
					}
					handler.sendEmptyMessage(caseValue);
				}
				super.run();
			}			
		}
		
		/**
		 * The success flag goes in obj as a Boolean, and the picture index goes in arg1.
		 */
		private void sendMessage(boolean uploadResult,int position){
			Message message = mHandler.obtainMessage();
			message.what = 1001;
			message.obj = uploadResult;
			message.arg1 = position;
			mHandler.sendMessage(message);
		}
		
		/**
		 * Progress uses the same arg1 index, with the whole percentage in obj.
		 */
		private void sendProgressMsg(int currentProgress,int position){
			Message message = mHandler.obtainMessage();
			message.what = 1002;
			message.obj = currentProgress;
			message.arg1 = position;
			mHandler.sendMessage(message);
		}
		
		/**
		 * The field list itself is passed, not a copy, so later additions on this instance appear
		 * in the object the handler received.
		 */
		private void finishUpload(ArrayList<ImgInfo> noticeImgInfoList){
			Message message = mHandler.obtainMessage();
			message.what = 1004;
			message.obj = noticeImgInfoList;
			mHandler.sendMessage(message);
		}
		
}
