/*
 * Parses an invitation into a fresh InviteContentParser on each decode; encode only sets the
 * command code and command name and returns no body.
 */
package unnamed;

public final class RecvInvite extends EcpCommand {
	public static final int SERIAL_NUM = 56;

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	private InviteContentParser invite = null;

	@Override
	public final void decode(String tinaEx) {
		invite = null;
		// A new parser per decode keeps fields from an earlier invite from leaking into this one.
		invite = new InviteContentParser();
		XmlUtil.parseInvite(invite, tinaEx);
	}

	private InviteContentParser getInvite() {
		return invite;
	}

	@Override
	public final String encode() {
		buffer.setLength(0);

		commandCode = EcpCommandCode.ECP_CMD_RECVINVITE.getCode();

		command = EcpCommand2.ECP_CMD_RECVINVITE
				.getCommand();
		return null;
	}

}
