package logic.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.ChatUserType;

/**
 * String, time and file helpers shared by the kernel.
 */
public final class Util {
	/** IM bodies go out Base64-encoded (UTF-8), safe inside an XML attribute. */
	private static boolean base64 = true;

	private Util() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/** null becomes "" */
	public static String NullToString(String s) {
		return s == null ? "" : s;
	}

	/** "" becomes null */
	public static String EmptyToNUll(String s) {
		return isEmpty(s) ? null : s;
	}

	/** true for a non-empty run of digits */
	public static boolean isNumeric(String s) {
		if (isEmpty(s)) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isBase64() {
		return base64;
	}

	/** the current time in the given format */
	public static String getFormatTime(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/** value read in the given format; null when it doesn't parse */
	public static Date getFormatTime(String format, String value) {
		if (isEmpty(value)) {
			return null;
		}
		try {
			return new SimpleDateFormat(format).parse(value);
		} catch (ParseException e) {
			return null;
		}
	}

	/** value as a long in radix (10 below 2); def when it doesn't parse */
	public static long getLong(String value, int radix, long def) {
		try {
			return Long.parseLong(value.trim(), radix < 2 ? 10 : radix);
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** the is_public column value */
	public static String isPublic(boolean isPublic) {
		return isPublic ? "1" : "0";
	}

	/** an audio file's length in seconds; 0 when it can't be read */
	public static int getMediaLen(Context context, File file) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(file.getPath());
			String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return ms == null ? 0 : (int) ((Long.parseLong(ms) + 999) / 1000);
		} catch (RuntimeException e) {
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (IOException | RuntimeException e) {
				// nothing held
			}
		}
	}

	/** the folder, made with its parents when missing */
	public static File mkDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** a file's bytes; null when it can't be read */
	public static byte[] getFileForByte(File file) {
		try (FileInputStream in = new FileInputStream(file)) {
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
			return data;
		} catch (IOException e) {
			return null;
		}
	}

	/** writes data to file (parents made); null when it can't be written */
	public static File getByteForFile(File file, byte[] data) {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
			return file;
		} catch (IOException e) {
			return null;
		}
	}

	/** "<key>@<user type>", the key being the id or, without one, the number */
	public static String MakeFuseKey(ChatUserType type, String id, String number, String owner) {
		return (isNotEmpty(id) ? id : NullToString(number)) + "@" + type.getValue();
	}

	/** s without leading and trailing runs of mark */
	public static String replaceAllStartEnd(String s, String mark) {
		if (s == null || isEmpty(mark)) {
			return s;
		}
		while (s.startsWith(mark)) {
			s = s.substring(mark.length());
		}
		while (s.endsWith(mark)) {
			s = s.substring(0, s.length() - mark.length());
		}
		return s;
	}

	public static boolean isSDCARDMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
