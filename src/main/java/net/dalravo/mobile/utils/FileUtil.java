/*
 * Writes a Bitmap as a JPEG file, returns whether compression succeeded, and closes the stream on
 * every path.
 */
package net.dalravo.mobile.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件读写
 */
public class FileUtil {

	/**
	 * 把图片以 JPEG（质量 80）存到外部存储根目录下、与 filePath 同名的文件；调用方从那里读回压缩后的图
	 */
	public static boolean saveBitmap2file1(Bitmap bitmap, String filePath) {
		if (bitmap == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			// Only the file name of filePath is kept, so "/a/b/x.jpg" is written as x.jpg in the
			// external storage root, not under /a/b.
			out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), new File(filePath).getName()));
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
