/*
 * Asks for the preferred public list of an account. setAccount must be called before buildRequest,
 * which writes a single user element with that account; a null account is formatted as "null". On
 * ok, onResponse runs PubPreferredHandler over the reply and copies its account, list and etag,
 * with list exposed through getList; otherwise it keeps the code text.
 */
package unnamed;

public final class PubPreferredRequest extends EcpCommand {
	public final static int SERIAL_NUM = 0x9b;
	private String account;
	private boolean active;

	private String etag;
	private String list;

	public PubPreferredRequest() {
		super();
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	private String getEtag() {
		return etag;
	}

	private void setEtag(final String etag) {
		this.etag = etag;
	}

	private boolean isActive() {
		return active;
	}

	public final void setActive(final boolean active) {
		this.active = active;
	}

	private String getAccount() {
		return account;
	}

	public final void setAccount(final String account) {
		this.account = account;
	}

	public final String getList() {
		return list;
	}

	private void setList(final String list) {
		this.list = list;
	}

	private static String extractList(final String msg) {
		return XmlUtil.getAttribute(msg, "list");
	}

	@Override
	public final void onResponse(final String msg) {
		if (XmlUtil.getAttribute(msg, "result").equals("ok")) {
			PubPreferredHandler preferred = new PubPreferredHandler();
			// The handler's values replace the fields outright, so an attribute missing from the
			// reply leaves the matching field null.
			XmlUtil.parse(preferred, msg);
			this.account = preferred.account;
			this.list = preferred.list;
			this.etag = preferred.etag;
			success = true;
		} else {
			this.errorCode = XmlUtil.getElementText(msg, "code");
			errorCode.equals("304");
		}
	}

	@Override
	public final String buildRequest() {
		this.buffer.setLength(0);
		this.cmdId = EcpCommandCode.ECP_CMD_GETPUBPREFERED.getCode();
		this.cmdName = EcpCommand2.ECP_CMD_GET_PUB_PREFERED.getCommand();
		buffer.append(String.format("<user account=\"%s\" />", account));
		return buildPacket(buffer.toString());
	}
}
