/*
 * Token packet: a kind byte, a fixed-length text chosen by kind, then two ints. decode fills text,
 * mainValue and subValue, and encode writes them back in the same order.
 */
package unnamed;

import base.tina.external.io.IoUtil;

import java.nio.ByteBuffer;

public final class TokenPacket extends BasePacket
{
	public static final int SERIAL_NUM = 5;

	public String text;
	public byte kind;
	public int mainValue;
	public int subValue;

	private TokenPacket(byte kind, String text, int mainValue, int subValue)
	{
		super(SERIAL_NUM);
		this.text = text;
		this.kind = kind;
		this.mainValue = mainValue;
		this.subValue = subValue;
	}

	public TokenPacket()
	{
		super(SERIAL_NUM);
	}

	@Override
	public final void decode(byte[] pkgData)
	{
		ByteBuffer buf = ByteBuffer.wrap(pkgData);
		kind = buf.get();
		// the kind selects the text length: 4 bytes for 0, 16 bytes for 1
		switch(kind & 0xFF)
		{
		case 0:
			byte[] strBuf = new byte[4];
			buf.get(strBuf);
			text = new String(strBuf);
			mainValue = buf.getInt();
			subValue = buf.getInt();
			break;
		case 1:
			strBuf = new byte[16];
			buf.get(strBuf);
			text = new String(strBuf);
			mainValue = buf.getInt();
			subValue = buf.getInt();
			break;
		// An unknown kind sets text to null and leaves mainValue and subValue as they were.
		default:
			text = null;
			break;
		}
	}

	@Override
	public final byte[] encode()
	{
		// The text length here comes from the string, not from kind, and text must be non-null.
		// Text must encode to 4 bytes for kind 0 or 16 bytes for kind 1 for decode to read it
		// back; for example, kind 1 with a 16-byte text gives a 25-byte packet.
		byte[] strBuf = text.getBytes();
		byte[] pkgData = new byte[1 + strBuf.length + 4 + 4];
		int offset = 0;
		pkgData[offset++] = kind;
		offset += IoUtil.write(strBuf, 0, pkgData, offset, strBuf.length);
		offset += IoUtil.writeInt(mainValue, pkgData, offset);
		IoUtil.writeInt(subValue, pkgData, offset);
		return pkgData;
	}

	@Override
	public final void dispose()
	{
		text = null;
		super.dispose();
	}
}
