package unnamed;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 报文体的编码: UTF-8 字节与密钥逐字节异或后写成十六进制; 以及十六进制摘要
 */
public final class CodecUtils {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private CodecUtils() {
	}

	private static byte[] xor(byte[] data, String key) {
		if (key == null || key.length() == 0) {
			return data;
		}
		byte[] k = key.getBytes(UTF8);
		for (int i = 0; i < data.length; i++) {
			data[i] ^= k[i % k.length];
		}
		return data;
	}

	private static String toHex(byte[] data) {
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[2 * i] = HEX[(data[i] >> 4) & 0xf];
			out[2 * i + 1] = HEX[data[i] & 0xf];
		}
		return new String(out);
	}

	public static String xorHexEncode(String text, String key) {
		return toHex(xor(text.getBytes(UTF8), key));
	}

	public static String xorHexDecode(String hex, String key) {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(xor(data, key), UTF8);
	}

	/** MD5 摘要的十六进制 */
	public static String digestHex(String text) {
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
