/*
 * Requests roster details for one account and etag under a caller-chosen session type, and decodes
 * the reply into rosterInfo. encode sends a user element wrapped with ver="0"; decode sets success
 * or errorCode depending on the result attribute.
 */
package unnamed;

public final class RosterInfo extends EcpCommand {
	public static final int SERIAL_NUM = 119;

	public RosterInfo() {

	}

	public RosterInfo(String sessionType, String accout, String etag) {
		this.sessionType = sessionType;
		this.account = accout;
		this.etag = etag;
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	private String sessionType;
	private String account;
	private String etag;

	public RecommendHolder rosterInfo = new RecommendHolder();

	public String id = null;

	@Override
	public final void decode(String tinaEx) {
		String result = XmlUtil.getAttribute(tinaEx, "result");
		// id is read whether or not the result is ok.
		id = XmlUtil.getAttribute(tinaEx, "id");
		if (result.equals("ok")) {
			success = true;
			XmlUtil.parseRecommendHolder(rosterInfo, tinaEx);
		} else {
			errorCode = XmlUtil.getElement(tinaEx, "code");
		}
	}

	@Override
	public final String encode() {

		buffer.setLength(0);
		// The session type from the constructor becomes the command code, so the no-argument
		// constructor leaves it null.
		commandCode = sessionType;

		command = EcpCommand2.ECP_CMD_ROSTERINFO
				.getCommand();
		// Account and etag are written unescaped into attributes.
		buffer.append("<user account=\"").append(account).append("\" etag=\"")
				.append(etag).append("\" />");
		return wrapEventWithAttribute("ver", "0", buffer.toString());
	}

	@Override
	public void dispose() {
		rosterInfo = null;
		super.dispose();
	}

}
