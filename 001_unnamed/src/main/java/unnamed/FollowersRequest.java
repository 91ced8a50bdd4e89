/*
 * Sends a paged followees query and records only whether it succeeded. buildRequest writes a
 * single followees element carrying page, vol and start as attributes; for example, page 2, vol 20
 * and start "x" give <followees page="2" vol="20" start="x"/>. onResponse sets success on ok or
 * errorCode otherwise, and keeps no list.
 */
package unnamed;

public final class FollowersRequest extends EcpCommand {
	public FollowersRequest() {
		super();
	}

	public FollowersRequest(final int page, final int vol, final String start) {
		super();
		this.page = page;
		this.vol = vol;
		this.start = start;
	}

	private int page;
	private int vol;
	private String start;
	public final static int SERIAL_NUM = 0x89;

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
			success = true;
		} else {
			errorCode = XmlUtil.getElementText(msg, "code");
		}
	}

	/**
	 * 构造请求消息。
	 * 
	 * @return 请求字符串。
	 */
	@Override
	public  final String buildRequest() {
		buffer.setLength(0);

		cmdId = EcpCommandCode.ECP_CMD_GET_FOLLOWERS.getCode();
		cmdName = EcpCommand2.ECP_CMD_GET_FOLLOWERS.getCommand();
		buffer.append("<followees page=\"").append(page).append("\" ").append("vol=\"").append(vol).append("\" ").append("start=\"").append(start)
				.append("\"/>");
		return this.buildPacket(buffer.toString());
	}
}
