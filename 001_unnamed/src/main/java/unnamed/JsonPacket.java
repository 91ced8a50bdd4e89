/*
 * JSON message packet. decode reads a session id, an unsigned 16-bit length and that many bytes of
 * text, then parses the text into a JSONObject. encode writes the same layout from jsonText.
 */
package unnamed;

import base.tina.external.io.IoUtil;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonPacket extends BasePacket
{
	public static final int SERIAL_NUM = 9;

	public String jsonText;
	public JSONObject json;
	public int sessionId;

	private JsonPacket(int sessionId, String jsonText)
	{
		super(SERIAL_NUM);
		this.jsonText = jsonText;
		this.sessionId = sessionId;
	}

	public JsonPacket()
	{
		super(SERIAL_NUM);
	}

	@Override
	public final void decode(byte[] pkgData)
	{
		ByteBuffer buf = ByteBuffer.wrap(pkgData);
		sessionId = buf.getInt();
		// The mask makes the length unsigned, so the bytes 0x80 0x00 give 32768 rather than a
		// negative size. Too few bytes after the length make get throw BufferUnderflowException.
		byte[] strBuf = new byte[buf.getShort() & 0xFFFF];
		buf.get(strBuf);
		try
		{
			// The text is decoded with the platform default charset, and encode uses the same
			// default.
			jsonText = new String(strBuf);
			json = new JSONObject(jsonText);
		}
		catch(JSONException e)
		{
			// malformed JSON leaves json unset, the raw text is kept
		}
	}

	@Override
	public final byte[] encode()
	{
		byte[] strBuf = jsonText.getBytes();
		// Layout is a 4-byte sessionId, a 2-byte length, then the text; for example, a 10-byte
		// text gives a 16-byte packet.
		byte[] pkgData = new byte[4 + 2 + strBuf.length];
		int offset = 0;
		offset += IoUtil.writeInt(sessionId, pkgData, offset);
		offset += IoUtil.writeShort(strBuf.length, pkgData, offset);
		IoUtil.write(strBuf, 0, pkgData, offset, strBuf.length);
		return pkgData;
	}

	@Override
	public final void dispose()
	{
		jsonText = null;
		json = null;
		super.dispose();
	}
}
