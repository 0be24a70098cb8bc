/*
 * Launches the system camera or gallery and resolves a camera result to a file path. takePhoto
 * records its target file in the static sPhotoPath. getResultPhotoPath later prefers a thumbnail
 * Bitmap returned in the intent and falls back to that recorded file. takePhoto must therefore
 * come first, and only the latest call is remembered.
 */
package net.dalravo.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 调用系统相机拍照和从相册选图
 */
public class CameraUtil {

	/** 最近一次拍照的输出文件 */
	private static String sPhotoPath;

	/** 按当前时间生成的照片文件名 */
	public static String genFileName() {
		// The millisecond field keeps two names made within the same second distinct; the
		// formatter uses the device's default locale.
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date()) + ".jpg";
	}

	/**
	 * 打开相机，照片写到 dir 下的 fileName，结果回到 activity 的 onActivityResult(requestCode)
	 */
	public static void takePhoto(Activity activity, String dir, String fileName, int requestCode) {
		File photoDir = new File(dir);
		if (!photoDir.exists()) {
			photoDir.mkdirs();
		}
		File photo = new File(photoDir, fileName);
		// Recorded before the camera starts so that getResultPhotoPath can find the file once the
		// activity returns.
		sPhotoPath = photo.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		activity.startActivityForResult(intent, requestCode);
	}

	public static void doPickPhotoFromGallery(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 拍照结果的文件路径。相机忽略输出文件、只在 data 里返回缩略图时，为存下的缩略图（见 FileUtil.saveBitmap2file1）；
	 * 否则为 takePhoto 指定的文件。都没有时为 ""。
	 */
	public static String getResultPhotoPath(Context context, Intent data, String savePath) {
		// A Bitmap under the "data" extra means the camera returned a thumbnail in the intent.
		if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			File dir = new File(savePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String path = new File(dir, genFileName()).getAbsolutePath();
			// path is returned only when saveBitmap2file1 reports success; otherwise the code
			// falls through to the recorded file.
			if (FileUtil.saveBitmap2file1(bitmap, path)) {
				return path;
			}
		}
		// The existence check covers a capture that was cancelled before the camera wrote the
		// file.
		if (sPhotoPath != null && new File(sPhotoPath).exists()) {
			return sPhotoPath;
		}
		return "";
	}
}
