package net.dalravo.mobile.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;

import net.dalravo.mobile.internal.RotePictureInterface;

/**
 * Turns a photo file upright by its EXIF orientation, on a background thread, and writes it back
 * to the same path. The result is reported on the main thread through RotePictureInterface with
 * the id given here; an upright photo is left untouched and counts as success.
 */
public class RotePicture {
	private int id;
	private String filePath;
	private RotePictureInterface listener;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public RotePicture(int id, String filePath, RotePictureInterface listener) {
		this.id = id;
		this.filePath = filePath;
		this.listener = listener;
	}

	public void rotePicture() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String error = null;
				try {
					rote();
				} catch (Exception e) {
					error = e.toString();
				} catch (OutOfMemoryError e) {
					error = e.toString();
				}
				final String result = error;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result == null) {
							listener.roteSuccess(id);
						} else {
							listener.roteFail(id, result);
						}
					}
				});
			}
		}).start();
	}

	private void rote() throws IOException {
		int degree = getDegree();
		if (degree == 0) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		if (bitmap == null) {
			throw new IOException("cannot decode " + filePath);
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		FileOutputStream out = new FileOutputStream(filePath);
		try {
			rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			out.close();
			bitmap.recycle();
			rotated.recycle();
		}
	}

	private int getDegree() throws IOException {
		int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL);
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		default:
			return 0;
		}
	}
}
