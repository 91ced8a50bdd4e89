/*
 * Flat contact record with many optional fields, most of them null until set, plus mappers to and
 * from other contact shapes. fromContactInfo copies a ContactInfo in and builds a four-row
 * short-number table. toRawProfile and fromRawProfile move phones, addresses, emails and
 * organization between this class and RawContactSyncProfile as {value, type code, label} rows,
 * using the same codes in both directions. compareTo orders entries by sortOrder, highest first.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import logic.extenal.android.bean.ContactInfo;
import logic.util.Util;

public final class ContactEntry implements Comparable {
    /**
     * Display labels for the phone kinds, their short-number variants, address, email and
     * organization.
     */
    public static final String LABEL_MOBILE = "常用手机";
    public static final String LABEL_MOBILE2 = "备用手机";
    public static final String LABEL_WORK_PHONE = "工作电话";
    public static final String LABEL_HOME_PHONE = "家庭电话";
    public static final String LABEL_SHORT_NUMBER1 = "短号1";
    public static final String LABEL_SHORT_NUMBER2 = "短号2";
    public static final String LABEL_SHORT_MOBILE = "短号(常用手机)";
    public static final String LABEL_SHORT_MOBILE2 = "短号(备用手机)";
    public static final String LABEL_SHORT_WORK_PHONE = "短号(工作电话)";
    public static final String LABEL_SHORT_HOME_PHONE = "短号(家庭电话)";
    public static final String LABEL_ADDRESS = "地址";
    public static final String LABEL_EMAIL = "邮箱";
    public static final String LABEL_ORGANIZATION = "机构";
    /**
     * -1 marks "not set", as do sourceType, sortOrder and lastSyncTime below.
     */
    public int cloudContactId = -1;
    /** account and number of a recommended friend (ContactParser) */
    public String label = null;
    public String number = null;
    public String contactId = null;
    public String name = null;
    public String pinyinName = null;
    public String officeAddr = null;
    public String homeAddr = null;
    public String displayName = null;
    public String nickName = null;
    public String mobileRaw = null;
    public String mobileNormalized = null;
    public String birthday = null;
    public String homePhone = null;
    public String officePhone = null;
    public String mobilePhone = null;
    public String otherPhone = null;
    public String faxPhone = null;
    public String pagerPhone = null;
    public String extraPhone = null;
    /**
     * fromContactInfo fills this as four {label, value} rows.
     */
    public String[][] addressTable = null;
    public String photoUrl = null;
    public String photoVersion = null;
    public String updateTime = null;
    public String email = null;
    public String homeAddress = null;
    public String officeAddress = null;
    public String rawNote = null;
    public String orgName = null;
    public String orgTitle = null;
    public String sortLetter = null;
    public String pinyinSimple = null;
    public int sourceType = -1;
    public MediaDraft groupInfo = null;
    public String note = null;
    public String gender = null;
    public int sortOrder = -1;
    public long lastSyncTime = -1;
    public String sms1 = null;
    public String sms2 = null;
    public String smsWork = null;
    public long smsHome = 0;
    public ContactGroup2[] profileArray = null;
    public String accountName = null;
    public String accountType = null;
    public String syncKey = null;
    public String rawId = null;
    public String photoId = null;
    public String photoUri = null;
    public String fullName = null;
    public int dirtyFlag;
    public int deleteFlag;
    public String memo = null;
    public String profileId = null;
    public String rawContactId = null;
    public String extraInfo = null;
    public String groupNameExtra;
    /**
     * getGroupIds casts every element to NamedRank, so only NamedRank objects may be added; any
     * other type makes it throw ClassCastException.
     */
    public ArrayList groupIdList = new ArrayList();
    public boolean isStarred = false;

    private boolean isMobileEmpty() {
        return Util.isEmpty(this.homeAddr);
    }

    /**
     * Returns the first non-empty value, as Util judges emptiness, in this order: mobileRaw,
     * mobileNormalized, nickName, displayName. It never returns null. For example, mobileRaw ""
     * and mobileNormalized "138" give "138", and all four empty give "".
     */
    private String getPrimaryPhone() {
        return Util.isNotEmpty(this.mobileRaw) ? this.mobileRaw : Util.isNotEmpty(this.mobileNormalized) ? this.mobileNormalized : Util.isNotEmpty(this.nickName) ? this.nickName : Util.isNotEmpty(this.displayName) ? this.displayName : "";
    }

    /**
     * Collects the NamedRank names without duplicates, in the order first seen. For example, names
     * A, B, A give [A, B]. The contains check scans the whole list each time, so cost grows with
     * the square of the list size.
     */
    private List getGroupIds() {
        ArrayList ids = new ArrayList();
        Iterator iterator = this.groupIdList.iterator();
        while (iterator.hasNext()) {
            NamedRank namedRank = (NamedRank) iterator.next();
            if (!ids.contains(namedRank.name)) {
                ids.add(namedRank.name);
            }
        }
        return ids;
    }

    /**
     * Has no null check: a null info throws NullPointerException at the first read. Fields the
     * mapping does not touch keep their declared defaults.
     */
    private static ContactEntry fromContactInfo(ContactInfo info) {
        ContactEntry entry = new ContactEntry();
        entry.rawContactId = info.contactId;
        entry.displayName = info.name;
        entry.mobileNormalized = info.name;
        ContactGroup2 group = new ContactGroup2();
        group.groupId = info.orgId;
        group.groupName = info.orgName;
        entry.gender = info.sex;
        entry.orgName = info.company;
        entry.orgTitle = info.position;
        entry.homeAddress = info.officeAddr;
        entry.officeAddress = info.officeAddr;
        entry.homeAddr = info.ecpNumber;
        entry.officeAddr = info.ecpAccount;
        entry.mobilePhone = info.officePhone;
        entry.homePhone = info.homePhone;
        entry.officePhone = info.mobile;
        entry.photoUrl = info.mobile2;
        entry.updateTime = info.mobileVpn;
        entry.photoVersion = info.officeVpn;
        // The four rows follow cornet1 to cornet4 in order. Each row pairs a fixed label in column
        // 0 with the value in column 1, and a null cornet stays null there.
        entry.addressTable = new String[4][2];
        entry.addressTable[0][0] = "短号（常用手机）";
        entry.addressTable[0][1] = info.cornet1;
        entry.addressTable[1][0] = "短号（备用手机）";
        entry.addressTable[1][1] = info.cornet2;
        entry.addressTable[2][0] = "短号（工作电话）";
        entry.addressTable[2][1] = info.cornet3;
        entry.addressTable[3][0] = "短号（家庭电话）";
        entry.addressTable[3][1] = info.cornet4;
        entry.email = info.email;
        entry.note = info.note;
        return entry;
    }

    /**
     * Builds a profile from the non-empty fields only, so empty and null values produce no rows.
     * fromRawProfile reverses each mapping with the same type codes.
     */
    private static RawContactSyncProfile toRawProfile(ContactEntry entry) {
        RawContactSyncProfile profile = new RawContactSyncProfile();
        // profileId travels as accountType, and fromRawProfile reads it back from the same field.
        profile.accountType = entry.profileId;
        profile.displayName = entry.displayName;
        // each entry is {value, type code, label}
        ArrayList<String[]> phones = new ArrayList<>();
        // Rows are added in this order: office, home, mobile, other, fax, pager, extra, with codes
        // 2, 1, 3, 4, 5, 6, 7. For example, officePhone "555" with homePhone "" yields one row,
        // {"555","2",null}.
        if (!TextUtils.isEmpty(entry.officePhone)) {
            phones.add(new String[]{entry.officePhone, "2", null});
        }
        if (!TextUtils.isEmpty(entry.homePhone)) {
            phones.add(new String[]{entry.homePhone, "1", null});
        }
        if (!TextUtils.isEmpty(entry.mobilePhone)) {
            phones.add(new String[]{entry.mobilePhone, "3", null});
        }
        if (!TextUtils.isEmpty(entry.otherPhone)) {
            phones.add(new String[]{entry.otherPhone, "4", null});
        }
        if (!TextUtils.isEmpty(entry.faxPhone)) {
            phones.add(new String[]{entry.faxPhone, "5", null});
        }
        if (!TextUtils.isEmpty(entry.pagerPhone)) {
            phones.add(new String[]{entry.pagerPhone, "6", null});
        }
        if (!TextUtils.isEmpty(entry.extraPhone)) {
            phones.add(new String[]{entry.extraPhone, "7", null});
        }
        // An entry with no phones still gets a zero-length array, not null. The same holds for
        // addresses and emails.
        profile.phones = phones.toArray(new String[0][]);
        ArrayList<String[]> addresses = new ArrayList<>();
        // Home is code 0 and office is code 1, matching the address switch in fromRawProfile.
        if (!TextUtils.isEmpty(entry.homeAddress)) {
            addresses.add(new String[]{entry.homeAddress, "0", null});
        }
        if (!TextUtils.isEmpty(entry.officeAddress)) {
            addresses.add(new String[]{entry.officeAddress, "1", null});
        }
        profile.addresses = (String[][]) addresses.toArray(new String[0][]);
        ArrayList<String[]> emails = new ArrayList<>();
        if (!TextUtils.isEmpty(entry.email)) {
            // Email uses code 3, the only email code fromRawProfile keeps.
            emails.add(new String[]{entry.email, "3", null});
        }
        profile.emails = emails.toArray(new String[0][]);
        // orgs is left unassigned when orgName is empty. Otherwise one row puts the name at index
        // 0 and the title at index 4, the two slots fromRawProfile reads.
        if (!TextUtils.isEmpty(entry.orgName)) {
            profile.orgs = new String[][]{{entry.orgName, "0", null, null, entry.orgTitle}};
        }
        profile.birthday = entry.birthday;
        profile.nickName = entry.nickName;
        profile.note = entry.note;
        profile.gender = entry.gender;
        return profile;
    }

    private static ContactEntry fromRawProfile(RawContactSyncProfile profile) {
        ContactEntry entry = new ContactEntry();
        entry.profileId = profile.accountType;
        entry.displayName = profile.displayName;
        // Each row is read as {value, type code}. A null code skips the row, codes outside 1 to 7
        // are ignored, and a non-numeric code makes parseInt throw NumberFormatException. A later
        // row with the same code overwrites an earlier one, so two code-3 rows leave the second
        // number in mobilePhone.
        for (String[] phoneEntry : profile.phones) {
            String phone = phoneEntry[0];
            String typeStr = phoneEntry[1];
            if (typeStr != null) {
                int type = Integer.parseInt(typeStr);
                switch (type) {
                    case 1: {
                        entry.homePhone = phone;
                        continue;
                    }
                    case 2: {
                        entry.officePhone = phone;
                        continue;
                    }
                    case 3: {
                        entry.mobilePhone = phone;
                        continue;
                    }
                    case 4: {
                        entry.otherPhone = phone;
                        continue;
                    }
                    case 5: {
                        entry.faxPhone = phone;
                        continue;
                    }
                    case 6: {
                        entry.pagerPhone = phone;
                        continue;
                    }
                    case 7: {
                        entry.extraPhone = phone;
                        continue;
                    }
                    default:
                        continue;
                }
            }
        }
        // Same rules as for phones, with code 0 for home and code 1 for office.
        for (String[] addressEntry : profile.addresses) {
            String address = addressEntry[0];
            String typeStr = addressEntry[1];
            if (typeStr != null) {
                int type = Integer.parseInt(typeStr);
                switch (type) {
                    case 0: {
                        entry.homeAddress = address;
                        continue;
                    }
                    case 1: {
                        entry.officeAddress = address;
                        continue;
                    }
                    default:
                        continue;
                }
            }
        }
        // Only code 3 is kept, and other email rows are dropped. With several code-3 rows, the
        // last one wins.
        for (String[] emailEntry : profile.emails) {
            String email = emailEntry[0];
            String typeStr = emailEntry[1];
            if (typeStr != null) {
                int type = Integer.parseInt(typeStr);
                switch (type) {
                    case 3: {
                        entry.email = email;
                        continue;
                    }
                    default:
                        continue;
                }
            }
        }
        // Every row with a non-null type code overwrites orgName and orgTitle, so the last such
        // row wins. Each row needs at least five slots because index 4 is read.
        for (String[] orgEntry : profile.orgs) {
            String orgName = orgEntry[0];
            String typeStr = orgEntry[1];
            String orgTitle = orgEntry[4];
            if (typeStr != null) {
                entry.orgName = orgName;
                entry.orgTitle = orgTitle;
            }
        }
        entry.birthday = profile.birthday;
        entry.nickName = profile.nickName;
        entry.note = profile.note;
        entry.gender = profile.gender;
        return entry;
    }

    /**
     * Returns other.sortOrder minus this.sortOrder, so a higher sortOrder sorts first. For
     * example, this 3 against other 5 gives 2, which places this after other. A null other gives
     * -1.
     */
    private int compareSortOrder(ContactEntry other) {
        return other == null ? -1 : other.sortOrder - this.sortOrder;
    }

    /**
     * Casts the argument, so comparing with anything but a ContactEntry throws ClassCastException.
     */
    @Override
    public final int compareTo(Object object) {
        return compareSortOrder((ContactEntry) object);
    }
}
