/*
 * Requests a mixed group list tied to an etag. buildRequest writes a groups element with the etag
 * and a fixed xmls attribute of ecp:mix_group, holding one group element per id in groupIds.
 * onResponse logs the reply and parses it into mixGroups on ok, or keeps the code text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class MixGroupRequest extends EcpCommand {
	public final static int SERIAL_NUM = 0x4a;
	public GroupListHandler2 mixGroups = new GroupListHandler2();
	private String etag;
	private ArrayList groupIds;

	public MixGroupRequest() {
		super();
	}

	public MixGroupRequest(final String etag, final ArrayList groupIds) {
		super();
		this.etag = etag;
		this.groupIds = groupIds;
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	@Override
	public final void onResponse(final String msg) {
		AppLog.logTagTwo("getmixgroup=[" + msg +"]");
		if (XmlUtil.getAttribute(msg, "result").equals("ok")) {
			this.success = true;

			XmlUtil.parse(this.mixGroups, msg);
		} else {
			this.errorCode = XmlUtil.getElementText(msg, "code");
		}
	}

	@Override
	public  final String buildRequest() {
		this.buffer.setLength(0);
		this.cmdId = EcpCommandCode.ECP_CMD_GET_MIX_GROUP.getCode();
		this.cmdName = EcpCommand2.ECP_CMD_GET_MIX_GROUP.getCommand();

		StringBuilder sb = this.buffer;
		sb.append("<groups etag=\"");
		// A null etag is written as the text "null", as StringBuilder does with null strings.
		sb.append(this.etag);
		sb.append("\" xmls=\"ecp:mix_group\">");
		// A null or empty list yields an empty groups element. The loop ends at the first failed
		// hasNext; ids g1 and g2 give <group id="g1" /><group id="g2" />.
		if ((this.groupIds != null) && (this.groupIds.size() > 0)) {
			Iterator iterator = groupIds.iterator();
			do {
				if (!iterator.hasNext()) {
					break;
				}
				String gid = (String) iterator.next();
				sb.append("<group id=\"");
				sb.append(gid);
				sb.append("\" />");
			} while (true);
		}
		sb.append("</groups>");
		return this.buildPacket(sb.toString());
	}
}
