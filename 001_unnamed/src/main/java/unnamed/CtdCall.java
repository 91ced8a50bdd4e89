/*
 * Builds a click-to-dial request, one param element with escaped account, caller and callee
 * attributes written in that order, and turns the reply into success or errorCode. Only the
 * three-argument constructor sets the fields, and it takes callee first even though caller comes
 * before callee in the written element.
 */
package unnamed;

/**
 * 话机外呼
 * 
 */
public final class CtdCall extends EcpCommand {
	/**
	 * 序列号
	 */
	public static final int serialNum = 103;

	private String callee;

	private String account;

	private String caller;

	public CtdCall() {
	}

	/**
	 * @param callee
	 *            被叫号码
	 * @param account
	 *            本地帐号
	 * @param caller
	 *            主叫号码
	 */
	public CtdCall(String callee, String account, String caller) {
		this.callee = callee;
		this.account = account;
		this.caller = caller;
	}

	@Override
	public final int getSerialNum() {
		return serialNum;
	}

	@Override
	public final void parseResponse(String xml) {
		String result = XmlUtil.getElementText(xml, "result");
		// Any result other than an exact ok, including an empty one, is a failure, and the code
		// element is copied as-is into errorCode.
		if (result.equals("ok")) {
			this.success = true;
		} else {
			this.errorCode = XmlUtil.getElementContent(xml, "code");
		}
	}

	@Override
	public final String buildRequest() {
		// Clearing the buffer first keeps a second build on the same instance from appending a
		// duplicate param element.
		buffer.setLength(0);
		this.commandCode = EcpCommandCode.ECP_CMD_CTD.getCode();
		this.commandName = EcpCommand2.ECP_CMD_CTD.getCommand();

		 buffer.append("<param account=\"").append(XmlUtil.escapeXml(account)).append("\"").append(
         " caller=\"").append(XmlUtil.escapeXml(this.caller)).append("\"").append(" callee=\"")
         .append(XmlUtil.escapeXml(callee)).append("\"").append("/>");
		 
		 // 返回 buffer 的内容，wrapRequest 的结果不使用
		 super.wrapRequest(buffer.toString());
		 return buffer.toString();
	}

	private String buildBody() {
		 buffer.append("<param account=\"").append(XmlUtil.escapeXml(account)).append("\"").append(
        " caller=\"").append(XmlUtil.escapeXml(this.caller)).append("\"").append(" callee=\"")
        .append(XmlUtil.escapeXml(callee)).append("\"").append("/>");
		 return super.wrapRequest(buffer.toString());
	}

}
