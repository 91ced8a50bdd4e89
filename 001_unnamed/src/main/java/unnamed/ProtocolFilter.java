/*
 * Frames packets for the Tina IO session. preEncode stashes a single Packet or a Packet array in a
 * field. encode then writes an 8-byte header (identifier, header length, version, flag byte, block
 * count) followed, for each block, by a 2-byte length, a flag byte and the payload. decode runs a
 * two-stage state machine kept in a DecodeState on the session tag, so frames split across reads
 * resume where they stopped. The PacketHeader and decodedPacket objects are reused on every call.
 */
package unnamed;

import base.tina.core.task.Task;
import base.tina.external.io.IoFilter;
import base.tina.external.io.IoFilter.ResultType;
import base.tina.external.io.IoSession;

import java.nio.ByteBuffer;

/**
 * Tina异步通信槽的协议Filter
 *
 */
public final class ProtocolFilter extends IoFilter {
	
	/**
	 * 编解码时使用的包头
	 */
	private final PacketHeader header = new PacketHeader();
	
	/**
	 * 最大Buffer长度
	 */
	static int maxBufferSize = 65543 + PacketHeader.protocolVersion;
	
	/**
	 * 待发送的包
	 */
	private Packet pendingPacket;
	
	/**
	 * 待发送的包
	 */
	private Packet[] pendingPackets;

	/**
	 * 解码后的包
	 */
	private final Packet decodedPacket;

	/**
	 * 写入的内容
	 */
	private ByteBuffer buffer;

	
	private ProtocolFilter(String name) {
		super(name, true);
		decodedPacket = new Packet();
		// The encode buffer is reused for every call. It is replaced only when a multi-block frame
		// is computed to be larger than maxBufferSize.
		buffer = ByteBuffer.allocate(65538);
	}

	/**
	 * 在编码之前检查任务结果的合法性
	 */
	@Override
	public ResultType preEncode(Task task, IoSession conn, Object param) {

		// A null param is rejected. Packet and Packet[] are stashed for encode and reported as
		// HANDLED; any other object passes on as OK without being stashed.
		if (param == null) {
			return ResultType.NOT_OK;
		}
		
		if (param instanceof Packet) {
			pendingPacket = (Packet) param;
			return ResultType.HANDLED;
		} else if (param instanceof Packet[]) {
			pendingPackets = (Packet[]) param;
			return ResultType.HANDLED;
		}

		return ResultType.OK;
	}

	/**
	 * 在解码之前检查输入是否为字节数组或ByteBuffer
	 */
	@Override
	public ResultType preDecode(Task task, IoSession conn, Object param) {
		// Only raw bytes or a ByteBuffer are accepted for decoding.
		if (!(param instanceof byte[]) && !(param instanceof ByteBuffer)) {
			return ResultType.NOT_OK;
		}
		return ResultType.OK;
	}

	/**
	 * 编码为字节数组
	 */
	public Object encode(Task task, IoSession conn, Object param) {
		// The same buffer is cleared and refilled each time, so a returned ByteBuffer stays valid
		// only until the next encode. With nothing stashed, encode returns an empty buffer.
		buffer.clear();

		if (pendingPacket != null) {
			Packet packet = pendingPacket;
			// A single packet with flag 0 goes out as a bare header announcing zero blocks. A
			// non-zero flag sends exactly one block; flag 2 with 5 payload bytes gives 8 + 2 + 1 +
			// 5 = 16 bytes.
			PacketHeader header = initHeader(packet.flag != 0 ? 1 : 0);

			buffer.putInt(header.magic);
			buffer.put((byte) header.headerLength);
			buffer.put((byte) header.type);
			buffer.put((byte) header.getFlagByte());
			buffer.put((byte) header.packetCount);
			if (packet.flag != 0) {
				// The length is written as a 16-bit value, so it has to stay within 0..65535 to
				// read back through readBody's unsigned read.
				buffer.putShort((short) packet.length);
				buffer.put(packet.flag);
				if (packet.length > 0) {
					buffer.put(packet.payload);
				}
			}
			
			// Clearing the stash means a later encode writes this packet only if preEncode stashes
			// it again.
			pendingPacket = null;
			
		} else if (pendingPackets != null) {
			Packet[] packets = pendingPackets;
			PacketHeader header = initHeader(packets.length);

			// 获取包体大小
			int bodySize = 0;
			for (int i = 0; i < packets.length; i++) {
				// Each block adds 3 bytes of prefix; two blocks of 10 and 20 bytes give bodySize
				// 36.
				bodySize += packets[i].length + 3; // 2 + 1;
			}
			
			// headerLength 3 plus 5 accounts for the 8 header bytes, so the example above needs 3
			// + 36 + 5 = 44 bytes.
			int dataSize = header.headerLength + bodySize + 5; // 5指的是4+1;
			if(dataSize > maxBufferSize){
				// The larger buffer replaces the field, so later calls keep using it.
				buffer = ByteBuffer.allocate(dataSize);
			}
			
			buffer.putInt(header.magic);
			buffer.put((byte) header.headerLength);
			buffer.put((byte) header.type);
			buffer.put((byte) header.getFlagByte());
			buffer.put((byte) header.packetCount);
			
			for (int i = 0; i < packets.length; i++) {
				buffer.putShort((short) packets[i].length);
				buffer.put(packets[i].flag);
				if (packets[i].length > 0) {
					buffer.put(packets[i].payload);
				}
			}

			pendingPackets = null;
		}
		
		buffer.flip();
		return buffer;
	}

