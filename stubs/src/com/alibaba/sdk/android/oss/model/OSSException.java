// Stand-in for the OSS v1 error passed to SaveCallback.onFailure.
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {

	public OSSException(String message, Throwable cause) {
		super(message, cause);
	}
}
