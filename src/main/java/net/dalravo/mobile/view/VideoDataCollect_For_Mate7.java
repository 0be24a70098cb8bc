/*
 * Ties the camera and MediaRecorder to a SurfaceView's lifecycle. surfaceCreated opens the camera,
 * picks the preview size nearest the given screen size and starts a portrait preview. start()
 * unlocks the camera to a new recorder and begins recording, while stop() and surfaceDestroyed
 * release the recorder and then the camera. setWidth must come before the surface is created for
 * size selection to see it, and setLocalVideoPath must come before start(). The isStart flag stops
 * a second start and makes stop a no-op when nothing is recording.
 */
package net.dalravo.mobile.view;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

import net.dalravo.mobile.utils.LogHelper;

/**
 * 在 SurfaceView 上预览后置摄像头，并把视频（带声音）录到 setLocalVideoPath 指定的文件
 */
public class VideoDataCollect_For_Mate7 implements SurfaceHolder.Callback {

	private static final String TAG = "VideoDataCollect_For_Mate7";
	private SurfaceHolder mHolder;
	private Camera mCamera;
	private MediaRecorder mRecorder;
	private String mVideoPath;
	private int mWidth;
	private int mHeight;
	private boolean isStart = false;

	public VideoDataCollect_For_Mate7(SurfaceView surfaceView) {
		mHolder = surfaceView.getHolder();
		mHolder.addCallback(this);
	}

	/** 屏幕宽高，用来挑选最接近的预览尺寸 */
	public void setWidth(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	public void setLocalVideoPath(String path) {
		mVideoPath = path;
	}

	public boolean isStart() {
		return isStart;
	}

	public void start() {
		// Without a camera, such as when opening failed or the surface does not exist yet,
		// recording does not start.
		if (isStart || mCamera == null) {
			return;
		}
		try {
			// The camera must be unlocked before MediaRecorder can use it. releaseRecorder locks
			// it again so this object regains control of the preview.
			mCamera.unlock();
			mRecorder = new MediaRecorder();
			mRecorder.setCamera(mCamera);
			// Sources go before setProfile, which then sets format, encoders and frame size;
			// MediaRecorder requires this order.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			// Falls back to the highest available quality when 480p is not supported.
			mRecorder.setProfile(CamcorderProfile.get(
					CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)
							? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_HIGH));
			// The 90-degree hint matches the portrait preview orientation, so players show the
			// video upright.
			mRecorder.setOrientationHint(90);
			mRecorder.setOutputFile(mVideoPath);
			mRecorder.setPreviewDisplay(mHolder.getSurface());
			mRecorder.prepare();
			mRecorder.start();
			// Set only once recording has started. Any setup failure logs, releases the recorder
			// and leaves isStart false.
			isStart = true;
		} catch (Exception e) {
			LogHelper.e(TAG, "start:" + e);
			releaseRecorder();
		}
	}

	public void stop() {
		if (!isStart) {
			return;
		}
		// Cleared first, so a later call returns early even if stopping throws.
		isStart = false;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// 录制时间过短时 stop 会失败，文件无效
			LogHelper.e(TAG, "stop:" + e);
		}
		releaseRecorder();
	}

	private void releaseRecorder() {
		if (mRecorder != null) {
			// reset returns the recorder to idle before release. Nulling the field makes a later
			// release do nothing.
			mRecorder.reset();
			mRecorder.release();
			mRecorder = null;
		}
		if (mCamera != null) {
			mCamera.lock();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Opens the first back-facing camera. A missing or busy camera ends up in the
			// RuntimeException branch below.
			mCamera = Camera.open();
			Camera.Parameters parameters = mCamera.getParameters();
			Camera.Size size = getBestSize(parameters.getSupportedPreviewSizes());
			if (size != null) {
				parameters.setPreviewSize(size.width, size.height);
			}
			mCamera.setParameters(parameters);
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException e) {
			// Here the camera stays open and assigned but has no preview attached.
			LogHelper.e(TAG, "surfaceCreated:" + e);
		} catch (RuntimeException e) {
			// 没有摄像头或被占用
			LogHelper.e(TAG, "surfaceCreated:" + e);
			if (mCamera != null) {
				// Releases a camera that opened but failed in a later step, so it is not left
				// held.
				mCamera.release();
			}
			mCamera = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops any recording first, so the recorder gives up the camera before the camera itself
		// is released.
		stop();
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/** 竖屏预览，摄像头尺寸的宽对应屏幕的高 */
	private Camera.Size getBestSize(List<Camera.Size> sizes) {
		Camera.Size best = null;
		if (sizes == null) {
			return null;
		}
		for (Camera.Size size : sizes) {
			// Sizes are landscape, so size.width is compared with the screen height and
			// size.height with the width; the smallest summed difference wins, and the first wins
			// a tie. On a 1080×1920 screen, 1920×1080 scores 0 and 1280×720 scores 640 + 360 =
			// 1000.
			if (best == null || Math.abs(size.width - mHeight) + Math.abs(size.height - mWidth)
					< Math.abs(best.width - mHeight) + Math.abs(best.height - mWidth)) {
				best = size;
			}
		}
		return best;
	}
}
