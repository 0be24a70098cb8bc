/*
 * Decrypts hex-encoded DES ciphertext into a UTF-8 string. The constructor builds the 8-byte key
 * and one decrypt cipher once. Each decrypt call then turns the hex into bytes and runs doFinal on
 * that same cipher.
 */
package net.dalravo.mobile;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES（ECB，PKCS5 填充）解密。密文是十六进制字符串；密钥取字符串的前 8 个字节，不足补 0。
 * 用于解开第三方应用跳转登录时带来的 xxt_token（明文为“用户id|…”）。
 */
public class DESPlus72 {

	private Cipher decryptCipher;

	public DESPlus72(String strKey) throws Exception {
		Key key = getKey(strKey.getBytes("UTF-8"));
		decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		decryptCipher.init(Cipher.DECRYPT_MODE, key);
	}

	/**
	 * 解密十六进制的密文，返回明文字符串
	 */
	public String decrypt(String strIn) throws Exception {
		return new String(decryptCipher.doFinal(hexStr2ByteArr(strIn)), "UTF-8");
	}

	private static byte[] hexStr2ByteArr(String strIn) {
		// Two hex digits make one byte, so an odd trailing digit is dropped; for example "4a1"
		// gives the single byte 0x4a. A non-hex pair throws NumberFormatException.
		int len = strIn.length() / 2;
		byte[] arrOut = new byte[len];
		for (int i = 0; i < len; i++) {
			arrOut[i] = (byte) Integer.parseInt(strIn.substring(i * 2, i * 2 + 2), 16);
		}
		return arrOut;
	}

	private static Key getKey(byte[] arrBTmp) {
		byte[] arrB = new byte[8];
		// A key longer than 8 bytes is cut to its first 8. A shorter key keeps the zero bytes of
		// the new array at the end.
		System.arraycopy(arrBTmp, 0, arrB, 0, Math.min(arrBTmp.length, arrB.length));
		return new SecretKeySpec(arrB, "DES");
	}
}