	/**
	 * 解码
	 */
	public Object decode(Task task, IoSession conn, Object param) {
		// 获取解码状态
		if (conn.getTag() == null) {
			// Decode progress is stored on the session, so a partial frame carries over to the
			// next call for the same connection.
			conn.setTag(new DecodeState());
		}
		DecodeState state = (DecodeState) conn.getTag();

		ByteBuffer buffer = null;
		if(param instanceof byte[]){
			buffer = ByteBuffer.wrap((byte[])param);
		}else{
			buffer = (ByteBuffer)param;
		}
		// 获取包头
		if (state.stage == 0) {
			// Stage 0 reads the header. NEXT_STEP falls through so the first block can be read
			// from the same input.
			switch (readHeader(state, buffer)) {
			case NEED_DATA:		// 需要更多字节
				return null;
			case NEXT_STEP:		// 进入下一阶段
				break;
			case OK:			// 完成解析
				// A header announcing zero blocks completes the frame on its own.
				return EmptyResult.getInstance();
			default:			// 不可能的状态
				break;
			}
		}

		// 获取包体
		if (state.stage == 1) {
			switch (readBody(state, buffer)) {
			case NEED_DATA:		// 需要更多字节
				return null;

			case NEXT_STEP:		// 进入下一阶段
			case OK:			// 完成解析
				// Both results mean a block was finished. NEXT_STEP marks the frame's last block,
				// after which stage is back at 0; OK means more blocks follow. Any later bytes in
				// the input are left unread.
				return decodedPacket;
			default:			// 不可能的状态
				break;
			}
		}

		return null;
	}
	
	/**
	 * 创建并返回一个IoFilter
	 * @param router	命令路由
	 * @return IoFilter
	 */
	private static IoFilter createFilter(PacketRouter router) {
		// The codec filter is given the protocol filter in its constructor, and the protocol
		// filter is what gets returned.
		ProtocolFilter protocol = new ProtocolFilter("socketProtocol");
		PacketCodecFilter codec = new PacketCodecFilter("command", protocol);
		codec.router = router;
		return protocol;
	}

	/*
	 * 0~3：整型，协议标识符
	 * 4~4：单字节，包头长度
	 * 5~5：单字节，协议版本号
	 * 6~6：单字节，附加选项
	 * 7~7：单字节，此数据内容包含连续命令或数据的数量
	 */
	
	// 读取包头
	private DecodeStep readHeader(DecodeState state, ByteBuffer buffer) {
		DecodeStep code = DecodeStep.OK;

		// 判断Buffer中是否有字节
		if (!buffer.hasRemaining()) {
			return DecodeStep.NEED_DATA;
		}
		
		// 读取长度
		if (state.fieldCount < 5) {

			// Buffer中是否有足够字节
			int n = 5 - state.fieldCount;
			// When fewer bytes arrive than needed, they are copied into the state buffer and
			// counted, and the method waits. For example, 3 bytes then 6 bytes: the first call
			// stores 3, and the second takes 2 more to reach 5.
			if (buffer.remaining() < n) {
				state.fieldCount += buffer.remaining();
				state.buffer.put(buffer);	// 将Buffer中的字节读入缓冲区
				return DecodeStep.NEED_DATA;
			}

			// 读取
			while (state.fieldCount < 5) {
				state.buffer.put(buffer.get());
				state.fieldCount++;
			}

			// 解析
			state.buffer.flip();
			// Bytes 0..3 are the identifier, and byte 4 is the count of header bytes that follow.
			int magic=state.buffer.getInt();
			//验证包头标识
			if(magic != PacketHeader.HEADER){
				state.fieldCount = 0;
				state.buffer.clear();
			}
			header.headerLength = state.buffer.get() & 0xff; 	//headerLength
			// The flip set the limit to 5, so the limit is reopened to capacity; the rest of the
			// header can then be appended after the 5 bytes already read.
			state.buffer.limit(state.buffer.capacity());
			// A declared header length that would not fit the state buffer resets the state before
			// throwing, so the next call starts from stage 0.
			if (header.headerLength + 5 > state.buffer.capacity()) {
				resetState(state);
				throw new IllegalStateException("header length " + header.headerLength);
			}
		}

		// 读取内容
		if (state.fieldCount < header.headerLength + 5) {

			// Buffer中是否有足够字节
			int n = (5 + header.headerLength) - state.fieldCount;
			if (buffer.remaining() < n) {
				state.fieldCount += buffer.remaining();
				state.buffer.put(buffer);	// 将Buffer中的字节读入缓冲区
				return DecodeStep.NEED_DATA;
			}

			// 读取
			while (state.fieldCount < header.headerLength + 5) {
				state.buffer.put(buffer.get());
				state.fieldCount++;
			}

			// 解析
            header.type = state.buffer.get(5) & 0xff;	
            header.setFlagByte(state.buffer.get(6));	
            header.packetCount=state.buffer.get(7) & 0xff;
            // state.length keeps the block count so readBody knows when the frame ends.
            state.length = header.packetCount ;
            
            state.position = 0;
            state.fieldCount = 0;
            state.buffer.clear();

			// 获取长度
			if (header.packetCount > 0) {
				// With blocks to come, the stage moves to 1. With none, the header completes the
				// frame on its own and the stage stays 0.
				state.stage = 1;
				code = DecodeStep.NEXT_STEP;
			} else {
				code = DecodeStep.OK;
			}
		} else {
			// 不应该出现的状态
			throw new IllegalStateException();
		}

		return code;
	}

