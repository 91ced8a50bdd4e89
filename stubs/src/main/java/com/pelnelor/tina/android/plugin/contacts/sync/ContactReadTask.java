/*
 * Stand-in for the contacts plugin's ContactReadTask (no registry serves it): the base of a task that reads
 * one contact of Android's contacts provider; it finds the contact's raw contacts.
 */
package com.pelnelor.tina.android.plugin.contacts.sync;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

import base.tina.core.task.Task;

public abstract class ContactReadTask extends Task {
    protected Context context;
    protected int contactId;

    public ContactReadTask(Context context, int contactId) {
        super(0);
        this.context = context;
        this.contactId = contactId;
    }

    /** The ids of the (not deleted) raw contacts that make up the given contact. */
    protected int[] getRawContactIds(int contactId) {
        Cursor c = context.getContentResolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID },
                RawContacts.CONTACT_ID + "=? AND " + RawContacts.DELETED + "=0",
                new String[] { String.valueOf(contactId) }, RawContacts._ID + " ASC");
        if (c == null) {
            return new int[0];
        }
        try {
            int[] ids = new int[c.getCount()];
            for (int i = 0; c.moveToNext(); i++) {
                ids[i] = c.getInt(0);
            }
            return ids;
        } finally {
            c.close();
        }
    }

    @Override
    public void dispose() {
        context = null;
        super.dispose();
    }
}
