/*
 * Stand-in for the contacts plugin's TContactProfile (no registry serves it): one handset contact with all
 * its numbers, built from PhoneProfiles for the address-book upload.
 */
package com.pelnelor.tina.android.plugin.contacts.base;

public class TContactProfile {
    public String displayName;
    public int photo_id = -1;
    public int local_raw_version;
    /** One row per number: { number, type, label }. */
    public String[][] phones = new String[0][];

    private int contactID;

    public int getContactID() {
        return contactID;
    }

    public void setContactID(int contactID) {
        this.contactID = contactID;
    }

    public void addPhone(String phone, int type, String label) {
        String[][] grown = new String[phones.length + 1][];
        System.arraycopy(phones, 0, grown, 0, phones.length);
        grown[phones.length] = new String[] { phone, String.valueOf(type), label };
        phones = grown;
    }

    public void dispose() {
        displayName = null;
        phones = new String[0][];
    }
}
