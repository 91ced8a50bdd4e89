/*
 * Builds a message-status notify request with serial number 78 for one im receiver, using the
 * message id as the req element's id. The element is written directly and returned without
 * wrapRequest. parseResponse ignores the reply, so no success or error state is ever set.
 */
package unnamed;

public final class SendNotifyCmd extends EcpCommand {

	private String receiver;
	private String notifyStatus;
	private String msgId;

	// ECP_SENDNOTIFY
	public final static int SERIAL_NUM = 78;

	public SendNotifyCmd() {
	}

	public SendNotifyCmd(final String who, final String status, final String id) {
		this.receiver = who;
		this.notifyStatus = status;
		this.msgId = id;
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	@Override
	public final void parseResponse(String buffer) {

	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		this.command = EcpCommand2.ECP_CMD_SENDNOTIFY.getCommand();
		
		// command must be assigned before this line because its value is written into the cmd
		// attribute.
		buffer.append("<req cmd=\"").append(command).append("\" id=\"").append(msgId).append("\">");
		buffer.append("<reciever type=\"im\">").append(this.receiver).append("</reciever>");
		buffer.append("<content type=\"notify\">");
		buffer.append("<notify name=\"megstatus\">").append(this.notifyStatus).append("</notify>");
		buffer.append("</content>");
		buffer.append("</req>");
		
		return buffer.toString();
	}
}
