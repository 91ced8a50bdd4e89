/*
 * Requests a set of addresses by URL type and parses the reply. buildRequest clears the shared
 * buffer, sets the command id and name, writes one url element per entry of urls inside a urls
 * element and hands it to buildPacket. onResponse checks the result attribute and either feeds the
 * whole reply to addressInfo through XmlUtil.parse or records the code text in errorCode. dispose
 * drops addressInfo before the base class cleanup.
 */
package unnamed;

/**
 * 获取地址列表的请求
 * 
 */

public final class AddressRequest extends EcpCommand {
	public final static int SERIAL_NUM = 0x87;
	/**
	 * Filled by XmlUtil.parse in onResponse, and only when the reply's result is ok.
	 */
	public UrlListHandler addressInfo = new UrlListHandler();
	private String[] urls;
	
	public AddressRequest(){
		super();
	}

	public AddressRequest(final String[] urls, final String suid) {
		super();
		this.urls = urls;
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	/**
	 * 解析回馈消息
	 */
	@Override
	public final void onResponse(final String msg) {
		AppLog.logTagOne("ECP_GetAddress decodec：" + msg);
		if (XmlUtil.getAttribute(msg, "result").equals("ok")) {
			this.success = true;
			XmlUtil.parse(this.addressInfo, msg);
		} else {
			this.errorCode = XmlUtil.getElementText(msg, "code");
		}
	}

	/**
	 * 构造请求消息。
	 * 
	 * @return 请求字符串。
	 */
	@Override
	public  final String buildRequest() {
		// The buffer is reused across calls, so it is emptied first; without this a second build
		// would repeat the earlier urls.
		this.buffer.setLength(0);
		this.cmdId = EcpCommandCode.ECP_CMD_GET_ADDRESS.getCode();
		this.cmdName = EcpCommand2.ECP_CMD_GET_ADDRESS.getCommand();

		final StringBuilder xml = this.buffer;
		xml.append("<urls>");
		final String[] strArr = this.urls;
		// urls must be set here, since reading length on null throws; the no-argument constructor
		// leaves it null. With urls {"a","b"} the body is <urls><url type="a"/><url
		// type="b"/></urls>.
		for (int i = 0, length = strArr.length; i < length; i++) {
			final String url = strArr[i];
			final String pairXml = "<url type=\"" + url + "\"/>";
			xml.append(pairXml);
		}
		xml.append("</urls>");
		return this.buildPacket(xml.toString());
	}
	
	private String buildUrlsXml() {
		buffer.append("<urls>");
		for (String url : urls) {
			final String pairXml = "<url type=\"" + url + "\"/>";
			buffer.append(pairXml);
		}
		buffer.append("</urls>");
		return buildPacket(buffer.toString());
	}

	@Override
	public final void dispose() {
		addressInfo = null;
		super.dispose();
	}
}
