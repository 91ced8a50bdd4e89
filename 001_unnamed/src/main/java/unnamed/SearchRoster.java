/*
 * Sends a paged roster search and parses the reply's rsp element into rosterResult. encode writes
 * the condition, the escaped search string and a page element; the no-argument constructor leaves
 * both page values at 0.
 */
package unnamed;

import logic.util.Util;

public final class SearchRoster extends EcpCommand {
	public final static int SERIAL_NUM = 41;

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	private String condition;
	private String searchString;
	private int pageIndex;
	private int pageSize;

	private SearchRoster(String condition, String searchString) {
		this.condition = condition;
		this.searchString = searchString;
	}

	public SearchRoster(String condition, String searchString, int pageIndex,
			int pageSize) {
		this.condition = condition;
		this.searchString = searchString;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	public SearchRoster() {
	}

	public RosterDetailResultList rosterResult = new RosterDetailResultList();

	@Override
	public final void decode(String tinaEx) {
		AppLog.logTagOne("ECP_SearchRoster:" + tinaEx);
		String result = XmlUtil.getAttribute(tinaEx, "result");
		if (result.equals("ok")) {
			success = true;

			// Parsing is narrowed to the rsp element so that parseBusinessSearchResult sees only
			// the result body.
			tinaEx = XmlUtil.getElement(tinaEx, "rsp");

			XmlUtil.parseBusinessSearchResult(rosterResult, tinaEx);
		} else {
			errorCode = XmlUtil.getElement(tinaEx, "code");
		}
	}

	@Override
	public final String encode() {
		buffer.setLength(0);

		commandCode = EcpCommandCode.ECP_CMD_SEARCHROSTER
				.getCode();

		command = EcpCommand2.ECP_CMD_SEARCHROSTER
				.getCommand();

		// The condition is appended unescaped, unlike the search string. A null search string
		// becomes empty through NullToString before escaping.
		buffer.append("<condition>").append(condition).append("</condition>");

		buffer.append("<searchstring>").append(XmlUtil.escape(Util.NullToString(searchString))).append("</searchstring>");

		// The page size goes in the per attribute and the index in the text; pageSize 20 and
		// pageIndex 2 give <page per="20">2</page>.
		buffer.append("<page per=\"").append(pageSize).append("\">")
		.append(pageIndex).append("</page>");

		return wrapEvent(buffer.toString());

	}

	@Override
	public void dispose() {
		rosterResult = null;
		super.dispose();
	}
}
