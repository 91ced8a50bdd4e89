/*
 * Downloads one user's photo. buildRequest writes a param element with the requested user id and
 * file name, then logs and returns the packet. On ok, onResponse reads the userid, filename and
 * type attributes and decodes the data element's text into bytes. Request fields and result fields
 * are kept apart, so a reply never overwrites what was asked for, and dispose nulls only the
 * result fields.
 */
package unnamed;

/**
 * 获取用户头像信息请求消息类
 * 
 */

public final class UserPhotoRequest extends EcpCommand {

	public String userId = "";
	public String fileName = "";
	public String fileType = "";
	public byte[] data = null;
	/** 请求单项 */
	private String requestUserId;
	private String requestFileName;

	public final static int SERIAL_NUM = 0x26;

	public UserPhotoRequest() {
		super();
	}

	public UserPhotoRequest(final String userId, final String fileName) {
		super();
		this.requestUserId = userId;
		this.requestFileName = fileName;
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
		if (XmlUtil.getAttribute(msg, "result").equals("ok")) {
			this.success = true;
			// 用户ID
			this.userId = XmlUtil.getAttribute(msg, "userid");
			this.fileName = XmlUtil.getAttribute(msg, "filename");
			this.fileType = XmlUtil.getAttribute(msg, "type");

			String strData = XmlUtil.getElementText(msg, "data");
			// Line breaks are stripped before Base64Decoder.decode. "\r\n" is removed first so
			// that no "\r" from those pairs is left behind; a lone "\r" stays.
			strData = strData.replaceAll("\r\n", "");
			strData = strData.replaceAll("\n", "");
			data = Base64Decoder.decode(strData);

		}
	}

	/**
	 * 构造请求消息。
	 * 
	 * @return 请求字符串。
	 */
	@Override
	public  final String buildRequest() {
		this.buffer.setLength(0);
		this.cmdId = EcpCommandCode.ECP_CMD_GETUSERPHOTO.getCode();
		this.cmdName = EcpCommand2.ECP_CMD_GETUSERPHOTO.getCommand();

		final String tmpXml = "<param userid=\"" + this.requestUserId + "\" " + "filename=\"" + this.requestFileName + "\"/>";
		this.buffer.append(tmpXml);
		final String request = this.buildPacket(this.buffer.toString());
		AppLog.logTagOne(request);
		return request;
	}

	@Override
	public final void dispose() {
		userId = null;
		fileName = null;
		fileType = null;
		data = null;
		super.dispose();
	}
}
