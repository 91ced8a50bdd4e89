/*
 * Holds the shared state of an instant-message command: receiver, text, font settings and the
 * details of an attached file. It also builds the music and file payloads that subclasses place in
 * their requests. Subclasses fill the fields through their constructors and setters, then call
 * buildMusicBody or buildMediaBody from their own buildRequest. Both builders write into the
 * command's inherited buffer and return all of its contents, so the caller decides when that
 * buffer is cleared. The base getSerialNum returns 0, parseResponse does nothing and buildRequest
 * returns null.
 */
package unnamed;

import android.util.Log;

import logic.util.CommonUtil;
import logic.util.Util;

public class BaseImCmd extends EcpCommand {

	protected String receiver = null;

	protected String content = null;
	protected FileTransferRecord style = null;


	protected String charset = "GB2312";

	protected String fontFlag;
	protected int fontSize;
	protected String fontName;
	protected String fontColor;
	protected boolean fontItalic;

	protected String mimeType = null;

	protected boolean isMedia = false;
	protected String description;
	protected String fileUrl;
	protected String fileId;
	protected long fileSize;
	protected String fileName;
	protected String fileMd5;

	public BaseImCmd() {
	}

	/**
	 * Private constructors cannot be called by subclasses. This one stores receiver and content
	 * and sets a fixed default font (flag "0", size 18, not italic); the boolean argument is not
	 * read.
	 */
	private BaseImCmd(final String receiver, final String content, boolean flag) {
		this.receiver = receiver;
		this.content = content;
		this.fontFlag = "0";
		this.fontSize = 18;
		this.fontName = "新宋体";
		this.fontColor = "0x00000000";
		this.fontItalic = false;
	}

	private BaseImCmd(final String receiver, final String content, final String fontFlag, final int fontSize,
			final String fontName, final String fontColor, boolean fontItalic) {
		this.receiver = receiver;
		this.content = content;
		this.fontFlag = fontFlag;
		this.fontSize = fontSize;
		this.fontName = fontName;
		this.fontColor = fontColor;
		this.fontItalic = fontItalic;
	}

	private BaseImCmd(final String receiver, FileTransferRecord style) {
		this.receiver = receiver;
		this.style = style;
	}

	@Override
	public int getSerialNum() {
		return 0;
	}

	@Override
	public void parseResponse(String buffer) {

	}

	@Override
	public String buildRequest() {

		return null;
	}

	/**
	 * Builds the payload in a local builder and appends it to the inherited buffer as a content
	 * attribute. It uses type 1 when mimeType is exactly "music/love" and type 2 for any other
	 * value. mimeType must be non-null, or equals throws.
	 */
	protected final String buildMusicBody() {
		StringBuilder sb = new StringBuilder();
		sb.append("<*#ECPPROPMSG#*><*#Music#*>");

		if (mimeType.equals("music/love")) {
			sb.append(XmlUtil.makeTag("type", "1"));
		} else {
			sb.append(XmlUtil.makeTag("type", "2"));
		}
		sb.append(CommonUtil.fileDesc2Xml(description));
		sb.append(XmlUtil.makeTag("fileUrl", fileUrl));
		AppLog.logTagOne("SendgpimCmdOutPacket--->generateMsgBody content=" + sb);

		// When Util.isBase64() holds, the payload is encoded through Base64Decoder.encode with
		// UTF-8; otherwise it is appended unchanged.
		if (Util.isBase64()) {
			buffer.append(" content=\"").append(Base64Decoder.encode(sb.toString(), "UTF-8")).append("\" ");
		} else {
			buffer.append(" content=\"").append(sb.toString()).append("\" ");
		}

		buffer.append(" />");
		return buffer.toString();

	}

	/**
	 * Builds a file descriptor "id|< file ...>" with key, name, size, mime, url and description,
	 * then wraps it in an im element of type media addressed to receiver. Example: fileId "f1" in
	 * plain mode gives a body that starts "<4>type=file;id=f1|< file key=".
	 */
	protected final String buildMediaBody() {
		StringBuilder sb = new StringBuilder();
		// Only the Base64 form puts the property and media markers in front of the descriptor.
		if (Util.isBase64()) {
			sb.append("<*#ECPPROPMSG#*><*#Media#*><4>type=file;id=");
		} else {
			sb.append("<4>type=file;id=");
		}
		sb.append(fileId).append("|");
		sb.append("< file key=\"").append(fileMd5).append("\" name=\"").append(fileName).append("\" size=\"").append(
				String.valueOf(fileSize)).append("\" mime=\"").append(mimeType).append("\" >");
		sb.append(XmlUtil.makeTag("url", fileUrl));
		sb.append(XmlUtil.makeTag("description", description));
		sb.append("< /file>");

		Log.e("back", "xxxxxxxxxxxxxxxxxxxxxxxxx" + sb);

		AppLog.logTagOne("BasicSendCmdOutPack--->generateMediaBody content=" + sb);
		buffer.append("<im type=\"media\" reciever=\"").append(receiver).append("\" ");

		if (Util.isBase64()) {
			buffer.append(" content=\"").append(Base64Decoder.encode(sb.toString(), "UTF-8")).append("\" ");
		} else {
			// In plain mode the descriptor contains quotes and angle brackets, so it is escaped
			// before it goes into the attribute, and a type="Media" attribute is added.
			buffer.append(" content=\"").append(escapeAttr(sb.toString())).append("\" type=\"Media\" ");
		}

		buffer.append(" />");
		return buffer.toString();
	}

	/**
	 * Replaces & first so that the entities made by the later replacements are not escaped a
	 * second time. Example: a<"b becomes a&lt;&quot;b&quot;.
	 */
	private static String escapeAttr(String s) {
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
