/*
 * Per-session store for a partly received frame: a 65535-byte buffer and the count of frame bytes
 * taken so far.
 */
package unnamed;

import base.tina.core.task.infc.IDisposable;

import java.nio.ByteBuffer;

/**
 * 用于接受服务器返回的信息
 */
public final class ReadBuffer implements IDisposable {

	public ByteBuffer	buffer;
	public int bytesRead;

	public ReadBuffer() {
		buffer = ByteBuffer.allocate(65535);
	}
	
	@Override
	public void dispose() {
		buffer = null;
	}

	@Override
	public boolean isDisposable() {
		return true;
	} 
}
