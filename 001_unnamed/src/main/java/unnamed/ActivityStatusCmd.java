/*
 * Queries one account's activity status. build sends the account with a fixed Android version
 * type, and parse stores the returned code and description on success or only an error code on
 * failure.
 */
package unnamed;

public final class ActivityStatusCmd extends EcpCommand
{
	public static final int SERIAL_NUM = 61;

	private String account;
	private String code;
	private String desc;

	public ActivityStatusCmd(String account)
	{
		this.account = account;
	}

	public ActivityStatusCmd()
	{
	}

	@Override
	public final void parse(String message)
	{
		String result = XmlUtil.getAttribute(message, "result");
		// On failure code and desc stay null, so getCode and getDesc return null and the reply's
		// code element lands in errorCode instead.
		if(result.equals("ok"))
		{
			success = true;
			code = XmlUtil.getElement(message, "code");
			desc = XmlUtil.getElement(message, "desc");
		}
		else
			errorCode = XmlUtil.getElement(message, "code");
	}

	@Override
	public final String build()
	{
		buffer.setLength(0);
		super.commandCode = EcpCommandCode.ECP_CMD_ACTIVITY_STATUS.getCode();
		super.command = EcpCommand2.ECP_CMD_ACTIVITY_STATUS.getCommand();
		buffer.append("<info><account>").append(account).append("</account><version_type>Android</version_type></info>");
		return pack(buffer.toString());
	}

	@Override
	public final int getSerialNum()
	{
		return SERIAL_NUM;
	}

	public final String getCode()
	{
		return code;
	}

	public final String getDesc()
	{
		return desc;
	}
}
