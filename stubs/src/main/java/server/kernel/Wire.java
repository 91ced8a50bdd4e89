/* Replacement messaging server for part one (the kernel's own server can't be had): the frame and XML
 * format of the kernel's MessageCodecFilter. The kernel writes a frame as its fields length, kind, clientId,
 * sync, compress, format, {hex of the UTF-8 XML}, tag, timestamp, signature joined by ',', with the frame's
 * total length in bytes inserted after the first character (no prefix, no suffix). Its decoder reads
 * 0x40 0x40, the total length's digits, ',', the same fields, and a '!' within the last TAIL_LENGTH (3)
 * characters. Bodies longer than 4095 hex characters travel in parts of kind "CC" + part + count. */
package server.kernel;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class Wire {
	static final int MAX_PART = 4095;
	/** the decoder cuts the text at a '!' within its last 3 characters */
	static final String TAIL = "!!!";

	private final Map<String, StringBuilder> parts = new HashMap<String, StringBuilder>();

	/** Reads frames until one whole XML message is there; null at the end of the stream. */
	public String read(InputStream in) throws IOException {
		while (true) {
			// up to the body's closing brace: the first field (the body's length with the total length in
			// it), kind, clientId, sync, compress, format, {body}
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			int c;
			while ((c = in.read()) != '}') {
				if (c < 0) {
					return null;
				}
				head.write(c);
			}
			head.write(c);
			String[] f = new String(head.toByteArray(), StandardCharsets.US_ASCII).split(",", -1);
			String body = f[6].substring(1, f[6].length() - 1);
			String length = String.valueOf(body.length());
			String total = f[0].substring(1, f[0].length() - (length.length() - 1));
			// the rest of the frame: tag, timestamp and signature
			readFully(in, Integer.parseInt(total) - head.size());
			String kind = f[1];
			String clientId = f[2];
			if (kind.equals("C") || kind.equals("D")) {
				return xorHexDecode(body);
			}
			StringBuilder pending = parts.get(clientId);
			if (pending == null) {
				parts.put(clientId, pending = new StringBuilder());
			}
			pending.append(body);
			// part and count run together (CC110 is part 1 of 10): the part is told by the hex read so far
			int part = (pending.length() + MAX_PART - 1) / MAX_PART;
			if (kind.substring(2).equals(part + "" + part)) {
				parts.remove(clientId);
				return xorHexDecode(pending.toString());
			}
		}
	}

	private static byte[] readFully(InputStream in, int n) throws IOException {
		byte[] b = new byte[Math.max(0, n)];
		int off = 0;
		while (off < b.length) {
			int r = in.read(b, off, b.length - off);
			if (r < 0) {
				throw new EOFException();
			}
			off += r;
		}
		return b;
	}

	/** The frames for one XML message. */
	public static byte[] encode(String xml) {
		String hex = xorHexEncode(xml);
		String clientId = UUID.randomUUID().toString().replace("-", "");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (hex.length() <= MAX_PART) {
			frame(out, "C", clientId, hex);
		} else {
			int count = (hex.length() + MAX_PART - 1) / MAX_PART;
			for (int i = 0; i < count; i++) {
				frame(out, "CC" + (i + 1) + count, clientId,
						hex.substring(i * MAX_PART, Math.min(hex.length(), (i + 1) * MAX_PART)));
			}
		}
		return out.toByteArray();
	}

	/** 0x40 0x40, the total length, ',' and the fields, then the tail */
	private static void frame(ByteArrayOutputStream out, String kind, String clientId, String hex) {
		String fields = hex.length() + "," + kind + "," + clientId + ",0,0,1,{" + hex + "},,,"
				+ Integer.toHexString(hex.hashCode()) + TAIL;
		int len = 3 + fields.length();
		int digits = String.valueOf(len).length();
		int total = len + digits;
		if (String.valueOf(total).length() > digits) {
			total++;
		}
		String frame = "@@" + total + "," + fields;
		out.write(frame.getBytes(StandardCharsets.US_ASCII), 0, frame.length());
	}

	static String xorHexEncode(String xml) {
		byte[] b = xml.getBytes(StandardCharsets.UTF_8);
		StringBuilder s = new StringBuilder(b.length * 2);
		for (byte x : b) {
			s.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
		}
		return s.toString();
	}

	static String xorHexDecode(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(b, StandardCharsets.UTF_8);
	}

	//// XML

	/** first attribute name="..." in xml, unescaped; "" when absent */
	public static String attr(String xml, String name) {
		int from = 0;
		String key = name + "=\"";
		while (xml != null) {
			int i = xml.indexOf(key, from);
			if (i < 0) {
				break;
			}
			from = i + key.length();
			if (i > 0 && !Character.isWhitespace(xml.charAt(i - 1))) {
				continue;
			}
			int end = xml.indexOf('"', from);
			return end < 0 ? "" : unescape(xml.substring(from, end));
		}
		return "";
	}

	/** text or inner markup of the first element tag; "" when absent or empty */
	public static String elem(String xml, String tag) {
		if (xml == null) {
			return "";
		}
		int i = -1;
		int from = 0;
		while ((i = xml.indexOf("<" + tag, from)) >= 0) {
			char c = i + tag.length() + 1 < xml.length() ? xml.charAt(i + tag.length() + 1) : ' ';
			if (c == '>' || c == '/' || Character.isWhitespace(c)) {
				break;
			}
			from = i + 1;
		}
		if (i < 0) {
			return "";
		}
		int gt = xml.indexOf('>', i);
		if (gt < 0 || xml.charAt(gt - 1) == '/') {
			return "";
		}
		int end = xml.indexOf("</" + tag + ">", gt);
		if (end < 0) {
			return "";
		}
		String inner = xml.substring(gt + 1, end);
		return inner.indexOf('<') < 0 ? unescape(inner) : inner;
	}

	/** each start tag (with its attributes) of elements named tag */
	public static java.util.List<String> tags(String xml, String tag) {
		java.util.List<String> list = new java.util.ArrayList<String>();
		int from = 0;
		int i;
		while (xml != null && (i = xml.indexOf("<" + tag, from)) >= 0) {
			int gt = xml.indexOf('>', i);
			if (gt < 0) {
				break;
			}
			char c = xml.charAt(i + tag.length() + 1);
			if (c == '>' || c == '/' || Character.isWhitespace(c)) {
				list.add(xml.substring(i, gt + 1));
			}
			from = gt + 1;
		}
		return list;
	}

	public static String esc(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
				.replace("&amp;", "&");
	}
}
