/*
 * Holds a group invite notification read from a server message. onResponse logs the message. On an
 * ok result it takes the event element's text and reads the type, gname, gowner, gownername and
 * gid attributes from it; otherwise it keeps the code text. buildRequest only clears the buffer
 * and sets the command id and name, returning null, so the object carries no outgoing body.
 */
package unnamed;

/**
 * 群管理邀请加入群事件
 * 
 */

public final class GmInviteNotifyEvent extends EcpCommand {

	private String type;
	private String groupId;
	private String groupName;
	private String groupOwner;
	private String groupOwnerName;
	private String event;

	public final static int SERIAL_NUM = 0x5b;

	public GmInviteNotifyEvent() {
		super();
	}

	private GmInviteNotifyEvent(final String event) {
		super();
		this.event = event;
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
		AppLog.logTagOne("ECP_EVENT_TYPE_GMINVITENOTIFY:" + msg);

		if (XmlUtil.getAttribute(msg, "result").equals("ok")) {
			this.success = true;
			// The attributes are read from the string that getElementText returns for event, not
			// from msg itself.
			final String eventXml = XmlUtil.getElementText(msg, "event");
			this.type = XmlUtil.getAttribute(eventXml, "type");
			this.groupName = XmlUtil.getAttribute(eventXml, "gname");
			this.groupOwner = XmlUtil.getAttribute(eventXml, "gowner");
			this.groupOwnerName = XmlUtil.getAttribute(eventXml, "gownername");
			this.groupId = XmlUtil.getAttribute(eventXml, "gid");
		} else {
			this.errorCode = XmlUtil.getElementText(msg, "code");
		}

	}

	/**
	 * 构造请求消息。
	 * 
	 * @return 请求字符串。
	 */
	@Override
	public  final String buildRequest() {
		buffer.setLength(0);

		cmdId = EcpCommandCode.ECP_EVENT_TYPE_GMINVITENOTIFY.getCode();
		cmdName = EcpCommand2.ECP_EVENT_TYPE_GMINVITENOTIFY.getCommand();
		return null;
	}
}
