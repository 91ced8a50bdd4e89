/*
 * Stand-in for the contacts plugin's RawContactReadTask (no registry serves it): the base of a task that
 * reads given raw contacts' data rows from Android's contacts provider into RawContactProfiles.
 */
package com.pelnelor.tina.android.plugin.contacts.sync;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.util.SparseArray;

import base.tina.core.task.Task;

public abstract class RawContactReadTask extends Task {
    protected Context context;
    protected int[] rawContactIDs;
    /** raw contact id → the profile its rows are read into; filled by initProfileMap(). */
    protected SparseArray<RawContactProfile> profileMap = new SparseArray<RawContactProfile>();

    public RawContactReadTask(Context context, int[] rawContactIDs) {
        super(0);
        this.context = context;
        this.rawContactIDs = rawContactIDs;
    }

    protected abstract void initProfileMap();

    /** Reads the data rows of every raw contact into its profile and returns them as one pack. */
    public RawContactPack getPack() {
        if (profileMap.size() == 0) {
            initProfileMap();
        }
        RawContactPack pack = new RawContactPack();
        if (rawContactIDs == null || rawContactIDs.length == 0) {
            return pack;
        }
        StringBuilder in = new StringBuilder(Data.RAW_CONTACT_ID).append(" IN (");
        String[] args = new String[rawContactIDs.length];
        for (int i = 0; i < rawContactIDs.length; i++) {
            in.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(rawContactIDs[i]);
        }
        in.append(')');
        Cursor c = context.getContentResolver().query(Data.CONTENT_URI, new String[] { Data.RAW_CONTACT_ID,
                Data.CONTACT_ID, Data.MIMETYPE, Data._ID, Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4 },
                in.toString(), args, Data.RAW_CONTACT_ID + " ASC");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    RawContactProfile p = profileMap.get(c.getInt(0));
                    if (p == null) {
                        continue;
                    }
                    p.setContactID(c.getInt(1));
                    read(p, c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6),
                            c.getString(7));
                }
            } finally {
                c.close();
            }
        }
        for (int id : rawContactIDs) {
            RawContactProfile p = profileMap.get(id);
            if (p != null) {
                pack.addProfile(p);
            }
        }
        return pack;
    }

    private static void read(RawContactProfile p, String mimetype, String id, String d1, String d2, String d3,
            String d4) {
        if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
            p.displayName = d1;
        } else if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
            p.phones = RawContactProfile.add(p.phones, d1, d2, d3, id);
        } else if (Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
            p.emails = RawContactProfile.add(p.emails, d1, d2);
        } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype)) {
            p.addresses = RawContactProfile.add(p.addresses, d1, d2, d3);
        } else if (Organization.CONTENT_ITEM_TYPE.equals(mimetype)) {
            p.orgs = RawContactProfile.add(p.orgs, d1, d4);
        } else if (Nickname.CONTENT_ITEM_TYPE.equals(mimetype)) {
            p.nickName = d1;
        } else if (Note.CONTENT_ITEM_TYPE.equals(mimetype)) {
            p.note = d1;
        } else if (Event.CONTENT_ITEM_TYPE.equals(mimetype)
                && String.valueOf(Event.TYPE_BIRTHDAY).equals(d2)) {
            p.birthday = d1;
        } else if (GroupMembership.CONTENT_ITEM_TYPE.equals(mimetype) && d1 != null) {
            long groupId = Long.parseLong(d1);
            int n = p.groupMemberShipID == null ? 0 : p.groupMemberShipID.length;
            long[] ids = new long[n + 1];
            String[] names = new String[n + 1];
            if (n > 0) {
                System.arraycopy(p.groupMemberShipID, 0, ids, 0, n);
                System.arraycopy(p.groupMemberShip, 0, names, 0, n);
            }
            ids[n] = groupId;
            names[n] = d1;
            p.groupMemberShipID = ids;
            p.groupMemberShip = names;
            if (groupId < 64) {
                p.groupMemberShipMask |= 1L << groupId;
            }
        }
    }

    @Override
    public void dispose() {
        profileMap.clear();
        context = null;
        super.dispose();
    }
}
