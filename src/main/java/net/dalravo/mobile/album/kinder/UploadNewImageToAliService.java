/*
 * Uploads a list of local images to an OSS bucket one at a time and reports each step to a
 * Handler. uploadPicture checks the file, compresses it to JPEG on a new thread and passes the
 * bytes to upload. The callbacks of upload then call uploadPicture with the next index after
 * success or failure, so each picture starts only after the previous one has ended. A 30-second
 * runnable posted on the Handler cancels a stalled upload. Each success adds an ImgInfo to
 * mFileInfoList, which is sent with the final message.
 */
package net.dalravo.mobile.album.kinder;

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
import java.util.UUID;

import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;

/**
 * 把 mPicturePathList 中的图片逐张传到 OSS，结果发给 handler：
 * 1001 每张的结果（obj 为 Boolean，arg1 为序号），1002 进度（obj 为百分比），
 * 1003 单张 30 秒未完成被取消，1004 全部结束（obj 为已上传文件的 ImgInfo 列表：FileKey、FileName、FilePath、FileSize，
 * 即相册 UploadPhotos 的 strFileInfos）
 */
public class UploadNewImageToAliService {

	/**
	 * Milliseconds allowed per picture; upload posts the timer anew for every image.
	 */
	private static final long TIMEOUT = 30 * 1000;

	private Activity mActivity;
	private OSSBucket mSampleBucket;
	private String mDesName;
	private String mUserId;
	private Handler mHandler;
	private ArrayList<String> mPicturePathList;
	/**
	 * Filled by onSuccess and handed over as the obj of the final message; nothing here clears it.
	 */
	private ArrayList<ImgInfo> mFileInfoList = new ArrayList<ImgInfo>();
	/**
	 * Handle of the running OSS task, replaced on every upload, so the cancel runnable and
	 * getmUploadHandler act on the latest one.
	 */
	private TaskHandler mUploadHandler = null;
	/**
	 * True while a chain runs; set false at the end, on timeout, or when the screen is finishing.
	 */
	private boolean mIsUploadIng = false;
	/**
	 * Highest percentage already reported for the current picture, reset to 0 before each upload
	 * so that 1002 goes out only when the whole percentage rises.
	 */
	private int lastRate = 0;

	/**
	 * 超时后取消当前上传并发 1003
	 */
	private Runnable mCancelUpload = new Runnable() {
		@Override
		public void run() {
			// Null until the first upload has been started.
			if (mUploadHandler != null) {
				mUploadHandler.cancel();
			}
			mIsUploadIng = false;
			mHandler.sendEmptyMessage(1003);
		}
	};

	public UploadNewImageToAliService(Activity activity, int position, OSSBucket sampleBucket,
			String desName, String userid, Handler handler, ArrayList<String> mPicturePathList) {
		mActivity = activity;
		mSampleBucket = sampleBucket;
		mDesName = desName;
		mUserId = userid;
		mHandler = handler;
		this.mPicturePathList = mPicturePathList;
	}

	public TaskHandler getmUploadHandler() {
		return mUploadHandler;
	}

	public boolean ismIsUploadIng() {
		return mIsUploadIng;
	}

	/**
	 * 从第 position 张开始上传，传完一张接着传下一张
	 */
	public void uploadPicture(final int position) {
		// End of the list, including an empty list: 1004 is sent even when no picture succeeded.
		if (position >= mPicturePathList.size()) {
			mIsUploadIng = false;
			mHandler.sendMessage(mHandler.obtainMessage(1004, mFileInfoList));
			return;
		}
		mIsUploadIng = true;
		final String path = mPicturePathList.get(position);
		final File file = new File(path);
		// A missing file reports failure and moves to the next index at once, on the current
		// thread and without starting a compression thread.
		if (!file.exists()) {
			sendResult(false, position);
			uploadPicture(position + 1);
			return;
		}
		// 压缩在子线程中进行
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = Util.extractThumbNail(path, 1280, 1024, false);
				if (bitmap == null) {
					sendResult(false, position);
					uploadPicture(position + 1);
					return;
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Quality 96 of 100; the bitmap is recycled right after, because only the bytes in
				// baos are used from here on.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 96, baos);
				bitmap.recycle();
				upload(position, file.getName(), baos.toByteArray(), Utils.getPreFix(path));
			}
		}.start();
	}

	/**
	 * 对象名为 desName/用户id/随机串.扩展名，例如 parent/12/xxxx.jpg
	 */
	private void upload(final int position, final String fileName, final byte[] data, String prefix) {
		// Example: desName parent and userId 12 give parent/12/<uuid>; the object name adds a dot
		// and prefix, but the ImgInfo keeps fileKey without them.
		final String fileKey = mDesName + "/" + mUserId + "/" + UUID.randomUUID().toString();
		final OSSData ossData = new OSSData(mSampleBucket, fileKey + "." + prefix);
		ossData.setData(data, prefix);
		ossData.enableUploadCheckMd5sum();
		lastRate = 0;
		// Posted before the upload starts; the success and failure callbacks both remove it, so a
		// finished picture is not cancelled later.
		mHandler.postDelayed(mCancelUpload, TIMEOUT);
		mUploadHandler = ossData.uploadInBackground(new SaveCallback() {

			@Override
			public void onSuccess(String objectKey) {
				mHandler.removeCallbacks(mCancelUpload);
				ImgInfo info = new ImgInfo();
				info.setFileKey(fileKey);
				info.setFileName(fileName);
				info.setFilePath(ossData.getResourceURL());
				// Size of the compressed JPEG bytes, not of the file on disk.
				info.setFileSize(data.length);
				mFileInfoList.add(info);
				sendResult(true, position);
				// Goes on to the next index only after this picture has been recorded and
				// reported.
				uploadPicture(position + 1);
			}

			@Override
			public void onProgress(String objectKey, int byteCount, int totalSize) {
				// Example: 51200 of 204800 bytes gives 25; the long multiply keeps 100 * byteCount
				// from overflowing int on large files, and a totalSize of 0 gives 0.
				int rate = totalSize > 0 ? (int) (100L * byteCount / totalSize) : 0;
				if (rate > lastRate) {
					lastRate = rate;
					mHandler.sendMessage(mHandler.obtainMessage(1002, position, 0, rate));
				}
			}

			@Override
			public void onFailure(String objectKey, OSSException ossException) {
				mHandler.removeCallbacks(mCancelUpload);
				// 界面已关闭时不再继续
				if (mActivity == null || mActivity.isFinishing()) {
					// Ends the chain without sending 1001 or 1004.
					mIsUploadIng = false;
					return;
				}
				sendResult(false, position);
				uploadPicture(position + 1);
			}
		});
	}

	private void sendResult(boolean result, int position) {
		// arg1 is the picture index and obj the autoboxed Boolean.
		mHandler.sendMessage(mHandler.obtainMessage(1001, position, 0, result));
	}
}
