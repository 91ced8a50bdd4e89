/*
 * Mutable record of decode progress: current stage, position and length of the current phase, a
 * running total, header offset and length, field counters, final and escaped flags, and a
 * preallocated 65538-byte buffer.
 */
package unnamed;

import base.tina.core.task.infc.IDisposable;

import java.nio.ByteBuffer;

/**
 * 解码状态
 */
public final class DecodeState implements IDisposable {
	public static final int FLAG_START = 0x00;
	public static final int FLAG_END = 0x01;

	public int stage;
	public int position;
	public int length;

	public int total;

	public int headerOffset, headerLength;

	public int fieldIndex, fieldCount;

	public boolean isFinal, isEscaped;

	public ByteBuffer buffer;

	public DecodeState() {
		// init buffer
		buffer = ByteBuffer.allocate(65538);
	}

	private void setPhase(int phaseLength) {
		length = phaseLength;
		position = 0;
	}

	/**
	 * Zeroes counters and flags; fieldIndex, fieldCount and the buffer are left as they are.
	 */
	private void reset() {
		stage = 0;
		position = 0;
		length = 0;
		total = 0;

		isFinal = false;
		isEscaped = false;

		headerOffset = 0;
		headerLength = 0;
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
