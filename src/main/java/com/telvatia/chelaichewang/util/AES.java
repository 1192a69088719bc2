package com.telvatia.chelaichewang.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB/PKCS5Padding) 解密, 密文为 Base64 文本.
 */
public class AES {

	public static String decrypt(byte[] data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key's UTF-8 bytes form the AES key, so they must be 16, 24 or 32 bytes long or init
		// throws.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		// data is Base64 text, which is decoded, then decrypted and read as UTF-8.
		return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
	}
}
