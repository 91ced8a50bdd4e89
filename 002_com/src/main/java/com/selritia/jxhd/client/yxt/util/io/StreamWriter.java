package com.selritia.jxhd.client.yxt.util.io;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * 写命令包，格式同 StreamReader：小端数值，字符串与字节块前有 4 字节长度（null 写作长度 0）。
 */
public class StreamWriter {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public void write(byte b) {
		out.write(b);
	}

	public void write(byte[] b) {
		out.write(b, 0, b.length);
	}

	public void writeInt(int n) {
		write(TypeUtils.int2byte(n));
	}

	public void writeLong(long n) {
		write(TypeUtils.long2byte(n));
	}

	public void writeBoolean(boolean value) {
		out.write(value ? 1 : 0);
	}

	public void writeString(String s) {
		writeBytes(s == null ? null : s.getBytes(UTF8));
	}

	public void writeBytes(byte[] b) {
		if (b == null) {
			writeInt(0);
		} else {
			writeInt(b.length);
			write(b);
		}
	}

	public int length() {
		return out.size();
	}

	public byte[] toByteArray() {
		return out.toByteArray();
	}
}
