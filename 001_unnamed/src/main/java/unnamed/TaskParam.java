/*
 * Receives a new-member event for a group chat. onResponse logs the message and parses it into
 * roster without checking the result, and buildRequest only sets the command id and name and
 * returns null. dispose drops roster before the base cleanup.
 */
package unnamed;

/**
 * 新成员加入群聊请求
 * 
 */

public final class TaskParam extends EcpCommand {

	public final static int SERIAL_NUM = 0x5c;
	public ClusterRosterHandler roster = new ClusterRosterHandler();
	public ChatMessage2 rosterItem;

	public TaskParam() {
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
		AppLog.logTagOne("ECP_GmNewRosterInto:" + msg);
		XmlUtil.parse(roster, msg);
	}

	/**
	 * 构造请求消息。
	 * 
	 * @return 请求字符串。
	 */
	@Override
	public  final String buildRequest() {
		buffer.setLength(0);
		cmdId = EcpCommandCode.ECP_EVENT_TYPE_GMNEWROSTERINTO.getCode();
		cmdName = EcpCommand2.ECP_EVENT_TYPE_GMNEWROSTERINTO.getCommand();
		return null;
	}

	@Override
	public final void dispose() {
		roster = null;
		super.dispose();
	}
}
