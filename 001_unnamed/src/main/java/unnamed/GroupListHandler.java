/*
 * Makes one GroupInfo per group element, filled only from that element's attributes, and appends
 * it to groups when the element closes. characters gathers text and each end tag clears it, but
 * the text is never copied into a group.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class GroupListHandler extends DefaultHandler {

	public List groups = new ArrayList();
	private static final String GROUP_TAG = "group";
	private GroupInfo currentGroup;
	private String text;

	public final void startElement(String nsURI, String strippedName,
			String tagName, Attributes attributes) {
		if (strippedName.equalsIgnoreCase(GROUP_TAG)) {
			currentGroup = new GroupInfo();
			// accountId takes the group_type attribute, while groupType takes type; an attribute
			// missing from the tag comes back null from getValue.
			currentGroup.accountId = attributes.getValue("group_type");
			currentGroup.groupName = attributes.getValue("name");
			currentGroup.groupId = attributes.getValue("id");
			currentGroup.groupType = attributes.getValue("type");
			currentGroup.etag = attributes.getValue("etag");
			currentGroup.groupStatus = attributes.getValue("recv_msg");
			// Fields with no attribute counterpart start as empty strings rather than null.
			currentGroup.bulletin = "";
			currentGroup.dispname = "";
			currentGroup.groupOrder = "";
			currentGroup.owner = "";
			currentGroup.ownerName = "";
			currentGroup.subject = "";
			currentGroup.creator = "";
		}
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
		if (strippedName.equalsIgnoreCase(GROUP_TAG)) {
			groups.add(currentGroup);
		}
		text = "";
	}
}
