package com.selritia.jxhd.client.yxt.util.aes;

/**
 * AES 密文的文本形式（标准 Base64，不换行）
 */
public class Base64 {
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
