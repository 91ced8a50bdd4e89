/*
 * Builds one GroupInfo per group element, with the CIRCLE label as its group type, and appends it
 * to groups when the element closes, so groups keep document order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class GroupListParser2 extends DefaultHandler {

	private static final String GROUP_TAG = "group";

	private GroupInfo current;

	/**
	 * Character data collected since the last end tag; a chunk that is exactly one newline is
	 * dropped, and every end tag resets it to empty.
	 */
	private String text;
	public List groups = new ArrayList();

	@Override
	public final void characters(char[] ch, int start, int length) {
		String s = new String(ch, start, length);
		if ("\n".equals(s))
			return;
		if (Util.isEmpty(text))
			text = s;
		else
			text += s;
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		if (localName.equalsIgnoreCase(GROUP_TAG))
			groups.add(current);
		text = "";
	}

	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		if (localName.equalsIgnoreCase(GROUP_TAG)) {
			current = new GroupInfo();
			current.groupType = ContactGroup3.CIRCLE.getLabel();
			current.groupId = attributes.getValue("id");
			current.groupName = attributes.getValue("name");
			current.remark = attributes.getValue("etag");
		}
	}

}
