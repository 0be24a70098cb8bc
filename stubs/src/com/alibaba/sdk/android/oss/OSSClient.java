// Stand-in for the old (v1) OSS SDK client: global settings read by the uploads in storage.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.TokenGenerator;

public class OSSClient {

	private static TokenGenerator sTokenGenerator;
	private static String sHostId;
	private static AccessControlList sAcl = AccessControlList.PRIVATE;

	/** Uploads here need no context; kept for the callers' set-up order. */
	public static void setApplicationContext(Context context) {
	}

	public static void setGlobalDefaultTokenGenerator(TokenGenerator generator) {
		sTokenGenerator = generator;
	}

	public static void setGlobalDefaultHostId(String hostId) {
		sHostId = hostId;
	}

	public static void setGlobalDefaultACL(AccessControlList acl) {
		sAcl = acl;
	}

	public static TokenGenerator getGlobalDefaultTokenGenerator() {
		return sTokenGenerator;
	}

	public static String getGlobalDefaultHostId() {
		return sHostId;
	}

	public static AccessControlList getGlobalDefaultACL() {
		return sAcl;
	}
}
