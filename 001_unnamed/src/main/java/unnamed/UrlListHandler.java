/*
 * Collects download entries from a SAX stream of <url> elements. startElement opens a new
 * DownloadInfo for each <url>, taking its id from the type attribute and its title from method.
 * characters accumulates text, and endElement stores the text of tc, mc and uc into url, path and
 * md5, then appends the entry when </url> closes. The text buffer is reset after every end tag.
 */
package unnamed;

import java.util.ArrayList;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class UrlListHandler extends DefaultHandler {
	private String text;
	public ArrayList urls = new ArrayList();
	private DownloadInfo current;

	@Override
	public final void characters(char[] ch, int start, int length) {
		String buff = new String(ch, start, length);
		// A chunk that is exactly one newline is skipped; any other whitespace is kept in the
		// text.
		if ("\n".equals(buff)) {
			return;
		}
		if (Util.isEmpty(this.text)) {
			this.text = buff;
		} else {
			this.text += buff;
		}
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		// tc, mc and uc must close inside a <url>, because they write into current.
		if (localName.equals("tc")) {
			current.url = text;
		} else if (localName.equals("mc")) {
			current.path= text;
		} else if (localName.equals("uc")) {
			 current.md5 = text;
		} else if (localName.equals("url")) {
			urls.add(current);
		}
		text = "";
	}

	@Override
	public final void startElement(String uri, String localName, 
			String qName, Attributes attributes) {
		if (localName.equals("url")) {
			current = new DownloadInfo();
			current.id = attributes.getValue("type");
			current.title = attributes.getValue("method");
		}
	}

	public final void clear() {
		if (urls != null) {
			urls.clear();
			// After clear, urls is null, so endElement cannot add entries until a new list is
			// assigned.
			urls = null;
		}
	}
}
