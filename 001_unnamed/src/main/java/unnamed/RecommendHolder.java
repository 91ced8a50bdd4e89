/*
 * SAX handler that fills a single ContactInfo2 from a user element's attributes and from the text
 * of its child elements. startElement creates the contact and attaches photo data, and characters
 * gathers text. endElement copies that text into the field named by the closing tag and then
 * empties it. A later user element replaces the earlier one, and clearCurrentUser drops the
 * result.
 */
package unnamed;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class RecommendHolder extends DefaultHandler {
	private String text;

	public ContactInfo2 currentUser;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (Util.isEmpty(localName)) {
			return;
		}

		if (localName.equalsIgnoreCase("user")) {
			currentUser = new ContactInfo2();
			currentUser.account = attributes.getValue("account");
			currentUser.id = attributes.getValue("");
			currentUser.name = attributes.getValue("name");
			currentUser.nickName = attributes.getValue("nick");
			currentUser.ecpNumber = attributes.getValue("ecpnumber");
			// The reversed number and match key are filled only when an ecpnumber attribute is
			// present.
			if (Util.isNotEmpty(currentUser.ecpNumber)) {
				currentUser.reversedNumber = PhoneUtil.reversePhone(currentUser.ecpNumber);
				currentUser.minMatchKey = PhoneUtil.getMinMatchKey(currentUser.reversedNumber);
			}

			// The account attribute must be present, or endsWith throws NullPointerException.
			if (currentUser.account.endsWith("@public.im.example")) {
				currentUser.isPublic = true;
			}
		} else if (localName.equalsIgnoreCase("photo")) {
			MediaDraft photo = new MediaDraft();
			photo.thumbPath = attributes.getValue("index");
			photo.caption = attributes.getValue("picture");
			// A photo element must come after a user element, since it writes into currentUser.
			currentUser.photo = photo;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		String parsedText = new String(ch, start, length);

		// Text may arrive in several chunks; every chunk except a lone newline is appended until
		// the next end tag.
		if (!"\n".equals(parsedText)) {
			if (Util.isEmpty(text)) {
				text = parsedText;
			} else {
				text += parsedText;
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equalsIgnoreCase("office-tel")) {
			currentUser.officeTel = text;
		} else if (localName.equalsIgnoreCase("mobile-tel")) {
			currentUser.mobile = text;
		} else if (localName.equalsIgnoreCase("second-mobile-tel")) {
			currentUser.secondMobile = text;
		} else if (localName.equalsIgnoreCase("business-sms")) {
			currentUser.businessSms = text;
		} else if (localName.equalsIgnoreCase("")) {
			currentUser.tel = text;
		} else if (localName.equalsIgnoreCase("othertel")) {
			// other tel is ignored
		} else if (localName.equalsIgnoreCase("address")) {
			currentUser.address = text;
		} else if (localName.equalsIgnoreCase("remark")) {
			currentUser.remark = text;
		} else if (localName.equalsIgnoreCase("email")) {
			currentUser.email = text;
		}

		// 清空当前节点的值,准备解析下一节点
		text = "";
	}

	public void clearCurrentUser() {
		currentUser = null;
	}
}
