/*
 * Stand-in for the contacts plugin's PhonesReadTask (no registry serves it): reads every phone number of the
 * handset's address book from Android's contacts provider and commits them as a PhonePack (serial 16488).
 */
package com.pelnelor.tina.android.plugin.contacts.phone;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.SparseIntArray;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

public class PhonesReadTask extends Task {
    public static final int SERIAL_NUM = -16381;

    private static final String[] PHONE_PROJECTION = { Phone.CONTACT_ID, Phone.RAW_CONTACT_ID, Phone.DISPLAY_NAME,
            Phone.NUMBER, Phone.TYPE, Phone.LABEL, Phone.PHOTO_ID, Phone.STARRED };

    private Context context;

    public PhonesReadTask(Context context) {
        super(SERIAL_NUM);
        this.context = context;
    }

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public void run() {
        ContentResolver resolver = context.getContentResolver();
        SparseIntArray versions = new SparseIntArray();
        Cursor raw = resolver.query(ContactsContract.RawContacts.CONTENT_URI,
                new String[] { ContactsContract.RawContacts._ID, ContactsContract.RawContacts.VERSION },
                ContactsContract.RawContacts.DELETED + "=0", null, null);
        if (raw != null) {
            try {
                while (raw.moveToNext()) {
                    versions.put(raw.getInt(0), raw.getInt(1));
                }
            } finally {
                raw.close();
            }
        }
        PhonePack pack = new PhonePack();
        Cursor c = resolver.query(Phone.CONTENT_URI, PHONE_PROJECTION, null, null, Phone.CONTACT_ID + " ASC");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    String number = c.getString(3);
                    if (number == null || number.trim().length() == 0) {
                        continue;
                    }
                    PhoneProfile p = new PhoneProfile(c.getInt(0), c.getInt(1));
                    p.displayName = c.getString(2);
                    p.phone = PhoneUtil.formatPhone(number);
                    p.type = c.getInt(4);
                    p.label = c.getString(5);
                    p.photoID = c.isNull(6) || c.getInt(6) <= 0 ? -1 : c.getInt(6);
                    p.isFavorite = c.getInt(7) != 0;
                    p.local_raw_version = versions.get(p.getRawContactID());
                    p.phoneMinMatch = PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(p.phone));
                    pack.profiles.add(p);
                }
            } finally {
                c.close();
            }
        }
        commitResult(pack, CommitAction.WAKE_UP);
    }

    @Override
    public void dispose() {
        context = null;
        super.dispose();
    }
}
