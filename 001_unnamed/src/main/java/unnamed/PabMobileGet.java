/*
 * Decodes a reply that carries sender and notify elements, exposed through read-only getters;
 * encode sets only the command code and produces no body.
 */
package unnamed;

public final class PabMobileGet extends EcpCommand {
	public static final int SERIAL_NUM = 101;

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	private String sender = null;

	public final String getSender() {
		return sender;
	}

	private void setSender(String sender) {
		this.sender = sender;
	}

	private String notify = null;

	public final String getNotify() {
		return notify;
	}

	private void setNotify(String notify) {
		this.notify = notify;
	}

	@Override
	public final void decode(String tinaEx) {
		// Missing elements are stored as whatever XmlUtil.getElement returns for them.
		sender = XmlUtil.getElement(tinaEx, "sender");
		notify = XmlUtil.getElement(tinaEx, "notify");
	}

	@Override
	public final String encode() {

		commandCode = EcpCommandCode.ECP_CMD_PABMOBILEGET.getCode();

		return null;
	}

}
