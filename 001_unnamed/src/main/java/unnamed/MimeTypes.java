/*
 * MIME string constants plus null-safe type checks. isImage, isMusic and isAudio match by prefix,
 * case-sensitively, so BMP and GIF count as images and both music constants as music; isTextType
 * and isSmsType need an exact match.
 */
package unnamed;

/**
 * MIME type constants and helper utilities.
 */
public final class MimeTypes {

	public static final String JPEG = "image/jpeg";

	public static final String BMP = "image/x-MS-bmp";

	public static final String GIF = "image/gif";

	public static final String AUDIO_3GPP = "audio/3gpp";

	public static final String AUDIO_MP4 = "audio/mp4";

	public static final String AUDIO_M4A = "audio/m4a";

	public static final String AUDIO_AMR = "audio/amr";

	/**
	 * Only this exact string passes isTextType; WAP_PUSH and XML_TEXT do not.
	 */
	public static final String TEXT_PLAIN = "txt/txt";

	public static final String SMS = "message/sms";

	public static final String WAP_PUSH = "txt/wappush";

	public static final String MUSIC_LOVE = "music/love";

	public static final String MUSIC_XIA = "music/xia";

	public static final String XML_TEXT = "xml/txt";

	/**
	 * Prefix test without the slash, so any string starting with "image" passes, including
	 * "imagefoo".
	 */
	public static boolean isImage(String mimeType) {
		if (mimeType == null)
			return false;
		return mimeType.startsWith("image");
	}

	public static boolean isMusic(String mimeType) {
		if (mimeType == null)
			return false;
		return mimeType.startsWith("music");
	}

	public static boolean isAudio(String mimeType) {
		if (mimeType == null)
			return false;
		return mimeType.startsWith("audio");
	}

	private static boolean isTextType(String mimeType) {
		if (mimeType == null)
			return false;
		return mimeType.equals(TEXT_PLAIN);
	}

	private static boolean isSmsType(String mimeType) {
		if (mimeType == null)
			return false;
		return mimeType.equals(SMS);
	}
}
