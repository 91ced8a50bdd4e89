/*
 * Sends a ps element with escaped content and terminal attributes, logs the raw reply and turns
 * its result into success or errorCode. The body is built in a local StringBuilder, and the
 * inherited buffer is only cleared.
 */
package unnamed;

/**
 * 修改PS
 */
public final class ChangeEps extends EcpCommand {

	/**
	 * ECP通信协议序列号
	 */
	public static final int serialNum = 52;

	private String content;

	private String terminal;

	public ChangeEps() {

	}

	public ChangeEps(String content, String terminal) {
		this.content = content;
		this.terminal = terminal;
	}

	@Override
	public final int getSerialNum() {
		return serialNum;
	}

	@Override
	public final void parseResponse(String xml) {

		AppLog.logTagOne("ECP_ChangEps:" + xml);
		String result = XmlUtil.getElementText(xml, "result");

		// Anything other than an exact ok result, including an empty one, counts as failure.
		if (result.equals("ok")) {
			this.success = true;
		} else {
			this.errorCode = XmlUtil.getElementContent(xml, "code");
		}
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		this.commandCode = EcpCommandCode.ECP_CMD_CHANGEEPS.getCode();
		this.commandName = EcpCommand2.ECP_CMD_CHANGEEPS.getCommand();

		StringBuilder sb = new StringBuilder();

		sb.append("<ps content=\"").append(XmlUtil.escapeXml(this.content)).append("\"").append(
				" terminal=\"").append(XmlUtil.escapeXml(this.terminal)).append("\"/>");

		return wrapRequest(sb.toString());
	}
}
