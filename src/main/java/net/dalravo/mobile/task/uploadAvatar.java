/*
 * Uploads one local picture file to an OSS bucket under a new key and reports the outcome to a
 * Handler. The constructor fixes the key and the OSSFile, so each instance serves one upload.
 * uploadPictureTask points the OSSFile at the file and starts the background upload. Success and
 * failure both arrive as what 1001 and are told apart by the boolean "result" in the message's
 * Bundle. The resource URL is under "url_avatar" only on success.
 */
package net.dalravo.mobile.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.storage.TaskHandler;

import java.io.FileNotFoundException;
import java.util.UUID;

import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Utils;

public class uploadAvatar {
	private int lastRate = 0;
	private OSSFile ossFile = null;
	private OSSBucket mSampleBucket;		
	private String pictureFilePath = "";
	private String prefix = "";
	private String mFileKey = "";
	private String objectkey = "";
	private TaskHandler mUploadHandler = null;
	private Handler mHandler;
	public uploadAvatar(OSSBucket sampleBucket,int lastRate ,String pictureFilePath ,String phone, Handler handler){
		this.mSampleBucket = sampleBucket;
		this.lastRate = lastRate;
		this.pictureFilePath = pictureFilePath;
		prefix = Utils.getPreFix(this.pictureFilePath);
		mFileKey = getObjectKey(phone);
		objectkey = mFileKey + "." + prefix;
		ossFile = new OSSFile(mSampleBucket, objectkey);
		mHandler = handler;
	}
	
    /**
     * Keys take the form parent/<phone>/<random UUID>. The constructor then appends "." and the
     * prefix that Utils.getPreFix takes from the path.
     */
    private String getObjectKey(String phone) {
        return "parent/" + phone + "/" + UUID.randomUUID().toString();
    }
    
    public void uploadPictureTask(){
    	// A missing file prints the exception and reports failure; no upload is started.
    	try {
			ossFile.setUploadFilePath(pictureFilePath, prefix);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			sendFailure();
			return;
		}
        ossFile.enableUploadCheckMd5sum();   
        mUploadHandler = ossFile.uploadInBackground(new SaveCallback() {
			
			@Override
			public void onSuccess(final String objectKey) {
				// The URL is sent exactly as OSS returns it, with no host rewriting.
				String imageurl = ossFile.getResourceURL();
				LogHelper.i("TAG", "imageurl:" + imageurl);	
				Message msg = mHandler.obtainMessage();
				msg.what = 1001;//代表更换头像
				Bundle bundler = new Bundle();
				bundler.putBoolean("result", true);
				bundler.putString("url_avatar", imageurl);
				msg.setData(bundler);
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onProgress(final String objectKey, final int byteCount,
					final int totalSize) {
				
					// Only lastRate changes here and no message reaches the handler. For example,
					// 300 of 1000 bytes gives 30, which is stored when lastRate is 29 or less.
					float percent = (float)byteCount/(float)totalSize;
					int rate = (int) (100 * percent);
					if(rate >= lastRate + 1){
						lastRate = rate;
					}
				}					
			
			@Override
			public void onFailure(final String objectKey, final OSSException ossException) {
				sendFailure();
			}
		});
    }

    /**
     * Both the missing-file path and onFailure call this, so both send the same 1001 message with
     * result false and no url_avatar entry.
     */
    private void sendFailure() {
		Message msg = mHandler.obtainMessage();
		msg.what = 1001;//代表更换头像
		Bundle bundler = new Bundle();
		bundler.putBoolean("result", false);
		msg.setData(bundler);
		mHandler.sendMessage(msg);
    }
}
