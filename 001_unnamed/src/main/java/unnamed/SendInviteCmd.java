/*
 * Builds the file-transfer invite command with serial number 57. The body holds the receiver plus
 * two invite entries for the same file, one keyed by its MD5 and one by its UUID, each with name,
 * size and mime type. The request id comes from a fixed command code, not from a message id.
 * parseResponse sets succeeded on an ok result and otherwise keeps the code text as errorMessage.
 */
package unnamed;

public final class SendInviteCmd extends EcpCommand {

	public final static int SERIAL_NUM = 57;

	private String receiver;

	private String fileUuid;
	private String fileName;
	private String fileMd5;
	/**
	 * The size is kept as a string and written into the attribute unchanged.
	 */
	private String fileSize;
	private String mimeType;

	public SendInviteCmd() {
		super();
	}

	public SendInviteCmd(String to, String fileMd5, String fileUuid, String fileSize, String fileName, String mimeType) {
		this.receiver = to;
		this.fileMd5 = fileMd5;
		this.fileUuid = fileUuid;
		this.fileSize = fileSize;
		this.fileName = fileName;
		this.mimeType = mimeType;
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	@Override
	public final void parseResponse(String buffer) {
		String result = XmlUtil.findValue(buffer, "result");

		if (result.equals("ok")) {
			succeeded = true;
		} else {
			errorMessage = XmlUtil.findText(buffer, "code");
		}
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		this.requestId = EcpCommandCode.ECP_CMD_SENDINVITE.getCode();
		this.command = EcpCommand2.ECP_CMD_SENDINVITE.getCommand();
		
		buffer.append("<reciever type=\"im\">").append(this.receiver).append("</reciever>");
		
		buffer.append("<content type=\"invite\">");
			// Example: fileMd5 "abc" gives id="md5:abc" and key="md5:abc". The second invite
			// repeats the same pattern with the uuid: prefix.
			buffer.append("<invite type=\"transfer\" id=\"md5:").append(fileMd5).append("\">");
				buffer.append("< file key=\"md5:").append(fileMd5).append("\" name=\"").append(fileName).append("\" size=\"").append(fileSize).append("\" mime=\"").append(mimeType).append("\"/>");
			buffer.append("</invite>");
			
			buffer.append("<invite type=\"transfer\" id=\"uuid:").append(fileUuid).append("\">");
				buffer.append("< file key=\"uuid:").append(fileUuid).append("\" name=\"").append(fileName).append("\" size=\"").append(fileSize).append("\" mime=\"").append(mimeType).append("\"/>");
			buffer.append("</invite>");
		buffer.append("</content>");

		return wrapRequest(buffer.toString());
	}
}
