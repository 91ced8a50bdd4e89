/*
 * Answers an invitation to join a group by sending type, group id, owner, roster id and display
 * name. On success the reply's rsp element is parsed with a RosterHandler: its rosters are
 * appended to members and its metaData replaces rosterParser. Each raw reply is logged first.
 */
package unnamed;

import java.util.ArrayList;

public final class AnsAddGroupCmd extends EcpCommand
{
	public static final int SERIAL_NUM = 98;

	private String groupId;
	private String owner;
	private String type;
	private String rosterId;
	private String displayName;
	private RosterHandler parser;
	private BulletinMeta rosterParser;
	private ArrayList members;

	public AnsAddGroupCmd(String groupId, String owner, String rosterId, String displayName, String type)
	{
		parser = new RosterHandler();
		rosterParser = new BulletinMeta();
		members = new ArrayList();
		this.groupId = groupId;
		this.owner = owner;
		this.rosterId = rosterId;
		this.displayName = displayName;
		this.type = type;
	}

	public AnsAddGroupCmd()
	{
		parser = new RosterHandler();
		rosterParser = new BulletinMeta();
		members = new ArrayList();
	}

	@Override
	public final void parse(String message)
	{
		AppLog.logTagOne((new StringBuilder()).append("ECP_AnsAddGm:").append(message).toString());
		String result = XmlUtil.getAttribute(message, "result");
		if(result.equals("ok"))
		{
			success = true;
			// Only the rsp element's text is handed to the roster handler, not the whole message.
			String reply = XmlUtil.getElement(message, "rsp");
			XmlUtil.parse(parser, reply);
			// addAll appends, so parsing two replies on one object accumulates members from both.
			members.addAll(parser.rosters);
			// The handler's metaData replaces the BulletinMeta created in the constructor.
			rosterParser = parser.metaData;
		} else
		{
			errorCode = XmlUtil.getElement(message, "code");
		}
	}

	@Override
	public final String build()
	{
		buffer.setLength(0);
		super.commandCode = EcpCommandCode.ECP_CMD_ANSADDGM.getCode();
		super.command = EcpCommand2.ECP_CMD_ANSADDGM.getCommand();
		// type comes first, followed by gid and gowner; owner and display name are escaped and the
		// ids are not.
		buffer.append("<group type=\"").append(type).append("\" ").append("gid=\"").append(groupId).append("\" ").append("gowner=\"").append(XmlUtil.escape(owner)).append("\" ").append("rosterid=\"").append(rosterId).append("\" ").append("dispname=\"").append(XmlUtil.escape(displayName)).append("\"></group>");
		return pack(buffer.toString());
	}

	@Override
	public final int getSerialNum()
	{
		return SERIAL_NUM;
	}

}
