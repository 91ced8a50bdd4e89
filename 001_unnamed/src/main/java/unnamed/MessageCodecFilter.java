/*
 * Turns outgoing EcpRequest objects into comma-separated text frames, and incoming frames back
 * into EcpRequest results. Outgoing XML is hex-encrypted and, when longer than 4095 characters,
 * cut into chunks; each signed frame is written into one output buffer that encode returns.
 * Incoming bytes gather in a per-session ReadBuffer kept as the session tag. First comes a 6-byte
 * header holding a fixed prefix and the total length, then the rest of the frame, which is split
 * into fields. Split bodies are joined per client id before decryption. The parsed total sits in
 * decodeState, which is shared by every session using this filter.
 */
package unnamed;

import base.tina.core.task.Task;
import base.tina.external.io.IoFilter;
import base.tina.external.io.IoSession;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.HashMap;

public final class MessageCodecFilter extends IoFilter {
	final String className = getClass().getSimpleName();

	/** 包体前面的标识 */
	public static final String EMPTY_PREFIX = "";
	/** 包体后面的标识 */
	public static final String EMPTY_SUFFIX = "";
	/** 包尾长度 */
	static final int TAIL_LENGTH;
	/** Header - 前两字节是固定值,后面是长度域,剩余部分是有效数据 */
	private static final int	HEADER_LENGTH	= 6;
	/** 扩展字段的默认关键字 */
	public static final String	EMPTY_KEY	= "";
	/** 扩展字段的默认值 */
	public static final String	EMPTY_VALUE	= "";

	static final int FIELD_SEPARATOR_COUNT;

	static {
		TAIL_LENGTH = 3;
		FIELD_SEPARATOR_COUNT = 3;
	}

	/** 处理接收到消息 */
	MessageHandler2 handler;

	//// for decoding
	private final MessageFrame	decodeState;
	StringBuilder decodeBuilder;
	/**
	 * Maps a client id to the hex body text gathered so far from earlier parts of a split message.
	 */
	HashMap		pendingParts;

	//// for encoding
	private final MessageFrame encodeState;
	StringBuilder encodeBuilder;
	/**
	 * Holds every frame of one encode call; it is cleared when encode starts and flipped when it
	 * ends.
	 */
	private ByteBuffer outBuffer;

	private MessageCodecFilter(String name) {
		super(name);

		decodeBuilder = new StringBuilder(4096);
		encodeBuilder = new StringBuilder(4096);

		// 含有B/C的消息可能会被分割成多个部分
		pendingParts = new HashMap(6);

		decodeState = new MessageFrame(false);
		encodeState = new MessageFrame(true);

		outBuffer = ByteBuffer.allocate(65535);
	}

	/**
	 * initialize 消息终端
	 * 
	 * @param handler 消息处理
	 */
	public static IoFilter create(MessageHandler2 handler) {
		MessageCodecFilter instance = new MessageCodecFilter("");
		instance.handler = handler;

		return instance;
	}

	//// for outgoing

	@Override
	public ResultType preEncode(Task task, IoSession session, Object uplinkPacket) {
		if (uplinkPacket == null) {
			return ResultType.NOT_OK;
		}

		if (uplinkPacket instanceof EcpRequest) {
			return ResultType.HANDLED;
		}

		return ResultType.OK;
	}

	@Override
	public Object encode(Task task, IoSession session, Object uplinkPacket) {
		outBuffer.clear();

		String xmlBody = ((EcpRequest) uplinkPacket).buildRequest();
		AppLog.logPackOut("" + xmlBody);

		// The length field counts characters of the encrypted hex text, not bytes of the XML.
		encodeState.body = MessageCrypto.encryptHex(xmlBody, "");
		encodeState.length = encodeState.body.length();

		final int maxParts;
		int partNo;
		MessageFrame peer;
		String substring = null;
		int beginIndex;
		int endIndex;
		encodeState.timestamp = MessageFrame.TIMESTAMP_FORMAT.format(new Date());

		// 检查是否要拆包
		if (encodeState.length > 4095) {
			beginIndex = 0;
			endIndex = 4095;
			partNo = 1;
			// For a 9000-character body, ceil(9000 / 4095) = 3 parts, covering 0-4095, 4095-8190
			// and 8190-9000.
			maxParts = (int) Math.ceil(encodeState.length / 4095.0);
			while (endIndex <= encodeState.length) {
				peer = encodeState.copy();
				// Part number and part count are appended as plain digits, so part 2 of 3 gives
				// the type code followed by 23.
				peer.kind = PayloadType.cmdAndCmd.getTypeCode() + partNo + "" + maxParts;
				partNo++;
				substring = encodeState.body.substring(beginIndex, endIndex);
				peer.length = endIndex - beginIndex;
				peer.body = substring;
				peer.extra = MessageFrame.buildSignedString(peer.kind, peer.clientId, peer.syncMode,
						peer.compressMode, peer.formatMode, peer.tag, peer.body, peer.timestamp);
				beginIndex = endIndex;
				// 直接写进去
				writeFrame(peer);

				// Stop when the chunk ends at the body end; otherwise the next end is clamped to
				// the body length so the loop test still passes.
				if (beginIndex >= encodeState.length) {
					// 已经写完
					break;
				}
				endIndex = beginIndex + 4095;
				if (endIndex > encodeState.length) {
					endIndex = encodeState.length;
				}
			}
		} else {
			encodeState.extra = MessageFrame.buildSignedString(encodeState.kind, encodeState.clientId,
					encodeState.syncMode, encodeState.compressMode, encodeState.formatMode, encodeState.tag,
					encodeState.body, encodeState.timestamp);
			writeFrame(encodeState);
		}

		outBuffer.flip();
		return outBuffer;
	}

