package net.dalravo.mobile.utils;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密，用于随请求提交的时间戳
 */
public class EncryptUtil {

	/**
	 * AES/ECB/PKCS5Padding 加密后 Base64 编码（不换行）。key 取 UTF-8 字节，不足 16 字节补 0，
	 * 超出截断，空 key 即 16 个 0 字节。
	 */
	public static String aesEncrypt(String content, String key) throws Exception {
		byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
		byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}
}
