/*
 * Sends a verification command with an empty body. buildRequest sets the verification command code
 * and name and encodes an empty buffer. parseResponse logs the reply, then either sets success or
 * stores the code tag in resultCode.
 */
package unnamed;

public final class VerificationRequest extends EcpCommand {
	public static final int serialNum = 0x96;

	private VerificationRequest(String type, String value, String flag) {
	}

	public VerificationRequest() {
	}

	@Override
	public final int getSerialNum() {
		return serialNum;
	}

	@Override
	public final void parseResponse(final String cmd) {
		AppLog.logTagOne("ECP_Verification:" + cmd);
		String result = XmlUtil.getAttribute(cmd, "result");
		if (result.equals("ok")) {
			success = true;
		} else {
			resultCode = XmlUtil.getTagText(cmd, "code");
		}
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		cmdCode = EcpCommandCode.ECP_CMD_VERIFICATION.getCode();
		cmdName = EcpCommand2.ECP_CMD_VERIFICATION.getCommand();
		return encode(buffer.toString());
	}
}
