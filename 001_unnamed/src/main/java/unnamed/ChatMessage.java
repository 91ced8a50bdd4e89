/*
 * Decodes one incoming chat event into a displayable message, without building any outbound form:
 * decode picks the event fields out of the reply and sends the text down one of two paths. Plain
 * or MulText content goes to parseText, which reads font attributes and the inner content element.
 * Marked content goes to parseMessage, which dispatches on the marker prefix to parseDownload,
 * parseMusic or inline handling of hello, permission, friend and public notices. Any branch may
 * call setUnsupported, which swaps the content for a fixed notice and marks the message invalid;
 * needNotify and msgType record what was recognized.
 */
package unnamed;

import android.text.TextUtils;

import base.tina.core.log.LogPrinter;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import logic.util.CommonUtil;
import logic.util.Util;

public class ChatMessage extends EcpCommand {
	public static final int SERIAL_NUM = 9;
	/**
	 * Filled by XmlUtil.parseCaptionState only when the content carries the publicc marker;
	 * dispose sets it to null.
	 */
	public CaptionState publicInfo = new CaptionState();

	@Override
	public int getSerialNum() {
		return SERIAL_NUM;
	}

	/**
	 * needNotify is reset to true on every decode and cleared by the music, hello, hello_shake,
	 * friend, public and unrecognized branches, so attachments, permission notices and text keep
	 * it true.
	 */
	public Boolean pending = false;
	public Boolean needNotify = true;
	public ArrayList imageList;
	public ArrayList imageUrls;
	public String fromType = "";
	public boolean hasDatetime = false;


	public String fontFace;
	public String fontColor;
	public FileTransferRecord downloadInfo;
	public Boolean valid = true;
	public String charSet;
	public String fontSize;
	
