package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Base64 编解码(标准字母表, '=' 补齐); 解码时跳过字母表以外的字符
 */
public final class Base64Decoder {

	public static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	public static final char PAD = '=';

	private Base64Decoder() {
	}

	public static String encode(byte[] data) {
		StringBuilder out = new StringBuilder((data.length + 2) / 3 * 4);
		for (int i = 0; i < data.length; i += 3) {
			int n = (data[i] & 0xff) << 16;
			if (i + 1 < data.length) {
				n |= (data[i + 1] & 0xff) << 8;
			}
			if (i + 2 < data.length) {
				n |= data[i + 2] & 0xff;
			}
			out.append(ALPHABET.charAt(n >> 18 & 0x3f)).append(ALPHABET.charAt(n >> 12 & 0x3f));
			out.append(i + 1 < data.length ? ALPHABET.charAt(n >> 6 & 0x3f) : PAD);
			out.append(i + 2 < data.length ? ALPHABET.charAt(n & 0x3f) : PAD);
		}
		return out.toString();
	}

	public static String encode(String text, String charset) {
		try {
			return encode(text.getBytes(charset));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static byte[] decode(byte[] encoded) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(encoded.length * 3 / 4);
		int n = 0;
		int count = 0;
		for (byte b : encoded) {
			int v = b == PAD ? -1 : ALPHABET.indexOf(b);
			if (v < 0) {
				continue;
			}
			n = n << 6 | v;
			if (++count == 4) {
				out.write(n >> 16);
				out.write(n >> 8);
				out.write(n);
				n = 0;
				count = 0;
			}
		}
		if (count == 3) {
			out.write(n >> 10);
			out.write(n >> 2);
		} else if (count == 2) {
			out.write(n >> 4);
		}
		return out.toByteArray();
	}

	public static byte[] decode(String encoded) {
		return encoded == null ? new byte[0] : decode(encoded.getBytes());
	}

	public static String decode(String encoded, String charset) {
		try {
			return new String(decode(encoded), charset);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
