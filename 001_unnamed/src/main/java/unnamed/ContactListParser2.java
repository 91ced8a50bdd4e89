/*
 * Builds lists of contact groups and contact details from an XML contact list, as a SAX handler.
 * startElement opens a new record when GroupInfo or ContactInfo starts and records which one is
 * open. characters collects text into a buffer, and endElement copies that text into the field
 * named by the closing tag. When the record's own element closes, endElement adds it to groups or
 * contacts. Callers read the public lists after parsing and before clear.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class ContactListParser2 extends DefaultHandler {
	public ArrayList groups;
	public ArrayList contacts;
	private ContactDetail currentContact;
	private ContactGroup currentGroup;
	/**
	 * Text collected since the last closing tag; endElement resets it after every end tag, so each
	 * field sees only the text that followed the previous one.
	 */
	private String currentText;
	/**
	 * Holds the last record type opened. It stays set after that record closes until the next one
	 * opens, and it decides how endElement reads each tag.
	 */
	private String currentSection;
	{
		this.currentSection="";
		this.groups = new ArrayList();
		this.contacts = new ArrayList();
	}

	@Override
	public final void startElement(String uri, String localName,
			String qName, Attributes attributes) {

		// GroupList and ContactList are only containers; only GroupInfo and ContactInfo start a
		// new record.
		if (localName.equals("GroupList")) {
		} else if (localName.equals("GroupInfo")) {
			currentGroup = new ContactGroup();
			currentSection = "GroupInfo";
		} else if (localName.equals("ContactList")) {
		} else if (localName.equals("ContactInfo")) {
			currentContact = new ContactDetail();
			currentSection = "ContactInfo";
		}
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		String s = new String(ch, start, length);
		// A chunk that is exactly one newline is dropped, but other whitespace is appended. The
		// parser may split one text node over several calls, so chunks are joined rather than
		// replaced.
		if ("\n".equals(s)) {
			return;
		}
		if (Util.isEmpty(currentText)) {
			currentText = s;
		} else {
			currentText += s;
		}
	}

	@Override
	public final void endElement(String uri, String localName,
			String qName) {
		// The same tag name maps differently per section. Inside GroupInfo, GroupID fills
		// contactId, Name fills groupId and ParentID fills groupLabel; inside ContactInfo, Name
		// fills name.
		if (currentSection.equals("GroupInfo")) {
			if (localName.equals("GroupID")) {
				if (currentGroup != null) {
					currentGroup.contactId = currentText;
				}
			} else if (localName.equals("Name")) {
				if (currentGroup != null) {
					currentGroup.groupId = currentText;
				}
			} else if (localName.equals("ParentID")) {
				if (currentGroup != null) {
					currentGroup.groupLabel = currentText;
				}
			} else if (localName.equals("GroupOrder")) {
				if (currentGroup != null) {
					// GroupOrder is parsed only if it is numeric once dots are removed. For
					// example, "2.5" gives 2.5, while "abc" or empty text leaves sortOrder
					// unchanged.
					if (Util.isNotEmpty(currentText) && Util.isNumeric(currentText.replace(".", ""))) {
						currentGroup.sortOrder = Double.parseDouble(currentText);
					}
				}
			} else if (localName.equals("GroupInfo")) {
				// The group joins the list only when its own element closes, after its child
				// fields are set.
				this.groups.add(currentGroup);
			}
		} else if (currentSection.equals("ContactInfo")) {
			if (localName.equals("ContactID")) {
				if (currentContact != null) {
					currentContact.contactId = currentText;
				}
			} else if (localName.equals("Name")) {
				if (currentContact != null) {
					currentContact.name = currentText;
				}
			} else if (localName.equals("GroupID")) {
				if (currentContact != null) {
					// An empty GroupID becomes "-1", and an empty GroupName becomes the fixed
					// ungrouped label set just below.
					if (Util.isEmpty(this.currentText)) {
						currentContact.groupId = "-1";
					} else {
						currentContact.groupId = this.currentText;
					}
				}
			} else if (localName.equals("GroupName")) {
				if (currentContact != null) {
					if (Util.isEmpty(this.currentText)) {
						currentContact.groupName = "未分组联系人";
					} else {
						currentContact.groupName = this.currentText;
					}
				}
			} else if (localName.equals("Sex")) {
				if (currentContact != null) {
					currentContact.sex = currentText;
				}
			} else if (localName.equals("Birthday")) {
				if (currentContact != null) {
					currentContact.birthday = currentText;
				}
			} else if (localName.equals("Company")) {
				if (currentContact != null) {
					currentContact.company = currentText;
				}
			} else if (localName.equals("Department")) {
				if (currentContact != null) {
					currentContact.department = currentText;
				}
			} else if (localName.equals("Position")) {
				if (currentContact != null) {
					currentContact.position = currentText;
				}
			} else if (localName.equals("OfficeAddr")) {
				if (currentContact != null) {
					currentContact.officeAddr = currentText;
				}
			} else if (localName.equals("HomeAddr")) {
				if (currentContact != null) {
					currentContact.homeAddr = currentText;
				}
			} else if (localName.equals("EcpNumber")) {
					if (currentContact != null) {
						currentContact.ecpNumber = currentText;
					}
			} else if (localName.equals("EcpAccount")) {
					if (currentContact != null) {
						currentContact.ecpAccount = currentText;
					}
			} else if (localName.equals("OfficePhone")) {
				if (currentContact != null) {
					currentContact.officePhone = currentText;
				}
			} else if (localName.equals("HomePhone")) {
				if (currentContact != null) {
					currentContact.homePhone = currentText;
				}
			} else if (localName.equals("Mobile")) {
				if (currentContact != null) {
					currentContact.mobile = currentText;
				}
			} else if (localName.equals("Mobile2")) {
				if (currentContact != null) {
					currentContact.mobile2 = currentText;
				}
			} else if (localName.equals("OfficeVPN")) {
				if (currentContact != null) {
					currentContact.officeVpn = currentText;
				}
			} else if (localName.equals("MobileVPN")) {
				if (currentContact != null) {
					currentContact.mobileVpn = currentText;
				}
			} else if (localName.equals("Email")) {
				if (currentContact != null) {
					currentContact.email = currentText;
				}
			} else if (localName.equals("SpellFull")) {
				if (currentContact != null) {
					currentContact.spellFull = currentText;
				}
			} else if (localName.equals("SpellSimple")) {
				if (currentContact != null) {
					currentContact.spellSimple = currentText;
				}
			} else if (localName.equals("Note")) {
				if (currentContact != null) {
					currentContact.note = currentText;
				}
			} else if (localName.equals("ContactInfo")) {
				// At close, checkAccount clears a number that has no account. A contact that never
				// had a GroupID element still gets "-1" and the ungrouped label before it is
				// added.
				currentContact = checkAccount(currentContact);
				if (this.currentContact != null) {
					if (Util.isEmpty(currentContact.groupId)) {
						currentContact.groupId = "-1";
						currentContact.groupName = "未分组联系人";
					}
						this.contacts.add(currentContact);
				}
			}
		}
		// Reset after every closing tag, inside or outside a record, so text never carries over
		// into the next field.
		this.currentText = "";
	}
	
	// drops the ECP number of a contact that has no ECP account
	private static ContactDetail checkAccount(ContactDetail contact){
		if(TextUtils.isEmpty(contact.ecpAccount) && !TextUtils.isEmpty(contact.ecpNumber)){
			AppLog.logTagOne("PabgetHandler--->error account=null name="+contact.name+";number="+contact.ecpNumber);
			contact.ecpNumber = null;
		}
		return contact;
	}
	
	/**
	 * Empties both lists, then nulls them along with the records in progress. Groups and contacts
	 * must therefore be read before this call.
	 */
	public final void clear(){
		if (groups != null) {
			groups.clear();
			groups = null;
		}
		if (contacts != null) {
			contacts.clear();
			contacts = null;
		}
		currentGroup = null;
		currentContact = null;
	}
}
