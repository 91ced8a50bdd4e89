/*
 * Sends a welcome request for one public account. setPubId supplies the id, buildRequest writes
 * <pub id="..."/> and wraps it with buildPacket, and onResponse sets success on ok or records the
 * code text. A pubId that was never set is sent as "null".
 */
package unnamed;

public final class PubWelcomeRequest extends EcpCommand {

	public final static int SERIAL_NUM = 0x9f;
	private String pubId;

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	private String getPubId() {
		return pubId;
	}

	public final void setPubId(final String pubId) {
		this.pubId = pubId;
	}

	/**
	 * 解析回馈消息
	 */
	@Override
	public final void onResponse(final String msg) {
		if (XmlUtil.getAttribute(msg, "result").equals("ok")) {
			success = true;
		} else {
			this.errorCode = XmlUtil.getElementText(msg, "code");
		}
	}

	@Override
	public final String buildRequest() {
		this.buffer.setLength(0);
		this.cmdId = EcpCommandCode.ECP_CMD_PUBWELCOME.getCode();
		this.cmdName = EcpCommand2.ECP_CMD_PUB_WELCOME.getCommand();
		buffer.append(String.format("<pub id=\"%s\"/>", pubId));
		return buildPacket(buffer.toString());
	}
}
