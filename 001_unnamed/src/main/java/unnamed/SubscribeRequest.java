/*
 * Subscribes to an account's resource. The constructor prefixes the account id with rls_, and
 * buildRequest sends the result in a <sb> element with a fixed expires of 7200. parseResponse logs
 * the reply and sets success when the result is ok.
 */
package unnamed;

public final class SubscribeRequest extends EcpCommand {
	public static final int serialNum = 0x36;

	public SubscribeRequest() {
	}

	public SubscribeRequest(String accountId) {
		StringBuilder builder = new StringBuilder();
		final String qualifier = "rls_";
		// For account id 1001 the resource id becomes rls_1001; a null account id gives rls_null.
		resourceId = builder.append(qualifier).append(accountId).toString();		
	}

	private String resourceId;

	@Override
	public final int getSerialNum() {
		return serialNum;
	}

	@Override
	public final void parseResponse(final String cmd) {
		AppLog.logTagOne("ECP_SubScript:" + cmd);
		String result = XmlUtil.getAttribute(cmd, "result");
		if (result.equals("ok")) {
			success = true;
		} else {
			resultCode = XmlUtil.getTagText(cmd, "code");
		}
	}

	/**
	 * <sb user="" expires="" />
	 */
	@Override
	public final String buildRequest() {
		buffer.setLength(0);

		cmdCode = EcpCommandCode.ECP_CMD_SUBSCRIBE.getCode();
		cmdName = EcpCommand2.ECP_CMD_SUBSCRIBE.getCommand();

		// A resourceId left null by the no-argument constructor is written as user="null".
		return encode("<sb user=\"" + (resourceId == null ? null : XmlUtil.escape(resourceId)) + "\" expires=\"7200\"/>");
	}
}
