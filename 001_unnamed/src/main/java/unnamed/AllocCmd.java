/*
 * Requests a server allocation by MAC and version. A successful reply is parsed with a
 * RedirectHandler, and its redirects list becomes servers. dispose empties and drops that list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class AllocCmd extends EcpCommand
{
	public static final int SERIAL_NUM = 124;

	private String mac;
	private String ver;
	public List servers;
	private RedirectHandler parser;
	public String ipKey;
	public String portKey;

	public AllocCmd(String mac, String ver)
	{
		servers = new ArrayList();
		parser = new RedirectHandler();
		ipKey = "ip";
		portKey = "port";
		this.mac = mac;
		this.ver = ver;
	}

	public AllocCmd()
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
			// servers now refers to the handler's own list and replaces the empty list created in
			// the constructor.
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
		super.command = EcpCommand2.ECP_CMD_ALLOC.getCommand();
		super.commandCode = EcpCommandCode.ECP_CMD_ALLOC.getCode();
		// The request is a single self-closing param element with mac and ver attributes.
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
			// After parse, servers and parser.redirects are the same list, so clear empties the
			// handler's list as well.
			servers.clear();
			servers = null;
		}
		super.dispose();
	}

}
