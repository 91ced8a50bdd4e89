/*
 * Acknowledgement packet with serial number 3 and no payload: decode ignores its bytes and encode
 * returns null.
 */
package unnamed;

public final class AckPacket extends BasePacket
{
	public static final int SERIAL_NUM = 3;

	public AckPacket()
	{
		super(SERIAL_NUM);
	}

	@Override
	public final void decode(byte[] pkgData)
	{
	}

	@Override
	public final byte[] encode()
	{
		return null;
	}
}
