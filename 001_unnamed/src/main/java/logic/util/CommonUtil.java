package logic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.icu.text.Transliterator;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import unnamed.AppSession;
import logic.extenal.android.bean.Message_History;

import unnamed.FileTransferRecord;
import unnamed.MediaMessage;
import unnamed.StoreType;

/**
 * Paths, number checks, stored settings and message-body helpers of the kernel.
 */
public final class CommonUtil {
	/** the external storage root that attachments are kept under */
	public static final String DATA_ROOT_PATH = Environment.getExternalStorageDirectory().getPath();

	private static final String PREFS = "ecp_settings";
	private static final String KEY_SOCKET_ADDRESS = "socket_address";
	/** marks an image inside a PC client's long IM: {ecp/image_<file key>} */
	private static final Pattern PC_IMAGE = Pattern.compile("\\{ecp/image_([^}]*)\\}");
	private static final String DESC_SEPARATOR = "|";

	private CommonUtil() {
	}

	/** true when the active network goes through a proxy */
	@SuppressWarnings("deprecation")
	public static boolean isNeedSetProxyForNetRequest() {
		return Util.isNotEmpty(android.net.Proxy.getDefaultHost());
	}

	public static boolean isSDcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** the last part of the package name */
	public static String getSimplePackageName(Context context) {
		String name = context.getPackageName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	private static String dataPath(Context context, String kind) {
		String path = DATA_ROOT_PATH + File.separator + getSimplePackageName(context) + File.separator + kind
				+ File.separator;
		Util.mkDir(path);
		return path;
	}

	public static String getAudioPath(Context context) {
		return dataPath(context, "audio");
	}

	public static String getImagePath(Context context) {
		return dataPath(context, "image");
	}

	/** dir + fileName (dir null: the images folder) when that file exists; else null */
	public static String getReadPath(String fileName, String dir) {
		if (Util.isEmpty(fileName)) {
			return null;
		}
		File file = new File(dir != null ? dir : DATA_ROOT_PATH + File.separator + "ecp" + File.separator + "image", fileName);
		return file.exists() ? file.getPath() : null;
	}

	public static Bitmap getImageInSdcard(String path) {
		return new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
	}

	/** a download address made absolute against the store server the session was given for type */
	public static String checkRightDownloadUrl(StoreType type, Context context, String url) {
		if (Util.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		String server = (String) AppSession.nameMap.get(type.getValue());
		if (Util.isEmpty(server)) {
			return url;
		}
		if (server.endsWith("/") && url.startsWith("/")) {
			return server + url.substring(1);
		}
		return server.endsWith("/") || url.startsWith("/") ? server + url : server + "/" + url;
	}

	public static int getCRC(String s) {
		CRC32 crc = new CRC32();
		crc.update(Util.NullToString(s).getBytes());
		return (int) crc.getValue();
	}

	/** a server time (China Standard Time) read with format; now when there is none */
	public static Date getCST(String value, DateFormat format) throws ParseException {
		if (Util.isEmpty(value)) {
			return new Date();
		}
		synchronized (format) {
			format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			return format.parse(value);
		}
	}

	/** a mainland mobile number: 11 digits starting with 1 (a +86 or 86 prefix allowed) */
	public static boolean isMobile(String s) {
		String n = filterTelNum(s);
		return n != null && n.matches("1\\d{10}");
	}

	/** a fixed-line number: area code starting with 0, then 7 or 8 digits */
	public static boolean isPhoneNum(String s) {
		return s != null && s.matches("0\\d{2,3}-?\\d{7,8}");
	}

	/** a number one can dial: 3 to 20 digits, a leading + allowed */
	public static boolean isTelephoneNumber(String s) {
		return s != null && s.matches("\\+?\\d{3,20}");
	}

	public static boolean isAllDigit(String s) {
		return Util.isNumeric(s);
	}

	/** the number without spaces, dashes, brackets and country prefix +86 / 86 */
	public static String filterTelNum(String s) {
		if (s == null) {
			return null;
		}
		String n = s.replaceAll("[\\s\\-()]", "");
		if (n.startsWith("+86")) {
			n = n.substring(3);
		} else if (n.startsWith("86") && n.length() == 13) {
			n = n.substring(2);
		}
		return n;
	}

	/** the allocated server address kept from the last login; null before one */
	public static String getSocketAddress(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SOCKET_ADDRESS, null);
	}

	public static void SetSocketAddress(Context context, String address) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_SOCKET_ADDRESS, address)
				.apply();
	}

	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return Util.NullToString(tm.getSubscriberId());
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** the account holds time windows (the permission value the server gave) */
	public static boolean isHaveCtcPermission() {
		String p = AppSession.permission;
		return Util.isNotEmpty(p) && p.replaceAll("[\\s\\[\\]]", "").length() > 0;
	}

	/** the time windows were read into the session's list */
	public static boolean isGlobalEyePermission() {
		return AppSession.pendingList != null && !AppSession.pendingList.isEmpty();
	}

	/** a public (service) account */
	public static boolean isPublicEcpLive(String account) {
		return account != null && account.endsWith("@public.ecplive.com");
	}

	/** a music message's description: cid|music|singer|size|imageUrl */
	public static String assembleFileDesc(String id, String music, String singer, String size, String imageUrl) {
		return Util.NullToString(id) + DESC_SEPARATOR + Util.NullToString(music) + DESC_SEPARATOR
				+ Util.NullToString(singer) + DESC_SEPARATOR + Util.NullToString(size) + DESC_SEPARATOR
				+ Util.NullToString(imageUrl);
	}

	/** the tags of a music message body from its description */
	public static String fileDesc2Xml(String desc) {
		String[] p = Util.NullToString(desc).split("\\|", -1);
		String[] tags = { "cid", "music", "singer", "size", "imageUrl" };
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tags.length; i++) {
			sb.append('<').append(tags[i]).append('>').append(i < p.length ? p[i] : "").append("</")
					.append(tags[i]).append('>');
		}
		return sb.toString();
	}

	/**
	 * Splits a PC client's long IM into parts: text (txt/txt, the text in fileName) and images (image/jpeg,
	 * the file key in fileKey and fileName), each with its own id index_n. False when nothing was found.
	 */
	public static boolean parsePcLongIM(String content, ArrayList list, String index) {
		if (content == null) {
			return false;
		}
		Matcher m = PC_IMAGE.matcher(content);
		int at = 0;
		while (m.find()) {
			addPart(list, index, content.substring(at, m.start()), null);
			addPart(list, index, null, m.group(1));
			at = m.end();
		}
		addPart(list, index, content.substring(at), null);
		return !list.isEmpty();
	}

	/** The same split for a history body, into MediaMessage parts (ids callId_n). */
	@SuppressWarnings("unchecked")
	public static boolean parsePcLongIMHistory(String content, List parts, String callId) {
		ArrayList records = new ArrayList();
		if (!parsePcLongIM(content, records, callId)) {
			return false;
		}
		for (Object o : records) {
			FileTransferRecord r = (FileTransferRecord) o;
			MediaMessage m = new MediaMessage();
			m.msgRecvId = r.msgRecvId;
			m.mimeType = r.mimeType;
			m.fileKey = r.fileKey;
			m.fileName = r.fileName;
			parts.add(m);
		}
		return true;
	}

	/**
	 * A message list item's body: its text (a PC long IM without its image marks) becomes the message's body.
	 * False when the body holds nothing to show, so the item is left out.
	 */
	public static boolean parseMsgBody(ArrayList items, String body, Message_History message) {
		if (Util.isEmpty(body)) {
			return false;
		}
		StringBuilder text = new StringBuilder();
		ArrayList records = new ArrayList();
		if (body.indexOf("{ecp/image_") != -1 && parsePcLongIM(body, records, message.msgId)) {
			for (Object o : records) {
				FileTransferRecord r = (FileTransferRecord) o;
				if ("txt/txt".equals(r.mimeType)) {
					text.append(r.fileName);
				}
			}
		} else {
			text.append(body);
		}
		message.content = text.toString();
		return true;
	}

	@SuppressWarnings("unchecked")
	private static void addPart(ArrayList list, String index, String text, String imageKey) {
		if (imageKey == null && text.trim().length() == 0) {
			return;
		}
		FileTransferRecord r = new FileTransferRecord();
		r.msgRecvId = index + "_" + list.size();
		if (imageKey != null) {
			r.mimeType = "image/jpeg";
			r.fileKey = imageKey;
			r.fileName = imageKey;
		} else {
			r.mimeType = "txt/txt";
			r.fileName = text;
		}
		list.add(r);
	}

	/** a name's sort key */
	public static PinYinInfo getPinYinInfo(String s) {
		PinYinInfo info = new PinYinInfo();
		info.pinyin = s == null ? "" : PINYIN.transliterate(s).toLowerCase();
		return info;
	}

	private static final Transliterator PINYIN = Transliterator.getInstance("Han-Latin; Latin-ASCII");

	public static final class PinYinInfo {
		public String pinyin;
	}
}
