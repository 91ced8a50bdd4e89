/*
 * Fetches the group list by etag. buildRequest sends defaultEtag, which is 0 unless another etag
 * was passed to the constructor. An ok reply stores the returned etag and passes the reply to
 * XmlUtil.parseGroupList, which fills groupList. dispose drops groupList before the inherited
 * cleanup.
 */
package unnamed;

public final class DownloadGroupList extends EcpCommand {
	public static final int serialNum = 130;

	public String etag;

	private String defaultEtag = "0";

	public GroupUpdateHandler groupList;

	public DownloadGroupList() {
		this.groupList = new GroupUpdateHandler();
	}

	/**
	 * Calls this() first so that groupList exists before the etag is replaced.
	 */
	public DownloadGroupList(String etag) {
		this();
		this.defaultEtag = etag;
	}

	@Override
	public final int getSerialNum() {
		return serialNum;
	}

	@Override
	public final void parseResponse(String xml) {
		AppLog.logTagOne("ECP_DlGroupList decodec:" + xml);
		String result = XmlUtil.getElementText(xml, "result");
		if (result.equals("ok")) {
			this.success = true;
			// etag is set only on an ok reply and stays null otherwise.
			this.etag = XmlUtil.getElementText(xml, "etag");
			XmlUtil.parseGroupList(groupList, xml);
		} else {
			this.errorCode = XmlUtil.getElementContent(xml, "code");
		}
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);

		this.commandCode = EcpCommandCode.ECP_CMD_DL_GROUPLIST.getCode();
		this.commandName = EcpCommand2.ECP_CMD_DL_GROUPLIST.getCommand();

		buffer.append("<etag>").append(defaultEtag).append("</etag>");

		// 返回 buffer 的内容，wrapRequest 的结果不使用
		super.wrapRequest(buffer.toString());
		return buffer.toString();
	}

	private String buildBody() {
		buffer.append("<etag>").append(defaultEtag).append("</etag>");
		return super.wrapRequest(buffer.toString());
	}

	@Override
	public final void dispose() {
		groupList = null;
		super.dispose();
	}

}
