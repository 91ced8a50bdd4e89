/*
 * Parcelable creator for ContactInfoE. createFromParcel reads the base ContactInfo fields through
 * the shared reader and then three extra fields, and newArray allocates an empty typed array.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import logic.extenal.android.bean.ContactInfo;
import logic.extenal.android.bean.ContactInfoE;

public final class ContactInfoECreator implements Parcelable.Creator {
    private static ContactInfoE readFromParcel(Parcel parcel) {
        ContactInfoE info = new ContactInfoE();
        // The base fields come first in the stream, so the three extra reads must stay after this
        // call, in the order int, string, string.
        ContactInfo.readFromParcel(parcel, info);
        info.editAble = parcel.readInt();
        info.lastUpdateBy = parcel.readString();
        info.lastUpdateTime = parcel.readString();
        return info;
    }

    private static ContactInfoE[] createArray(int i) {
        return new ContactInfoE[i];
    }

    @Override
    public final Object[] newArray(int i) {
        return new ContactInfoE[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }
}
