// Stand-in for the OSS v1 helpers: the request signature.
package com.alibaba.sdk.android.oss.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

public class OSSToolKit {

	/** "OSS " + accessKeyId + ":" + base64(HMAC-SHA1(secret, content)). */
	public static String generateToken(String accessKeyId, String accessKeySecret, String content) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(accessKeySecret.getBytes("UTF-8"), "HmacSHA1"));
			byte[] signature = mac.doFinal(content.getBytes("UTF-8"));
			return "OSS " + accessKeyId + ":" + Base64.encodeToString(signature, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
