/*
 * One block on the wire: its content length, a single flag byte, and the payload bytes.
 */
package unnamed;

/**
 * 用于记录解码后的数据包的结构
 */
public final class Packet {
	
	/** 单个包的内容长度 **/
	public int length;
	/** 标识 **/
	public byte flag;
	/** 内容 **/
	public byte[] payload;
	
	public final void setPayload(byte[] payload){
		if (payload == null) {
			this.length = 0;
		} else {
			this.payload = payload;
			this.length = payload.length;
		}
	}
	
}
