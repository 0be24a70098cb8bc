/*
 * Reads a photo's EXIF orientation as a rotation angle and rotates a Bitmap by that angle; an
 * unreadable file counts as 0 degrees.
 */
package net.dalravo.mobile.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 图片旋转
 */
public class ImageUtil {

	/** 照片 EXIF 里记录的旋转角度：0、90、180 或 270 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Mirrored and transposed orientations, and a missing tag, all map to 0, so no
			// rotation is applied for them.
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 顺时针旋转 angle 度，angle 为 0 时返回原图 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (angle == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap may return the same object; the source is recycled only when a new bitmap
		// was made, so the caller must not use the passed bitmap after a new one comes back.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}
}
