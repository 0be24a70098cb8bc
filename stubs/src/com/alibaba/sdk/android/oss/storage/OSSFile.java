// Stand-in for the OSS v1 file object: uploads a local file like OSSData uploads its bytes.
package com.alibaba.sdk.android.oss.storage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import com.alibaba.sdk.android.oss.callback.SaveCallback;

public class OSSFile extends OSSData {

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

	/** A single whole upload; there is nothing to resume. */
	public TaskHandler ResumableUploadInBackground(SaveCallback callback) {
		return uploadInBackground(callback);
	}

	@Override
	byte[] readData() throws IOException {
		if (mPath == null) {
			throw new FileNotFoundException("no file set");
		}
		InputStream in = new FileInputStream(mPath);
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
