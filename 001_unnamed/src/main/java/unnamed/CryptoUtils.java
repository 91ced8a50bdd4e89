package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * The content of an encrypted PC message (encrypt="1"): each byte of the text in its encoding raised by one.
 */
public final class CryptoUtils {

	public static String incrementBytes(String text, String encoding) throws UnsupportedEncodingException {
		byte[] bytes = text.getBytes(encoding);
		for (int i = 0; i < bytes.length; i++) {
			bytes[i]++;
		}
		return new String(bytes, encoding);
	}
}
