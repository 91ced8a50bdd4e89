/*
 * Requests a WAP address. buildRequest sets the WAP command code and name over an empty body and
 * logs the buffer. parseResponse keeps the url tag's text in url when the result is ok, and
 * otherwise keeps the code tag in resultCode.
 */
package unnamed;

public final class WapRequest extends EcpCommand {
	public static final int serialNum = 0x7b;

	public WapRequest() {		
	}

	public String url = null;

	@Override
	public final int getSerialNum() {
		return serialNum;
	}

	@Override
	public final void parseResponse(final String line) {
		AppLog.logTagOne("ECP_Wap:" + line);
		String result = XmlUtil.getAttribute(line, "result");
		if (result.equals("ok")) {
			success = true;
			url = XmlUtil.getTagText(line, "url");
		} else {
			resultCode = XmlUtil.getTagText(line, "code");
		}
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		cmdCode = EcpCommandCode.ECP_CMD_WAP.getCode();
		cmdName = EcpCommand2.ECP_CMD_WAP.getCommand();
		encode(buffer.toString());
		AppLog.logTagOne("ECP_Wap:" + "encodec" + buffer.toString());
		return buffer.toString();
	}
}
