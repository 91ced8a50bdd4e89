/*
 * Holds the gid read from a pushed message body. buildRequest returns null, so this class produces
 * no request body.
 */
package unnamed;

public final class DeleteGmEvent extends EcpCommand {
	public static final int serialNum = 146;

	public String gid;

	@Override
	public final int getSerialNum() {
		return serialNum;
	}

	@Override
	public final void parseResponse(String messageBody) {
		AppLog.logTagOne("ECP_DelGmEvent:" + messageBody);
		this.gid = XmlUtil.getElementText(messageBody, "gid");
	}

	@Override
	public final String buildRequest() {
		return null;
	}

}
