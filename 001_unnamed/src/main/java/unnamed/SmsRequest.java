/*
 * Requests an SMS for either an IMSI or a phone number. The constructors set kind to TYPE_IMSI or
 * TYPE_PHONE along with a SIM type and the value. buildRequest writes an imsi or phone element
 * whose type attribute is simType, and onResponse stores the sms element text in sms on ok or the
 * code text in errorCode.
 */
package unnamed;

import android.util.Log;

/**
 * 短信请求消息类。
 * 
 */

public final class SmsRequest extends EcpCommand {

	/**
	 * 解析回馈消息中的短信内容
	 */
	private void parseSms(final String response) {
		final String dataStr = XmlUtil.getElementText(response, "sms");
		this.sms = dataStr;
	}

	@Override
	public final void onResponse(final String msg) {
		Log.d("MyLog", "GetSMS: " + msg);
		if (XmlUtil.getAttribute(msg, "result").equals("ok")) {
			this.success = true;
			parseSms(msg);
		} else {
			this.errorCode = XmlUtil.getElementText(msg, "code");
		}
	}

	@Override
	public  final String buildRequest() {
		this.buffer.setLength(0);
		this.cmdName = EcpCommand2.ECP_CMD_GET_SMS.getCommand();
		this.cmdId = EcpCommandCode.ECP_CMD_GET_SMS.getCode();
		// Any kind other than TYPE_IMSI or TYPE_PHONE leaves the body empty. Example: kind
		// TYPE_PHONE, simType 2 and phone "123" give <phone type="2">123</phone>.
		switch (kind) {
		case TYPE_IMSI:
			this.buffer.append("<imsi type=\"").append(this.simType).append("\">").append(this.imsi).append("</imsi>");
			break;
		case TYPE_PHONE:
			this.buffer.append("<phone type=\"").append(this.simType).append("\">").append(this.phone).append("</phone>");
			break;
		default:
			break;
		}
		this.buildPacket(this.buffer.toString());
		return this.buffer.toString();
	}

	private String buildXml() {
		String xml = "";
		switch (kind) {
		case TYPE_IMSI:
			this.buffer.append("<imsi type=\"").append(this.simType).append("\">").append(this.imsi).append("</imsi>");
			break;
		case TYPE_PHONE:
			this.buffer.append("<phone type=\"").append(this.simType).append("\">").append(this.phone).append("</phone>");
			break;
		default:
			break;
		}
		xml = this.buildPacket(this.buffer.toString());
		return xml;
	}

	/**
	 * The no-argument constructor leaves kind at 0, which equals TYPE_IMSI, so it builds an imsi
	 * element.
	 */
	private int kind;
	private int simType;
	private String phone;
	private String imsi;

	public final static int TYPE_IMSI = 0;
	public final static int TYPE_PHONE = 1;
	public final static int MODE_PHONE = 1;
	public final static int MODE_2 = 2;
	public final static int MODE_3 = 3;
	public final static int MODE_4 = 4;
	public String sms;

	public final static int SERIAL_NUM = 0x03;


	public SmsRequest(){
		super();
	}
	
	/**
	 * The two-argument form always makes a phone request.
	 */
	public SmsRequest(final int simType, final String phone) {
		super();
		this.kind = TYPE_PHONE;
		this.simType = simType;
		this.phone = phone;
	}

	public SmsRequest(final int kind, final int simType, final String value) {
		super();
		this.kind = kind;
		this.simType = simType;
		// Only the field that matches kind receives value; an unknown kind stores it nowhere.
		switch (kind) {
		case TYPE_IMSI:
			this.imsi = value;
			break;
		case TYPE_PHONE:
			this.phone = value;
			break;
		default:
			break;
		}
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

}
