/*
 * Applies an incremental contact sync from XML as a SAX handler. Each RelationInfo, GroupInfo or
 * ContactInfo element carries an OperationType. Delete operations collect only IDs into
 * deletedGroupIds or deletedContactIds, while other operations build records. Relations are not
 * returned; they are stored in AppSession.sessionMap keyed by ContactID, so a contact parsed later
 * without a GroupID element can take its group from there. The effect therefore depends on
 * relations coming before their contacts in the document. Read the public lists before calling
 * clear.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class RelationSyncParser extends DefaultHandler {
	public ArrayList contacts;
	public ArrayList groups;
	/**
	 * IDs of contacts and groups that the sync marks for deletion, in document order.
	 */
	public ArrayList deletedContactIds;
	public ArrayList deletedGroupIds;
	private ContactGroup currentGroup;
	private KeyValuePair2 currentRelation;
	private ContactDetail currentContact;
	private String currentText;
	/**
	 * Holds one of RelationInfo, del, delgroup, delcontact, GroupInfo or ContactInfo, set by the
	 * last record start. It selects how endElement reads each closing tag.
	 */
	private String currentSection;
    {
		this.currentSection = "";
		this.groups = new ArrayList();
		this.deletedGroupIds = new ArrayList();
		this.contacts = new ArrayList();
		this.deletedContactIds = new ArrayList();
    }
   

	@Override
	public final void startElement(String uri, String localName,
			String qName, Attributes attributes) {
		
		if (localName.equals("RelationInfo")) {
			
			// Only an OperationType equal to Delete, ignoring case, takes the delete branch; any
			// other value, including none, builds a new record.
			String opType = Util.NullToString(attributes.getValue("OperationType"));
			if (!opType.equalsIgnoreCase("Delete")) {
				currentRelation = new KeyValuePair2();
				currentSection = "RelationInfo";
			} else {
				// Deleted relations use section del, whose end tags are ignored, so nothing is
				// recorded for them.
				currentSection = "del";
			}
			
		} else if (localName.equals("GroupInfo")) {
			
			String opType = Util.NullToString(attributes.getValue("OperationType"));
			if (!opType.equalsIgnoreCase("Delete")) {
				currentGroup = new ContactGroup();
				currentSection = "GroupInfo";
			} else {
				currentSection = "delgroup";
			}
			
		} else if (localName.equals("ContactInfo")) {
			
			String opType = attributes.getValue("OperationType");
			if (!Util.NullToString(opType).equalsIgnoreCase("Delete")) {
				currentContact = new ContactDetail();
				// The raw OperationType is kept on the contact as its syncTag; SAX returns null
				// when the attribute is absent.
				currentContact.syncTag = opType;
				currentSection = "ContactInfo";
			} else {
				// No record is built for a deleted contact; only its ContactID is collected.
				currentSection = "delcontact";
			}
			
		}
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		
		String s = new String(ch, start, length);
		// Same text handling as the full contact list parser: a lone newline chunk is skipped, and
		// other chunks are appended.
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
		
		if (this.currentSection.equals("RelationInfo")) {
			
			// ContactID becomes the relation's key and GroupID its value.
			if (localName.equals("ContactID")) {
				this.currentRelation.key = this.currentText;
			} else if (localName.equals("GroupID")) {
				this.currentRelation.value = this.currentText;
			} else if (localName.equals("RelationInfo")) {
				// The finished relation is stored in the shared session map under its ContactID,
				// where a later contact in this or another parse can look it up.
				AppSession.sessionMap.put(this.currentRelation.key, this.currentRelation);
			}
			
		} else if (this.currentSection.equals("del")) {
			
			
		} else if (this.currentSection.equals("delgroup")){
			
			if (localName.equals("GroupID")) {
				// Only the GroupID of a deleted group is kept; its other child tags are ignored.
				deletedGroupIds.add(currentText);
			}
			
		} else if (this.currentSection.equals("delcontact")){
			
			if (localName.equals("ContactID")) {
				deletedContactIds.add(currentText);
			}
			
		} else if (this.currentSection.equals("GroupInfo")) {
			
			// GroupID fills contactId, Name fills groupId and ParentID fills groupLabel, the same
			// mapping the full contact list parser uses.
			if (localName.equals("GroupID")) {
				
				if (this.currentGroup != null) {
					this.currentGroup.contactId = this.currentText;
				}
				
			} else if (localName.equals("Name")) {
				
				if (this.currentGroup != null) {
					this.currentGroup.groupId = this.currentText;
				}
				
			} else if (localName.equals("ParentID")) {
				
				if (this.currentGroup != null) {
					this.currentGroup.groupLabel = this.currentText;
				}
				
			} else if (localName.equals("GroupOrder")) {
				
				if (this.currentGroup != null) {
					// Parsed only when numeric once dots are removed, so "3.0" gives 3.0, and
					// empty or non-numeric text leaves sortOrder unchanged.
					if (Util.isNotEmpty(this.currentText) && Util.isNumeric(this.currentText.replace(".", ""))) {
						this.currentGroup.sortOrder = Double.parseDouble(this.currentText);
					}
				}
			} else if (localName.equals("GroupInfo")) {
				this.groups.add(this.currentGroup);
			}
			
		} else if (this.currentSection.equals("ContactInfo")) {
			
			if (localName.equals("ContactID")) {
				
				if (this.currentContact != null) {
					this.currentContact.contactId = this.currentText;
				}
				
			} else if (localName.equals("Name")) {
				
				if (this.currentContact != null) {
					this.currentContact.name = this.currentText;
				}
				
			} else if (localName.equals("GroupID")) {
				
				if (this.currentContact != null) {
					
					// An empty GroupID element becomes "-1" here. Because "-1" is not empty, the
					// relation lookup at the contact's close is skipped for such a contact.
					if (Util.isEmpty(this.currentText)) {
						this.currentContact.groupId = "-1";
					} else {
						this.currentContact.groupId = this.currentText;
					}
					
				}
				
			} else if (localName.equals("GroupName")) {
				
				if (this.currentContact != null) {
					
					if (Util.isEmpty(this.currentText)) {
						this.currentContact.groupName = "未分组联系人";
					} else {
						this.currentContact.groupName = this.currentText;
					}
					
				}
				
			} else if (localName.equals("Sex")) {
				
				if (this.currentContact != null) {
					this.currentContact.sex = this.currentText;
				}
				
			} else if (localName.equals("Birthday")) {
				
				if (this.currentContact != null) {
					this.currentContact.birthday = this.currentText;
				}
				
			} else if (localName.equals("Company")) {
				
				if (this.currentContact != null) {
					this.currentContact.company = this.currentText;
				}
				
			} else if (localName.equals("Department")) {
				
				if (this.currentContact != null) {
					this.currentContact.department = this.currentText;
				}
				
			} else if (localName.equals("Position")) {
				
				if (this.currentContact != null) {
					this.currentContact.position = this.currentText;
				}
				
			} else if (localName.equals("OfficeAddr")) {
				
				if (this.currentContact != null) {
					this.currentContact.officeAddr = this.currentText;
				}
				
			} else if (localName.equals("HomeAddr")) {
				
				if (this.currentContact != null) {
					this.currentContact.homeAddr = this.currentText;
				}
				
			} else if (localName.equals("EcpNumber")) {
				
				if (this.currentContact != null) {
					this.currentContact.ecpNumber = this.currentText;
				}
				
			} else if (localName.equals("EcpAccount")) {
				
				if (this.currentContact != null) {
					this.currentContact.ecpAccount = this.currentText;
				}
				
			} else if (localName.equals("OfficePhone")) {
				
				if (this.currentContact != null) {
					this.currentContact.officePhone = this.currentText;
				}
				
			} else if (localName.equals("HomePhone")) {
				
				if (this.currentContact != null) {
					this.currentContact.homePhone = this.currentText;
				}
				
			} else if (localName.equals("Mobile")) {
				
				if (this.currentContact != null) {
					this.currentContact.mobile = this.currentText;
				}
				
			} else if (localName.equals("Mobile2")) {
				
				if (this.currentContact != null) {
					this.currentContact.mobile2 = this.currentText;
				}
				
			} else if (localName.equals("OfficeVPN")) {
				
				if (this.currentContact != null) {
					this.currentContact.officeVpn = this.currentText;
				}
				
			} else if (localName.equals("MobileVPN")) {
				
				if (this.currentContact != null) {
					this.currentContact.mobileVpn = this.currentText;
				}
				
			} else if (localName.equals("Email")) {
				
				if (this.currentContact != null) {
					this.currentContact.email = this.currentText;
				}
				
			} else if (localName.equals("SpellFull")) {
				
				if (this.currentContact != null) {
					this.currentContact.spellFull = this.currentText;
				}
				
			} else if (localName.equals("SpellSimple")) {
				
				if (this.currentContact != null) {
					this.currentContact.spellSimple = this.currentText;
				}
				
			} else if (localName.equals("Note")) {
				
				if (this.currentContact != null) {
					this.currentContact.note = this.currentText;
				}
				
			} else if (localName.equals("ContactInfo")) {
				
				// At close, a number without an account is cleared first; the group is then
				// resolved before the contact joins the list.
				currentContact = checkAccount(this.currentContact);
				if (this.currentContact != null) {
					
					// Reached only when no GroupID element appeared at all. The contact's
					// ContactID is looked up among stored relations, and with no match it gets
					// "-1" and the ungrouped label.
					if (Util.isEmpty(this.currentContact.groupId)) {
						// fall back to the group from a previously parsed relation
						Object obj = AppSession.sessionMap.get(this.currentContact.contactId);
						if (obj == null) {
							this.currentContact.groupId = "-1";
							this.currentContact.groupName = "未分组联系人";
						} else {
							KeyValuePair2 relation = (KeyValuePair2) obj;
							// Only groupId comes from the relation; groupName keeps whatever was
							// parsed. The entry is removed so it serves one contact, and relations
							// that no contact claims stay in the session map.
							this.currentContact.groupId = relation.value;
							AppSession.sessionMap.remove(this.currentContact.contactId);
						}
					}
					
					this.contacts.add(this.currentContact);
				}
			}
		}
		// Reset after every closing tag so text never leaks into the next field.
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
	 * Empties and nulls all four result lists and drops the records in progress, including the
	 * current relation. Relations already stored in the session map are left as they are.
	 */
	public final void clear(){
		
		if (this.groups != null) {
			this.groups.clear();
			this.groups = null;
		}
		
		if (this.contacts != null) {
			this.contacts.clear();
			this.contacts = null;
		}
		
		if (deletedGroupIds != null) {
			this.deletedGroupIds.clear();
			this.deletedGroupIds = null;
		}
		
		if (deletedContactIds != null) {
			this.deletedContactIds.clear();
			this.deletedContactIds = null;
		}
		
		this.currentGroup = null;
		this.currentContact = null;
		this.currentRelation = null;
	}
}
