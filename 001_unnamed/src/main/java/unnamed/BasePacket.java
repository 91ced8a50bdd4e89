/*
 * Abstract base for result packets passed through the task framework. Each subclass fixes a serial
 * number at construction, and getSerialNum reports it. Subclasses supply their own body bytes
 * through setBody and getBody. A charset name, starting as UTF-8, travels with the packet, and two
 * private helpers translate between charset names and small numeric codes held in the low four
 * bits of a byte.
 */
package unnamed;

import base.tina.core.task.AbstractResult;

/**
 * 基础数据包，所有结果的父类。
 */
public abstract class BasePacket extends AbstractResult {

	/**
	 * 唯一标识结构的序列号
	 */
	public int serialNum;

	/**
	 * 字符集
	 */
	public String charset = "UTF-8";

	/**
	 * 字符集代码：UTF-8
	 */
	public final static int CHARSET_UTF8 = 1;

	/**
	 * 字符集代码：UTF-16
	 */
	public final static int CHARSET_UTF16 = 2;

	/**
	 * 字符集代码：UTF-16BE
	 */
	public final static int CHARSET_UTF16BE = 3;

	/**
	 * 字符集代码：UTF-16LE
	 */
	public final static int CHARSET_UTF16LE = 4;
	
	/**
	 * 字符集代码：空
	 */
	public final static int CHARSET_EMPTY1 = 5;
	
	/**
	 * 字符集代码：空
	 */
	public final static int CHARSET_EMPTY2 = 6;
	
	/**
	 * 字符集代码：空
	 */
	public final static int CHARSET_EMPTY3 = 7;
	
	/**
	 * 字符集代码：ISO-8859-1
	 */
	public final static int CHARSET_ISO_8859_1 = 8;

	/**
	 * 构造函数
	 * 
	 * @param serialNum
	 *            结构序列号
	 */
	public BasePacket(int serialNum) {
		this.serialNum = serialNum;
	}

	@Override
	public int getSerialNum() {
		return this.serialNum;
	}

	/**
	 * 设置数据包内容（正文）
	 * 
	 * @param data
	 *            数据包内容
	 */
	public abstract void setBody(byte[] data);

	/**
	 * 获得数据包内容（正文）
	 * 
	 * @return byte[]数据包内容
	 */
	public abstract byte[] getBody();

	/**
	 * 获取字符集代码对应的字符串
	 * 
	 * @param code
	 *            字符集代码
	 * @return String字符集名称
	 */
	private static String charsetFromCode(byte code) {

		// Only the low four bits pick the charset, so a byte such as 0x21 resolves like 1 and
		// gives UTF-8. Any value with no case, such as 0 or 9 to 15, falls through to the UTF-8
		// default below.
		switch (code&0x0F) {
		case CHARSET_UTF8:
			return "UTF-8";
		case CHARSET_UTF16:
			return "UTF-16";
		case CHARSET_UTF16BE:
			return "UTF-16BE";
		case CHARSET_UTF16LE:
			return "UTF-16LE";
		case CHARSET_EMPTY1:
			return "";
		case CHARSET_EMPTY2:
			return "";
		case CHARSET_EMPTY3:
			return "";
		case CHARSET_ISO_8859_1:
			return "ISO-8859-1";
		}

		// 默认字符集
		return "UTF-8";
	}

	/**
	 * 获取字符集名称对应的代码
	 * 
	 * @param charset
	 *            字符集名称
	 * @return 字符集代码
	 */
	private static int codeFromCharset(String charset) {

		// Matching is exact and case-sensitive, so "utf-8" matches no case and reaches the UTF-8
		// default at the end. A null name throws NullPointerException from equals.
		if (charset.equals("UTF-8"))
			return CHARSET_UTF8;
		if (charset.equals("UTF-16"))
			return CHARSET_UTF16;
		if (charset.equals("UTF-16BE"))
			return CHARSET_UTF16BE;
		if (charset.equals("UTF-16LE"))
			return CHARSET_UTF16LE;
		if (charset.equals("")) 
			return CHARSET_EMPTY1;
		if (charset.equals("")) 
			return CHARSET_EMPTY2;
		if (charset.equals("")) 
			return CHARSET_EMPTY3;
		if (charset.equals("ISO-8859-1")) 
			return CHARSET_ISO_8859_1;

		// 默认字符集
		return CHARSET_UTF8;
	}

	@Override
	public void dispose() {
		// After dispose the charset name is null, so code that reads charset afterwards has to
		// cope with null.
		charset = null;
	}
}
