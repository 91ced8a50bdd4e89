/*
 * Turns each ContactInfo element into a ContactDetail and collects the details in contactDetails.
 * startElement opens a new detail and characters gathers text into the inherited buffer.
 * endElement copies that buffer into the field named by the closing tag, then clears it. The
 * detail is appended when its ContactInfo element closes, and tag names are matched
 * case-sensitively.
 */
package unnamed;

import java.util.ArrayList;

import logic.util.Util;

import org.xml.sax.Attributes;

/**
 * All three callbacks are overridden without calling super, so the parent's ContactList gate and
 * contacts list are bypassed. Only the inherited text field is shared.
 */
public final class ContactListHandler extends ContactListParser {

	/**
	 * Holds ContactDetail objects in the order their ContactInfo elements close.
	 */
	public ArrayList contactDetails;
	private ContactDetail currentDetail;
	private String source;

	public ContactListHandler(String source) {
		contactDetails = new ArrayList();
		this.source = source;
	}

	public final void characters(char[] ch, int start, int length) {
		String t = new String(ch, start, length);
		// Skips a chunk that is exactly one newline, so line breaks between tags stay out of the
		// buffer; a newline that arrives with other characters is kept.
		if ("\n".equals(t))
			return;

		// Appends across calls because a SAX parser may split one element's text into several
		// chunks; endElement resets the buffer.
		if (Util.isEmpty(text))
			text = t;
		else
			text = text + t;
	}

	public final void startElement(String nsURI, String strippedName,
			String tagName, Attributes attributes) {
		if (strippedName.equals("ContactInfo"))
			currentDetail = new ContactDetail();
	}

	public final void endElement(String nsURI, String strippedName,
			String tagName) {
		// Field tags assume a ContactInfo start has already set currentDetail.
		if (strippedName.equals("ContactID")) {
			currentDetail.contactId = text;
		} else if (strippedName.equals("Name")) {
			currentDetail.name = text;
		} else if (strippedName.equals("Sex")) {
			currentDetail.sex = text;
		} else if (strippedName.equals("OfficeAddr")) {
			currentDetail.officeAddr = text;
		} else if (strippedName.equals("EcpNumber")) {
			currentDetail.ecpNumber = text;
		} else if (strippedName.equals("EcpAccount")) {
			currentDetail.ecpAccount = text;
		} else if (strippedName.equals("OfficePhone")) {
			currentDetail.officePhone = text;
		} else if (strippedName.equals("Mobile")) {
			currentDetail.mobile = text;
		} else if (strippedName.equals("Mobile2")) {
			currentDetail.mobile2 = text;
		} else if (strippedName.equals("OfficeVPN")) {
			currentDetail.officeVpn = text;
		} else if (strippedName.equals("MobileVPN")) {
			currentDetail.mobileVpn = text;
		} else if (strippedName.equals("Note")) {
			currentDetail.note = text;
		} else if (strippedName.equals("Email")) {
			currentDetail.email = text;
		} else if (strippedName.equals("OrgID")) {
			currentDetail.groupId = text;
		} else if (strippedName.equals("OrgName")) {
			currentDetail.groupName = text;
		} else if (strippedName.equals("Position")) {
			currentDetail.position = text;
		} else if (strippedName.equals("RelationOrder")) {
			// Any exception from Double.valueOf is swallowed and the earlier relationOrder is
			// kept: "3.5" stores 3.5, while "" or "abc" changes nothing.
			try {
				currentDetail.relationOrder = Double.valueOf(text);
			} catch (Exception ex1) {
			}
		} else if (strippedName.equals("Company")) {
			currentDetail.company = text;
		} else if (strippedName.equals("ContactInfo")) {
			contactDetails.add(currentDetail);
		}
		// Clearing at every end tag means each field gets only the text gathered since the
		// previous end tag.
		text = "";
	}
}
