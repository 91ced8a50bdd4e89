package unnamed;

/**
 * 数据包头，格式为：<br>
 * 序列标识，4字节<br>
 * 包头长度，1字节<br>
 * 协议版本号，1字节<br>
 * 数据处理选项，按比特读写：<br>
 * 7：是否加密<br>
 * 6、5、4：处理模式，非0表示压缩<br>
 * 3、2、1、0：低4位<br>
 * 包中的数据块数，1字节
 *
 */
public final class PacketHeader {

	/**
	 * 标识符
	 */
	public final static int HEADER = 2029566669;

	/**
	 * 协议版本
	 */
	public static int protocolVersion = 3;
	
	/**
	 * 加密标识
	 */
	public static final int FLAG_ENCRYPT = 0x80;
	
	/**
	 * 模式掩码
	 */
	public static final int MASK_MODE = 0x70;
	
	/**
	 * 长度掩码
	 */
	public static final int MASK_LENGTH = 0x0F;
	
	/**
	 * 默认模式
	 */
	public static int defaultMode = 4;
	
	/**
	 * 包头
	 */
	public int magic;

	/**
	 * 包头长度
	 */
	public int headerLength;

	/**
	 * 协议版本
	 */
	public int type;

	/**
	 * 包选项标识
	 */
	public int flagByte;
	
	/**
	 * 包选项标识 - 低4位
	 */
	public int methodId;
	
	/**
	 * 包选项标识 - 数据处理模式
	 */
	public int modeBits;
	
	/**
	 * 是否压缩
	 */
	public boolean compressed;
	
	/**
	 * 是否加密
	 */
	public boolean encrypted;
	
	/**
	 * 包中的数据块数
	 */
	public int packetCount;
	
	// 将flagByte拆分为encrypted compressed modeBits methodId
	private void parseFlags() {
		// 获取数据是否加密
		encrypted = (flagByte & FLAG_ENCRYPT) != 0;
		// 获取数据是否压缩
		compressed = (flagByte & MASK_MODE) != 0;
		// 获取modeBits
		modeBits = flagByte & MASK_MODE;
		// 获取低4位
		methodId = flagByte & MASK_LENGTH;
	}

	// 将各标识合并到flagByte
	private void packFlags() {
		flagByte = 0;
		// 数据是否加密
		if (encrypted) {
			flagByte |= FLAG_ENCRYPT;
		}
		// 数据是否压缩
		if (compressed) {
			flagByte |= modeBits;
		}
		// 低4位
		flagByte |= methodId;
	}
	
	/**
	 * 设置flagByte
	 * @param flag
	 */
	public final void setFlagByte(byte flag){
		flagByte = flag & 0xff;
		parseFlags();
	}
	
	public final int getFlagByte(){
		packFlags();
		return flagByte;
	}
}
