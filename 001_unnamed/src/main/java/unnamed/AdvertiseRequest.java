/*
 * Fetches the word and image advertisements for one account. buildRequest writes an info element
 * with the account, a fixed Android os type, the app version name and the default pin as
 * versiontype, then wraps it with buildPacket. onResponse fills wordAdvertise and imageAdvertise
 * on an ok result and errorCode otherwise.
 */
package unnamed;

/**
 * 获取广告请求
 * 
 */

public final class AdvertiseRequest extends EcpCommand {
	private String account;
	public String wordAdvertise;
	public String imageAdvertise;

	public final static int SERIAL_NUM = 0x4b;

	public AdvertiseRequest(){
		super();
	}
	
	public AdvertiseRequest(final String account) {
		super();
		this.account = account;
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	/**
	 * 解析回馈消息
	 */
	@Override
	public final void onResponse(final String msg) {
		if (XmlUtil.getAttribute(msg, "result").equals("ok")) {
			success = true;
			// Both fields stay null until an ok reply has been parsed.
			wordAdvertise = XmlUtil.getElementText(msg, "word_advertise");
			imageAdvertise = XmlUtil.getElementText(msg, "image_advertise");
		} else {
			errorCode = XmlUtil.getElementText(msg, "code");
		}
	}

	/**
	 * 构造请求消息。
	 * 
	 * @return 请求字符串。
	 */
	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		cmdId = EcpCommandCode.ECP_CMD_GETADVERTISE.getCode();
		cmdName = EcpCommand2.ECP_CMD_GETADVERTISE.getCommand();
		buffer.append("<info>")
				.append("<account>")
				.append(account)
				.append("</account>")
				.append("<os_type>Android</os_type><version>")
				.append(AppConfig.getVersionName())
				.append("</version>")
				.append("<versiontype>")
				.append(AppConfig.getDefaultPin())
				.append("</versiontype>")
				.append("</info>");
		return buildPacket(buffer.toString());
	}
}
