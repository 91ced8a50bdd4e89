/*
 * Helpers and names for the pab contact exchange. buildContactXml turns a ContactDetail into one
 * PabContactInfo element, writing a child element only for each non-empty field and escaping the
 * free-text ones, and adds group membership only for type 101. contactFromBundle fills a
 * ContactDetail from a Bundle whose keys are camel-case names rather than these tag constants. The
 * two methods share no state.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

public final class PabContactUtils {

	public static final String pabModule = "pab";
	/**
	 * Only typePab101 changes what buildContactXml writes; the other codes are not checked in this
	 * class.
	 */
	public static final String typePab101 = "101";
	public static final String typePab102 = "102";
	public static final String typePab103 = "103";
	public static final String typePab301 = "301";

	public static final String relationInfoTag = "RelationInfo";
	public static final String pabContactInfoTag = "PabContactInfo";
	public static final String contactListTag = "ContactList";
	public static final String contactInfoTag = "ContactInfo";
	public static final String contactIdTag = "ContactID";
	public static final String nameTag = "Name";
	public static final String groupIdTag = "GroupID";
	public static final String groupNameTag = "GroupName";
	public static final String sexTag = "Sex";
	public static final String birthdayTag = "Birthday";
	public static final String companyTag = "Company";
	public static final String departmentTag = "Department";
	public static final String positionTag = "Position";
	public static final String officeAddrTag = "OfficeAddr";
	public static final String homeAddrTag = "HomeAddr";
	public static final String ecpNumberTag = "EcpNumber";
	public static final String ecpAccountTag = "EcpAccount";
	public static final String officePhoneTag = "OfficePhone";
	public static final String homePhoneTag = "HomePhone";
	public static final String mobileTag = "Mobile";
	public static final String mobile2Tag = "Mobile2";
	public static final String officeVpnTag = "OfficeVPN";
	public static final String mobileVpnTag = "MobileVPN";
	public static final String emailTag = "Email";
	public static final String spellFullTag = "SpellFull";
	public static final String spellSimpleTag = "SpellSimple";
	public static final String noteTag = "Note";
	public static final String entryTag = "entry";
	public static final String numberTag = "number";

	/** Builds and returns the XML container of contact info */
	public static String buildContactXml(ContactDetail d, String pabType) {
		// Starts with room for 1024 characters and grows if the fields need more.
		StringBuilder buf = new StringBuilder(1024);
		// TextUtils.isEmpty is true for both null and "", so absent fields produce no element at
		// all.
		if (!TextUtils.isEmpty(d.contactId))
			buf.append(XmlUtil.wrapTag(contactIdTag, d.contactId));
		// Name, company, department, position, both addresses, email and note go through
		// XmlUtil.escape; ids, sex, birthday and phone numbers are inserted unescaped, so they
		// must already be plain text.
		if (!TextUtils.isEmpty(d.name))
			buf.append(XmlUtil.wrapTag(nameTag, XmlUtil.escape(d.name)));
		// Element order follows the order of these checks, e.g. ContactID always precedes Name
		// when both are set.
		if (!TextUtils.isEmpty(d.sex))
			buf.append(XmlUtil.wrapTag(sexTag, d.sex));
		if (!TextUtils.isEmpty(d.birthday))
			buf.append(XmlUtil.wrapTag(birthdayTag, d.birthday));
		if (!TextUtils.isEmpty(d.company))
			buf.append(XmlUtil.wrapTag(companyTag, XmlUtil.escape(d.company)));
		if (!TextUtils.isEmpty(d.department))
			buf.append(XmlUtil.wrapTag(departmentTag, XmlUtil.escape(d.department)));
		if (!TextUtils.isEmpty(d.position))
			buf.append(XmlUtil.wrapTag(positionTag, XmlUtil.escape(d.position)));
		if (!TextUtils.isEmpty(d.officeAddr))
			buf.append(XmlUtil.wrapTag(officeAddrTag, XmlUtil.escape(d.officeAddr)));
		if (!TextUtils.isEmpty(d.homeAddr))
			buf.append(XmlUtil.wrapTag(homeAddrTag, XmlUtil.escape(d.homeAddr)));
		if (!TextUtils.isEmpty(d.ecpNumber))
			buf.append(XmlUtil.wrapTag(ecpNumberTag, d.ecpNumber));
		if (!TextUtils.isEmpty(d.ecpAccount))
			buf.append(XmlUtil.wrapTag(ecpAccountTag, d.ecpAccount));
		if (!TextUtils.isEmpty(d.officePhone))
			buf.append(XmlUtil.wrapTag(officePhoneTag, d.officePhone));
		if (!TextUtils.isEmpty(d.homePhone))
			buf.append(XmlUtil.wrapTag(homePhoneTag, d.homePhone));
		if (!TextUtils.isEmpty(d.mobile))
			buf.append(XmlUtil.wrapTag(mobileTag, d.mobile));
		if (!TextUtils.isEmpty(d.mobile2))
			buf.append(XmlUtil.wrapTag(mobile2Tag, d.mobile2));
		if (!TextUtils.isEmpty(d.officeVpn))
			buf.append(XmlUtil.wrapTag(officeVpnTag, d.officeVpn));
		if (!TextUtils.isEmpty(d.mobileVpn))
			buf.append(XmlUtil.wrapTag(mobileVpnTag, d.mobileVpn));
		if (!TextUtils.isEmpty(d.email))
			buf.append(XmlUtil.wrapTag(emailTag, XmlUtil.escape(d.email)));
		if (!TextUtils.isEmpty(d.note))
			buf.append(XmlUtil.wrapTag(noteTag, XmlUtil.escape(d.note)));
		/** 仅101类型时添加联系人所属群组 */
		if (pabType.equals(typePab101) && !TextUtils.isEmpty(d.groupId)) {
			// Only with pabType "101" and a non-empty groupId: the id is nested as GroupID inside
			// GroupInfo inside GroupList; a null pabType throws NullPointerException from the
			// equals call above.
			buf.append(XmlUtil.wrapTag("GroupList", XmlUtil.wrapTag("GroupInfo", XmlUtil.wrapTag(groupIdTag, d.groupId))));
		}

		// The children are wrapped in one PabContactInfo element; with every field empty that
		// element has no children.
		return XmlUtil.wrapTag(pabContactInfoTag, buf.toString());
	}

	/** Creates contact info entity object from property bundle */
	public static ContactDetail contactFromBundle(Bundle b) {
		// Bundle.getString yields null for a missing key and getInt yields 0, so absent entries
		// leave null fields and a cloudContactId of 0.
		ContactDetail d = new ContactDetail();
		d.cloudContactId = b.getInt("cloud_contact_id");
		// Keys are camel-case (contactID, officeVPN) and differ from the tag constants above.
		d.contactId = b.getString("contactID");
		d.name = b.getString("name");
		d.mobile = b.getString("mobile");
		d.ecpAccount = b.getString("ecpAccount");
		d.ecpNumber = b.getString("ecpNumber");
		d.officeVpn = b.getString("officeVPN");
		d.mobileVpn = b.getString("mobileVPN");
		d.mobile2 = b.getString("mobile2");
		d.officePhone = b.getString("officePhone");
		d.homePhone = b.getString("homePhone");
		d.company = b.getString("company");
		d.department = b.getString("department");
		d.position = b.getString("position");
		d.officeAddr = b.getString("officeAddr");
		d.homeAddr = b.getString("homeAddr");
		d.email = b.getString("email");
		d.note = b.getString("note");
		// Sex and birthday are not read, so a detail built here gives buildContactXml no Sex or
		// Birthday element unless set later.
		d.userId = b.getString("userId");

		d.groupId = b.getString("groupID");

		return d;
	}
}
