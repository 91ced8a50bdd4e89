/*
 * Stand-in for the contacts plugin's CallPack (no registry serves it): the result CallLogReadTask commits,
 * the calls read grouped by number, and the highest call-log row id read.
 */
package com.pelnelor.tina.android.plugin.contacts.calllog;

import base.tina.core.task.AbstractResult;

import java.util.ArrayList;
import java.util.List;

public class CallPack extends AbstractResult {
    public static final int SERIAL_NUM = 16486;

    public List<CallLogProfile> profiles = new ArrayList<CallLogProfile>();
    /** The highest CallLog.Calls._ID read (the last id asked for when nothing newer was read). */
    public int lastID;

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }

    /** A copy that outlives this pack's disposal. */
    @Override
    public Object clone() {
        CallPack copy = new CallPack();
        copy.lastID = lastID;
        if (profiles != null) {
            for (CallLogProfile p : profiles) {
                copy.profiles.add(p.copy());
            }
        }
        return copy;
    }

    @Override
    public void dispose() {
        if (profiles != null) {
            profiles.clear();
        }
        super.dispose();
    }
}