	// 读取包体
	private DecodeStep readBody(DecodeState state, ByteBuffer buffer) {

		// 判断Buffer中是否有字节
		if (!buffer.hasRemaining()) {
			return DecodeStep.NEED_DATA;
		}

		// 读取长度
		if (state.fieldCount < 2) {

			// Buffer中是否有足够字节
			int n = 2 - state.fieldCount;
			// Same buffering as the header: a split 2-byte length is gathered across calls.
			if (buffer.remaining() < n) {
				state.fieldCount += buffer.remaining();
				state.buffer.put(buffer);	// 将Buffer中的字节读入缓冲区
				return DecodeStep.NEED_DATA;
			}

			// 读取
			while (state.fieldCount < 2) {
				state.buffer.put(buffer.get());
				state.fieldCount++;
			}

			// 解析
			state.buffer.flip();
			// Unsigned 16-bit length, 0..65535; bytes 0x01 0x00 give 256.
			state.fieldIndex = state.buffer.getShort() & 0xffff;
			state.buffer.limit(state.buffer.capacity());
			// The block plus its 3-byte prefix has to fit the state buffer; otherwise the state
			// resets and an exception is thrown.
			if (state.fieldIndex + 3 > state.buffer.capacity()) {
				int length = state.fieldIndex;
				resetState(state);
				throw new IllegalStateException("packet length " + length);
			}
		}

		// 读取内容
		if (state.fieldCount < state.fieldIndex + 3) {

			// Buffer中是否有足够字节
			int n = (3 + state.fieldIndex) - state.fieldCount;
			// The remaining needed count covers the flag and the payload, since fieldCount already
			// includes the 2 length bytes.
			if (buffer.remaining() < n) {
				state.fieldCount += buffer.remaining();
				state.buffer.put(buffer);	// 将Buffer中的字节读入缓冲区
				return DecodeStep.NEED_DATA;
			}

			// 读取
			while (state.fieldCount < state.fieldIndex + 3) {
				state.buffer.put(buffer.get());
				state.fieldCount++;
			}

			// 解析
			state.buffer.flip();
			// The state buffer starts with the 2 length bytes, so after the flip the length is
			// read again, followed by the flag byte.
			decodedPacket.length = state.buffer.getShort() & 0xffff;
			decodedPacket.flag = state.buffer.get();
			// 获取内容
			if (decodedPacket.length > 0) {
				byte[] body = new byte[decodedPacket.length];
				state.buffer.get(body);
				decodedPacket.setPayload(body);
			}
			
			// position counts blocks finished in this frame. When it reaches the header's count,
			// the stage returns to 0 for the next frame.
			state.position++;
			state.fieldIndex = 0;
            state.fieldCount = 0;
            state.buffer.clear();
            
            if(state.position == state.length){
            	// 回到起始状态 (0) 并返回完成
				state.stage = 0;
				return DecodeStep.NEXT_STEP;
            }else{
            	return DecodeStep.OK;
            }
			
		} else {
			// 不应该出现的状态
			throw new IllegalStateException();
		}
	}
	
	// 回到起始状态
	private static void resetState(DecodeState state) {
		// Returns decoding to the header stage with every counter at zero and the state buffer
		// emptied.
		state.stage = 0;
		state.position = 0;
		state.fieldIndex = 0;
		state.fieldCount = 0;
		state.buffer.clear();
	}
	
	//初始化包头
	private PacketHeader initHeader(int packetCount){
		// Every outgoing frame carries headerLength 3, its type from defaultMode, and all flag
		// bits clear, so getFlagByte packs to 0.
		header.magic=PacketHeader.HEADER;
		header.headerLength=3;
		PacketHeader.protocolVersion=3;
		header.type=PacketHeader.defaultMode;
		header.methodId=0;
		header.modeBits=0;
		header.compressed = false;
		header.encrypted = false;
		header.packetCount=packetCount;
        return header;
	}
	
}
