/*
 * Builds a ContactInfo2 per user element: identity comes from the user tag's attributes and an
 * optional photo from the photo tag's attributes. Phone, remark and email fields come from child
 * elements whose gathered text is copied at their end tags. When user closes, a non-empty contact
 * gets a reversed ECP number and a match key from PhoneUtil. It is then sorted into publicContacts
 * or contacts by the @public.ecplive.com account suffix. Text is cleared after every end tag.
 */
package unnamed;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import java.util.ArrayList;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class UserDetailHandler extends DefaultHandler {

	public ArrayList contacts;
	public ArrayList publicContacts;
	private ContactInfo2 current;
	private String text;

	public UserDetailHandler() {
		contacts = new ArrayList();
		publicContacts = new ArrayList();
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

	public final void startElement(String nsURI, String strippedName,
			String tagName, Attributes attributes) {
		if (strippedName.equalsIgnoreCase("user")) {
			current = new ContactInfo2();
			current.account = attributes.getValue("account");
			current.name = attributes.getValue("name");
			current.nick = attributes.getValue("nick");
			current.ecpNumber = attributes.getValue("ecpnumber");
		} else if (strippedName.equalsIgnoreCase("photo")) {
			String thumb = attributes.getValue("index");
			String full = attributes.getValue("picture");
			// A photo is attached only when a user is open and at least one of index or picture is
			// present; index goes to thumbPath and picture to caption.
			if (current != null && (Util.isNotEmpty(thumb) || Util.isNotEmpty(full))) {
				MediaDraft photo = new MediaDraft();
				photo.thumbPath = thumb;
				photo.caption = full;
				current.photo = photo;
			}	
		}
	}

	public final void endElement(String nsURI, String strippedName,
			String tagName) {
		if (strippedName.equalsIgnoreCase("second-mobile-tel")) {
			// Empty text leaves the field unchanged, so an empty element cannot overwrite a value;
			// every child field below uses the same guard.
			if (Util.isNotEmpty(text)) {
				if (current != null) {
					current.secondMobile = text;
				}	
			}	
		} else if (strippedName.equalsIgnoreCase("mobile-tel")) {
			if (Util.isNotEmpty(text)) {
				if (current != null) {
					current.mobile = text;
				}	
			}	
		} else if (strippedName.equalsIgnoreCase("business-sms")) {
			if (Util.isNotEmpty(text)) {
				if (current != null) {
					current.businessSms = text;
				}	
			}	
		} else if (strippedName.equalsIgnoreCase("office-tel")) {
			if (Util.isNotEmpty(text)) {
				if (current != null) {
					current.officeTel = text;
				}	
			}	
		} else if (strippedName.equalsIgnoreCase("home-tel")) {
			if (Util.isNotEmpty(text)) {
				if (current != null) {
					current.homeTel = text;
				}	
			}	
		} else if (strippedName.equalsIgnoreCase("remark")) {
			if (Util.isNotEmpty(text)) {
				if (current != null) {
					current.remark = text;
				}	
			}	
		} else if (strippedName.equalsIgnoreCase("email")) {
			if (Util.isNotEmpty(text)) {
				if (current != null) {
					current.email = text;
				}	
			}	
		} else if (strippedName.equalsIgnoreCase("user")) {
			// ContactInfo2.isEmpty decides whether the user is kept, and the match key is derived
			// from the reversed number, so reversePhone must run first.
			if (current != null && !current.isEmpty()) {
				current.reversedPhone = PhoneUtil.reversePhone(current.ecpNumber);
				current.minMatchKey = PhoneUtil.getMinMatchKey(current.reversedPhone);
				if (current.account.endsWith("@public.ecplive.com")) {
					current.isPublic = true;
					publicContacts.add(current);
				} else {
					contacts.add(current);
				}	
			}	
		}
		text = "";
	}

	private void release() {
		contacts.clear();
		contacts = null;
		publicContacts.clear();
		publicContacts = null;
	}
}
