/*
 * Address-book contact with 34 string fields covering identity, phone numbers, short numbers,
 * custom fields, spellings and organisation, carried across Android components as a Parcel.
 * writeToParcel and the static readFromParcel move the fields in one fixed order, so a parcel
 * written by one can be read back by the other. ContactInfoE appends its own fields after this
 * block. copyFrom duplicates another instance field by field, and getDisplayName picks a phone
 * number to show from several fallbacks.
 */
package logic.extenal.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import logic.util.Util;

import unnamed.ContactInfoCreator;

/**
 * 通讯录联系人实体类
 */
public class ContactInfo implements Parcelable {
	public static final String CONTACT_LIST_TAG = "ContactList";
	public static final String CONTACT_INFO_TAG = "ContactInfo";
	public static final String CONTACT_ID_KEY = "ContactID";
	public static final String EMPLOYEE_NUMBER_KEY = "EmployeeNumber";
	public static final String NAME_KEY = "Name";
	public static final String SEX_KEY = "Sex";
	public static final String OFFICE_ADDR_KEY = "OfficeAddr";
	public static final String ECP_NUMBER_KEY = "EcpNumber";
	public static final String ECP_ACCOUNT_KEY = "EcpAccount";
	public static final String OFFICE_PHONE_KEY = "OfficePhone";
	public static final String HOME_PHONE_KEY = "HomePhone";
	public static final String MOBILE_KEY = "Mobile";
	public static final String MOBILE2_KEY = "Mobile2";
	public static final String OFFICE_VPN_KEY = "OfficeVPN";
	public static final String MOBILE_VPN_KEY = "MobileVPN";
	public static final String CORNET1_KEY = "CORNET1";
	public static final String CORNET2_KEY = "CORNET2";
	public static final String CORNET3_KEY = "CORNET3";
	public static final String CORNET4_KEY = "CORNET4";
	public static final String EMAIL_KEY = "Email";
	public static final String FAX_NUMBER_KEY = "Fax_Number";
	public static final String CUSTOM_FIELD1_KEY = "CustomField1";
	public static final String CUSTOM_FIELD2_KEY = "CustomField2";
	public static final String CUSTOM_FIELD3_KEY = "CustomField3";
	public static final String CUSTOM_FIELD4_KEY = "CustomField4";
	public static final String CUSTOM_FIELD5_KEY = "CustomField5";
	public static final String CUSTOM_FIELD6_KEY = "CustomField6";
	public static final String SPELL_FULL_KEY = "SpellFull";
	public static final String SPELL_SIMPLE_KEY = "SpellSimple";
	public static final String NOTE_KEY = "Note";
	public static final String ORG_ID_KEY = "OrgID";
	public static final String ORG_NAME_KEY = "OrgName";
	public static final String ORG_TYPE_KEY = "OrgType";
	public static final String POSITION_KEY = "Position";
	public static final String RELATION_ORDER_KEY = "RelationOrder";
	public static final String COMPANY_KEY = "Company";

	/**
	 * No constructor or initializer sets these fields, so each one stays null until parsing,
	 * copyFrom or readFromParcel fills it.
	 */
	public String contactId;
	public String employeeNumber;
	public String name;
	public String sex;
	public String officeAddr;
	public String ecpNumber;
	public String ecpAccount;
	public String officePhone;
	public String homePhone;
	public String mobile;
	public String mobile2;
	public String officeVpn;
	public String mobileVpn;
	public String cornet1;
	public String cornet2;
	public String cornet3;
	public String cornet4;
	public String email;
	public String faxNumber;
	public String customField1;
	public String customField2;
	public String customField3;
	public String customField4;
	public String customField5;
	public String customField6;
	public String spellFull;
	public String spellSimple;
	public String note;
	public String orgId;
	public String orgName;
	public String orgType;
	public String position;
	public String relationOrder;
	public String company;// 所属公司

