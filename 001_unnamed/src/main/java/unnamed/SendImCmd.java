/*
 * Builds and parses the one-to-one instant-message command with serial number 8. buildRequest
 * resets the inherited buffer and uses the message id as the request id. It sends either a
 * base-class music or file payload, or a plain im element with the text and an optional helper
 * pair, and then wraps the result. parseResponse stores the server id and, on an ok result, sets
 * this class's own success field; otherwise it saves the code text as errorMessage. buildBody
 * repeats the same choice but appends to the buffer without clearing it and returns the buffer
 * unwrapped.
 */
package unnamed;

import android.text.TextUtils;

import logic.util.Util;

public final class SendImCmd extends BaseImCmd {

	private String msgId;
	/**
	 * These are empty by default, so the helper attributes are left out unless a constructor
	 * supplies a non-empty helperId.
	 */
	private String helperId = "";
	private String helper = "";
	private int type;

	// ECP_SendIM
	public final static int SERIAL_NUM = 8;
	public boolean success = false;
	private final String cmdName = "SEND_IM";

	public SendImCmd() {}

	public SendImCmd(final String msgId, final String receiver, final String content) {
		this.msgId = msgId;
		// receiver and super.receiver name the same inherited field, since this class declares no
		// receiver of its own.
		this.receiver = receiver;
		super.receiver = receiver;
		this.content = content;
	}

	public String serverId = null;

	private SendImCmd(String receiver, String text, String helperId, String helper) {
		this.receiver = receiver;
		super.receiver = receiver;
		this.content = text;
		this.helperId = helperId;
		this.helper = helper;
	}

	private SendImCmd(final int type, final String receiver, final String content) {
		this.type = type;
		this.receiver = receiver;
		super.receiver = receiver;
		this.content = content;
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	@Override
	public final void parseResponse(String buffer) {
		// 解析返回值
		AppLog.logTagOne("ECP_SendIM:" + buffer);
		String result = XmlUtil.findValue(buffer, "result");
		// serverId is taken before the result check, so it is filled on failure as well.
		serverId = XmlUtil.findValue(buffer, "id");
		if (result.equals("ok")) {
			// This sets success, a field of this class, rather than the inherited succeeded flag
			// that the other commands set.
			success = true;
		} else
			errorMessage = XmlUtil.findText(buffer, "code");
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		this.requestId = msgId;
		this.command = EcpCommand2.ECP_CMD_SENDIM.getCommand();
		if (isMedia) {
			if (MimeTypes.isMusic(mimeType)) {
				buffer.append(buildMusicBody());
			} else {
				buffer.append(buildMediaBody());
			}
		} else {
			buffer.append("<im reciever=\"").append(receiver).append("\" ");
			if (Util.isBase64()) {
				buffer.append(" content=\"").append(Base64Decoder.encode(this.content, "UTF-8")).append("\" ");
			} else {
				// TextUtils.htmlEncode escapes characters such as <, >, & and quotes. A null
				// content stays null and is written by append as "null".
				buffer.append(" content=\"").append(this.content == null ? null : TextUtils.htmlEncode(this.content)).append("\" type=\"\" ");
			}

			// The helper and id attributes are added only when helperId is non-empty.
			if (!TextUtils.isEmpty(helperId)) {
				buffer.append(" helper=\"").append(helper).append("\" id=\"").append(helperId).append("\" ");
			}
			buffer.append("/>");
		}
		AppLog.logTagOne("ECP_SendIM: encodec" + buffer.toString());
		return wrapRequest(buffer.toString());
	}

	/**
	 * Uses the same branching as buildRequest, but it does not clear the buffer, writes plain-mode
	 * text unescaped, and returns the buffer without wrapRequest.
	 */
	private String buildBody() {

		if (isMedia) {
			if (MimeTypes.isMusic(mimeType)) {
				buffer.append(buildMusicBody());
			} else {
				buffer.append(buildMediaBody());
			}
		} else {
			buffer.append("<im reciever=\"").append(receiver).append("\" ");
			if (Util.isBase64()) {
				buffer.append(" content=\"").append(Base64Decoder.encode(this.content, "UTF-8")).append("\" ");
			} else {
				buffer.append(" content=\"").append(this.content).append("\" type=\"\" ");
			}

			if (!TextUtils.isEmpty(helperId)) {
				buffer.append(" helper=\"").append(helper).append("\" id=\"").append(helperId).append("\" ");
			}
			buffer.append("/>");
		}
		AppLog.logTagOne("ECP_SendIM: encodec" + buffer.toString());
		return buffer.toString();

	}

	/**
	 * These setters fill the inherited media fields that the base-class builders read, so they
	 * must be called before buildRequest.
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
