/*
 * Builds a request to put one roster entry into a group, given the group id, owner and display
 * name. Each raw reply is logged, then parsed only into an ok flag or an error code.
 */
package unnamed;

public final class AddIntoGroupCmd extends EcpCommand
{
	public static final int SERIAL_NUM = 96;

	private String groupId;
	private String owner;
	private String displayName;
	private String rosterId;

	public AddIntoGroupCmd(String groupId, String owner, String displayName, String rosterId)
	{
		this.groupId = groupId;
		this.owner = owner;
		this.displayName = displayName;
		this.rosterId = rosterId;
	}

	public AddIntoGroupCmd()
	{
	}

	@Override
	public final void parse(String message)
	{
		// The whole raw reply is logged under a fixed prefix before the result attribute is
		// checked.
		AppLog.logTagOne((new StringBuilder()).append("ECP_AddIntoGm:").append(message).toString());
		String result = XmlUtil.getAttribute(message, "result");
		if(result.equals("ok"))
			success = true;
		else
			errorCode = XmlUtil.getElement(message, "code");
	}

	@Override
	public final String build()
	{
		buffer.setLength(0);
		super.commandCode = EcpCommandCode.ECP_CMD_ADDINTOGM.getCode();
		super.command = EcpCommand2.ECP_CMD_ADDINTOGM.getCommand();
		// Owner and display name are escaped, while gid and rosterid are written unescaped.
		buffer.append("<group gid=\"").append(groupId).append("\" ").append("gowner=\"").append(XmlUtil.escape(owner)).append("\" ").append("rosterid=\"").append(rosterId).append("\" ").append("dispname=\"").append(XmlUtil.escape(displayName)).append("\"></group>");
		return pack(buffer.toString());
	}

	@Override
	public final int getSerialNum()
	{
		return SERIAL_NUM;
	}
}
