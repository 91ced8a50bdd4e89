/*
 * Fetches a public account's menu, sending the cached etag when one is set. buildRequest writes a
 * pub element with pubId and, when etag is non-empty, etag. On ok, onResponse keeps the raw reply
 * and takes the new etag from PubMenuHandler; otherwise it blanks rawResponse and keeps the error
 * code.
 */
package unnamed;

public final class PubMenuRequest extends EcpCommand {
	private String etag;
	private String pubId;
	private String rawResponse;

	public final static int SERIAL_NUM = 0x98;

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	public final String getEtag() {
		return etag;
	}

	public final void setEtag(final String etag) {
		this.etag = etag;
	}

	private String getPubId() {
		return pubId;
	}

	public final void setPubId(final String pubId) {
		this.pubId = pubId;
	}

	/**
	 * 解析回馈消息
	 */
	@Override
	public final void onResponse(final String msg) {

		if (XmlUtil.getAttribute(msg, "result").equals("ok")) {
			this.rawResponse = msg;
			PubMenuHandler handler = new PubMenuHandler();
			XmlUtil.parse(handler, msg);
			this.etag = handler.etag;
			success = true;
		} else {
			this.rawResponse = "";
			this.errorCode = XmlUtil.getElementText(msg, "code");
			// A 304 code only prints a message; rawResponse has still been set to the empty
			// string.
			if ("304".equals(errorCode)) {
				System.out.println("the last menu");
			}
		}
	}

	public final String getRawResponse() {
		return rawResponse;
	}

	private void setRawResponse(final String rawResponse) {
		this.rawResponse = rawResponse;
	}

	/**
	 * 构造请求消息。
	 * 
	 * @return 请求字符串。
	 */
	@Override
	public final String buildRequest() {
		this.buffer.setLength(0);
		this.cmdId = EcpCommandCode.ECP_CMD_GETPUBMENU.getCode();
		this.cmdName = EcpCommand2.ECP_CMD_GET_PUB_MENU_T.getCommand();
		// With pubId "p1" and etag "e5" this gives <pub id="p1" etag="e5"  />; with no etag it
		// gives <pub id="p1"   />.
		if (etag != null && etag.length() > 0) {
			buffer.append(String.format("<pub id=\"%s\" etag=\"%s\"  />", pubId, etag));
		} else {
			buffer.append(String.format("<pub id=\"%s\"   />", pubId));
		}

		return buildPacket(buffer.toString());
	}
}
