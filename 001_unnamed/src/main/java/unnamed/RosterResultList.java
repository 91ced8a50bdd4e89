/*
 * SAX handler that builds one RosterContactInfo per user element from its attributes and adds it
 * to users when the element closes. A photo element stores its picture attribute in rosterType of
 * the current user. characters gathers text into a field.
 */
package unnamed;

import java.util.ArrayList;

import logic.extenal.android.bean.RosterContactInfo;
import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class RosterResultList extends DefaultHandler {
	public ArrayList<RosterContactInfo> users;

	private RosterContactInfo currentUser;

	/** 当前正在解析的节点文本 */
	private String text;

	public RosterResultList() {
		users = new ArrayList<RosterContactInfo>();
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		if (localName.equals("user")) {
			users.add(currentUser);
		}
	}

	@Override
	public void startElement(String nsUri, String localName, String name, Attributes atts) {
		if (localName.equals("user")) {
			currentUser = new RosterContactInfo();
			currentUser.ecpAccount = atts.getValue("account");
			currentUser.ecpNumber = atts.getValue("ecpnumber");
			currentUser.name = atts.getValue("name");
			currentUser.nickName = atts.getValue("nick");
			currentUser.sex = atts.getValue("");
		} else if (localName.equals("photo")) {
			// A photo element must follow a user start tag, or currentUser is null.
			currentUser.rosterType = atts.getValue("picture");
		}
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

	/** 释放内存 */
	public void clear() {
		// After clear, users is null and adding another user throws NullPointerException.
		if (users != null) {
			users.clear();
			users = null;
		}
	}
}
