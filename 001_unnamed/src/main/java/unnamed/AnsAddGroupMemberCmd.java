/*
 * Answers a request to add a group member, given the group, owner, roster id, display name and
 * answer type. Each raw reply is logged, and on success the id attribute inside rsp is exposed in
 * the public id field.
 */
package unnamed;

public final class AnsAddGroupMemberCmd extends EcpCommand
{
	public static final int SERIAL_NUM = 90;

	public String id;
	private String groupId;
	private String owner;
	private String type;
	private String rosterId;
	private String displayName;

	public AnsAddGroupMemberCmd(String groupId, String owner, String rosterId, String displayName, String type)
	{
		this.groupId = groupId;
		this.owner = owner;
		this.rosterId = rosterId;
		this.displayName = displayName;
		this.type = type;
	}

	public AnsAddGroupMemberCmd()
	{
	}

	@Override
	public final void parse(String message)
	{
		AppLog.logTagOne((new StringBuilder()).append("ECP_AnsAddGmmber:").append(message).toString());
		String result = XmlUtil.getAttribute(message, "result");
		if(result.equals("ok"))
		{
			success = true;
			String reply = XmlUtil.getElement(message, "rsp");
			// id is read from the rsp element only, and stays null when the result is not ok.
			id = XmlUtil.getAttribute(reply, "id");
		} else
		{
			errorCode = XmlUtil.getElement(message, "code");
		}
	}

	@Override
	public final String build()
	{
		buffer.setLength(0);
		super.commandCode = EcpCommandCode.ECP_CMD_ANSADDGMMBER.getCode();
		super.command = EcpCommand2.ECP_CMD_ANSADDGMMBER.getCommand();
		// Owner and display name are escaped, while type, gid and rosterid are appended as given.
		buffer.append("<group type=\"").append(type).append("\" ").append("gid=\"").append(groupId).append("\" ").append("gowner=\"").append(XmlUtil.escape(owner)).append("\" ").append("rosterid=\"").append(rosterId).append("\" ").append("dispname=\"").append(XmlUtil.escape(displayName)).append("\"></group>");
		return pack(buffer.toString());
	}

	@Override
	public final int getSerialNum()
	{
		return SERIAL_NUM;
	}

	@Override
	public final void dispose()
	{
		// Only the base class cleanup runs, so id and the request fields stay set after dispose.
		super.dispose();
	}

}
