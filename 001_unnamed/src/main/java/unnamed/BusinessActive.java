/*
 * Builds a business request for one account with the fixed code B00000001 and parses the code and
 * desc from the reply. Here the body is assembled in a local StringBuilder, so the inherited
 * buffer is only cleared and never filled. A non-ok result stores the code element in errorCode
 * and leaves code and desc null.
 */
package unnamed;

public final class BusinessActive extends EcpCommand {
	/**
	 * 序号
	 */
	public static final int serialNum = 63;
	private String code;
	private String desc;
	private String account;

	public BusinessActive() {

	}

	public BusinessActive(String account) {
		this.account = account;
	}

	@Override
	public final int getSerialNum() {
		return serialNum;
	}

	@Override
	public final void parseResponse(String xml) {

		String result = XmlUtil.getElementText(xml, "result");
		if (result.equals("ok")) {
			this.success = true;
			this.code = XmlUtil.getElementContent(xml, "code");
			this.desc = XmlUtil.getElementContent(xml, "desc");
		} else {
			this.errorCode = XmlUtil.getElementContent(xml, "code");
		}

	}

	public final String getCode() {
		return this.code;
	}

	public final String getDesc() {
		return this.desc;
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		this.commandCode = EcpCommandCode.ECP_CMD_BUSINESS_ACTIVE.getCode();
		this.commandName = EcpCommand2.ECP_CMD_BUSINESS_ACTIVE.getCommand();
		StringBuilder sb = new StringBuilder();

		sb.append("<info>").append("<code>").append("B00000001").append(
				"</code>").append("<account>").append(XmlUtil.escapeXml(this.account)).append(
				"</account>");
		sb.append("</info>");
		String xml = sb.toString();
		return wrapRequest(xml);
	}
}
