/*
 * Holds a group join notification with group name, roster id, display name and group id, set
 * either by the four-argument constructor or by onResponse. buildRequest sets the notify command
 * id and name and returns null, so only the parsing side carries data.
 */
package unnamed;

/**
 * 群管理通知事件
 * 
 */

public final class GmJoinNotifyEvent extends EcpCommand {
	private String groupName;
	private String rosterId;
	private String displayName;
	private String groupId;

	public final static int SERIAL_NUM = 0x63;

	public GmJoinNotifyEvent() {
		super();
	}

	/**
	 * 构造GmJoinNotifyEvent对象
	 * 
	 * @param groupName
	 *            群自定义名。
	 * @param rosterId
	 *            成员Id。
	 * @param displayName
	 *            成员显示名。
	 * @param groupId
	 *            群Id。
	 */
	public GmJoinNotifyEvent(final String groupName, final String rosterId, final String displayName, final String groupId) {
		super();
		this.groupName = groupName;
		this.rosterId = rosterId;
		this.displayName = displayName;
		this.groupId = groupId;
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

		// This is the same log tag GmJoinEvent uses, so both events appear under ECP_GmJoin.
		AppLog.logTagOne("ECP_GmJoin:" + msg);

		// On ok the four attributes come straight from msg. Otherwise only errorCode changes and
		// the values from the constructor are kept.
		if (XmlUtil.getAttribute(msg, "result").equals("ok")) {
			this.success = true;
			this.groupName = XmlUtil.getAttribute(msg, "gname");
			this.rosterId = XmlUtil.getAttribute(msg, "rosterid");
			this.displayName = XmlUtil.getAttribute(msg, "dispname");
			this.groupId = XmlUtil.getAttribute(msg, "gid");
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

		cmdId = EcpCommandCode.ECP_EVENT_TYPE_GMJOINNOTIFY.getCode();
		cmdName = EcpCommand2.ECP_EVENT_TYPE_GMJOINNOTIFY.getCommand();

		return null;
	}
}
