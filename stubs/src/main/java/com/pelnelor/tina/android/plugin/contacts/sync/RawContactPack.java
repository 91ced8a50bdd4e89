/*
 * Stand-in for the contacts plugin's RawContactPack (no registry serves it): the raw contacts a read task
 * commits.
 */
package com.pelnelor.tina.android.plugin.contacts.sync;

import base.tina.core.task.AbstractResult;

import java.util.ArrayList;
import java.util.List;

public class RawContactPack extends AbstractResult {
    public static final int SERIAL_NUM = 16490;

    public List profiles = new ArrayList();

    public void addProfile(RawContactProfile profile) {
        profiles.add(profile);
    }

    @Override
    public int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public void dispose() {
        profiles.clear();
        super.dispose();
    }
}
