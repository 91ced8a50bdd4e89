/*
 * Builds a GroupInfo per group element from its id, name, type, recv_msg and push_msg children.
 * Each child's gathered text is copied in at its end tag, and the group is added to groups when
 * group closes. Text is cleared after every end tag, so each child sees only the text that came
 * after the previous end tag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class GroupUpdateHandler extends DefaultHandler {

	public List groups;
	private GroupInfo currentGroup;
	private String text;

	public GroupUpdateHandler() {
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
		if (Util.isNotEmpty(strippedName)) {
			// Child tags that close before any group start find currentGroup null.
			if (strippedName.equalsIgnoreCase("id")) {
				currentGroup.groupId = text;
			} else if (strippedName.equalsIgnoreCase("name")) {
				currentGroup.groupName = text;
			} else if (strippedName.equalsIgnoreCase("type")) {
				currentGroup.groupType = text;
			} else if (strippedName.equalsIgnoreCase("recv_msg")) {
				currentGroup.groupStatus = text;
			} else if (strippedName.equalsIgnoreCase("push_msg")) {
				currentGroup.groupPush = text;
			} else if (strippedName.equalsIgnoreCase("group")) {
				groups.add(currentGroup);
			}
		}
		text = "";
	}

	public final void startElement(String nsURI, String strippedName,
			String tagName, Attributes attributes) {
		// Only an exact lower-case group start tag opens a new GroupInfo, while end tags are
		// matched ignoring case.
		if (Util.isNotEmpty(strippedName) && strippedName.equals("group")) {
			currentGroup = new GroupInfo();
			currentGroup.avatarPath = attributes.getValue("opr");
		}
	}

	private void release() {
		if (groups != null) {
			groups.clear();
			groups = null;
		}
	}
}
