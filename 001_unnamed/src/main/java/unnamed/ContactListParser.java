/*
 * Builds ContactInfo beans from a ContactList document and collects them in contacts. startElement
 * opens the list and each bean, and characters accumulates element text into the protected text
 * field. endElement copies that text into the bean field named by the closing tag and adds the
 * bean to contacts when ContactInfo closes. The inContactList flag, set at the ContactList start
 * and cleared at its end, decides whether characters and endElement act at all. Tag names are
 * compared ignoring case, except in the ContactList end check.
 */
package unnamed;

import java.util.ArrayList;

import logic.extenal.android.bean.ContactInfo;
import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Subclassed by ContactListHandler, which reuses only the text field.
 */
public class ContactListParser extends DefaultHandler {

	/**
	 * Stays null until a ContactList start tag is seen, so a document without one leaves it null.
	 */
	public ArrayList contacts;
	public ContactInfo currentContact;
	/**
	 * Text gathered since the last end tag. It is set to null after each end tag here, and
	 * ContactListHandler reads and writes it too.
	 */
	protected String text;
	// text and end tags are only handled inside <ContactList>
	protected boolean inContactList;

	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// A second <ContactList> replaces contacts with a fresh list, dropping the first list's
		// entries. The ContactInfo branch is not gated, so a bean is made even outside the list.
		if (localName.equalsIgnoreCase("ContactList")) {
			inContactList = true;
			contacts = new ArrayList();
		} else if (localName
				.equalsIgnoreCase("ContactInfo"))
			currentContact = new ContactInfo();
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text outside the list is dropped, so header text cannot leak into the first field of the
		// first contact.
		if (!inContactList)
			return;
		super.characters(ch, start, length);
		String t = new String(ch, start, length);
		// A chunk that is exactly one newline is skipped; other whitespace is still appended.
		if ("\n".equals(t))
			return;
		// Appending covers a parser that splits one element's text into several chunks.
		if (Util.isEmpty(text))
			text = t;
		else
			text = text + t;
	}
	
	public void endElement(String uri, String localName, String name)
		throws SAXException
	{
		// End tags before the list opens or after it closes are ignored, so no field assignment
		// runs outside a list.
		if (!inContactList)
			return;
		super.endElement(uri, localName, name);
		// After the closing ContactList tag, later text and end tags are ignored until another
		// ContactList start sets the flag again.
		if (localName.equals("ContactList"))
			inContactList = false;
		// A field tag before any <ContactInfo> start finds currentContact null. RelationOrder is
		// kept as text here, unlike in ContactListHandler.
		if (localName.equalsIgnoreCase("ContactInfo"))
			contacts.add(currentContact);
		else
		if (localName.equalsIgnoreCase("ContactID"))
			currentContact.contactId = text;
		else
		if (localName.equalsIgnoreCase("EmployeeNumber"))
			currentContact.employeeNumber = text;
		else
		if (localName.equalsIgnoreCase("Name"))
			currentContact.name = text;
		else
		if (localName.equalsIgnoreCase("Sex"))
			currentContact.sex = text;
		else
		if (localName.equalsIgnoreCase("OfficeAddr"))
			currentContact.officeAddr = text;
		else
		if (localName.equalsIgnoreCase("EcpNumber"))
			currentContact.ecpNumber = text;
		else
		if (localName.equalsIgnoreCase("EcpAccount"))
			currentContact.ecpAccount = text;
		else
		if (localName.equalsIgnoreCase("OfficePhone"))
			currentContact.officePhone = text;
		else
		if (localName.equalsIgnoreCase("HomePhone"))
			currentContact.homePhone = text;
		else
		if (localName.equalsIgnoreCase("Mobile"))
			currentContact.mobile = text;
		else
		if (localName.equalsIgnoreCase("Mobile2"))
			currentContact.mobile2 = text;
		else
		if (localName.equalsIgnoreCase("OfficeVPN"))
			currentContact.officeVpn = text;
		else
		if (localName.equalsIgnoreCase("MobileVPN"))
			currentContact.mobileVpn = text;
		else
		if (localName.equalsIgnoreCase("CORNET1"))
			currentContact.cornet1 = text;
		else
		if (localName.equalsIgnoreCase("CORNET2"))
			currentContact.cornet2 = text;
		else
		if (localName.equalsIgnoreCase("CORNET3"))
			currentContact.cornet3 = text;
		else
		if (localName.equalsIgnoreCase("CORNET4"))
			currentContact.cornet4 = text;
		else
		if (localName.equalsIgnoreCase("Email"))
			currentContact.email = text;
		else
		if (localName.equalsIgnoreCase("Fax_Number"))
			currentContact.faxNumber = text;
		else
		if (localName.equalsIgnoreCase("CustomField1"))
			currentContact.customField1 = text;
		else
		if (localName.equalsIgnoreCase("CustomField2"))
			currentContact.customField2 = text;
		else
		if (localName.equalsIgnoreCase("CustomField3"))
			currentContact.customField3 = text;
		else
		if (localName.equalsIgnoreCase("CustomField4"))
			currentContact.customField4 = text;
		else
		if (localName.equalsIgnoreCase("CustomField5"))
			currentContact.customField5 = text;
		else
		if (localName.equalsIgnoreCase("CustomField6"))
			currentContact.customField6 = text;
		else
		if (localName.equalsIgnoreCase("SpellFull"))
			currentContact.spellFull = text;
		else
		if (localName.equalsIgnoreCase("SpellSimple"))
			currentContact.spellSimple = text;
		else
		if (localName.equalsIgnoreCase("Note"))
			currentContact.note = text;
		else
		if (localName.equalsIgnoreCase("OrgID"))
			currentContact.orgId = text;
		else
		if (localName.equalsIgnoreCase("OrgName"))
			currentContact.orgName = text;
		else
		if (localName.equalsIgnoreCase("OrgType"))
			currentContact.orgType = text;
		else
		if (localName.equalsIgnoreCase("Position"))
			currentContact.position = text;
		else
		if (localName.equalsIgnoreCase("RelationOrder"))
			currentContact.relationOrder = text;
		else
		if (localName.equalsIgnoreCase("Company"))
			currentContact.company = text;
		
		// Resetting after every handled end tag means each field receives only the text gathered
		// since the previous end tag.
		text = null;
	}

}
