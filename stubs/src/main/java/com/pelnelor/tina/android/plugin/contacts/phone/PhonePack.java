/*
 * Stand-in for the contacts plugin's PhonePack (no registry serves it): the result PhonesReadTask commits,
 * every phone number of the handset's address book.
 */
package com.pelnelor.tina.android.plugin.contacts.phone;

import base.tina.core.task.AbstractResult;

import java.util.ArrayList;
import java.util.List;

public class PhonePack extends AbstractResult {
    public static final int SERIAL_NUM = 16488;

    public List<PhoneProfile> profiles = new ArrayList<PhoneProfile>();

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }

    public int getCount() {
        return profiles == null ? 0 : profiles.size();
    }

    /** A copy that outlives this pack's disposal (the framework disposes a result once handled). */
    @Override
    public Object clone() {
        PhonePack copy = new PhonePack();
        if (profiles != null) {
            for (PhoneProfile p : profiles) {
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
        profiles = null;
        super.dispose();
    }
}
