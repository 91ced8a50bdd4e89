/*
 * Requests SMS upload parameters under a freshly generated command code, and on an ok reply reads
 * prefix, session_id and sms_server. Any other result stores the code element in errorCode.
 */
package unnamed;

public final class SmsUp extends EcpCommand {
	public static final int SERIAL_NUM = 127;

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	public String prefix = null;
	public String sessionId = null;
	public String smsServer = null;

	@Override
	public final void decode(String tinaEx) {
		AppLog.logTagOne("ECP_SMSUP decodec " + tinaEx);
		String result = XmlUtil.getAttribute(tinaEx, "result");

		if (result.equals("ok")) {
			success = true;
			// prefix and session_id are attributes, while sms_server is read as an element.
			prefix = XmlUtil.getAttribute(tinaEx, "prefix");
			sessionId = XmlUtil.getAttribute(tinaEx, "session_id");
			smsServer = XmlUtil.getElement(tinaEx, "sms_server");
		} else {
			errorCode = XmlUtil.getElement(tinaEx, "code");
		}
	}

	@Override
	public final String encode() {
		buffer.setLength(0);
		// A new id from CallIdGenerator.randomUuidCompact is used on every encode, so two encodes
		// of the same instance carry different command codes.
		commandCode = CallIdGenerator.randomUuidCompact();

		command = EcpCommand2.ECP_CMD_SMSUP.getCommand();

		buildBody();
		return buffer.toString();
	}

	private String buildBody() {
		return wrapEvent(buffer.toString());
	}
}
