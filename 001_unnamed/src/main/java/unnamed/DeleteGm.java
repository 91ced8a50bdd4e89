/*
 * Deletes a group by its gid using an empty group element, logs the raw reply and records success
 * or the error code from the reply.
 */
package unnamed;

public final class DeleteGm extends EcpCommand {
	public static final int serialNum = 86;

	private String gid;

	public DeleteGm() {

	}

	public DeleteGm(String gid) {
		this.gid = gid;
	}

	@Override
	public final int getSerialNum() {
		return serialNum;
	}

	@Override
	public final void parseResponse(String xml) {
		AppLog.logTagOne("ECP_DelGm:" + xml);
		String result = XmlUtil.getElementText(xml, "result");
		if (result.equals("ok")) {
			this.success = true;
		} else {
			this.errorCode = XmlUtil.getElementContent(xml, "code");
		}
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
        commandCode = EcpCommandCode.ECP_CMD_DELGM.getCode();
        commandName = EcpCommand2.ECP_CMD_DELGM.getCommand();

        // gid is written as given, without escaping; the no-argument constructor leaves it null.
        buffer.append("<group gid=\"").append(this.gid).append("\"")
        	.append("></group>");
        return super.wrapRequest(buffer.toString());
	}

}
