/*
 * SAX handler that reads a group list response into two lists: plain contacts go into contacts and
 * group entries into groups. startElement opens a new ContactInfo2 for each roster element and
 * records whether groupinfo or roster was opened last. endElement fills that contact from child
 * text gathered by characters. On the closing roster tag it sorts the contact into one of the
 * lists. Text is emptied after every end tag.
 */
package unnamed;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import java.util.ArrayList;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析 get group list 的结果
 */
public final class RosterParser extends DefaultHandler {
	/** Tag: grouplist */
	private static final String	GROUPLIST_TAG	= "grouplist";
	/** Tag: groupinfo */
	private static final String	GROUPINFO_TAG	= "groupinfo";
	/** Tag: roster */
	private static final String	ROSTER_TAG		= "roster";

	/** contact list */
	public ArrayList<ContactInfo2> contacts;
	/** group list */
	public ArrayList<SortEntry> groups;

	/**
	 * Created for each groupinfo element, with the circle label as its type.
	 */
	private ContactGroup currentGroupInfo;
	/** 当前处理状态 */
	private String currentTag = "";
	/**
	 * The contact being built; null until the first roster start tag.
	 */
	private ContactInfo2 currentRoster;
	private SortEntry currentGroupEntry;

	/** 当前正在解析的节点文本 */
	private String buffer;

	public RosterParser() {
		contacts = new ArrayList<ContactInfo2>();
		groups = new ArrayList<SortEntry>();
	}

	/**
	 * just catch characters
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		String parsedText = new String(ch, start, length);

		if (!"\n".equals(parsedText)) {
			if (Util.isEmpty(buffer)) {
				buffer = parsedText;
			} else {
				buffer += parsedText;
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		// final pass
		if (currentTag.equals(ROSTER_TAG)) {
			// Child tags count only while roster is the last of groupinfo and roster to have been
			// opened; matching is case-sensitive.
			if (localName.equals("")) {
				if (currentRoster != null) {
					currentRoster.account = buffer;
				}
			} else if (localName.equals("name")) {
				if (currentRoster != null) {
					// Text of name, nick-name and display-name is Base64 decoded as UTF-8.
					currentRoster.name = Base64Decoder.decode(buffer, "UTF-8");
				}
			} else if (localName.equals("")) {
				if (currentRoster != null) {
					currentRoster.id = buffer;
				}
			} else if (localName.equals("nick-name")) {
				if (currentRoster != null) {
					currentRoster.nickName = Base64Decoder.decode(buffer, "UTF-8");
				}
			} else if (localName.equals("display-name")) {
				if (currentRoster != null) {
					currentRoster.displayName = Base64Decoder.decode(buffer, "UTF-8");
				}
			} else if (localName.equals("EcpNumber")) {
				if (currentRoster != null) {
					// EcpNumber is stored through PhoneUtil.formatPhone, and the reversed form is
					// worked out from it when the roster closes.
					currentRoster.ecpNumber = PhoneUtil.formatPhone(buffer);
				}
			} else if (localName.equals("mobile")) {
				if (currentRoster != null) {
					currentRoster.mobile = buffer;
				}
			} else if (localName.equals("second-mobile")) {
				if (currentRoster != null) {
					currentRoster.secondMobile = buffer;
				}
			} else if (localName.equals("office-tel")) {
				if (currentRoster != null) {
					currentRoster.officeTel = buffer;
				}
			} else if (localName.equals("")) {
				if (currentRoster != null) {
					currentRoster.tel = buffer;
				}
			} else if (localName.equals("business-sms")) {
				if (currentRoster != null) {
					currentRoster.businessSms = buffer;
				}
			} else if (localName.equals("email")) {
				if (currentRoster != null) {
					currentRoster.email = buffer;
				}
			} else if (localName.equals("indexid")) {
				if (currentRoster != null) {
					currentRoster.indexId = buffer;
				}
			} else if (localName.equals("filename")) {
				if (currentRoster != null) {
					// filename and picture share one MediaDraft, created by whichever of the two
					// tags comes first.
					MediaDraft photo = currentRoster.photo;
					if (photo == null) {
						photo = new MediaDraft();
					}
					photo.thumbPath = buffer;
					currentRoster.photo = photo;
				}
			} else if (localName.equals("picture")) {
				if (currentRoster != null) {
					MediaDraft photo = currentRoster.photo;
					if (photo == null) {
						photo = new MediaDraft();
					}
					photo.caption = buffer;
					currentRoster.photo = photo;
				}
			} else if (localName.equals("remark")) {
				if (currentRoster != null) {
					currentRoster.remark = buffer;
				}
			} else if (localName.equals("fullspelling")) {
				// ignored
			} else if (localName.equals("shortspelling")) {
				// ignored
			} else if (localName.equals(ROSTER_TAG)) {
				// The account must be set by now, or endsWith throws NullPointerException.
				if (currentRoster.account.endsWith("@public.im.example")) {
					currentRoster.isPublic = true;
				}
				// A group entry is listed by its account, which also becomes its nick name, with
				// checked set to its public flag; it is not added to contacts.
				if (currentRoster.isGroupEntry()) {
					// 是 群组
					currentRoster.nickName = currentRoster.account;
					currentGroupEntry = new SortEntry();
					currentGroupEntry.first = currentRoster.account;
					currentGroupEntry.checked = currentRoster.isPublic;
					groups.add(currentGroupEntry);
				} else {
					// Only contacts get the reversed number and match key.
					currentRoster.reversedNumber = PhoneUtil.reversePhone(currentRoster.ecpNumber);
					currentRoster.minMatchKey = PhoneUtil.getMinMatchKey(currentRoster.reversedNumber);

					contacts.add(currentRoster);
				}
			}
		}

		// Emptied after every end tag, whether or not the text was used, so the next field starts
		// empty.
		buffer = "";
	}

	@Override
	public void startElement(String nsUri, String localName, String name, Attributes atts) {
		// 最外层节点不需要解析
		if (localName.equals(GROUPLIST_TAG)) {
			// The outer grouplist tag starts nothing.
			return;
		}

		if (localName.equals(GROUPINFO_TAG)) {
			currentGroupInfo = new ContactGroup();
			currentGroupInfo.type = GroupType.CIRCLE.getLabel();
			currentTag = GROUPINFO_TAG;
		} else if (localName.equals(ROSTER_TAG)) {
			// 新的联系人
			currentRoster = new ContactInfo2();
			// Every later child tag is read into this contact until another groupinfo or roster
			// starts.
			currentTag = ROSTER_TAG;
		}
	}

	/** 释放资源 */
	private void release() {
		// Leaves both lists null, so nothing may be added afterwards.
		contacts.clear();
		contacts = null;
		groups.clear();
		groups = null;
	}
}
