/*
 * Encrypts and decrypts with AES in ECB mode with PKCS5 padding. The byte-array methods take the
 * key from the caller, and the string methods use the UTF-8 bytes of the password field as the
 * key. The string methods carry ciphertext as Base64 text, and on any exception they log it and
 * return the input unchanged.
 */
package com.selritia.jxhd.client.yxt.util.aes;

import com.selritia.jxhd.client.yxt.util.Tools;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密算法
 * 
 */
public class AES {
	private Cipher cipher;
	private KeyGenerator keyGen;

	private String password = "AES_KEY_16_BYTES";

	/**
	 * Called at the start of each byte-level encrypt and decrypt, so every call works on a newly
	 * obtained Cipher instance.
	 */
	private void init() throws Exception {
		keyGen = KeyGenerator.getInstance("AES");
		cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		keyGen.init(128);
	}

	public byte[] encrypt(byte[] content, byte[] keyBytes) throws Exception {
		init();
		// keyBytes must have an AES key length (16, 24 or 32 bytes), or cipher.init throws.
		Key key = new SecretKeySpec(keyBytes, "AES");// 使用已有的key
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return (cipher.doFinal(content));

	}

	public byte[] decrypt(byte[] content, byte[] keyBytes) throws Exception {
		init();
		Key key = new SecretKeySpec(keyBytes, "AES");// 使用已有的key
		cipher.init(Cipher.DECRYPT_MODE, key);
		return (cipher.doFinal(content));
	}

	public static String encrypt(String content) {
		AES mAES;
		try {
			mAES = new AES();
			byte[] enc = mAES.encrypt(content.getBytes("UTF-8"),
					mAES.password.getBytes("UTF-8"));
			content = Base64.encode(enc);
		} catch (Exception e) {
			Tools.printStackTrace("AES", e);
		}
		// content is reassigned only after success, so on failure the caller gets its own argument
		// back.
		return content;
	}

	public static String decrypt(String content) {
		AES mAES;
		try {
			mAES = new AES();
			byte[] enc = mAES.decrypt(
					android.util.Base64.decode(content, android.util.Base64.DEFAULT), mAES.password.getBytes("UTF-8"));
			content = new String(enc, "UTF-8");
		} catch (Exception e) {
			Tools.printStackTrace("AES", e);
		}
		return content;
	}
}
