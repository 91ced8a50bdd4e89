/*
 * Requests the logo for a screen resolution. buildRequest takes cmdCode and cmdName from the logo
 * command constants and writes a <resolution> element holding the value passed to the constructor.
 * When the result is ok, parseResponse hands the reply to XmlUtil.parseLogo, which fills the logo
 * handler.
 */
package unnamed;

public final class LogoRequest extends EcpCommand {
	public static final int serialNum = 0x85;

	public LogoRequest() {
	}

	public LogoRequest(String param) {
		this.resolution = param;
	}

	public CaseHandler logo = new CaseHandler();
	private String resolution;

	@Override
	public final int getSerialNum() {
		return serialNum;
	}

	@Override
	public final void parseResponse(final String cmd) {
		String result = XmlUtil.getAttribute(cmd, "result");
		// On failure only the code tag is kept, in resultCode, and logo stays as it was created.
		if (result.equals("ok")) {
			success = true;
			XmlUtil.parseLogo(logo, cmd);
		} else {
			resultCode = XmlUtil.getTagText(cmd, "code");
		}
	}

	/**
	 * <resolution>320*480</resolution>
	 */
	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		cmdCode = EcpCommandCode.ECP_CMD_GET_LOGO.getCode();
		cmdName = EcpCommand2.ECP_CMD_GET_LOGO.getCommand();
		buffer.append("<resolution>");
		buffer.append(this.resolution).append("</resolution>");
		this.encode(buffer.toString());
		return buffer.toString();
	}
	
	private String buildResolution() {
		buffer.append("<resolution>");
		buffer.append(this.resolution).append("</resolution>");
		return encode(buffer.toString());
	}
	
	@Override
	public final void dispose() {
		// Drops the logo handler before the base class releases its own state, so logo is null
		// after dispose.
		logo = null;
		super.dispose();
	}
}