	/**
	 * CREATOR holds a ContactInfoCreator, which the Parcelable contract uses to rebuild an
	 * instance from a parcel. ContactInfoE declares its own CREATOR, which hides this one for the
	 * extended layout.
	 */
	public static final Parcelable.Creator CREATOR = new ContactInfoCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writes all 34 strings in declaration order, and readFromParcel reads the same sequence.
		// Adding, removing or reordering a field here needs the same change there, or every later
		// field shifts by one. A null field is written as a null string, which Parcel.writeString
		// accepts and readString returns as null.
		out.writeString(contactId);
		out.writeString(employeeNumber);
		out.writeString(name);
		out.writeString(sex);
		out.writeString(officeAddr);
		out.writeString(ecpNumber);
		out.writeString(ecpAccount);
		out.writeString(officePhone);
		out.writeString(homePhone);
		out.writeString(mobile);
		out.writeString(mobile2);
		out.writeString(officeVpn);
		out.writeString(mobileVpn);
		out.writeString(cornet1);
		out.writeString(cornet2);
		out.writeString(cornet3);
		out.writeString(cornet4);
		out.writeString(email);
		out.writeString(faxNumber);
		out.writeString(customField1);
		out.writeString(customField2);
		out.writeString(customField3);
		out.writeString(customField4);
		out.writeString(customField5);
		out.writeString(customField6);
		out.writeString(spellFull);
		out.writeString(spellSimple);
		out.writeString(note);
		out.writeString(orgId);
		out.writeString(orgName);
		out.writeString(orgType);
		out.writeString(position);
		out.writeString(relationOrder);
		out.writeString(company);
	}
	
	private void copyFrom(ContactInfo contactInfo) {
		// Copies the 34 base fields by reference, so both instances then share the same immutable
		// String values. Fields added by a subclass, such as ContactInfoE.editAble, are left
		// unchanged on this instance, and a null argument throws NullPointerException here.
		this.contactId = contactInfo.contactId;
		this.employeeNumber = contactInfo.employeeNumber;
		this.name = contactInfo.name;
		this.sex = contactInfo.sex;
		this.officeAddr = contactInfo.officeAddr;
		this.ecpNumber = contactInfo.ecpNumber;
		this.ecpAccount = contactInfo.ecpAccount;
		this.officePhone = contactInfo.officePhone;
		this.homePhone =  contactInfo.homePhone;
		this.mobile = contactInfo.mobile;
		this.mobile2 = contactInfo.mobile2;
		this.officeVpn = contactInfo.officeVpn;
		this.mobileVpn =contactInfo.mobileVpn;
		this.cornet1 = contactInfo.cornet1;
		this.cornet2 = contactInfo.cornet2;
		this.cornet3 = contactInfo.cornet3;
		this.cornet4 = contactInfo.cornet4;
		this.email = contactInfo.email;
		this.faxNumber = contactInfo.faxNumber;
		this.customField1 = contactInfo.customField1;
		this.customField2 = contactInfo.customField2;
		this.customField3 = contactInfo.customField3;
		this.customField4 = contactInfo.customField4;
		this.customField5 = contactInfo.customField5;
		this.customField6 = contactInfo.customField6;
		this.spellFull = contactInfo.spellFull;
		this.spellSimple = contactInfo.spellSimple;
		this.note = contactInfo.note;
		this.orgId = contactInfo.orgId;
		this.orgName = contactInfo.orgName;
		this.orgType = contactInfo.orgType;
		this.position = contactInfo.position;
		this.relationOrder = contactInfo.relationOrder;
		this.company = contactInfo.company;
	}
	
	private String getDisplayName() {
		// Returns the first value that Util.isEmpty rejects, trying mobile, then officePhone, then
		// homePhone, then officeVpn, or null when all of them fail. For example an empty mobile
		// and an officePhone of "8001" give "8001".
		String displayName = null;
		if (!Util.isEmpty(mobile)) {
			displayName = mobile;
		} else if (!Util.isEmpty(officePhone)) {
			displayName = officePhone;
		} else if (!Util.isEmpty(homePhone)) {
			displayName = homePhone;
		} else if (!Util.isEmpty(officePhone)) {
			displayName = officePhone;
		} else if (!Util.isEmpty(officeVpn)) {
			displayName = officeVpn;
		}
		return displayName;
	}
	

	/**
	 * Fills an existing instance instead of creating one, reading the 34 strings in the order
	 * writeToParcel wrote them, so the parcel must be positioned at the start of that block. For a
	 * ContactInfoE parcel, the int and the two strings that follow are left unread and must be
	 * read after this returns.
	 */
	public static void readFromParcel(Parcel in, ContactInfo recipientInfo) {
		recipientInfo.contactId = in.readString();
		recipientInfo.employeeNumber = in.readString();
		recipientInfo.name = in.readString();
		recipientInfo.sex = in.readString();
		recipientInfo.officeAddr = in.readString();
		recipientInfo.ecpNumber = in.readString();
		recipientInfo.ecpAccount = in.readString();
		recipientInfo.officePhone = in.readString();
		recipientInfo.homePhone = in.readString();
		recipientInfo.mobile = in.readString();
		recipientInfo.mobile2 = in.readString();
		recipientInfo.officeVpn = in.readString();
		recipientInfo.mobileVpn= in.readString();
		recipientInfo.cornet1= in.readString();
		recipientInfo.cornet2= in.readString();
		recipientInfo.cornet3= in.readString();
		recipientInfo.cornet4= in.readString();
		recipientInfo.email= in.readString();
		recipientInfo.faxNumber= in.readString();
		recipientInfo.customField1= in.readString();
		recipientInfo.customField2= in.readString();
		recipientInfo.customField3= in.readString();
		recipientInfo.customField4= in.readString();
		recipientInfo.customField5= in.readString();
		recipientInfo.customField6= in.readString();
		recipientInfo.spellFull= in.readString();
		recipientInfo.spellSimple= in.readString();
		recipientInfo.note= in.readString();
		recipientInfo.orgId = in.readString();
		recipientInfo.orgName = in.readString();
		recipientInfo.orgType = in.readString();
		recipientInfo.position = in.readString();
		recipientInfo.relationOrder = in.readString();
		recipientInfo.company = in.readString();
	}
}
