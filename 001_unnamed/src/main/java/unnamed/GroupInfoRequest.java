/*
 * Fetches one group's details. buildRequest uses the given command override as the command id when
 * it is not empty, otherwise the standard group-info code, while the command name is always the
 * group-info one. The body is a single group element with the id. onResponse records the id
 * attribute echoed back, then on ok parses the reply into groupInfo, or otherwise keeps the code
 * text.
 */
package unnamed;

import logic.util.Util;

/**
 * 群信息请求消息类
 * 
 */

public final class GroupInfoRequest extends EcpCommand {
	public String resultGroupId = null;
	public GroupHandler groupInfo = new GroupHandler();
	private String groupId;
	private String commandOverride;

	public final static int SERIAL_NUM = 0x4f;

	public GroupInfoRequest() {
		super();
	}

	public GroupInfoRequest(final String groupId) {
		super();
		this.groupId = groupId;
		this.commandOverride = null;
	}

	public GroupInfoRequest(final String groupId, final String cmdOverride) {
		super();

		this.groupId = groupId;
		this.commandOverride = cmdOverride;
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

		AppLog.logTagOne("ECP_GroupInfo:" + msg);

		String result = XmlUtil.getAttribute(msg, "result");
		// resultGroupId is read before the result check, so it is filled on failure as well as on
		// success.
		this.resultGroupId = XmlUtil.getAttribute(msg, "id");
		if (result.equals("ok")) {
			success = true;
			XmlUtil.parse(this.groupInfo, msg);
		} else {
			errorCode = XmlUtil.getElementText(msg, "code");
		}

	}

	@Override
	public  final String buildRequest() {
		this.buffer.setLength(0);
		// Both null and empty overrides fall back to the group-info code.
		if (Util.isEmpty(commandOverride)) {
			this.cmdId = EcpCommandCode.ECP_CMD_GROUPINFO.getCode();
		} else {
			this.cmdId = commandOverride;
		}
		this.cmdName = EcpCommand2.ECP_CMD_GROUPINFO.getCommand();

		String xml = "<group id=\"" + this.groupId + "\"/>";

		return this.buildPacket(xml);
	}

	@Override
	public final void dispose() {
		groupInfo = null;
		super.dispose();
	}
}
