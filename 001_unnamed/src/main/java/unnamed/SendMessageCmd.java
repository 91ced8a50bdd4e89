/*
 * Builds the generic send command with serial number 43 in one of two shapes, chosen by
 * receiverType. With no type, it sends a notify element about message status to a single im
 * receiver. With a type, it lists every distinct recipient and adds either a text or a media
 * content element. It writes its own req element and returns it without wrapRequest. parseResponse
 * stores the server id and, on an ok result, also reads back the receiver echoed by the server.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import logic.util.Util;

public final class SendMessageCmd extends EcpCommand {

	private String msgId = "";
	private String receiverId = "";
	private String notifyText = "";
	
	private String content = null;

	private String receiverType = null;
	/**
	 * This is the raw recipient list as passed in. buildRecipients copies it into recipients,
	 * dropping empty entries and duplicates.
	 */
	private ArrayList recipientList = null;

	private Set recipients = null;

	private String fileId;
	private String fileName;
	private String fileUrl;
	private long fileSize;
	private String fileMd5;
	private String mimeType;
	
	private String description;
	
	// ECP_Send
	public final static int SERIAL_NUM = 43;

	/**
	 * These are constants usable as receiverType. Whatever value is set is written into each
	 * reciever element's type attribute.
	 */
	public static final String TYPE_SMS = "sms";
	public static final String TYPE_IM = "im";
	public static final String TYPE_GROUP = "grp";

	public String serverId = null;

	public String receiver = null;

	public SendMessageCmd() {}

	/**
	 * Leaves receiverType null, which makes buildRequest emit the notify form.
	 */
	public SendMessageCmd(final String receiver, final String msgId, final String content, final String notify) {
		this.receiverType = null;
		this.msgId = msgId;
		this.receiverId = content;
		this.notifyText = notify;
	}

	/**
	 * msgId is converted to text. The recipient set is built right away from the list, so later
	 * changes to the list are not seen by buildRequest.
	 */
	public SendMessageCmd(final String receiverType, final int msgId, final ArrayList list, final String content,
			final String fileId, final String fileName, final String fileUrl, final long fileSize, final String fileMd5,
			final String mimePath, final String description) {
		this.receiverType = receiverType;
		this.msgId = String.valueOf(msgId);
		this.recipientList = list;
		this.buildRecipients();
		this.content = content;
		this.fileId = fileId;
		this.fileName = fileName;
		this.fileUrl = fileUrl;
		this.fileSize = fileSize;
		this.fileMd5 = fileMd5;
		this.mimeType = mimePath;
		this.description = description;
		
	}

	/**
	 * A HashSet keeps one copy of each address and has no defined order, so the reciever elements
	 * may come out in any order. A null list leaves recipients null, which gives an empty
	 * recievers element.
	 */
	private void buildRecipients() {
		if (recipientList != null) {
			recipients = new HashSet();
			for (String receiver : (ArrayList<String>) recipientList) {
				if (!TextUtils.isEmpty(receiver))
					recipients.add(receiver);
			}
		}
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	@Override
	public final void parseResponse(String buffer) {
		// 解析返回值
		AppLog.logTagOne("ECP_Send:" + buffer);
		String result = XmlUtil.findValue(buffer, "result");
		serverId = XmlUtil.findValue(buffer, "id");
		
		// receiver is read only on success; on failure it keeps its earlier value.
		if (result.equals("ok")) {
			succeeded = true;
			receiver = XmlUtil.findText(buffer, "reciever");
		} else
			errorMessage =  XmlUtil.findText(buffer, "code");
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		this.requestId = msgId;
		this.command = EcpCommand2.ECP_CMD_SEND.getCommand();
		buffer.append("<req cmd=\"").append(command).append("\" id=\"").append(requestId).append("\">");
		// An empty or null receiverType selects the notify form, and any non-empty type selects
		// the recipient-list form.
		if (Util.isEmpty(receiverType)) {
			buffer.append("<reciever type=\"im\">").append(this.receiverId).append("</reciever>");
			buffer.append("<content type=\"notify\">");
			buffer.append("<notify name=\"msgstatus\">").append(this.notifyText).append("</notify>");
			buffer.append("</content>");
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("<recievers>");
			if (recipients != null) {
				for (String receiver : (Set<String>) recipients) {
					// Strips a leading "+86" before the address is written. Example: "+86123"
					// becomes "123"; other addresses pass through unchanged.
					if (receiver.startsWith("+86")) {
						receiver = receiver.substring(3);
					}
					sb.append("<reciever type=\"").append(receiverType).append("\">").append(
							receiver).append("</reciever>");
				}
			}
			sb.append("</recievers>");
			String body;
			// Exactly one of content and fileUrl should be non-empty. Text alone gives a text body
			// and a file URL alone gives a media body. Both or neither give no content element,
			// leaving only the recievers list.
			if (Util.isNotEmpty(content) && Util.isEmpty(fileUrl)) {
				body = buildTextBody();
			} else if (Util.isEmpty(content) && Util.isNotEmpty(fileUrl)) {
				body = buildMediaBody();
			} else {
				body = "";
			}
			sb.append(body);
			buffer.append(sb.toString());
		}
		buffer.append("</req>");

		return buffer.toString();
	}
	
	/**
	 * The encode attribute is set to base64 or left empty, matching how the text below is written.
	 */
	private String buildTextBody() {
		StringBuilder sb = new StringBuilder();
		sb.append("<content type=\"text\" ");
		if (Util.isBase64()) {
			sb.append(" encode=\"base64\" ");
		}else{
			sb.append(" encode=\"\" ");
		}
		sb.append(" >");
		if (Util.isBase64()) {
			sb.append(Base64Decoder.encode(content, "UTF-8"));
		} else {
			sb.append(content);
		}
		sb.append("</content>");
		
		return sb.toString();
	}
		
	/**
	 * Builds the same kind of file descriptor as the IM media body, but with an md5: prefix on the
	 * key. It places the descriptor inside a Media content element whose encode attribute matches
	 * the Base64 mode.
	 */
	private String buildMediaBody() {
		StringBuilder mediaContent = new StringBuilder();
		StringBuilder sb = new StringBuilder();
		if (Util.isBase64()) {
			sb.append("<*#ECPPROPMSG#*><*#Media#*><4>type=file;id=");
		}else {
			sb.append("<4>type=file;id=");
		}
		
		sb.append(fileId).append("|");
		sb.append("< file key=\"md5:").append(fileMd5).append("\" name=\"").append(
				fileName).append("\" size=\"").append(String.valueOf(fileSize)).append("\" mime=\"").append(mimeType)
				.append("\" >");
		sb.append(XmlUtil.makeTag("url", fileUrl));
		sb.append(XmlUtil.makeTag("description", description));
		sb.append("< /file>");
		
		mediaContent.append("<content type=\"Media\" ");
		if (Util.isBase64()) {
			mediaContent.append(" encode=\"base64\" ");
		}else {
			mediaContent.append(" encode=\"\" ");
		}
		mediaContent.append(" >");
		if (Util.isBase64()) {
			mediaContent.append(Base64Decoder.encode(sb.toString(), "UTF-8"));
		} else {
			mediaContent.append(sb.toString());
		}
		
		
		mediaContent.append("</content>");
		return mediaContent.toString();
	}
}
