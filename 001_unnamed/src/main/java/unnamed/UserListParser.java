/*
 * Reads a userlist document into ContactInfo2 entries and stores the list's etag attribute. Each
 * user start opens an entry with its account, a photo tag fills its picture, and nick and
 * ecpnumber children fill the rest. The user end tag adds the entry to users, and text is cleared
 * after every end tag.
 */
package unnamed;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import java.util.ArrayList;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class UserListParser extends DefaultHandler {

	public String etag;
	public ArrayList users; 
	private ContactInfo2 current;
	private String text;

	public UserListParser() {
		// etag keeps "0" only if no userlist start tag arrives; a userlist tag without an etag
		// attribute sets it to null.
		etag = "0";
		users = new ArrayList();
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
		if (strippedName.equals("nick")) {
			if (current != null) {
				current.nick = text;
			}
		} else if (strippedName.equals("ecpnumber")) {
			if (current != null) {
				current.ecpNumber = text;
			}	
		} else if (strippedName.equals("user")) {
			// Entries lacking an account or ECP number are dropped. Kept ones get isPublic from
			// the account suffix and the PhoneUtil keys, with the match key derived from the
			// reversed number.
			if (current != null && Util.isNotEmpty(current.account) && Util.isNotEmpty(current.ecpNumber)) {
				current.isPublic = current.account.endsWith("@public.ecplive.com");
				current.reversedPhone = PhoneUtil.reversePhone(current.ecpNumber);
				current.minMatchKey = PhoneUtil.getMinMatchKey(current.reversedPhone);
				users.add(current);
			}	
		}
		text = "";
	}

	public final void startElement(String nsURI, String strippedName,
			String tagName, Attributes attributes) {
		if (strippedName.equals("userlist")) {
			etag = attributes.getValue("etag");
		} else if (strippedName.equals("user")) {
			current = new ContactInfo2();
			current.account = attributes.getValue("account");
		} else if (strippedName.equals("photo")) {
			if (current != null) {
				current.photo = new MediaDraft();
				current.photo.thumbPath = attributes.getValue("index");
				current.photo.caption = attributes.getValue("picture");
			}
		}
	}

	public final void release() {
		if (users != null) {
			users.clear();
			users = null;
		}
		current = null;
		etag = null;
	}
}
