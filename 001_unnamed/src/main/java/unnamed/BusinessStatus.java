/*
 * Queries the status of the business identified by businessCode for one account, sending
 * version_type 0006 alongside, and parses the reply's code and desc into resultCode and
 * resultDesc.
 */
package unnamed;

public final class BusinessStatus extends EcpCommand {
	/**
	 * 序号
	 */
	public static final int serialNum = 60;
	private String businessCode;
	private String account;
	private String resultCode;
	private String resultDesc;

	/**
	 * Leaves businessCode null, so a request built from this instance writes the text null inside
	 * the code element.
	 */
	public BusinessStatus() {

	}

	public BusinessStatus(String account) {
		this.account = account;
		this.businessCode = "B00000001";
	}

	@Override
	public final int getSerialNum() {
		return serialNum;
	}

	public final String getResultCode() {
		return this.resultCode;
	}

	public final String getResultDesc() {
		return this.resultDesc;
	}

	@Override
	public final void parseResponse(String xml) {

		String result = XmlUtil.getElementText(xml, "result");
		if (result.equals("ok")) {
			this.success = true;
			this.resultCode = XmlUtil.getElementContent(xml, "code");
			this.resultDesc = XmlUtil.getElementContent(xml, "desc");
		} else {
			// A failure's code element overwrites businessCode rather than errorCode, so a later
			// buildRequest on the same instance sends that value.
			this.businessCode = XmlUtil.getElementContent(xml, "code");
		}
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		this.commandCode = EcpCommandCode.ECP_CMD_BUSINESS_STATUS.getCode();
		this.commandName = EcpCommand2.ECP_CMD_BUSINESS_STATUS.getCommand();

		buffer.append("<info>").append("<code>").append(this.businessCode).append(
				"</code>").append("<account>").append(XmlUtil.escapeXml(this.account)).append(
				"</account>").append("<version_type>0006</version_type>");
		buffer.append("</info>");
		String xml = buffer.toString();
		return wrapRequest(xml);
	}
}
