/*
 * Searches followees by a match and a filter value, sending both as escaped attributes of one
 * element. A reply whose result is ok is parsed into followees; any other result stores the code
 * element in errorCode.
 */
package unnamed;

public final class SearchFollowees extends EcpCommand {
	public final static int SERIAL_NUM = 140;

	public SearchFollowees() {

	}

	/**
	 * Both values are written XML-escaped into the followees element attributes.
	 */
	public SearchFollowees(String matchValue, String filterValue) {
		this.matchValue = matchValue;
		this.filterValue = filterValue;
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	private String matchValue;
	private String filterValue;

	public RosterResultList followees = new RosterResultList();

	@Override
	public final void decode(String tinaEx) {
		String result = XmlUtil.getAttribute(tinaEx, "result");
		// Any result other than exactly "ok" is treated as a failure, and errorCode comes from the
		// code element.
		if (result.equals("ok")) {
			success = true;
			XmlUtil.parseSearchResult(followees, tinaEx);
		} else {
			errorCode = XmlUtil.getElement(tinaEx, "code");
		}
	}

	@Override
	public final String encode() {

		buffer.setLength(0);

		commandCode = EcpCommandCode.ECP_CMD_SEARCH_FOLLOWEES
				.getCode();

		command = EcpCommand2.ECP_CMD_SEARCH_FOLLOWEES
				.getCommand();

		buffer.append("<followees match=\"").append(escapeAttr(matchValue))
		.append("\" filter=\"").append(escapeAttr(filterValue)).append("\"/>");

		return wrapEvent(buffer.toString());

	}

	/**
	 * The ampersand is replaced first so that the entities added afterwards are not escaped again;
	 * for example a"b&c becomes a&quot;b&amp;c. A null value is returned as null.
	 */
	private static String escapeAttr(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	@Override
	public void dispose() {
		followees = null;
		super.dispose();
	}

}
