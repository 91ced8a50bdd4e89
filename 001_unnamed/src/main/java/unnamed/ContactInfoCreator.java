/*
 * Parcelable creator for ContactInfo. createFromParcel fills a fresh instance through the shared
 * ContactInfo.readFromParcel reader, and newArray returns an empty typed array of the given size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import logic.extenal.android.bean.ContactInfo;

public final class ContactInfoCreator implements Parcelable.Creator {
    private static ContactInfo readFromParcel(Parcel parcel) {
        ContactInfo info = new ContactInfo();
        // The ContactInfoE creator calls this same reader first, so both stay in step with one
        // field order.
        ContactInfo.readFromParcel(parcel, info);
        return info;
    }

    private static ContactInfo[] createArray(int i) {
        return new ContactInfo[i];
    }

    @Override
    public final Object[] newArray(int i) {
        return new ContactInfo[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }
}
