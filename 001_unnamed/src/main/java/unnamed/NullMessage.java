/*
 * Packet of type 1 with no body: getPayload always returns null and setPayload ignores its
 * argument.
 */
package unnamed;

/**
 * 空消息，即payload为空的消息。
 */
public final class NullMessage extends BasePacket {
	public static final int TYPE = 1;

	protected NullMessage() {
		super(TYPE);
	}

	@Override
	public void setPayload(byte[] payload) {

	}

	@Override
	public byte[] getPayload() {
		return null;
	}
}
