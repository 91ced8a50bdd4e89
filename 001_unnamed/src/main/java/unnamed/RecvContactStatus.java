/*
 * Reads a contact status notification's id, arid, display name and status from the top-level
 * attributes, plus an event id from a nested event element. This command is receive-only.
 */
package unnamed;

public final class RecvContactStatus extends EcpCommand {
	public static final int SERIAL_NUM = 45;

	public String id;
	public String arid;
	public String status;
	public String displayName;
	public String eventId;

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	@Override
	public final void decode(String tinaEx) {

		id = XmlUtil.getAttribute(tinaEx, "id");
		arid = XmlUtil.getAttribute(tinaEx, "arid");
		displayName = XmlUtil.getAttribute(tinaEx, "displayname");
		status = XmlUtil.getAttribute(tinaEx, "status");

		String event = XmlUtil.getElement(tinaEx, "event");
		// eventId comes from the nested event element, so it can differ from the top-level id.
		eventId = XmlUtil.getAttribute(event, "id");

	}

	@Override
	public final String encode() {

		return null;
	}
}
