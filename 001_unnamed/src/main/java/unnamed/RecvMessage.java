/*
 * Receive-only command that keeps the sender attribute and the content attribute after decoding it
 * from Base64 as UTF-8.
 */
package unnamed;

public final class RecvMessage extends EcpCommand {
	public static final int SERIAL_NUM = 118;
	
	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	
	public String sender;
	public String content;

	@Override
	public final void decode(String tinaEx) {
		sender = XmlUtil.getAttribute(tinaEx, "sender");
		content = Base64Decoder.decode(
				XmlUtil.getAttribute(tinaEx, "content"), "UTF-8");
		
	}

	@Override
	public final String encode() {
		return null;
	}
}
