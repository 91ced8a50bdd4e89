/*
 * Looks up a company id for a user name. buildRequest writes a single user element through
 * XmlUtil.appendElement and wraps it with buildPacket, and onResponse stores the companyid text
 * for getCompanyId when the result is ok.
 */
package unnamed;

/**
 * 获取公司ID请求消息类
 * 
 */

public final class CompanyIdRequest extends EcpCommand {

	private String userName;
	private String companyId;

	public final static int SERIAL_NUM = 0x45;

	public CompanyIdRequest() {
		super();
	}

	public CompanyIdRequest(final String userName) {
		super();
		this.userName = userName;
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	public final String getCompanyId() {
		return this.companyId;
	}

	/**
	 * 解析回馈消息
	 */
	@Override
	public final void onResponse(final String msg) {
		// A non-ok reply sets neither success nor errorCode, leaving companyId as it was.
		if (XmlUtil.getAttribute(msg, "result").equals("ok")) {
			success = true;
			this.companyId = XmlUtil.getElementText(msg, "companyid");
		}
	}

	/**
	 * 构造请求消息。
	 * 
	 * @return 请求字符串。
	 */
	@Override
	public  final String buildRequest() {
		this.buffer.setLength(0);

		cmdId = EcpCommandCode.ECP_CMD_GET_COMPANYID.getCode();
		cmdName = EcpCommand2.ECP_CMD_GET_COMPANYID.getCommand();

		XmlUtil.appendElement(this.buffer, "user", this.userName);

		return this.buildPacket(this.buffer.toString());
	}

}
