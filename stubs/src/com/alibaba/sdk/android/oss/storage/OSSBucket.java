// Stand-in for the OSS v1 bucket: its name and, if set, the ACL given to its uploads.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.model.AccessControlList;

public class OSSBucket {

	final String name;
	AccessControlList acl;

	public OSSBucket(String name) {
		this.name = name;
	}

	public void setBucketACL(AccessControlList acl) {
		this.acl = acl;
	}
}
