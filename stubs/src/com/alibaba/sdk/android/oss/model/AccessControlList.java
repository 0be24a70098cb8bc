// Stand-in for the OSS v1 access control values; sent as the x-oss-object-acl of an upload.
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
	PRIVATE("private"), PUBLIC_READ("public-read");

	private final String header;

	AccessControlList(String header) {
		this.header = header;
	}

	@Override
	public String toString() {
		return header;
	}
}
