/*
 * Stand-in for the SMS plugin's SmsContentObserver (no registry serves it): an observer of Android's SMS
 * store (content://sms) that calls readSms() whenever the store changes.
 */
package com.pelnelor.tina.android.plugin.massage.sms;

import android.database.ContentObserver;
import android.net.Uri;

public abstract class SmsContentObserver extends ContentObserver {
    /** Android's SMS store, the uri to register this observer on. */
    public static final Uri SMS_URI = Uri.parse("content://sms");

    public SmsContentObserver() {
        super(null);
    }

    @Override
    public void onChange(boolean selfChange) {
        readSms();
    }

    protected abstract void readSms();
}