	/**
	 * write into internal buffer
	 */
	private void writeFrame(MessageFrame snapshot) {
		encodeBuilder.setLength(0);
		encodeBuilder.append(EMPTY_PREFIX)
			.append(snapshot.length).append(',')
	    	.append(snapshot.kind).append(',')
	    	.append(snapshot.clientId).append(',')
	    	.append(snapshot.syncMode).append(',')
	    	.append(snapshot.compressMode).append(',')
	    	.append(snapshot.formatMode).append(',')
	    	.append('{').append(snapshot.body).append('}').append(',')
	    	.append(snapshot.tag).append(',')
	    	.append(snapshot.timestamp).append(',')
	    	.append(snapshot.extra)
	    	.append(EMPTY_SUFFIX);
		
		int packetLen = encodeBuilder.toString().getBytes().length;
		int lenLength = String.valueOf(packetLen).length();
		
		// 长度域本身也计入总长度
		if(packetLen + lenLength >= Math.pow(10, lenLength)) {
			// Counting the total's own digits can add a digit. packetLen 98 with 2 digits reaches
			// 100, which needs 3 digits, so the total is 98 + 2 + 1 = 101. packetLen 50 gives 52.
			snapshot.sequence = packetLen + lenLength + 1;
		} else {
			snapshot.sequence = packetLen + lenLength;
		}
		
		encodeBuilder.insert(1, String.valueOf(snapshot.sequence));
		
		// Frames of one encode call accumulate here, and together they must fit in 65535 bytes or
		// ByteBuffer.put throws BufferOverflowException.
		outBuffer.put(encodeBuilder.toString().getBytes());
	}

	//// for incoming

	@Override
	public ResultType preDecode(Task task, IoSession session, Object downlinkPacket) {
		if (downlinkPacket == null) {
			return ResultType.NOT_OK;
		}

		if (downlinkPacket instanceof byte[]) {
			return ResultType.OK;
		}
		if (downlinkPacket instanceof ByteBuffer) {
			return ResultType.OK;
		}

		return ResultType.NOT_OK;
	}

