/*
 * Holds one contact's text fields, group links and sync markers, and can be built from a
 * ContactInfo or printed as a flat key==value string. Most string fields start as "" so printing
 * and concatenation meet empty text rather than null. The fields extraFields, extraField, group,
 * syncInfo, syncTag and sortKeyOwner start null. The numeric fields start at zero and the flags at
 * false.
 */
package unnamed;

import logic.extenal.android.bean.ContactInfo;

public final class ContactDetail {
    public static final String Delete = "Delete";
    public static final String Update = "Update";
    public int cloudContactId;
    public String contactId = "";
    public String name = "";
    public String groupId = "";
    public String groupName = "";
    public String groupParent = "";
    public String[] extraFields;
    public String extraField;
    public boolean flag;
    public String sex = "";
    public String sortKey = "";
    public String birthday = "";
    public String company = "";
    public String department = "";
    public String position = "";
    public String officeAddr = "";
    public String homeAddr = "";
    public String ecpNumber = "";
    public String ecpAccount = "";
    public String officePhone = "";
    public String homePhone = "";
    public String mobile = "";
    public String mobile2 = "";
    public String officeVpn = "";
    public String mobileVpn = "";
    public String email = "";
    public String spellFull = "";
    public String spellSimple = "";
    public String note = "";
    public String userId = "";
    public double relationOrder;
    public String extraInfo = "";
    public boolean selected = false;
    public boolean checked = false;
    public ContactGroup3 group;
    /** the address book the contact is synced from */
    public ContactGroup3 syncInfo;
    /** Delete or Update, as the server marks the contact */
    public String syncTag;
    /** the names of the contact's groups, comma separated */
    public String sortKeyOwner;

    /**
     * Returns null for a null info instead of throwing. Only the contact, phone, company,
     * position, address, email and note fields below are copied. Every other field keeps its
     * default, so a converted contact has cloudContactId 0, relationOrder 0.0 and groupId "".
     */
    private static ContactDetail fromContactInfo(ContactInfo info) {
        if (info == null) {
            return null;
        }
        ContactDetail detail = new ContactDetail();
        detail.contactId = info.contactId;
        detail.name = info.name;
        detail.ecpAccount = info.ecpAccount;
        detail.mobile = info.mobile;
        detail.officeVpn = info.officeVpn;
        detail.mobileVpn = info.mobileVpn;
        detail.mobile2 = info.mobile2;
        detail.officePhone = info.officePhone;
        detail.homePhone = info.homePhone;
        detail.company = info.company;
        detail.department = info.orgName;
        detail.position = info.position;
        detail.officeAddr = info.officeAddr;
        // homeAddr is set to null here instead of keeping its "" default, so toString prints
        // homeAddr==null for a contact built this way.
        detail.homeAddr = null;
        detail.email = info.email;
        detail.note = info.note;
        return detail;
    }

    @Override
    public final String toString() {
        // Prints each field as name==value, comma separated, in the fixed order below. Some fields
        // are left out: extraFields, extraField, flag, extraInfo, selected, checked, group,
        // syncInfo, syncTag and sortKeyOwner. A fresh instance prints
        // cloud_contact_id==0,contactID==,name== and so on, ending with relationOrder==0.0.
        StringBuffer buffer = new StringBuffer();
        buffer.append("cloud_contact_id==" + this.cloudContactId);
        buffer.append(",contactID==" + this.contactId);
        buffer.append(",name==" + this.name);
        buffer.append(",groupID==" + this.groupId);
        buffer.append(",groupName==" + this.groupName);
        buffer.append(",groupParent==" + this.groupParent);
        buffer.append(",sex==" + this.sex);
        buffer.append(",sort_key==" + this.sortKey);
        buffer.append(",birthday==" + this.birthday);
        buffer.append(",company==" + this.company);
        buffer.append(",department==" + this.department);
        buffer.append(",position==" + this.position);
        buffer.append(",officeAddr==" + this.officeAddr);
        buffer.append(",homeAddr==" + this.homeAddr);
        buffer.append(",ecpNumber==" + this.ecpNumber);
        buffer.append(",ecpAccount==" + this.ecpAccount);
        buffer.append(",officePhone==" + this.officePhone);
        buffer.append(",homePhone==" + this.homePhone);
        buffer.append(",mobile==" + this.mobile);
        buffer.append(",mobile2==" + this.mobile2);
        buffer.append(",officeVPN==" + this.officeVpn);
        buffer.append(",mobileVPN==" + this.mobileVpn);
        buffer.append(",email==" + this.email);
        buffer.append(",spellFull==" + this.spellFull);
        buffer.append(",spellSimple==" + this.spellSimple);
        buffer.append(",note==" + this.note);
        buffer.append(",userId==" + this.userId);
        buffer.append(",relationOrder==" + this.relationOrder);
        return buffer.toString();
    }
}
