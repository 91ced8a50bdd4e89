/*
 * Requests a server allocation with one of two bodies: account, version and network type, or MAC
 * and version. A successful reply is run through a RedirectHandler, whose redirects list replaces
 * servers. dispose empties that list and drops the handler.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import logic.util.Util;

public final class AllocsCmd extends EcpCommand
{
	public static final int SERIAL_NUM = 1;

	private String netType;
	private String account;
	private String mac;
	private String ver;
	public List servers;
	private RedirectHandler parser;
	public String ipKey;
	public String portKey;

	/**
	 * Private constructor for the account form, in which mac stays null.
	 */
	private AllocsCmd(String account, String ver, String netType)
	{
		servers = new ArrayList();
		parser = new RedirectHandler();
		ipKey = "ip";
		portKey = "port";
		this.account = account;
		this.ver = ver;
		this.netType = netType;
	}

	public AllocsCmd(String mac, String ver)
	{
		servers = new ArrayList();
		parser = new RedirectHandler();
		ipKey = "ip";
		portKey = "port";
		this.mac = mac;
		this.ver = ver;
	}

	public AllocsCmd()
	{
		servers = new ArrayList();
		parser = new RedirectHandler();
		ipKey = "ip";
		portKey = "port";
	}

	@Override
	public final void parse(String message)
	{
		String result = XmlUtil.getAttribute(message, "result");
		if(result.equals("ok"))
		{
			success = true;
			XmlUtil.parse(parser, message);
			// servers now aliases parser.redirects, replacing the list created in the constructor.
			servers = parser.redirects;
		} else
		{
			errorCode = XmlUtil.getElement(message, "code");
		}
	}

	@Override
	public final String build()
	{
		buffer.setLength(0);
		super.command = EcpCommand2.ECP_CMD_ALLOCS.getCommand();
		super.commandCode = EcpCommandCode.ECP_CMD_ALLOCS.getCode();
		// The account form is chosen only when both account and netType are non-empty. For
		// example, an account with an empty netType falls back to the mac form, and a null mac is
		// written as the text null by StringBuilder.append.
		if(Util.isNotEmpty(account) && Util.isNotEmpty(netType))
			buffer.append("<param").append(" account=\"").append(account).append("\"").append(" ver=\"").append(ver).append("\"").append(" net_type=\"").append(netType).append("\" />");
		else
			buffer.append("<param").append(" mac=\"").append(mac).append("\"").append(" ver=\"").append(ver).append("\"").append("/>");
		pack(buffer.toString());
		return buffer.toString();
	}

	@Override
	public final int getSerialNum()
	{
		return SERIAL_NUM;
	}

	@Override
	public final void dispose()
	{
		parser = null;
		if(servers != null)
		{
			// Clearing also empties parser.redirects, because after parse it is the same list
			// object.
			servers.clear();
			servers = null;
		}
		super.dispose();
	}

}
