/*
 * Rebuilds a ClusterContactInfo from an Android Parcel. createFromParcel reads eight strings and
 * then one int into a new instance, and newArray allocates an empty typed array of the requested
 * size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import logic.extenal.android.bean.ClusterContactInfo;

public final class ClusterContactInfoCreator implements Parcelable.Creator {
    private static ClusterContactInfo readFromParcel(Parcel parcel) {
        // Reads must keep exactly the writer's order and types, because a Parcel has no field
        // names: swapping two lines, or reading tag before the strings, shifts every later value
        // into the wrong field.
        ClusterContactInfo info = new ClusterContactInfo();
        info.conId = parcel.readString();
        info.ecpAccount = parcel.readString();
        info.name = parcel.readString();
        info.phone = parcel.readString();
        info.groupId = parcel.readString();
        info.groupName = parcel.readString();
        info.userId = parcel.readString();
        info.type = parcel.readString();
        info.tag = parcel.readInt();
        return info;
    }

    private static ClusterContactInfo[] createArray(int i) {
        return new ClusterContactInfo[i];
    }

    @Override
    public final Object[] newArray(int i) {
        return new ClusterContactInfo[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }
}
