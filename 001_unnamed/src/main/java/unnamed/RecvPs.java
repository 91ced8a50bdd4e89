/*
 * Logs the raw reply, then copies the changerid, content and terminal attributes into private
 * fields; nothing is sent.
 */
package unnamed;

public final class RecvPs extends EcpCommand {
	public static final int SERIAL_NUM = 53;
	
	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
	
	private String changerId;
	private String content;
	private String terminal;
	
	@Override
	public final void decode(String tinaEx) {
		AppLog.logTagOne("ECP_RecvPs:" + tinaEx);
		changerId = XmlUtil.getAttribute(tinaEx, "changerid");
		content = XmlUtil.getAttribute(tinaEx, "content");
		terminal = XmlUtil.getAttribute(tinaEx, "terminal");
	}

	@Override
	public final String encode() {
		return null;
	}

}
