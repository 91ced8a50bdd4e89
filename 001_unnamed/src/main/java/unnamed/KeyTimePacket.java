/*
 * Fixed 12-byte packet holding an int user id followed by a long timestamp, decoded with
 * ByteBuffer and encoded with IoUtil in the same order.
 */
package unnamed;

import base.tina.external.io.IoUtil;

import java.nio.ByteBuffer;

public final class KeyTimePacket extends BasePacket
{
	public static final int SERIAL_NUM = 8;

	public int userId;
	public long timestamp;

	private KeyTimePacket(int userId, long timestamp)
	{
		super(SERIAL_NUM);
		this.userId = userId;
		this.timestamp = timestamp;
	}

	@Override
	public final void decode(byte[] pkgData)
	{
		ByteBuffer buf = ByteBuffer.wrap(pkgData);
		// At least 12 bytes are required or ByteBuffer throws BufferUnderflowException; any extra
		// bytes are ignored.
		userId = buf.getInt();
		timestamp = buf.getLong();
	}

	@Override
	public final byte[] encode()
	{
		byte[] pkgData = new byte[4 + 8];
		int offset = 0;
		offset += IoUtil.writeInt(userId, pkgData, offset);
		IoUtil.writeLong(timestamp, pkgData, offset);
		return pkgData;
	}
}
