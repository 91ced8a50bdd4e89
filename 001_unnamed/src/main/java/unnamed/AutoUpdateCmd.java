/*
 * Checks for an app update. build writes a client element with the caller's account, app version,
 * Android as the OS, device manufacturer, version type and a fixed channel. parse records whether
 * the ok reply carries a non-empty rsp body and, if so, reads the account, download URL, version,
 * flags and notice.
 */
package unnamed;

import logic.util.Util;

public final class AutoUpdateCmd extends EcpCommand
{
	public static final int SERIAL_NUM = 134;

	private String ctorAccount;
	public boolean hasResponse;
	public String account;
	public String url;
	public String version;
	public String updateFlag;
	public String versionNotice;
	public String compelUpdate;

	public AutoUpdateCmd(String account)
	{
		this.ctorAccount = account;
	}

	public AutoUpdateCmd()
	{
	}

	@Override
	public final void parse(String message)
	{
		String result = XmlUtil.getAttribute(message, "result");
		if(result.equals("ok"))
		{
			success = true;
			String body = XmlUtil.getElement(message, "rsp");
			// An ok reply with an empty rsp still counts as success but leaves every update field
			// null.
			hasResponse = Util.isNotEmpty(body);
			if(hasResponse)
			{
				// These attributes are looked up in the whole message, not in the extracted rsp
				// body.
				account = XmlUtil.getAttribute(message, "account");
				url = XmlUtil.getAttribute(message, "url");
				version = XmlUtil.getAttribute(message, "version");
				updateFlag = XmlUtil.getAttribute(message, "update_flag");
				versionNotice = XmlUtil.getAttribute(message, "version_notice");
				compelUpdate = XmlUtil.getAttribute(message, "compel_update");
			}
		} else
		{
			errorCode = XmlUtil.getElement(message, "code");
		}
	}

	@Override
	public final String build()
	{
		buffer.setLength(0);
		super.commandCode = EcpCommandCode.ECP_CMD_AUTO_UPDATE.getCode();
		super.command = EcpCommand2.ECP_CMD_AUTO_UPDATE.getCommand();
		// buildClientXml appends the client element into buffer, and build returns the buffer's
		// text.
		buildClientXml();
		return buffer.toString();
	}

	@Override
	public final int getSerialNum()
	{
		return SERIAL_NUM;
	}

	private String buildClientXml()
	{
		// ctorAccount is the account that is sent, while the public account field holds the one
		// read back from the reply.
		buffer.append((new StringBuilder("<client ")).append("account=\"").append(ctorAccount).append("\" ").toString());
		buffer.append((new StringBuilder("version=\"")).append(AppConfig.getVersionName()).append("\" ").toString());
		buffer.append((new StringBuilder("os=\"")).append("Android").append("\" ").toString());
		buffer.append((new StringBuilder("mobile=\"")).append(AppConfig.DEVICE_MANUFACTURER).append("\" ").toString());
		// The versiontype attribute carries the value of AppConfig.getDefaultPin().
		buffer.append((new StringBuilder("versiontype=\"")).append(AppConfig.getDefaultPin()).append("\" ").toString());
		buffer.append((new StringBuilder("channel=\"")).append("WEB0491").append("\" ").toString());
		buffer.append(">");
		buffer.append("</client>");
		return pack(buffer.toString());
	}
}
