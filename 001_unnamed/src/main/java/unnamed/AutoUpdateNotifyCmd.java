/*
 * Parses a server-pushed update notice into a URL, version, notice text and a compel flag; it
 * builds no request.
 */
package unnamed;

public final class AutoUpdateNotifyCmd extends EcpCommand
{
	public static final int SERIAL_NUM = 117;

	public String url;
	public String version;
	public String versionNotice;
	public String compelUpdate;

	public AutoUpdateNotifyCmd()
	{
	}

	@Override
	public final void parse(String message)
	{
		AppLog.logTagOne((new StringBuilder()).append("ECP_AutoUpdateNotify:").append(message).toString());
		// Success depends on the substring update_url appearing anywhere in the message, not on a
		// result attribute.
		if(message.contains("update_url"))
		{
			success = true;
			url = XmlUtil.getElement(message, "update_url");
			version = XmlUtil.getElement(message, "update_version");
			versionNotice = XmlUtil.getElement(message, "update_version_notice");
			compelUpdate = XmlUtil.getElement(message, "is_compel_update");
		} else
		{
			errorCode = XmlUtil.getElement(message, "code");
		}
	}

	@Override
	public final String build()
	{
		// build only sets the command codes and returns null.
		buffer.setLength(0);
		super.commandCode = EcpCommandCode.ECP_EVENT_TYPE_AUTOUPDATE.getCode();
		super.command = EcpCommand2.ECP_EVENT_TYPE_AUTOUPDATE.getCommand();
		return null;
	}

	@Override
	public final int getSerialNum()
	{
		return SERIAL_NUM;
	}
}
