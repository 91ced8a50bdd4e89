/*
 * Parses an inbound event notice: the outer type, plus the sender, event type, name and content
 * taken from its event element, all exposed through getters.
 */
package unnamed;

public final class EventNotifyCmd extends EcpCommand
{
	public static final int SERIAL_NUM = 129;

	private String type;
	private String senderId;
	private String eventType;
	private String name;
	private String content;

	public EventNotifyCmd()
	{
	}

	@Override
	public final void parse(String message)
	{
		// type is taken from the whole message, while eventType is taken from the event element,
		// so the two can differ.
		type = XmlUtil.getAttribute(message, "type");
		String body = XmlUtil.getElement(message, "event");
		senderId = XmlUtil.getAttribute(body, "senderid");
		eventType = XmlUtil.getAttribute(body, "type");
		name = XmlUtil.getAttribute(body, "name");
		content = XmlUtil.getAttribute(body, "content");
	}

	@Override
	public final String build()
	{
		// No request is built for this command.
		return null;
	}

	@Override
	public final int getSerialNum()
	{
		return SERIAL_NUM;
	}

	public final String getType()
	{
		return type;
	}

	public final String getSenderId()
	{
		return senderId;
	}

	public final String getEventType()
	{
		return eventType;
	}

	public final String getName()
	{
		return name;
	}

	public final String getContent()
	{
		return content;
	}
}
