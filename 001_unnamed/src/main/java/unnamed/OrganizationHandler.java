/*
 * Reads one document holding an OrganizationList and a ContactList, turning each OrganizationInfo
 * into a ContactGroup and each ContactInfo into a ContactDetail. startElement records which list
 * is open in section and creates the current item, tagging it with its OperationType attribute.
 * characters gathers text, and endElement copies it into a field chosen by both the section and
 * the closing tag, then clears it. Items are appended to organizations or contacts when their info
 * element closes.
 */
package unnamed;

import java.util.ArrayList;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class OrganizationHandler extends DefaultHandler {

	private static final String ORGANIZATION_LIST_TAG = "OrganizationList";
	private static final String CONTACT_LIST_TAG = "ContactList";
	public ArrayList organizations;
	public ArrayList contacts;
	private String text;
	private ContactGroup currentOrganization;
	private ContactDetail currentContact;
	// list element currently being parsed
	private String section;

	public OrganizationHandler() {
		organizations = new ArrayList();
		contacts = new ArrayList();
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
		// section is only switched, never cleared, so tags after a list closes are still read as
		// that list's fields until the other list starts.
		if (ORGANIZATION_LIST_TAG.equals(section)) {
			if (strippedName.equals("OrgID")) {
				// Organization values land in fields with other names: OrgID in contactId, OrgType
				// in ownerId, OrgName in groupId and ParentID in groupLabel.
				currentOrganization.contactId = text;
			} else if (strippedName.equals("OrgType")) {
				currentOrganization.ownerId = text;
			} else if (strippedName.equals("OrgName")) {
				currentOrganization.groupId = text;
			} else if (strippedName.equals("ParentID")) {
				currentOrganization.groupLabel = text;
			} else if (strippedName.equals("OrgOrder")) {
				// Order is parsed only when the text, with its dots removed, passes
				// Util.isNumeric. For example, "2.5" is checked as "25" and stored as 2.5, while
				// an empty or non-numeric value leaves sortOrder unchanged.
				if (Util.isNotEmpty(text) && Util.isNumeric(text.replace(".",
						""))) {
					currentOrganization.sortOrder = Double.parseDouble(text);
				}
			} else if (strippedName.equals("OrganizationInfo")) {
				organizations.add(currentOrganization);
			}
		} else if (CONTACT_LIST_TAG.equals(section)) {
			if (strippedName.equals("ContactID")) {
				currentContact.contactId = text;
			} else if (strippedName.equals("Name")) {
				currentContact.name = text;
			} else if (strippedName.equals("OrgID")) {
				currentContact.groupId = text;
			} else if (strippedName.equals("EcpNumber")) {
				currentContact.ecpNumber = text;
			} else if (strippedName.equals("EcpAccount")) {
				currentContact.ecpAccount = text;
			} else if (strippedName.equals("OfficePhone")) {
				currentContact.officePhone = text;
			} else if (strippedName.equals("HomePhone")) {
				currentContact.homePhone = text;
			} else if (strippedName.equals("Mobile")) {
				currentContact.mobile = text;
			} else if (strippedName.equals("Mobile2")) {
				currentContact.mobile2 = text;
			} else if (strippedName.equals("OfficeVPN")) {
				currentContact.officeVpn = text;
			} else if (strippedName.equals("MobileVPN")) {
				currentContact.mobileVpn = text;
			} else if (strippedName.equals("SpellFull") || strippedName.equals("SpellSimple")) {
				;
			} else if (strippedName.equals("Email")) {
				currentContact.email = text;
			} else if (strippedName.equals("OfficeAddr")) {
				currentContact.officeAddr = text;
			} else if (strippedName.equals("RelationOrder")) {
				// Same dot-stripped numeric check as OrgOrder; a failing value leaves
				// relationOrder unchanged.
				if (Util.isNotEmpty(text) && Util.isNumeric(text.replace(".",
						""))) {
					currentContact.relationOrder = Double.parseDouble(text);
				}
			} else if (strippedName.equals("ContactInfo")) {
				// A ContactInfo end with no current contact adds nothing.
				if (currentContact != null)
					contacts.add(currentContact);
			}
		}
		text = "";
	}

	public final void startElement(String nsURI, String strippedName,
			String tagName, Attributes attributes) {
		if (strippedName.equals(ORGANIZATION_LIST_TAG)) {
			section = ORGANIZATION_LIST_TAG;
		} else if (strippedName.equals("OrganizationInfo")) {
			currentOrganization = new ContactGroup();
			currentOrganization.extra = attributes.getValue("OperationType");
		} else if (strippedName.equals(CONTACT_LIST_TAG)) {
			section = CONTACT_LIST_TAG;
		} else if (strippedName.equals("ContactInfo")) {
			currentContact = new ContactDetail();
			currentContact.syncTag = attributes.getValue("OperationType");
		}
	}

	/**
	 * Clears and drops both result lists and the current items, leaving the lists null for any
	 * later parse.
	 */
	public final void release() {
		if (organizations != null) {
			organizations.clear();
			organizations = null;
		}
		if (contacts != null) {
			contacts.clear();
			contacts = null;
		}
		currentOrganization = null;
		currentContact = null;
	}
}
