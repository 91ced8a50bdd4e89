/*
 * Reads a group member notification. onResponse logs the message, takes the text of the event
 * element and pulls the type, gname, gowner, gownername and gid attributes from it into public
 * fields. buildRequest sets the command id and name and returns null.
 */
package unnamed;

/**
 * 群管理通知群成员事件
 * 
 */

public final class GmInvitedEvent extends EcpCommand {
	public String type;
	public String groupId;
	public String groupName;
	public String groupOwner;
	public String groupOwnerName;

	public final static int SERIAL_NUM = 0x59;

	public GmInvitedEvent() {
		super();
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	/**
	 * 解析回馈消息
	 */
	@Override
	public final void onResponse(final String msg) {
		AppLog.logTagOne("ECP_GmInvited:" + msg);

		// The fields are filled whatever the result attribute says, and success is left unchanged.
		String event = XmlUtil.getElementText(msg, "event");
		this.type = XmlUtil.getAttribute(event, "type");
		this.groupName = XmlUtil.getAttribute(event, "gname");
		this.groupOwner = XmlUtil.getAttribute(event, "gowner");
		this.groupOwnerName = XmlUtil.getAttribute(event, "gownername");
		this.groupId = XmlUtil.getAttribute(event, "gid");
	}

	/**
	 * 构造请求消息。
	 * 
	 * @return 请求字符串。
	 */
	@Override
	public  final String buildRequest() {
		buffer.setLength(0);
		cmdId = EcpCommandCode.ECP_EVENT_TYPE_GMINVITED.getCode();
		cmdName = EcpCommand2.ECP_EVENT_TYPE_GMINVITED.getCommand();
		return null;
	}
}
