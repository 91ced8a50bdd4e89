/*
 * Stand-in for the contacts plugin's TContactPack (no registry serves it): the handset contacts grouped
 * by contact id.
 */
package com.pelnelor.tina.android.plugin.contacts.base;

import java.util.ArrayList;
import java.util.List;

public class TContactPack {
    public List<TContactProfile> profiles = new ArrayList<TContactProfile>();

    public int getCount() {
        return profiles.size();
    }
}
