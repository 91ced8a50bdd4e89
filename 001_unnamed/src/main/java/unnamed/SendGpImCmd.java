/*
 * Builds and parses the group instant-message command with serial number 84. buildRequest clears
 * the inherited buffer and uses the message id as the request id. If setMedia(true) was called, it
 * emits the base-class music or file payload; otherwise it emits a plain im element carrying the
 * text. The result is passed through wrapRequest. parseResponse records the server id and sets
 * succeeded on an ok result, or stores the code text as errorMessage. Media fields must be set
 * through the setters before buildRequest runs.
 */
package unnamed;

import logic.util.Util;

public final class SendGpImCmd extends BaseImCmd {

	private String msgId;

	/**
	 * These hold the receiver and text for the plain-text path. Each constructor also copies the
	 * receiver into the base field, which the media builder reads.
	 */
	private String receiver2 = null;
	private String content2 = null;
	/**
	 * When true, the text gets a property marker in front of it before it is sent.
	 */
	private boolean isPropMsg;
	private int type;
	private FileTransferRecord style2 = null;

	// ECP_SendGpIM
	public final static int SERIAL_NUM = 84;
	public String serverId = null;

	public SendGpImCmd() {
	}

	public SendGpImCmd(final String msgId, final String receiver, final String content, boolean isPropMsg) {
		this.msgId = msgId;
		this.receiver2 = receiver;
		super.receiver = receiver;
		this.content2 = content;
		this.fontFlag = "0";
		this.fontSize = 18;
		this.fontName = "新宋体";
		this.fontColor = "0x00000000";
		this.fontItalic = false;
		this.isPropMsg = isPropMsg;
	}
	
	private SendGpImCmd(final String receiver, final String content, final String fontFlag, final int fontSize,
			final String fontName, final String fontColor, boolean fontItalic) {
		this.receiver2 = receiver;
		super.receiver = receiver;
		this.content2 = content;
		this.fontFlag = fontFlag;
		this.fontSize = fontSize;
		this.fontName = fontName;
		this.fontColor = fontColor;
		this.fontItalic = fontItalic;
	}

	private SendGpImCmd(int type, final String receiver, final String content, boolean isPropMsg) {
		this.type = type;
		this.receiver2 = receiver;
		super.receiver = receiver;
		this.content2 = content;
		this.fontFlag = "0";
		this.fontSize = 18;
		this.fontName = "新宋体";
		this.fontColor = "0x00000000";
		this.fontItalic = false;
		this.isPropMsg = isPropMsg;
	}

	private SendGpImCmd(final String receiver, FileTransferRecord style) {
		this.receiver2 = receiver;
		super.receiver = receiver;
		this.style2 = style;
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	@Override
	public final void parseResponse(String buffer) {
		// 解析返回值
		AppLog.logTagOne("ECP_SendGpIm:" + buffer);
		String result = XmlUtil.findValue(buffer, "result");
		// The id is read before the result is checked, so serverId is set whatever the outcome.
		serverId = XmlUtil.findValue(buffer, "id");
		if (result.equals("ok")) {
			succeeded = true;
		} else
			errorMessage = XmlUtil.findText(buffer, "code");
	}

	@Override
	public final String buildRequest() {
		// The buffer is shared with the base-class builders, so it is emptied first to drop any
		// earlier request.
		buffer.setLength(0);
		this.requestId = msgId;
		this.command = EcpCommand2.ECP_CMD_SENDGPIM.getCommand();
		if (isMedia) {
			// Music mime types go to the music builder, and every other mime type goes to the file
			// descriptor builder.
			if (MimeTypes.isMusic(mimeType)) {
				buffer.append(buildMusicBody());
			}else {
				buffer.append(buildMediaBody());
			}
		} else {
			if (isPropMsg) {
				// Only property messages carry the marker, and the prefixed text is stored back
				// into content2 itself.
				this.content2 = "<*#ECPPROPMSG#*>" + content2;
			}
			buffer.append("<im reciever=\"").append(receiver2).append("\" ");
			if (Util.isBase64()) {
				buffer.append(" content=\"").append(Base64Decoder.encode(this.content2, "UTF-8")).append("\" ");
			} else {
				// In plain mode the text is escaped for use inside a double-quoted attribute, and
				// an empty type attribute is added.
				buffer.append(" content=\"").append(escapeXmlAttr(this.content2)).append("\" type=\"\" ");
			}
			
			buffer.append("/>");
		}
		return wrapRequest(buffer.toString());
	}

	/**
	 * Returns null for null input, which StringBuilder.append then writes as the text "null". It
	 * escapes & before the other characters, so Tom & "Jo" becomes Tom &amp; &quot;Jo&quot;.
	 */
	private static String escapeXmlAttr(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * The setters below fill the base-class media fields that buildMusicBody and buildMediaBody
	 * read, so they must be called before buildRequest.
	 */
	public final void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public final void setMedia(boolean isMedia) {
		this.isMedia = isMedia;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final void setFileUrl(String url) {
		this.fileUrl = url;
	}

	public final void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public final void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public final void setFileName(String name) {
		this.fileName = name;
	}

	public final void setFileMd5(String md5) {
		this.fileMd5 = md5;
	}
}
