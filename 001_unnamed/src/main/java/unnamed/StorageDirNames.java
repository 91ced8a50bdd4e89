/*
 * Folder names for stored images, thumbnails, audio, avatars and logs, plus a marker name and a
 * saved-image folder.
 */
package unnamed;

/**
 * Storage directory name constants.
 */
public final class StorageDirNames {

	public static final String IMAGE_DIR = "image";
	public static final String THUMBNAIL_DIR = "thumbnail";
	public static final String AUDIO_DIR = "audio";
	public static final String AVATAR_DIR = "avatar";
	public static final String LOG_DIR = "log";
	public static final String NOMEDIA_MARKER = "nomedia";
	public static final String IMAGE_SAVE_DIR = "ecpimgsave";
}
