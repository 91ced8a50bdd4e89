/*
 * Fetches the system preferred account list. buildRequest sends an empty body, only the command id
 * and name wrapped by buildPacket. On ok, onResponse parses the reply with SysPreferredHandler and
 * replaces groups with its list of ContactCard entries; otherwise it keeps the code text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class SysPreferredRequest extends EcpCommand {
	public List groups = new ArrayList();

	private String etag;
	public final static int SERIAL_NUM = 0x9c;

	public SysPreferredRequest() {
		super();
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	private String getEtag() {
		return etag;
	}

	private void setEtag(final String etag) {
		this.etag = etag;
	}

	private static String extractList(final String msg) {
		return XmlUtil.getAttribute(msg, "list");
	}

	@Override
	public final void onResponse(final String msg) {

		if (XmlUtil.getAttribute(msg, "result").equals("ok")) {
			SysPreferredHandler preferred = new SysPreferredHandler();
			XmlUtil.parse(preferred, msg);
			// The handler's list is taken by reference and replaces the initial empty list; on
			// failure groups keeps its previous content.
			this.groups = preferred.accounts;
			success = true;
		} else {
			this.errorCode = XmlUtil.getElementText(msg, "code");
		}
	}

	@Override
	public final String buildRequest() {
		this.buffer.setLength(0);
		this.cmdId = EcpCommandCode.ECP_CMD_GETSYSPREFERED.getCode();
		this.cmdName = EcpCommand2.ECP_CMD_GET_SYS_PREFERED.getCommand();
		return buildPacket(buffer.toString());
	}
}