	/**
	 * Pattern for English HTTP-style timestamps; the only use, inside decode, is guarded by an
	 * emptiness check on a local that is assigned null.
	 */
	protected static final DateFormat HTTP_DATE_FORMAT = new SimpleDateFormat(
			"EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);

	public static final int TYPE_UNKNOWN = -1;
	public static final int TYPE_HELLO = 0;
	public static final int TYPE_HELLO_SHAKE = 1;
	public static final int TYPE_PERM = 2;
	public static final int TYPE_FRIEND = 3;
	public static final int TYPE_PUBLIC = 4;

	/**
	 * Holds one of the TYPE_* values and stays TYPE_UNKNOWN for text and attachments, because only
	 * parseMessage's notice branches assign it.
	 */
	public int msgType = TYPE_UNKNOWN;
	public SortableContact friendInfo;

	/**
	 * The raw event element from the last decode; senderid, encode and the other attributes are
	 * read from it.
	 */
	private String rawEvent = "";

	@Override
	public String encode() {
		return null;
	}

	@Override
	public void decode(String tinaEx) {
		// Reset per decode so that flags from an earlier message do not carry over when the
		// instance is reused.
		needNotify = true;
		disposable = false;
		msgId = XmlUtil.getAttribute(tinaEx, "id");
		rawEvent = XmlUtil.getElement(tinaEx, "event");
		senderId = XmlUtil.getAttribute(rawEvent, "senderid");
		encode = XmlUtil.getAttribute(rawEvent, "encode");
		// Base64 content is decoded as UTF-8; if it starts with the property marker it goes to
		// parseMessage, otherwise it is treated as text.
		if ("base64".equals(encode)) {
			content = Base64Decoder.decode(
					XmlUtil.getAttribute(rawEvent, "content"), "UTF-8");
			AppLog.logDebug("dddd", "content=" + content);
			if (content.startsWith("<*#ECPPROPMSG#*>")) {
				parseMessage(content, true);
			} else {
				parseText();
			}
		} else {
			String offlineTag = XmlUtil.getAttribute(rawEvent, "offline_msg");
			String vTwo = XmlUtil.getAttribute(rawEvent, "v2");
			content = XmlUtil.getAttribute(rawEvent, "content");
			// The type comes from an event element nested inside the outer event, not from the
			// outer element's attributes.
			type = XmlUtil.getAttribute(XmlUtil.getElement(rawEvent, "event"), "type");
			if (Util.isEmpty(type)
					|| Util.NullToString(type).equals("MulText"))
				parseText();
			else {
				// Known types get the marker prefix that parseMessage matches, for example Media
				// becomes the marker plus Media plus the original content. An unknown type gets no
				// prefix, so parseMessage falls through to setUnsupported unless the content
				// itself already starts with a recognized marker.
				if (type.equals("Media")) {
					content = "<*#ECPPROPMSG#*><*#Media#*>" + content;
				} else if (type.equals("YYPT_PUSH")) {
					content = "<*#ECPPROPMSG#*><*#YYPT_PUSH#*>getUserPerm" + content;
				} else if (type.equals("Auto_Add_Friend")) {
					content = "<*#ECPPROPMSG#*><*#Auto_Add_Friend#*>" + content;
				}else if(type.equals("publicc")){
					content = "<*#ECPPROPMSG#*><*#publicc#*>" + content;
				}
				parseMessage(content, false);
			}
		}
		String time = null;
		if (!Util.isEmpty(time)) {
			try {
				datetime = CommonUtil.getCST(time, HTTP_DATE_FORMAT);
				hasDatetime = true;
			} catch (ParseException e) {

			}
		}
		AppLog.logDebug("dddd", "id=" + msgId + " sender=" + senderId + " encode=" + encode + " type=" + type + "  datetime="+ datetime);
	}

	private void parseMessage(String _content, boolean sendContent) {
		// Only file and pic media are accepted. Any other Media payload reaches the final else and
		// is marked unsupported.
		if (_content.startsWith("<*#ECPPROPMSG#*><*#Media#*><4>type=file;id=")
				|| _content.startsWith("<*#ECPPROPMSG#*><*#Media#*><4>type=pic;id=")) {
			//附件
			parseDownload();

		} else if (_content.startsWith("<*#ECPPROPMSG#*><*#Music#*>")) {
			//音乐
			parseMusic();
			needNotify = false;

		} else if (_content.startsWith("<*#ECPPROPMSG#*><*#hello#*><5>")) {
			//问候
			nickname = XmlUtil.getAttribute(_content, "nickname");
			// The greeting counts as TYPE_HELLO only when a content element is present; an empty
			// one is treated as unsupported.
			String helloContent = XmlUtil.getElement(_content, "content");
			needNotify = false;
			if (TextUtils.isEmpty(helloContent)) {
				setUnsupported();
			} else {
				msgType = TYPE_HELLO;
			}
		} else if (_content
				.startsWith("<*#ECPPROPMSG#*><*#hello_shake#*><5>")) {
			//问候抖动
			nickname = XmlUtil.getAttribute(_content, "nickname");
			String helloContent = XmlUtil.getElement(_content, "content");
			needNotify = false;
			if (TextUtils.isEmpty(helloContent)) {
				setUnsupported();
			} else {
				msgType = TYPE_HELLO_SHAKE;
			}
		} else if (_content.startsWith("<*#ECPPROPMSG#*><*#YYPT_PUSH#*>getUserPerm")) {
			//权限
			String permContent = "对不起，您电话会议业务的免费试用已到期，感谢您的参与!";
			if (TextUtils.isEmpty(permContent)) {
				setUnsupported();
				needNotify = false;
			} else {
				msgType = TYPE_PERM;
			}
		} else if (_content.startsWith("<*#ECPPROPMSG#*><*#Auto_Add_Friend#*>")) {
			//好友
			String from = XmlUtil.getAttribute(_content, "friend");
			if (Util.isNotEmpty(from)) {
				// The sip: scheme and a fixed domain suffix are stripped, so a value such as
				// sip:alice plus that suffix becomes alice, which is then used as name, account
				// and email.
				from = from.replaceAll("sip:", "").replaceAll("@messenger.example","");
			}
			if (Util.isNotEmpty(from)) {
				friendInfo = new SortableContact();
				friendInfo.name = friendInfo.account = from;
				friendInfo.email = from;
				friendInfo.sortKey = Util.getFormatTime("yyyy-MM-dd HH:mm:ss");
			}

			needNotify = false;
			if (TextUtils.isEmpty(_content)) {
				setUnsupported();
			} else {
				msgType = TYPE_FRIEND;
			}
		}else if(_content.startsWith("<*#ECPPROPMSG#*><*#publicc#*>")) {
			// The marker is removed so that only the caption markup is handed to
			// parseCaptionState.
			_content = _content.replace("<*#ECPPROPMSG#*><*#publicc#*>", "");
			LogPrinter.d("fmz==", _content);
			needNotify = false;
			if(Util.isEmpty(_content)){
				setUnsupported();
			}else{
				XmlUtil.parseCaptionState(publicInfo, _content);
				msgType = TYPE_PUBLIC;
			}
		}
		else {
			setUnsupported();
			needNotify = false;
		}
	}

	/**
	 * Callers rely on this to overwrite whatever content they had parsed. A partly built
	 * downloadInfo is dropped and isError is set along with valid being false.
	 */
	protected final void setUnsupported() {
		downloadInfo = null;
		content = "收到暂不支持的消息格式";
		fontColor = "0x00ee0000";
		valid = false;
		isError = true;
	}

	/**
	 * Returns true only for the nine exact MIME strings listed, and false for a null record. Both
	 * music types set by parseMusic are in the list.
	 */
	public static Boolean isSupportedMime(FileTransferRecord record) {
		if (record == null)
			return false;

		if (record.mimeType.equals("image/x-MS-bmp")
				|| record.mimeType.equals("image/jpeg")
				|| record.mimeType.equals("audio/3gpp")
				|| record.mimeType.equals("audio/mp4")
				|| record.mimeType.equals("audio/m4a")
				|| record.mimeType.equals("audio/amr")
				|| record.mimeType.equals("music/love")
				|| record.mimeType.equals("music/xia")
				|| record.mimeType.equals("xml/txt")) {
			return true;
		} else
			return false;
	}

	/**
	 * Keeps the value only when it equals one of the four NetworkType values; anything else,
	 * including null, becomes an empty string.
	 */
	private static String normalizeFrom(String from) {
		if (from == null) {
			return "";
		}

		if (from.equals(NetworkType.SP.getValue())
				|| from.equals(NetworkType.PC.getValue())
				|| from.equals(NetworkType.WAP.getValue())
				|| from.equals(NetworkType.WEB.getValue())) {
			return from;
		} else {
			return "";
		}
	}

	protected final void parseDownload() {
		// pos is the length of the fixed prefix before the id. The pic prefix is 42 characters
		// (marker 16, Media tag 11, <4> 3, type=pic;id= 12), and the file prefix is one longer.
		int pos = 42;
		if (content.startsWith("<*#ECPPROPMSG#*><*#Media#*><4>type=file;id=")) {
			pos = 43;
		}
		// The receive id runs from the prefix to the first pipe, and everything after the pipe is
		// the attribute payload. Without a pipe the method returns before downloadInfo is built.
		int lpos = content.indexOf('|');
		if (lpos == -1) {
			return;
		}
		String recvId = content.substring(pos, lpos);

		content = content.substring(lpos + 1);

		downloadInfo = new FileTransferRecord();
		downloadInfo.httpType = TransferDirection.DOWNLOAD.getCode();
		downloadInfo.msgRecvId = recvId;
		downloadInfo.fileName = XmlUtil.getAttribute(content, "name");
		// A missing or non-numeric size is read through Util.getLong with defaults of 0.
		downloadInfo.fileSize = Util.getLong(
				XmlUtil.getAttribute(content, "size"), 0, 0);
		downloadInfo.mimeType = XmlUtil.getAttribute(content, "mime");
		downloadInfo.fileKey = XmlUtil.getAttribute(content, "key");
		downloadInfo.fileUrl = XmlUtil.getElement(content, "url");
		downloadInfo.fileDesc = XmlUtil.getElement(content,"description");
		if (!isSupportedMime(downloadInfo)) {
			setUnsupported();
		}
	}

	private void parseMusic() {
		// 27 is the length of the marker plus the Music tag, so content becomes the music payload
		// alone.
		content = content.substring(27);
		downloadInfo = new FileTransferRecord();
		downloadInfo.msgRecvId = msgId;
		String type = XmlUtil.getElement(content, "type");
		// A type element of "1" selects music/love, and any other value selects music/xia.
		if (type.equals("1")) {
			downloadInfo.mimeType = "music/love";
		} else {
			downloadInfo.mimeType = "music/xia";
		}
		String size = XmlUtil.getElement(content, "size");
		String id = XmlUtil.getElement(content, "cid");
		String music = XmlUtil.getElement(content, "music");
		String singer = XmlUtil.getElement(content, "singer");
		String fileUrl = XmlUtil.getElement(content, "fileUrl");
		String imageUrl = XmlUtil.getElement(content, "imageUrl");

		downloadInfo.fileUrl = fileUrl;
		downloadInfo.fileSize = Long.parseLong(size);
		downloadInfo.fileDesc = CommonUtil.assembleFileDesc(id, music, singer, size,
				imageUrl);
		downloadInfo.status = 5;
		if (!isSupportedMime(downloadInfo)) {
			setUnsupported();
		}
	}

	/**
	 * 解析聊天对话内容
	 */
	protected final void parseText() {
		// The marker is stripped first. Content that is not an XML document is left as the plain
		// text and none of the font fields are set.
		content = content.replace("<*#ECPPROPMSG#*>", "");
		if (!content.startsWith("<?xml")) {
			return;
		}
		charSet = XmlUtil.getAttribute(content, "bCharSet");
		fontSize = XmlUtil.getAttribute(content, "size");
		fontFace = XmlUtil.getAttribute(content, "face");
		fontColor = XmlUtil.getAttribute(content, "color");
		fromType = normalizeFrom(XmlUtil.getAttribute(content, "v2"));
		nickname = XmlUtil.getAttribute(content, "name");
		AppLog.logTagOne("--->parseTextBody body=" + content + ";fromType="
				+ fromType);

		// A missing color defaults to 0x00000000, so fontColor is never empty after a parsed XML
		// body.
		if (Util.isEmpty(fontColor)) {
			fontColor = "0x00000000";
		}

		String encrypted = XmlUtil.getAttribute(content, "encrypt");
		String encoding = XmlUtil.getAttribute(content, "encoding");
		// From here on, content is the unescaped inner content element rather than the whole XML
		// body.
		content = XmlUtil.unescape(XmlUtil.getElement(content, "content"));
		// A fresh id from CallIdGenerator.randomUuidCompact is handed to parsePcLongIM with the
		// image list.
		String imageIndex = CallIdGenerator.randomUuidCompact();

		// Only the exact value "1" triggers MessageCrypto.incrementBytes with the declared
		// encoding. If that throws, content keeps the unescaped text.
		if (!Util.isEmpty(encrypted) && encrypted.equals("1")) {
			try {
				content = MessageCrypto.incrementBytes(content, encoding);
				// Content containing image placeholders is split into imageList. On success the
				// text is cleared and imageUrls starts empty, and on failure the message is marked
				// unsupported.
				if (content.indexOf("{ecp/image_") != -1) {
					imageList = new ArrayList();
					if (CommonUtil.parsePcLongIM(content, imageList, imageIndex)) {
						content = "";
						imageUrls = new ArrayList();
					} else {
						setUnsupported();
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		else {
			if (content.indexOf("{ecp/image_") != -1) {
				imageList = new ArrayList();
				if (CommonUtil.parsePcLongIM(content, imageList, imageIndex)) {
					content = "";
					imageUrls = new ArrayList();
				} else {
					setUnsupported();
				}
			}
		}
	}

	@Override
	public void dispose() {
		// References and lists are released before the base dispose; the instance is unusable for
		// display afterwards because publicInfo is null.
		downloadInfo = null;
		datetime = null;
		publicInfo = null;
		if (imageList != null) {
			imageList.clear();
			imageList= null;
		}
		if(imageUrls != null) {
			imageUrls.clear();
			imageUrls = null;
		}
		super.dispose();
	}

	public String encode = "";
	public String type = "";
	public String content = "";
	/**
	 * Defaults to the construction time; decode does not overwrite it.
	 */
	public Date datetime = new Date();
	public String nickname = "";
	public String msgId = "";
	public String senderId = "";
	public boolean isError = false;
}
