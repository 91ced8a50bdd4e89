/*
 * Builds the bind-phone request, a single param element carrying the account and phone number as
 * escaped attributes, and reads its reply. buildRequest clears the inherited buffer and sets the
 * command code and name before appending, so one instance can be built again without doubling the
 * body; parseResponse sets success when the result element reads ok and otherwise copies the code
 * element into errorCode.
 */
package unnamed;

/**
 * 绑定手机号
 */
public final class BindPhone extends EcpCommand {
	/** 序列号 */
	public static final int serialNum = 105;

	private String account;

	private String bindPhone;

	public BindPhone() {
	}

	/**
	 * 绑定手机号
	 * 
	 * @param account
	 *            固定帐号
	 * @param bindPhone
	 *            手机号码
	 * 
	 */
	public BindPhone(String account, String bindPhone) {

		this.account = account;
		this.bindPhone = bindPhone;
	}

	@Override
	public final int getSerialNum() {
		return serialNum;
	}

	@Override
	public final void parseResponse(String xml) {

		String result = XmlUtil.getElementText(xml, "result");

		// Any result text other than an exact ok, including an empty one, is treated as failure.
		if (result.equals("ok")) {
			this.success = true;
		} else {
			this.errorCode = XmlUtil.getElementContent(xml, "code");
		}
	}

	@Override
	public final String buildRequest() {
		this.buffer.setLength(0);
		this.commandCode = EcpCommandCode.ECP_CMD_BIND.getCode();
		this.commandName = EcpCommand2.ECP_CMD_BIND.getCommand();
		
		 buffer.append("<param account=\"").append(XmlUtil.escapeXml(account)).append("\"").append(
			" bindphone=\"").append(XmlUtil.escapeXml(this.bindPhone)).append("\"").append("/>");
		 
		 // 返回 buffer 的内容，wrapRequest 的结果不使用
		 super.wrapRequest(buffer.toString());
		 return buffer.toString();
	}

	private String buildBody() {
		 buffer.append("<param account=\"").append(XmlUtil.escapeXml(account)).append("\"").append(
		 " bindphone=\"").append(XmlUtil.escapeXml(this.bindPhone)).append("\"").append("/>");
		 return super.wrapRequest(buffer.toString());
	}
}
