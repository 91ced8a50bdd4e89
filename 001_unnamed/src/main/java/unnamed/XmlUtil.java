package unnamed;

import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * ECP报文的XML工具<br>
 * 取值方法在找不到时返回空串(调用方用 equals 比较), 从不返回 null。
 */
public final class XmlUtil {

	private XmlUtil() {
	}

	//// 属性值

	/** 第一个名为 name 的属性的值 */
	public static String getAttribute(String xml, String name) {
		if (xml == null || name == null) {
			return "";
		}
		String key = name + "=";
		int from = 0;
		while (true) {
			int i = xml.indexOf(key, from);
			if (i < 0) {
				return "";
			}
			from = i + key.length();
			if (i > 0 && !Character.isWhitespace(xml.charAt(i - 1))) {
				continue;
			}
			if (from >= xml.length()) {
				return "";
			}
			char quote = xml.charAt(from);
			if (quote != '"' && quote != '\'') {
				continue;
			}
			int end = xml.indexOf(quote, from + 1);
			if (end < 0) {
				return "";
			}
			return unescape(xml.substring(from + 1, end));
		}
	}

	public static String getValue(String xml, String name) {
		return getAttribute(xml, name);
	}

	/** 属性 name 的值, 没有该属性时取 name 元素的内容 (回应的 code、rsp 以元素给出) */
	public static String getField(String xml, String name) {
		String value = getAttribute(xml, name);
		return value.length() > 0 ? value : getElement(xml, name);
	}

	public static String findValue(String xml, String name) {
		return getAttribute(xml, name);
	}

	public static String getItemText(String xml, String name) {
		return getAttribute(xml, name);
	}

	public static String getAttrValue(String xml, String name) {
		return getAttribute(xml, name);
	}

	//// 元素内容

	/** 第一个 tag 元素的内容(可含子元素); 自闭合或不存在时为空串 */
	public static String getElement(String xml, String tag) {
		if (xml == null || tag == null) {
			return "";
		}
		int start = findStartTag(xml, tag, 0);
		if (start < 0) {
			return "";
		}
		int gt = xml.indexOf('>', start);
		if (gt < 0 || xml.charAt(gt - 1) == '/') {
			return "";
		}
		int depth = 1;
		int pos = gt + 1;
		String close = "</" + tag + ">";
		while (true) {
			int nextClose = xml.indexOf(close, pos);
			if (nextClose < 0) {
				return "";
			}
			int nextOpen = findStartTag(xml, tag, pos);
			if (nextOpen >= 0 && nextOpen < nextClose) {
				int innerGt = xml.indexOf('>', nextOpen);
				if (innerGt > 0 && xml.charAt(innerGt - 1) != '/') {
					depth++;
				}
				pos = innerGt + 1;
				continue;
			}
			if (--depth == 0) {
				String inner = xml.substring(gt + 1, nextClose);
				if (inner.startsWith("<![CDATA[") && inner.endsWith("]]>")) {
					return inner.substring(9, inner.length() - 3);
				}
				return inner.indexOf('<') < 0 ? unescape(inner) : inner;
			}
			pos = nextClose + close.length();
		}
	}

	private static int findStartTag(String xml, String tag, int from) {
		String open = "<" + tag;
		int i = from;
		while ((i = xml.indexOf(open, i)) >= 0) {
			int after = i + open.length();
			if (after < xml.length()) {
				char c = xml.charAt(after);
				if (c == '>' || c == '/' || Character.isWhitespace(c)) {
					return i;
				}
			}
			i = after;
		}
		return -1;
	}

	public static String getElementText(String xml, String tag) {
		return getElement(xml, tag);
	}

	public static String getElementContent(String xml, String tag) {
		return getElement(xml, tag);
	}

	public static String getTagText(String xml, String tag) {
		return getElement(xml, tag);
	}

	public static String getText(String xml, String tag) {
		return getElement(xml, tag);
	}

	public static String getContent(String xml, String tag) {
		return getElement(xml, tag);
	}

	public static String findText(String xml, String tag) {
		return getElement(xml, tag);
	}

	public static String getTagValue(String xml, String tag) {
		return getElement(xml, tag);
	}

	public static String findTagValue(String xml, String tag) {
		return getElement(xml, tag);
	}

	public static String getNodeValue(String xml, String tag) {
		return getElement(xml, tag);
	}

	/** start 之后、其后第一个 end 之前的片段; 没有 start 时从头, 没有 end 时到尾 */
	public static String extractSegment(String text, String start, String end) {
		if (text == null) {
			return "";
		}
		int begin = text.indexOf(start);
		begin = begin < 0 ? 0 : begin + start.length();
		int stop = end.trim().length() == 0 ? -1 : text.indexOf(end, begin);
		return text.substring(begin, stop < 0 ? text.length() : stop);
	}

	//// 转义

	public static String escape(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder b = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			case '\'': b.append("&apos;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}

	public static String escapeXml(String text) {
		return escape(text);
	}

	public static String unescape(String text) {
		if (text == null) {
			return "";
		}
		if (text.indexOf('&') < 0) {
			return text;
		}
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&");
	}

	public static String unescapeXml(String text) {
		return unescape(text);
	}

	public static String decodeText(String text) {
		return unescape(text);
	}

	//// 构造

	public static String wrapTag(String tag, String value) {
		return "<" + tag + ">" + (value == null ? "" : value) + "</" + tag + ">";
	}

	public static String buildElement(String tag, String value) {
		return wrapTag(tag, value);
	}

	public static String makeTag(String tag, String value) {
		return wrapTag(tag, value);
	}

	public static StringBuilder appendTag(StringBuilder b, String tag, String value) {
		return b.append(wrapTag(tag, value));
	}

	public static StringBuilder appendElement(StringBuilder b, String tag, String value) {
		return appendTag(b, tag, value);
	}

	//// SAX

	/**
	 * 用 handler 解析 xml (命名空间感知, handler 按 localName 判断)
	 * 
	 * @return 是否解析成功
	 */
	public static boolean parse(DefaultHandler handler, String xml) {
		if (handler == null || xml == null || xml.length() == 0) {
			return false;
		}
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
			return true;
		} catch (Exception e) {
			AppLog.logTagOneThrowable("xml parse error", e);
			return false;
		}
	}

	public static boolean parseInto(DefaultHandler handler, String xml) {
		return parse(handler, xml);
	}

	public static boolean parseCaptionState(DefaultHandler handler, String xml) {
		return parse(handler, xml);
	}

	public static boolean parseInvite(DefaultHandler handler, String xml) {
		return parse(handler, xml);
	}

	public static boolean parseRecommendHolder(DefaultHandler handler, String xml) {
		return parse(handler, xml);
	}

	public static boolean parseSearchResult(DefaultHandler handler, String xml) {
		return parse(handler, xml);
	}

	public static boolean parseBusinessSearchResult(DefaultHandler handler, String xml) {
		return parse(handler, xml);
	}

	public static boolean parseLogo(DefaultHandler handler, String xml) {
		return parse(handler, xml);
	}

	public static boolean parseGroupList(DefaultHandler handler, String xml) {
		return parse(handler, xml);
	}
}
