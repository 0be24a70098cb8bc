// Stand-in for the OSS v1 in-memory object: PUTs its bytes to http://<bucket>.<hostId>/<objectKey>.
package com.alibaba.sdk.android.oss.storage;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import android.util.Base64;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;

/**
 * The upload runs on its own thread: onProgress after each chunk sent, then exactly one of
 * onSuccess or onFailure, unless the upload was cancelled. The request is signed with the
 * global token generator, if one is set.
 */
public class OSSData {

	private static final int CHUNK = 64 * 1024;

	private final OSSBucket mBucket;
	private final String mObjectKey;
	private byte[] mData;
	String mContentType;
	private boolean mCheckMd5;

	public OSSData(OSSBucket bucket, String objectKey) {
		mBucket = bucket;
		mObjectKey = objectKey;
	}

	public void setData(byte[] data, String contentType) {
		mData = data;
		mContentType = contentType;
	}

	/** Sends a Content-MD5 header, so the server can check what it received. */
	public void enableUploadCheckMd5sum() {
		mCheckMd5 = true;
	}

	public String getResourceURL() {
		return "http://" + mBucket.name + "." + OSSClient.getGlobalDefaultHostId() + "/" + mObjectKey;
	}

	public TaskHandler uploadInBackground(final SaveCallback callback) {
		final TaskHandler handler = new TaskHandler();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					put(handler, callback);
					if (!handler.isCancelled()) {
						callback.onSuccess(mObjectKey);
					}
				} catch (Exception e) {
					if (!handler.isCancelled()) {
						callback.onFailure(mObjectKey,
								e instanceof OSSException ? (OSSException) e : new OSSException(e.toString(), e));
					}
				}
			}
		}, "OSSUpload");
		thread.setDaemon(true);
		thread.start();
		return handler;
	}

	/** The bytes to upload. */
	byte[] readData() throws IOException {
		if (mData == null) {
			throw new FileNotFoundException("no data for " + mObjectKey);
		}
		return mData;
	}

	/** One signed request to the object with the query (e.g. "uploads"); returns the reply's text. */
	String send(String method, String query, byte[] body) throws Exception {
		String type = mContentType == null ? "application/octet-stream" : mContentType;
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String date = format.format(new Date());
		HttpURLConnection conn = (HttpURLConnection) new URL(getResourceURL() + "?" + query).openConnection();
		try {
			conn.setRequestMethod(method);
			conn.setRequestProperty("Date", date);
			conn.setRequestProperty("Content-Type", type);
			TokenGenerator generator = OSSClient.getGlobalDefaultTokenGenerator();
			if (generator != null) {
				conn.setRequestProperty("Authorization", generator.generateToken(method, "", type, date, "",
						"/" + mBucket.name + "/" + mObjectKey + "?" + query));
			}
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				throw new OSSException("HTTP " + code + " for " + mObjectKey, null);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) != -1;) {
				reply.write(buf, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	String objectKey() {
		return mObjectKey;
	}

	String bucketName() {
		return mBucket.name;
	}

	private void put(TaskHandler handler, SaveCallback callback) throws Exception {
		byte[] data = readData();
		String md5 = mCheckMd5 ? Base64.encodeToString(MessageDigest.getInstance("MD5").digest(data), Base64.NO_WRAP) : "";
		String type = mContentType == null ? "application/octet-stream" : mContentType;
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String date = format.format(new Date());
		AccessControlList acl = mBucket.acl != null ? mBucket.acl : OSSClient.getGlobalDefaultACL();

		HttpURLConnection conn = (HttpURLConnection) new URL(getResourceURL()).openConnection();
		try {
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(data.length);
			conn.setRequestProperty("Date", date);
			conn.setRequestProperty("Content-Type", type);
			if (mCheckMd5) {
				conn.setRequestProperty("Content-MD5", md5);
			}
			conn.setRequestProperty("x-oss-object-acl", acl.toString());
			TokenGenerator generator = OSSClient.getGlobalDefaultTokenGenerator();
			if (generator != null) {
				conn.setRequestProperty("Authorization", generator.generateToken("PUT", md5, type, date,
						"x-oss-object-acl:" + acl + "\n", "/" + mBucket.name + "/" + mObjectKey));
			}
			OutputStream out = conn.getOutputStream();
			for (int sent = 0; sent < data.length && !handler.isCancelled();) {
				int n = Math.min(CHUNK, data.length - sent);
				out.write(data, sent, n);
				sent += n;
				callback.onProgress(mObjectKey, sent, data.length);
			}
			out.close();
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				throw new OSSException("HTTP " + code + " for " + mObjectKey, null);
			}
		} finally {
			conn.disconnect();
		}
	}
}
