/*
 * Sends a phone-control request and parses an ok-or-code reply. The request is a type element
 * whose seq attribute carries the chosen operation and whose phone attribute carries an optional
 * escaped number.
 */
package unnamed;

/**
 * 话机控制
 * 
 */
public final class CtcControl extends EcpCommand {
	/**
	 * 序列号
	 */
	public static final int serialNum = 107;

	/**
	 * Candidate values for seq. This class never checks that seq lies between 1 and 7, so any int
	 * is written as given.
	 */
	public static final int TYPE_1 = 1;

	public static final int TYPE_2 = 2;

	public static final int TYPE_3 = 3;

	public static final int TYPE_4 = 4;

	public static final int TYPE_5 = 5;

	public static final int TYPE_6 = 6;

	public static final int TYPE_7 = 7;

	/**
	 * 请求参数
	 */
	private int seq;

	/**
	 * 电话号码
	 */
	private String phone;

	public CtcControl() {
	}

	/**
	 * Uses an empty phone, which yields phone="" in the request.
	 */
	public CtcControl(int seq) {
		this(seq, "");
	}

	public CtcControl(int seq, String phone) {
		this.seq = seq;
		this.phone = phone;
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
		} else {
			this.errorCode = XmlUtil.getElementContent(xml, "code");
		}
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		this.commandCode = EcpCommandCode.ECP_CMD_CTC_CTRL.getCode();
		this.commandName = EcpCommand2.ECP_CMD_CTC_CTRL.getCommand();
		 buffer.append("<type seq=\"").append(this.seq).append("\"")
			.append(" phone=\"").append(XmlUtil.escapeXml(this.phone)).append("\"></type>");
		 
		 // 返回 buffer 的内容，wrapRequest 的结果不使用
		 super.wrapRequest(buffer.toString());
		 return buffer.toString();
	}

	private String buildBody() {
		 buffer.append("<type seq=\"").append(this.seq).append("\"")
			.append(" phone=\"").append(XmlUtil.escapeXml(this.phone)).append("\"></type>");
		 return super.wrapRequest(buffer.toString());
	}

}
