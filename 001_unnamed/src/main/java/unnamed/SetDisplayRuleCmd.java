/*
 * Sends the display-rule request with serial number 71. Its tags are ecpNumber, custCode, the
 * device maker from Build.MANUFACTURER, a fixed os name and an empty os version. Each tag is
 * appended to the inherited buffer and the whole body is then wrapped. parseResponse sets
 * succeeded only for an ok result and records no error text otherwise.
 */
package unnamed;

import android.os.Build;

public final class SetDisplayRuleCmd extends EcpCommand {

	public static final int SERIAL_NUM = 71;

	public String ecpNumber;
	public String custCode;

	public final static String SHORT_CODE_1 = "11831354701";
	public final static String SHORT_CODE_2 = "11831354702";
	public final static String SHORT_CODE_3 = "11831354703";
	public final static String SHORT_CODE_4 = "11831354704";
	public final static String SHORT_CODE_5 = "11831354705";
	public final static String SHORT_CODE_6 = "11831354706";

	public SetDisplayRuleCmd() {
	}

	public SetDisplayRuleCmd(String ecpNumber, String custCode) {
		this.ecpNumber = ecpNumber;
		this.custCode = custCode;
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	@Override
	public final void parseResponse(String buffer) {
		// 解析返回值
		String result = XmlUtil.findValue(buffer, "result");
		if (result.equals("ok")) {
			succeeded = true;
		}
	}

	@Override
	public final String buildRequest() {
		// The buffer is cleared first because the tags below are appended to the shared buffer.
		buffer.setLength(0);
		this.requestId = EcpCommandCode.ECP_CMD_SET_DISPLAY_RULE.getCode();
		this.command = EcpCommand2.ECP_CMD_SET_DISPLAY_RULE.getCommand();
		
		XmlUtil.appendTag(buffer, "ecpnumber", this.ecpNumber);
		XmlUtil.appendTag(buffer, "cust_code", this.custCode);
		XmlUtil.appendTag(buffer, "phone_model", Build.MANUFACTURER);
		XmlUtil.appendTag(buffer, "os_name", "android");
		XmlUtil.appendTag(buffer, "os_version", "");
		
		return wrapRequest(buffer.toString());
	}

}
