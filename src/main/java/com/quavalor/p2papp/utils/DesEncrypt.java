/*
 * Encrypts text with DES under a fixed 8-byte key that the constructor builds once; each encrypt
 * call creates a new Cipher, so calls share no cipher state.
 */
package com.quavalor.p2papp.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加密（ECB，PKCS5 填充），密钥取 key 的前 8 个字节（不足补 0），结果为 Base64 字符串
 */
public class DesEncrypt {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final byte[] keyBytes = new byte[8];

	public DesEncrypt(String key) {
		byte[] b = key == null ? new byte[0] : key.getBytes(UTF8);
		// Longer keys are cut at 8 bytes, and shorter ones leave the remaining bytes zero; for
		// example, a 5-byte key fills bytes 0-4.
		System.arraycopy(b, 0, keyBytes, 0, Math.min(b.length, 8));
	}

	/**
	 * 加密，plain 为 null 时按空串处理；失败时返回 ""
	 */
	public String encrypt(String plain) {
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)));
			byte[] data = cipher.doFinal((plain == null ? "" : plain).getBytes(UTF8));
			// NO_WRAP keeps the Base64 output on one line, with no line breaks.
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
