/*
 * Stand-in for the contacts plugin's PhoneProfile (no registry serves it): one phone number of one handset
 * contact, as PhonesReadTask reads it from Android's contacts provider.
 */
package com.pelnelor.tina.android.plugin.contacts.phone;

public class PhoneProfile {
    /** Ordering weight the caller computes (favourite, photo, version, raw id). */
    public long weightvalue;
    /** The contact's photo row id, -1 when it has none. */
    public int photoID = -1;
    /** Version of the raw contact the number belongs to. */
    public int local_raw_version;
    public boolean isFavorite;
    /** PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(phone)). */
    public String phoneMinMatch;
    public String displayName;
    public String phone;
    public String label;
    /** ContactsContract.CommonDataKinds.Phone.TYPE. */
    public int type;

    private final int contactID;
    private final int rawContactID;

    public PhoneProfile(int contactID, int rawContactID) {
        this.contactID = contactID;
        this.rawContactID = rawContactID;
    }

    public int getContactID() {
        return contactID;
    }

    public int getRawContactID() {
        return rawContactID;
    }

    PhoneProfile copy() {
        PhoneProfile p = new PhoneProfile(contactID, rawContactID);
        p.weightvalue = weightvalue;
        p.photoID = photoID;
        p.local_raw_version = local_raw_version;
        p.isFavorite = isFavorite;
        p.phoneMinMatch = phoneMinMatch;
        p.displayName = displayName;
        p.phone = phone;
        p.label = label;
        p.type = type;
        return p;
    }
}
