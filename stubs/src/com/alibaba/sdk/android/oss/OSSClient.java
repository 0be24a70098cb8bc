// Stand-in for the old (v1) OSS SDK client: global settings read by the uploads in storage.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.TokenGenerator;

public class OSSClient {

	private static TokenGenerator sTokenGenerator;
	private static String sHostId;
	private static AccessControlList sAcl = AccessControlList.PRIVATE;

	private static Context sContext;

	/** The context whose files directory keeps the records of resumable uploads. */
	public static void setApplicationContext(Context context) {
		sContext = context;
	}

	public static Context getApplicationContext() {
		return sContext;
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
