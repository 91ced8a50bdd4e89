/*
 * Reads a grouplist document and keeps the list's etag attribute. Each group start tag at once
 * creates a ContactGroup2 from its id and name attributes, marks it with the CIRCLE label and adds
 * it to groups. Element text is gathered but not used, and end tags do nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class GroupListParser extends DefaultHandler {

	public List groups;
	public String etag;
	private String text;
	private ContactGroup2 currentGroup;

	public GroupListParser() {
		groups = new ArrayList();
	}

	public final void characters(char[] ch, int start, int length) {
		String t = new String(ch, start, length);
		if ("\n".equals(t))
			return;
		if (Util.isEmpty(text))
			text = t;
		else
			text = text + t;
	}

	public final void endElement(String nsURI, String strippedName,
			String tagName) {
	}

	public final void startElement(String nsURI, String strippedName,
			String tagName, Attributes attributes) {
		if (Util.isNotEmpty(strippedName)) {
			if (strippedName.equals("grouplist")) {
				etag = attributes.getValue("etag");
			} else if (strippedName.equals("group")) {
				currentGroup = new ContactGroup2(attributes.getValue("id"),
						attributes.getValue("name"));
				currentGroup.groupType = ContactGroup3.CIRCLE.getLabel();
				groups.add(currentGroup);
			}
		}
	}

	/**
	 * Empties and drops the list, so groups and etag are null afterwards and a later group start
	 * would find groups null.
	 */
	public final void release() {
		if (groups != null) {
			groups.clear();
			groups = null;
		}
		etag = null;
	}
}
