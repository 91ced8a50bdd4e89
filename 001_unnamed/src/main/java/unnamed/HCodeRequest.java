/*
 * Looks up a display name and code for an ecp number. buildRequest writes an ecpnumber element
 * through XmlUtil.appendElement and wraps it in buildPacket, and onResponse fills display and code
 * for getDisplay and getCode when the result is ok.
 */
package unnamed;

/**
 * 获取H号码请求消息类
 * 
 */

public final class HCodeRequest extends EcpCommand {
	private String ecpNumber;
	private String code;
	private String display;

	public final static int SERIAL_NUM = 0x46;

	public HCodeRequest() {
		super();
	}

	public HCodeRequest(final String ecpNumber) {
		super();
		this.ecpNumber = ecpNumber;
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	public final String getDisplay() {
		return display;
	}

	public final String getCode() {
		return code;
	}

	/**
	 * 解析回馈消息
	 */
	@Override
	public final void onResponse(final String msg) {
		if (XmlUtil.getAttribute(msg, "result").equals("ok")) {
			success = true;
			display = XmlUtil.getElementText(msg, "display");
			// Success and failure both read the same code element: on ok it goes into code,
			// otherwise into errorCode.
			code = XmlUtil.getElementText(msg, "code");
		} else {
			errorCode = XmlUtil.getElementText(msg, "code");
		}
	}

	@Override
	public  final String buildRequest() {
		this.buffer.setLength(0);

		cmdId = EcpCommandCode.ECP_CMD_GET_HCODE.getCode();
		cmdName = EcpCommand2.ECP_CMD_GET_HCODE.getCommand();

		XmlUtil.appendElement(this.buffer, "ecpnumber", this.ecpNumber);
		return buildPacket(buffer.toString());
	}
}
