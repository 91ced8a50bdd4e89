package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 for message contents (IM, SMS, notices) and photo data, without line breaks.
 */
public final class Base64Decoder {

	/** text in charset, Base64-encoded */
	public static String encode(String text, String charset) {
		try {
			return Base64.encodeToString(text.getBytes(charset), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
		}
	}

	/** Base64 text back to a string in charset */
	public static String decode(String base64, String charset) {
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		try {
			return new String(bytes, charset);
		} catch (UnsupportedEncodingException e) {
			return new String(bytes);
		}
	}

	/** raw bytes as Base64 text bytes, the form photo data travels in */
	public static byte[] decode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}
}
