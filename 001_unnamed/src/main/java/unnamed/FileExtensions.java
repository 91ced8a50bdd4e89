/*
 * File-name suffixes that include the leading dot, ready to append to a base name.
 */
package unnamed;

/**
 * File extension constants.
 */
public final class FileExtensions {

	public static final String JPG_EXT = ".jpg";

	public static final String PNG_EXT = ".png";

	public static final String M4A_EXT = ".m4a";

	public static final String THREEGP_EXT = ".3gp";

	public static final String BMP_EXT = ".bmp";

	public static final String MP4_EXT = ".mp4";
}
