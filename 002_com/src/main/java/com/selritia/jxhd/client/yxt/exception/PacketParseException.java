package com.selritia.jxhd.client.yxt.exception;

/**
 * 命令包编解码失败
 */
public class PacketParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public PacketParseException(String message) {
		super(message);
	}
}
