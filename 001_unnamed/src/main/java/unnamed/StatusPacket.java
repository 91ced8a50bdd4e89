/*
 * Status packet: a one-byte code maps to a StatusCode, and codes 1 and 3 are followed by a 4-byte
 * extra int. encode rebuilds the same layout from code and extra.
 */
package unnamed;

import base.tina.external.io.IoUtil;

import java.nio.ByteBuffer;

public final class StatusPacket extends BasePacket
{
	public static final int SERIAL_NUM = 6;

	public StatusCode result;
	public byte code;
	public int extra;

	private StatusPacket(byte code, int extra)
	{
		super(SERIAL_NUM);
		this.code = code;
		this.extra = extra;
	}

	public StatusPacket()
	{
		super(SERIAL_NUM);
	}

	@Override
	public final void decode(byte[] pkgData)
	{
		ByteBuffer buf = ByteBuffer.wrap(pkgData);
		code = buf.get();
		// The byte is masked to the range 0 to 255. For example, 1 followed by four bytes gives
		// DELAYED_SUCCESS with extra set, 3 gives LINK_SHUT with extra, and 5 or 0xFF gives
		// UNKNOW_ERROR with extra untouched.
		switch(code & 0xFF)
		{
		case 0:
			result = StatusCode.SUCCESS;
			break;
		case 1:
			result = StatusCode.DELAYED_SUCCESS;
			extra = buf.getInt();
			break;
		case 2:
			result = StatusCode.ACTION_REFUSE;
			break;
		case 3:
			result = StatusCode.LINK_SHUT;
			extra = buf.getInt();
			break;
		case 4:
			result = StatusCode.NET_ERROR;
			break;
		default:
			result = StatusCode.UNKNOW_ERROR;
			break;
		}
	}

	@Override
	public final byte[] encode()
	{
		byte[] pkgData;
		// Only codes 1 and 3 carry the extra, making a 5-byte packet; every other code yields one
		// byte, and any extra value is not written.
		switch(code & 0xFF)
		{
		case 1:
			pkgData = new byte[1 + 4];
			pkgData[0] = code;
			IoUtil.writeInt(extra, pkgData, 1);
			break;
		case 3:
			pkgData = new byte[1 + 4];
			pkgData[0] = code;
			IoUtil.writeInt(extra, pkgData, 1);
			break;
		default:
			pkgData = new byte[1];
			pkgData[0] = code;
			break;
		}
		return pkgData;
	}

	@Override
	public final void dispose()
	{
		// Only result is cleared, while code and extra keep their values.
		result = null;
		super.dispose();
	}
}
