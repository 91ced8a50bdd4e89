/*
 * Sends a search request made of a condition and a search string, both XML-escaped as elements.
 * decode records only success or an error code from the reply and keeps no results.
 */
package unnamed;

public final class SearchGm extends EcpCommand {
	public final static int SERIAL_NUM = 95;

	private final String uri = "uri";
	private final String name = "name";

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	private String condition;
	private String searchString;

	public SearchGm() {
	}

	public SearchGm(String condition, String searchString) {
		this.condition = condition;
		this.searchString = searchString;
	}

	@Override
	public final void decode(String tinaEx) {
		AppLog.logTagOne("ECP_SearchGm:" + tinaEx);
		String result = XmlUtil.getAttribute(tinaEx, "result");
		// No payload is parsed on success; success is the only outcome recorded.
		if (result.equals("ok")) {
			success = true;
		} else {
			errorCode = XmlUtil.getElement(tinaEx, "code");
		}

	}

	@Override
	public final String encode() {
		buffer.setLength(0);

		commandCode = EcpCommandCode.ECP_CMD_SEARCHGM.getCode();

		command = EcpCommand2.ECP_CMD_SEARCHGM
				.getCommand();

		// Each value is escaped through XmlUtil.escape before it goes into its element.
		buffer.append("<condition>").append(XmlUtil.escape(condition)).append("</condition>");

		buffer.append("<searchstring>").append(XmlUtil.escape(searchString)).append("</searchstring>");
		String eventbody = buffer.toString();

		return wrapEvent(eventbody);
	}

}
