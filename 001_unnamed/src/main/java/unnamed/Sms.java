/*
 * Sends an SMS request built from account, sender, receivers and Base64 text, and decodes the
 * reply's result, id and error code. The send type becomes the command code as a decimal string.
 */
package unnamed;

public final class Sms extends EcpCommand {
	public static final int SERIAL_NUM = 104;

	public Sms() {

	}

	public Sms(String account, String sender, String receiver, String text, int type) {
		accountId = account;
		senderNum = sender;
		receivers = receiver;
		// The text is Base64-encoded as UTF-8 at construction, so content already holds the
		// encoded form.
		content = Base64Decoder.encode(text, "UTF-8");
		sendType = type;

	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	private String accountId;
	private String senderNum;
	private String receivers;
	private String content;
	private int sendType;

	public String id = null;

	@Override
	public final void decode(String tinaEx) {
		String result = XmlUtil.getAttribute(tinaEx, "result");
		// id is read whether the result is ok or not.
		id = XmlUtil.getAttribute(tinaEx, "id");
		if (result.equals("ok")) {
			success = true;
		} else {
			errorCode = XmlUtil.getElement(tinaEx, "code");
		}
	}

	@Override
	public final String encode() {
		buffer.setLength(0);
		// A type of 3, for example, gives the command code "3".
		commandCode = "" + sendType;

		command = EcpCommand2.ECP_CMD_SMS.getCommand();

		buildBody();
		return buffer.toString();

	}

	private String buildBody() {
		// The receiver attribute is spelled reciever, and all values are appended unescaped.
		buffer.append("<param account=\"")
		.append(accountId)
		.append("\" ")
		.append("sender=\"")
		.append(senderNum)
		.append("\" ")
		.append("reciever=\"")
		.append(receivers)
		.append("\" ")
		.append("content=\"").append(content).append("\"/>");

		String eventbody = buffer.toString();
		return wrapEvent(eventbody);
	}

}
