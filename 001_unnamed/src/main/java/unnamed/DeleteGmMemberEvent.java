/*
 * Reads the gid and rosterid of a removed group member from a pushed message body after logging
 * the body. buildRequest returns null, so no request body is built.
 */
package unnamed;

public final class DeleteGmMemberEvent extends EcpCommand {
	public static final int serialNum = 94;

	public String gid;

	public String rosterId;

	@Override
	public final int getSerialNum() {
		return serialNum;
	}

	@Override
	public final void parseResponse(String messageBody) {
		AppLog.logTagOne("ECP_DelGmMberEvent:" + messageBody);
		this.gid = XmlUtil.getElementText(messageBody, "gid");
		this.rosterId = XmlUtil.getElementText(messageBody, "rosterid");
	}

	@Override
	public final String buildRequest() {
		return null;
	}

}
