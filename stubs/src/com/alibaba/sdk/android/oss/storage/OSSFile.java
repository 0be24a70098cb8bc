// Stand-in for the OSS v1 file object: uploads a local file like OSSData uploads its bytes, or in
// resumable parts.
package com.alibaba.sdk.android.oss.storage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

public class OSSFile extends OSSData {

	private static final int PART = 128 * 1024;

	private String mPath;

	public OSSFile(OSSBucket bucket, String objectKey) {
		super(bucket, objectKey);
	}

	/** Throws when the file is missing; an upload started anyway then fails. */
	public void setUploadFilePath(String path, String contentType) throws FileNotFoundException {
		mPath = path;
		mContentType = contentType;
		if (path == null || !new File(path).isFile()) {
			throw new FileNotFoundException(path);
		}
	}

	/**
	 * Uploads the file in parts: starts a multipart upload (POST ?uploads), PUTs each part
	 * (?partNumber=&uploadId=) and completes it (POST ?uploadId=). A record file keeps the upload id
	 * and the parts done, so a later call for the same bucket, key and file goes on after the last
	 * finished part; onProgress counts those parts too. A cancel stops after the part being sent and
	 * reports onFailure, as the SDK does.
	 */
	public TaskHandler ResumableUploadInBackground(final SaveCallback callback) {
		final TaskHandler handler = new TaskHandler();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] data = readData();
					File record = recordFile();
					String[] saved = readRecord(record, data.length);
					String uploadId = saved != null ? saved[0] : uploadId(send("POST", "uploads", new byte[0]));
					int done = saved != null ? Integer.parseInt(saved[2]) : 0;
					int parts = Math.max(1, (data.length + PART - 1) / PART);
					for (int n = done + 1; n <= parts; n++) {
						if (handler.isCancelled()) {
							throw new OSSException("cancelled", null);
						}
						int from = (n - 1) * PART, to = Math.min(n * PART, data.length);
						byte[] part = new byte[to - from];
						System.arraycopy(data, from, part, 0, part.length);
						send("PUT", "partNumber=" + n + "&uploadId=" + uploadId, part);
						writeRecord(record, uploadId + "\n" + data.length + "\n" + n);
						callback.onProgress(objectKey(), to, data.length);
					}
					if (handler.isCancelled()) {
						throw new OSSException("cancelled", null);
					}
					send("POST", "uploadId=" + uploadId, new byte[0]);
					record.delete();
					callback.onSuccess(objectKey());
				} catch (Exception e) {
					callback.onFailure(objectKey(), e instanceof OSSException ? (OSSException) e : new OSSException(e.toString(), e));
				}
			}
		}, "OSSResumableUpload");
		thread.setDaemon(true);
		thread.start();
		return handler;
	}

	/** The record of this bucket, key and file, in the app's files directory. */
	private File recordFile() {
		Context context = OSSClient.getApplicationContext();
		File dir = new File(context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir")), "oss_record");
		dir.mkdirs();
		String name = Integer.toHexString((bucketName() + "/" + objectKey() + "|" + mPath).hashCode());
		return new File(dir, name);
	}

	/** upload id, size, parts done; null when there is no record for a file of this size. */
	private static String[] readRecord(File record, int size) throws IOException {
		if (!record.isFile()) {
			return null;
		}
		String[] lines = new String(readAll(new FileInputStream(record)), "UTF-8").split("\n");
		return lines.length == 3 && lines[1].equals(String.valueOf(size)) ? lines : null;
	}

	private static void writeRecord(File record, String text) throws IOException {
		FileOutputStream out = new FileOutputStream(record);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	private static String uploadId(String reply) throws OSSException {
		int at = reply.indexOf("<UploadId>"), end = reply.indexOf("</UploadId>");
		if (at < 0 || end < at) {
			throw new OSSException("no upload id", null);
		}
		return reply.substring(at + "<UploadId>".length(), end);
	}

	@Override
	byte[] readData() throws IOException {
		if (mPath == null) {
			throw new FileNotFoundException("no file set");
		}
		return readAll(new FileInputStream(mPath));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
