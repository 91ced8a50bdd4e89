/*
 * Rebuilds RosterContactInfo objects from an Android Parcel for the Parcelable framework.
 * createFromParcel hands off to readFromParcel, which fills a new object field by field. newArray
 * returns a typed RosterContactInfo array, so the framework can store unparcelled items in it.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import logic.extenal.android.bean.RosterContactInfo;

public final class RosterContactInfoCreator implements Parcelable.Creator {

    /**
     * Reads 24 strings in a fixed order from conId to email; Parcel values carry no field names,
     * so this order must match the order they were written, or each later field shifts into the
     * wrong member.
     */
    private static RosterContactInfo readFromParcel(Parcel source) {
        RosterContactInfo rosterInfo = new RosterContactInfo();
        rosterInfo.conId = source.readString();
        rosterInfo.userId = source.readString();
        rosterInfo.ecpAccount = source.readString();
        rosterInfo.name = source.readString();
        rosterInfo.displayName = source.readString();
        rosterInfo.nickName = source.readString();
        rosterInfo.ecpNumber = source.readString();
        rosterInfo.mobile = source.readString();
        rosterInfo.businessSms = source.readString();
        rosterInfo.secondMobile = source.readString();
        rosterInfo.businessTel = source.readString();
        rosterInfo.officeTel = source.readString();
        rosterInfo.groupId = source.readString();
        rosterInfo.indexId = source.readString();
        rosterInfo.fileName = source.readString();
        rosterInfo.remark = source.readString();
        rosterInfo.groupName = source.readString();
        rosterInfo.etagValue = source.readString();
        rosterInfo.fullSpelling = source.readString();
        rosterInfo.shortSpelling = source.readString();
        rosterInfo.uri = source.readString();
        rosterInfo.sex = source.readString();
        rosterInfo.homeTel = source.readString();
        rosterInfo.email = source.readString();
        return rosterInfo;
    }

    @Override
    public final Object[] newArray(int size){
        return createArray(size);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    /**
     * Returns an array of the requested size with every slot null; a negative size throws
     * NegativeArraySizeException.
     */
    private static RosterContactInfo[] createArray(int size) {
        return new RosterContactInfo[size];
    }
}
