/*
 * Single-byte authentication result packet: decode maps the byte's high nibble to an
 * AuthResultCode, and encode writes the stored raw byte back.
 */
package unnamed;

public final class AuthResultPacket extends BasePacket
{
	public static final int SERIAL_NUM = 4;

	public AuthResultCode result;
	public byte code;

	private AuthResultPacket(byte code)
	{
		super(SERIAL_NUM);
		this.code = code;
	}

	public AuthResultPacket()
	{
		super(SERIAL_NUM);
	}

	@Override
	public final void decode(byte[] pkgData)
	{
		code = pkgData[0];
		// the result is carried in the high nibble
		switch(code & 0xF0)
		{
		// Cases 16 to 64 are high nibbles 1 to 4. For example, 0x2A masks to 0x20, which is 32 and
		// gives NUM_NOTMATCH_ERROR, while 0x00 or 0x50 fall to UNKNOW_ERROR.
		case 16:
			result = AuthResultCode.SUCCESS;
			break;
		case 32:
			result = AuthResultCode.NUM_NOTMATCH_ERROR;
			break;
		case 48:
			result = AuthResultCode.FINGER_NOTMATCH_ERROR;
			break;
		case 64:
			result = AuthResultCode.NET_ERROR;
			break;
		default:
			result = AuthResultCode.UNKNOW_ERROR;
		}
	}

	@Override
	public final byte[] encode()
	{
		// encode writes the raw code, not result, so the low nibble survives a decode followed by
		// an encode.
		byte[] pkgData = new byte[1];
		pkgData[0] = code;
		return pkgData;
	}

	@Override
	public final void dispose()
	{
		result = null;
		super.dispose();
	}
}
