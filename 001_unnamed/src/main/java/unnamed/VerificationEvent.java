/*
 * Handles a verification event sent by the server: parseResponse logs the line and always sets
 * success, and buildRequest returns null.
 */
package unnamed;

public final class VerificationEvent extends EcpCommand {
	public static final int serialNum = 0x97;

	@Override
	public final int getSerialNum() {
		return serialNum;
	}

	@Override
	public final void parseResponse(final String cmd) {
		AppLog.logTagOne("ECP_Verification_Event:" + cmd);
		success = true;
	}

	@Override
	public final String buildRequest() {
		return null;
	}
}
