package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 text from the server (photos, history bodies) back to bytes or to a string.
 */
public final class StringCodec {

	public static byte[] decode(String base64) {
		return Base64.decode(base64, Base64.DEFAULT);
	}

	public static String decode(String base64, String charset) {
		try {
			return new String(decode(base64), charset);
		} catch (UnsupportedEncodingException e) {
			return new String(decode(base64));
		}
	}
}
