/*
 * Removes the member identified by rosterId from the group gid, sending the group owner as gowner,
 * and parses an ok-or-code reply after logging it.
 */
package unnamed;

import android.text.TextUtils;

public final class DeleteGmMember extends EcpCommand {
	public static final int serialNum = 93;

	private String gid;

	private String owner;

	private String rosterId;

	public DeleteGmMember(String gid, String owner, String rosterId) {
		super();
		this.gid = gid;
		this.owner = owner;
		this.rosterId = rosterId;
		// TextUtils.isEmpty is true for both null and the empty string, so owner ends up as a
		// string and is never null here.
		if (TextUtils.isEmpty(this.owner))
			this.owner = "";
	}

	public DeleteGmMember() {

	}

	@Override
	public final int getSerialNum() {
		return serialNum;
	}

	@Override
	public final void parseResponse(String xml) {
		AppLog.logTagOne("ECP_DelGmMber:" + xml);
		String result = XmlUtil.getElementText(xml, "result");
		if (result.equals("ok")) {
			this.success = true;
		} else {
			this.errorCode = XmlUtil.getElementContent(xml, "code");
		}
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
        commandCode = EcpCommandCode.ECP_CMD_DELGMMBER.getCode();
        commandName = EcpCommand2.ECP_CMD_DELGMMBER.getCommand();

        // Only gowner is escaped; gid and rosterid are appended as given.
        buffer.append("<group gid=\"").append(this.gid).append("\" ")
        	.append("gowner=\"").append(XmlUtil.escapeXml(this.owner)).append("\" ")
        	.append("rosterid=\"").append(this.rosterId).append("\"")
        	.append("></group>");
        return super.wrapRequest(buffer.toString());
	}

}
