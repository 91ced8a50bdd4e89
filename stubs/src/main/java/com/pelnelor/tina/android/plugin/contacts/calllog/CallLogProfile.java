/*
 * Stand-in for the contacts plugin's CallLogProfile (no registry serves it): the calls of one number, as
 * CallLogReadTask reads them from Android's call log.
 */
package com.pelnelor.tina.android.plugin.contacts.calllog;

import java.util.LinkedList;

public class CallLogProfile {
    public String phoneNum;
    public LinkedList<CallEntry> entries = new LinkedList<CallEntry>();

    public CallLogProfile(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /** One call: when, how long (seconds) and its android.provider.CallLog.Calls type. */
    public static class CallEntry {
        public long date;
        public long duration;
        public int type;
        /** Calls of this kind it stands for, and their weight (the caller's scoring). */
        public int count = 1;
        public long weight;

        CallEntry copy() {
            CallEntry e = new CallEntry();
            e.date = date;
            e.duration = duration;
            e.type = type;
            e.count = count;
            e.weight = weight;
            return e;
        }
    }

    CallLogProfile copy() {
        CallLogProfile p = new CallLogProfile(phoneNum);
        for (CallEntry e : entries) {
            p.entries.add(e.copy());
        }
        return p;
    }
}
