/*
 * Stand-in for the contacts plugin's RawContactProfile (no registry serves it): one raw contact of Android's
 * contacts provider with its data rows (name, numbers, addresses, e-mails, organisations, groups).
 */
package com.pelnelor.tina.android.plugin.contacts.sync;

import com.pelnelor.tina.android.plugin.contacts.base.Profile;

public class RawContactProfile extends Profile {
    public static final int SERIAL_NUM = 16389;

    public String displayName, gender, birthday, nickName, note;
    /** { number, type, label, data id }. */
    public String[][] phones;
    /** { address, type, label }. */
    public String[][] addresses;
    /** { address, type }. */
    public String[][] emails;
    /** { company, title }. */
    public String[][] orgs;
    public String[] groupMemberShip;
    public long[] groupMemberShipID;
    public long groupMemberShipMask;

    private int rawContactID;
    private int contactID;

    public RawContactProfile() {
    }

    public RawContactProfile(int rawContactId) {
        this.rawContactID = rawContactId;
    }

    public int getSerialNum() {
        return SERIAL_NUM;
    }

    public int getRawContactID() {
        return rawContactID;
    }

    public int getContactID() {
        return contactID;
    }

    public void setContactID(int contactID) {
        this.contactID = contactID;
    }

    @Override
    protected void clone(Profile target) {
        super.clone(target);
        RawContactProfile t = (RawContactProfile) target;
        t.contactID = contactID;
        t.displayName = displayName;
        t.gender = gender;
        t.birthday = birthday;
        t.nickName = nickName;
        t.note = note;
        t.phones = copy(phones);
        t.addresses = copy(addresses);
        t.emails = copy(emails);
        t.orgs = copy(orgs);
        t.groupMemberShip = groupMemberShip == null ? null : groupMemberShip.clone();
        t.groupMemberShipID = groupMemberShipID == null ? null : groupMemberShipID.clone();
        t.groupMemberShipMask = groupMemberShipMask;
    }

    @Override
    public Profile clone() {
        RawContactProfile copy = new RawContactProfile(rawContactID);
        clone(copy);
        return copy;
    }

    @Override
    public void reset() {
        displayName = gender = birthday = nickName = note = null;
        phones = addresses = emails = orgs = null;
        groupMemberShip = null;
        groupMemberShipID = null;
        groupMemberShipMask = 0;
        super.reset();
    }

    private static String[][] copy(String[][] rows) {
        if (rows == null) {
            return null;
        }
        String[][] out = new String[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            out[i] = rows[i] == null ? null : rows[i].clone();
        }
        return out;
    }

    /** Appends one row to a table of rows. */
    static String[][] add(String[][] rows, String... row) {
        int n = rows == null ? 0 : rows.length;
        String[][] grown = new String[n + 1][];
        if (n > 0) {
            System.arraycopy(rows, 0, grown, 0, n);
        }
        grown[n] = row;
        return grown;
    }
}
