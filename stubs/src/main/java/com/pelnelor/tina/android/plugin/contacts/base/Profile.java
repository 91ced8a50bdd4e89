/*
 * Stand-in for the contacts plugin's Profile base (no registry serves it): a copyable, resettable record
 * of one contact as read from Android's contacts provider.
 */
package com.pelnelor.tina.android.plugin.contacts.base;

public abstract class Profile {

    /** Copies this record's fields into target; subclasses add theirs and call super. */
    protected void clone(Profile target) {
    }

    @Override
    public abstract Profile clone();

    /** Empties the record for reuse. */
    public void reset() {
    }
}
