/*
 * Stand-in for the contacts plugin's CallLogReadTask (no registry serves it): reads the newest calls of
 * Android's call log after a given row id, groups them by number and commits a CallPack (serial 16486).
 */
package com.pelnelor.tina.android.plugin.contacts.calllog;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog.Calls;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import java.util.LinkedHashMap;
import java.util.Map;

public class CallLogReadTask extends Task {
    public static final int SERIAL_NUM = -16382;

    private Context context;
    private final int count;
    private final int lastId;

    /**
     * @param count  how many of the newest calls to read at most
     * @param lastId only calls with a row id above it (-1: all)
     */
    public CallLogReadTask(Context context, int count, int lastId) {
        super(SERIAL_NUM);
        this.context = context;
        this.count = count;
        this.lastId = lastId;
    }

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }

    /** Whether a call of this number and type is left out; the plugin keeps every call. */
    public boolean excludes(String number, int type) {
        return false;
    }

    @Override
    public void run() {
        CallPack pack = new CallPack();
        pack.lastID = lastId;
        Map<String, CallLogProfile> byNumber = new LinkedHashMap<String, CallLogProfile>();
        Cursor c = context.getContentResolver().query(Calls.CONTENT_URI,
                new String[] { Calls._ID, Calls.NUMBER, Calls.DATE, Calls.DURATION, Calls.TYPE },
                Calls._ID + ">?", new String[] { String.valueOf(lastId) }, Calls._ID + " DESC");
        if (c != null) {
            try {
                int read = 0;
                while (read < count && c.moveToNext()) {
                    read++;
                    pack.lastID = Math.max(pack.lastID, c.getInt(0));
                    String number = c.getString(1);
                    int type = c.getInt(4);
                    if (number == null || number.length() == 0 || excludes(number, type)) {
                        continue;
                    }
                    CallLogProfile p = byNumber.get(number);
                    if (p == null) {
                        p = new CallLogProfile(number);
                        byNumber.put(number, p);
                    }
                    CallLogProfile.CallEntry e = new CallLogProfile.CallEntry();
                    e.date = c.getLong(2);
                    e.duration = c.getLong(3);
                    e.type = type;
                    p.entries.add(e);
                }
            } finally {
                c.close();
            }
        }
        pack.profiles.addAll(byNumber.values());
        commitResult(pack, CommitAction.WAKE_UP);
    }

    @Override
    public void dispose() {
        context = null;
        super.dispose();
    }
}
