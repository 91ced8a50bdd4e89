/*
 * SAX handler that turns each rosterinfo element into a RosterContactInfo and collects them in
 * infos. characters gathers child element text, and endElement copies it into the matching field.
 * The finished entry is added when rosterinfo closes.
 */
package unnamed;

import java.util.ArrayList;

import logic.extenal.android.bean.RosterContactInfo;
import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析 rosterinfo 列表
 */
public final class RosterDetailResultList extends DefaultHandler {
	public ArrayList<RosterContactInfo> infos;

	private RosterContactInfo currentInfo;
	private String text;

	public RosterDetailResultList() {
		infos = new ArrayList<RosterContactInfo>();
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Child tags are matched ignoring case and need a rosterinfo start tag first, or
		// currentInfo is null.
		if (localName.equalsIgnoreCase("uri")) {
			currentInfo.ecpAccount = text;
		} else if (localName.equalsIgnoreCase("name")) {
			currentInfo.name = text;
		} else if (localName.equalsIgnoreCase("display-name")) {
			currentInfo.displayName = text;
		} else if (localName.equalsIgnoreCase("nick-name")) {
			currentInfo.nickName = text;
		} else if (localName.equalsIgnoreCase("business-tel")) {
			currentInfo.businessTel = text;
		} else if (localName.equalsIgnoreCase("rosterinfo")) {
			// ready for next
			infos.add(currentInfo);
		}

		// Emptied after every end tag, so each field gets only its own text.
		text = "";
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		String parsedText = new String(ch, start, length);

		if (!"\n".equals(parsedText)) {
			if (Util.isEmpty(text)) {
				text = parsedText;
			} else {
				text += parsedText;
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equalsIgnoreCase("rosterinfo")) {
			currentInfo = new RosterContactInfo();
		}
	}

	/** 释放内存 */
	public void clear() {
		// After clear, infos is null and the handler can no longer collect results.
		if (infos != null) {
			infos.clear();
			infos = null;
		}
	}
}