	@Override
	public Object decode(Task task, IoSession session, Object downlinkPacket) {
		ReadBuffer readBuffer = (ReadBuffer) session.getTag();
		if(session.getTag() == null) {
			readBuffer = new ReadBuffer();
			session.setTag(readBuffer);
		}
		
		ByteBuffer byteBuf = downlinkPacket instanceof byte[] ? ByteBuffer.wrap((byte[]) downlinkPacket)
				: (ByteBuffer) downlinkPacket;
		byte[] b = new byte[byteBuf.remaining()];
		if (!byteBuf.hasRemaining()) {
			return null;
		}
		EcpRequest result = null;
		byteBuf.get(b);

		String message = new String(b);
		
		// The bytes were copied only to build a string; moving the position back leaves byteBuf
		// unconsumed for the phases below.
		byteBuf.position(byteBuf.position() - b.length);

		// Header phase: runs only until 6 bytes of the current frame have been taken, possibly
		// across several calls.
		if (readBuffer.bytesRead < HEADER_LENGTH) {
			// 需要的字节数
			int remaining = HEADER_LENGTH - readBuffer.bytesRead;
			// 缓冲中所有的字节数
			int tmp;

			if ((tmp = byteBuf.remaining()) < remaining) {
				readBuffer.bytesRead += tmp;
				readBuffer.buffer.put(byteBuf);
				return null;
			}

			while (readBuffer.bytesRead < HEADER_LENGTH) {
				readBuffer.buffer.put(byteBuf.get());
				readBuffer.bytesRead ++;
			}

			readBuffer.buffer.flip();

			short prefix = readBuffer.buffer.getShort();

			// A wrong prefix drops everything gathered for this frame and returns no result.
			if (prefix != 0x4040) {
				readBuffer.bytesRead = 0;
				readBuffer.buffer.clear();
				return null;
			}

			// The 4 bytes after the prefix hold the total length as decimal digits, ended by a
			// comma when the number is shorter than 4 digits.
			byte[] seq = new byte[4];
			
			readBuffer.buffer.get(seq);
			
			int count = 0;
			for (byte body : seq) {
				if(body == ',') {
					break;
				} else {
					count ++;
				}
			}
			
			// With "12,x" the count is 2, so the 2 bytes from the comma on are pushed back into
			// byteBuf and bytesRead drops from 6 to 4 to match.
			if(count < seq.length) {
				byteBuf.position(byteBuf.position() - seq.length + count);
				readBuffer.bytesRead = readBuffer.bytesRead - seq.length + count;
			}
			String lenSequence = new String(seq, 0, count);
			int sequence;
			try {
				sequence = Integer.parseInt(lenSequence);
			} catch (NumberFormatException e) {
				sequence = -1;
			}

			// A total below the header size, a non-numeric total (-1), or one needing more bytes
			// than the buffer holds resets the frame.
			if (sequence < HEADER_LENGTH
					|| sequence - readBuffer.bytesRead > readBuffer.buffer.capacity()) {
				readBuffer.bytesRead = 0;
				readBuffer.buffer.clear();
				return null;
			}
			decodeState.sequence = sequence;

			// Header bytes are dropped from the buffer but still counted in bytesRead, so the body
			// phase collects sequence minus bytesRead more bytes.
			readBuffer.buffer.clear();
		}

		if (readBuffer.bytesRead < decodeState.sequence) {
			int remaining = decodeState.sequence - readBuffer.bytesRead;
			int tmp = byteBuf.remaining();

			if (tmp < remaining) {
				readBuffer.bytesRead += tmp;
				readBuffer.buffer.put(byteBuf);
				return null;
			}

			while (readBuffer.bytesRead < decodeState.sequence) {
				readBuffer.buffer.put(byteBuf.get());
				readBuffer.bytesRead ++;
			}

			readBuffer.buffer.flip();

			byte[] bodyBytes = new byte[readBuffer.buffer.remaining()];

			readBuffer.buffer.get(bodyBytes);

			message = new String(bodyBytes);
			// Cuts at the first '!' within the last TAIL_LENGTH characters; without one, indexOf
			// gives -1 and substring throws StringIndexOutOfBoundsException.
			message = message.substring(0, message.indexOf('!', message.length() - TAIL_LENGTH));
			String[] messageValue = message.split(String.valueOf(MessageFrame.SEPARATOR));

			int start = 0;
			// When the text begins with the separator, as after a pushed-back comma, the blank
			// first field is skipped so the remaining fields line up.
			if (messageValue[0].trim().equals(EMPTY_KEY)) {
		    	start = 1;
		    }

		    decodeState.length = Integer.parseInt(messageValue[start++]);
		    decodeState.kind = messageValue[start++];
		    decodeState.clientId = messageValue[start++];
		    decodeState.syncMode = messageValue[start++];
		    decodeState.compressMode = messageValue[start++];
		    decodeState.formatMode = messageValue[start++];
		    decodeState.body = messageValue[start++];
			decodeState.body = decodeState.body.substring(1, decodeState.body.length() - 1);
		    decodeState.tag = messageValue[start++];
		    decodeState.timestamp = messageValue[start++];
		    decodeState.extra = messageValue[start++];

			result = decodeMessage(decodeState);

			readBuffer.bytesRead = 0;
			readBuffer.buffer.clear();
		}

		return result;
	}

	/**
	 * 解码原始消息
	 * <p>
	 * 多消息或分包时先缓存, 收齐后再解出
	 */
	private EcpRequest decodeMessage(MessageFrame snapshot) {
		boolean isLastPart = false;
		String logicMessage = null;

		// Single command or data frames are decrypted at once with no buffering.
		if (snapshot.isCommandOrData()) {
			isLastPart = true;

		  	logicMessage = MessageCrypto.decryptHex(snapshot.body, "");
		} else {
		    // 多消息或分包
		    String clientId = snapshot.clientId;
		    
		    String previousBody = (String) pendingParts.remove(clientId);
		    decodeBuilder.setLength(0);
		    if (previousBody != null && !previousBody.trim().equals(""))
		    	decodeBuilder.append(previousBody);
		    decodeBuilder.append(snapshot.body);
		
		    // 验证完整性
			// part and count run together (CC110 is part 1 of 10): the part is told by the parts' length so far
			int part = (decodeBuilder.length() + 4094) / 4095;
			// The message is complete once the joined length gives a part number equal to both
			// digits after the 2-character type code. For example, 9000 characters give part 3 and
			// match 33.
			if (snapshot.kind.substring(2).equals(part + "" + part)) {
				// 解出
				isLastPart = true;

				logicMessage = MessageCrypto.decryptHex(decodeBuilder.toString(), "");
			} else {
				isLastPart = false;

				pendingParts.put(clientId, decodeBuilder.toString());
		    }
		}

		EcpRequest result = null;
		if (isLastPart) {
			result = handler.parseMessage(logicMessage);

			// A completed message drops the stored parts of every client, not only this one.
			if (!pendingParts.isEmpty()) {
				// 所有的都清空
				pendingParts.clear();
			}
		}

		return result;
	}
}
