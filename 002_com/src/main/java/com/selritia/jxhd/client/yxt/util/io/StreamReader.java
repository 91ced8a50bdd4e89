package com.selritia.jxhd.client.yxt.util.io;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * 读取命令包：数值为小端（与 TypeUtils 相同），字符串与字节块前有 4 字节长度，字符串为 UTF-8。
 * 读过包尾时抛出 java.nio.BufferUnderflowException。
 */
public class StreamReader {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final ByteBuffer buffer;

	public StreamReader(byte[] data) {
		buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
	}

	public int readInt() {
		return buffer.getInt();
	}

	public long readLong() {
		return buffer.getLong();
	}

	public double readDouble() {
		return buffer.getDouble();
	}

	public boolean readBoolean() {
		return buffer.get() != 0;
	}

	/** 长度为 0 或负数时为空串 */
	public String readString() {
		int length = buffer.getInt();
		if (length <= 0) return "";
		return new String(readBytes(length), UTF8);
	}

	public byte[] readBytes(int count) {
		byte[] b = new byte[count];
		buffer.get(b);
		return b;
	}

	public void skip(int count) {
		buffer.position(buffer.position() + count);
	}
}
