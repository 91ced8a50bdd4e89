/*
 * Answers a file-transfer invite with serial number 58. It sends two response entries, one for the
 * MD5 key and one for the UUID key, each with its own accept value. The request id is a fixed
 * command code. parseResponse sets succeeded on an ok result and otherwise stores the code text as
 * errorMessage.
 */
package unnamed;

public final class SendResponseCmd extends EcpCommand {

	public final static int SERIAL_NUM = 58;

	private String uuid;
	private String uuidAccept;
	
	private String fileMd5;
	private String md5Accept;

	public SendResponseCmd() {
		super();
	}

	public SendResponseCmd(String fileMd5, String md5Accept, String uuid, String uuidAccept) {
		this.fileMd5 = fileMd5;
		this.md5Accept = md5Accept;
		this.uuid= uuid;
		this.uuidAccept = uuidAccept;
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
		this.requestId = EcpCommandCode.ECP_CMD_SENDRESPONSE.getCode();
		this.command = EcpCommand2.ECP_CMD_SENDRESPONSE.getCommand();
		
		buffer.append("<content type=\"response\">");
		// Example: fileMd5 "abc" with md5Accept "yes" gives <response id="md5:abc" accept="yes"/>.
		buffer.append("<response id=\"md5:").append(fileMd5).append("\" accept=\"").append(md5Accept).append("\"/>");
		buffer.append("<response id=\"uuid:").append(uuid).append("\" accept=\"").append(uuidAccept).append("\"/>");
		buffer.append("</content>");

		return wrapRequest(buffer.toString());
	}
}
