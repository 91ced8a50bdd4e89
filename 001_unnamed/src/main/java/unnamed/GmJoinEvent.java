/*
 * Carries a group join event. The four-argument constructor fills the group name, roster id,
 * display name and group id directly, and onResponse overwrites them from the gname, rosterid,
 * dispname and gid attributes of the message. buildRequest only sets the command id and name and
 * returns null.
 */
package unnamed;

/**
 * 群管理加入事件
 * 
 */

public final class GmJoinEvent extends EcpCommand {

	public String groupName;
	public String rosterId;
	public String displayName;
	public String groupId;

	public final static int SERIAL_NUM = 0x61;

	public GmJoinEvent() {
		super();
	}
	
	/**
	 * 构造GmJoinEvent对象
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
	public GmJoinEvent(final String groupName, final String rosterId, final String displayName, final String groupId) {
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
		AppLog.logTagOne("ECP_GmJoin:" + msg);

		// Attributes are read from the whole message with no result test, so success and errorCode
		// stay untouched and a missing attribute replaces any constructor value.
		this.groupName = XmlUtil.getAttribute(msg, "gname");
		this.rosterId = XmlUtil.getAttribute(msg, "rosterid");
		this.displayName = XmlUtil.getAttribute(msg, "dispname");
		this.groupId = XmlUtil.getAttribute(msg, "gid");
	}

	/**
	 * 构造请求消息。
	 * 
	 * @return 请求字符串。
	 */
	@Override
	public  final String buildRequest() {
		buffer.setLength(0);

		cmdId = EcpCommandCode.ECP_EVENT_TYPE_GMJOIN.getCode();
		cmdName = EcpCommand2.ECP_EVENT_TYPE_GMJOIN.getCommand();

		return null;
	}
}
