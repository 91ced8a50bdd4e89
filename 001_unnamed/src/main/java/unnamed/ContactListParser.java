package unnamed;

import java.util.ArrayList;

import logic.extenal.android.bean.ContactInfo;
import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds ContactInfo beans from a <ContactList>. localName is empty when the parser is not
 * namespace-aware, and then no tag here matches.
 */
public class ContactListParser extends DefaultHandler {

	public ArrayList contacts2;
	public ContactInfo currentContact2;
	protected String text;
	// text and end tags are only handled inside <ContactList>
	protected boolean inContactList;

	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// A second <ContactList> replaces contacts2 with a fresh list, dropping the first list's
		// entries. The ContactInfo branch is not gated, so a bean is made even outside the list.
		if (localName.equalsIgnoreCase("ContactList")) {
			inContactList = true;
			contacts2 = new ArrayList();
		} else if (localName
				.equalsIgnoreCase("ContactInfo"))
			currentContact2 = new ContactInfo();
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Returning before super keeps text from collecting outside the list.
		if (!inContactList)
			return;
		super.characters(ch, start, length);
		String t = new String(ch, start, length);
		if ("\n".equals(t))
			return;
		if (Util.isEmpty(text))
			text = t;
		else
			text = text + t;
	}
	
	public void endElement(String uri, String localName, String name)
		throws SAXException
	{
		if (!inContactList)
			return;
		super.endElement(uri, localName, name);
		// Only the exact closing tag "ContactList" leaves the section, while the opening match
		// ignores case. The chain below still runs for this tag but matches nothing.
		if (localName.equals("ContactList"))
			inContactList = false;
		// A field tag before any <ContactInfo> start finds currentContact2 null. RelationOrder is
		// kept as text here, unlike in ContactListHandler.
		if (localName.equalsIgnoreCase("ContactInfo"))
			contacts2.add(currentContact2);
		else
		if (localName.equalsIgnoreCase("ContactID"))
			currentContact2.contactId = text;
		else
		if (localName.equalsIgnoreCase("EmployeeNumber"))
			currentContact2.employeeNumber = text;
		else
		if (localName.equalsIgnoreCase("Name"))
			currentContact2.name = text;
		else
		if (localName.equalsIgnoreCase("Sex"))
			currentContact2.sex = text;
		else
		if (localName.equalsIgnoreCase("OfficeAddr"))
			currentContact2.officeAddr = text;
		else
		if (localName.equalsIgnoreCase("EcpNumber"))
			currentContact2.ecpNumber = text;
		else
		if (localName.equalsIgnoreCase("EcpAccount"))
			currentContact2.ecpAccount = text;
		else
		if (localName.equalsIgnoreCase("OfficePhone"))
			currentContact2.officePhone = text;
		else
		if (localName.equalsIgnoreCase("HomePhone"))
			currentContact2.homePhone = text;
		else
		if (localName.equalsIgnoreCase("Mobile"))
			currentContact2.mobile = text;
		else
		if (localName.equalsIgnoreCase("Mobile2"))
			currentContact2.mobile2 = text;
		else
		if (localName.equalsIgnoreCase("OfficeVPN"))
			currentContact2.officeVpn = text;
		else
		if (localName.equalsIgnoreCase("MobileVPN"))
			currentContact2.mobileVpn = text;
		else
		if (localName.equalsIgnoreCase("CORNET1"))
			currentContact2.cornet1 = text;
		else
		if (localName.equalsIgnoreCase("CORNET2"))
			currentContact2.cornet2 = text;
		else
		if (localName.equalsIgnoreCase("CORNET3"))
			currentContact2.cornet3 = text;
		else
		if (localName.equalsIgnoreCase("CORNET4"))
			currentContact2.cornet4 = text;
		else
		if (localName.equalsIgnoreCase("Email"))
			currentContact2.email = text;
		else
		if (localName.equalsIgnoreCase("Fax_Number"))
			currentContact2.faxNumber = text;
		else
		if (localName.equalsIgnoreCase("CustomField1"))
			currentContact2.customField1 = text;
		else
		if (localName.equalsIgnoreCase("CustomField2"))
			currentContact2.customField2 = text;
		else
		if (localName.equalsIgnoreCase("CustomField3"))
			currentContact2.customField3 = text;
		else
		if (localName.equalsIgnoreCase("CustomField4"))
			currentContact2.customField4 = text;
		else
		if (localName.equalsIgnoreCase("CustomField5"))
			currentContact2.customField5 = text;
		else
		if (localName.equalsIgnoreCase("CustomField6"))
			currentContact2.customField6 = text;
		else
		if (localName.equalsIgnoreCase("SpellFull"))
			currentContact2.spellFull = text;
		else
		if (localName.equalsIgnoreCase("SpellSimple"))
			currentContact2.spellSimple = text;
		else
		if (localName.equalsIgnoreCase("Note"))
			currentContact2.note = text;
		else
		if (localName.equalsIgnoreCase("OrgID"))
			currentContact2.orgId = text;
		else
		if (localName.equalsIgnoreCase("OrgName"))
			currentContact2.orgName = text;
		else
		if (localName.equalsIgnoreCase("OrgType"))
			currentContact2.orgType = text;
		else
		if (localName.equalsIgnoreCase("Position"))
			currentContact2.position = text;
		else
		if (localName.equalsIgnoreCase("RelationOrder"))
			currentContact2.relationOrder = text;
		else
		if (localName.equalsIgnoreCase("Company"))
			currentContact2.company = text;
		
		// Cleared after every end tag handled inside the list, including ContactInfo and
		// ContactList.
		text = null;
	}

}
