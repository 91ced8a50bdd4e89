/*
 * Holds the header fields of one message frame and computes a signature string over them. Defaults
 * come from the payload, call-mode, digest and compression enums, plus a timestamp from the shared
 * formatter taken when the frame is built. copy carries most fields across but leaves length,
 * sequence, extra and body at their defaults, and clone delegates to copy.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 报文帧的字段(编码和解码的状态)
 *
 */
public final class MessageFrame {
	public static SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat(
			"");
	public static final char SEPARATOR = ',';
	public static final char OPEN_BRACE = '{';
	public static final char CLOSE_BRACE = '}';

	public static final int MAX_LENGTH = 4095;

	public int length;
	public int sequence;

	/**
	 * 请求动作
	 */
	public String kind = PayloadType.cmd.getTypeCode();
	/**
	 * 同步异步标识
	 */
	public String syncMode = CallMode.synchronous.getModeCode();
	public String extra;
	/**
	 * 来源标识
	 */
	public String clientId;
	public String body;
	public String tag;
	public String formatMode = DigestType.customize.getDigestValue();
	/**
	 * 压缩算法
	 */
	public String compressMode = CompressType.none.getValue();
	/**
	 * 时间戳
	 */
	public String timestamp = TIMESTAMP_FORMAT.format(new Date());

	// 检验码
	public static String buildSignedString(String length, String sequence,
			String kind, String clientId, String syncMode, String compressMode,
			String formatMode, String timestamp) {
		// Fields are joined with commas in a fixed order. formatMode is written before
		// compressMode even though the parameters list them the other way round. A digest is
		// appended, and the whole line is digested again, so any change in order or separator
		// changes the result.
		StringBuilder builder = new StringBuilder();
		builder.append(length).append(SEPARATOR).append(sequence).append(SEPARATOR)
				.append(kind).append(SEPARATOR).append(clientId).append(SEPARATOR)
				.append(syncMode).append(SEPARATOR).append(formatMode)
				.append(SEPARATOR).append(compressMode).append(SEPARATOR)
				.append(timestamp).append(SEPARATOR)
				.append(MessageCrypto.digestHex(""));
		return MessageCrypto.digestHex(builder.toString());
	}

	/**
	 * kind is compared with equals, so it has to be non-null; it starts as the cmd type code.
	 */
	public final boolean isCommandOrData() {
		// 如果是命令或数据请求
		if (kind.equals(PayloadType.cmd.getTypeCode())
				|| kind.equals(PayloadType.data.getTypeCode())) {
			return true;
		}
		return false;
	}

	public MessageFrame(boolean isChatMessage) {
		if (isChatMessage) {
			// Only chat frames get a fresh client id. Other frames keep null unless it is set
			// later, as copy does.
			clientId = CallIdGenerator.randomUuidCompact();
		}
	}

	public final MessageFrame copy() {
		// Passing false avoids generating an id that the next line would overwrite anyway.
		MessageFrame newMsg = new MessageFrame(false);
		newMsg.clientId = clientId;
		newMsg.syncMode = syncMode;
		newMsg.formatMode = formatMode;
		newMsg.compressMode = compressMode;
		newMsg.tag = tag;
		newMsg.timestamp = timestamp;
		newMsg.kind = kind;
		return newMsg;
	}

	@Override
	public final Object clone() {
		return copy();
	}
}
