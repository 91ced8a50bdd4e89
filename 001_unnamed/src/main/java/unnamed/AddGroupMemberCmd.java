/*
 * Builds a request that adds several roster entries to one group, writing one group element per
 * entry, and parses the reply only into an ok flag or an error code.
 */
package unnamed;

import java.util.ArrayList;

public final class AddGroupMemberCmd extends EcpCommand
{
	public static final int SERIAL_NUM = 88;

	private String groupId;
	private String groupName;
	private ArrayList rosterIds = new ArrayList();
	private ArrayList displayNames = new ArrayList();

	public AddGroupMemberCmd(String groupId, String groupName, ArrayList rosterIds, ArrayList displayNames)
	{
		this.groupId = groupId;
		this.groupName = groupName;
		this.rosterIds = rosterIds;
		this.displayNames = displayNames;
	}

	public AddGroupMemberCmd()
	{
	}

	@Override
	public final void parse(String message)
	{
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
		super.commandCode = EcpCommandCode.ECP_CMD_ADDGMMBER.getCode();
		super.command = EcpCommand2.ECP_CMD_ADDGMMBER.getCommand();
		// Loops over rosterIds and reads displayNames at the same index, so displayNames must hold
		// at least as many entries. For example, two ids yield two group elements that share gid
		// and gname, and an empty list yields an empty body.
		int count = rosterIds.size();
		for(int i = 0; i < count; ++i)
		{
			// Group name and display name go through XmlUtil.escape, while gid and rosterid are
			// appended as given.
			buffer.append("<group gid=\"").append(groupId).append("\" ").append("gname=\"").append(XmlUtil.escape(groupName)).append("\"  ").append("rosterid=\"").append((String) rosterIds.get(i)).append("\" ").append("dispname=\"").append(XmlUtil.escape((String) displayNames.get(i))).append("\"></group>");
		}

		return pack(buffer.toString());
	}

	@Override
	public final int getSerialNum()
	{
		return SERIAL_NUM;
	}
}
