package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import logic.extenal.android.bean.PabGroupInfo;

/**
 * The order is ownerId, groupId, groupName, remark and address, then two ints for selected and
 * expanded.
 */
public final class PabGroupInfoCreator implements Parcelable.Creator {
    /**
     * Same read sequence as createFromParcel, so keep both in step.
     */
    private static PabGroupInfo readPabGroupInfo(Parcel parcel) {
        PabGroupInfo i = new PabGroupInfo();
        i.ownerId = parcel.readString();
        i.groupId = parcel.readString();
        i.groupName = parcel.readString();
        i.remark = parcel.readString();
        i.address = parcel.readString();

        boolean flag;
        // Booleans travel as ints: 0 reads as false and any other value as true.
        if (parcel.readInt() == 0) {
            flag = false;
        } else {
            flag = true;
        }
        i.selected = flag;

        if (parcel.readInt() == 0) {
            flag = false;
        } else {
            flag = true;
        }
        i.expanded = flag;

        return i;
    }

    private static PabGroupInfo[] newPabGroupInfoArray(int i) {
        return new PabGroupInfo[i];
    }

    @Override
    public final Object[] newArray(int i) {
        return new PabGroupInfo[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        PabGroupInfo info = new PabGroupInfo();
        info.ownerId = parcel.readString();
        info.groupId = parcel.readString();
        info.groupName = parcel.readString();
        info.remark = parcel.readString();
        info.address = parcel.readString();

        boolean flag;
        if (parcel.readInt() == 0) {
            flag = false;
        } else {
            flag = true;
        }
        info.selected = flag;

        if (parcel.readInt() == 0) {
            flag = false;
        } else {
            flag = true;
        }
        info.expanded = flag;

        return info;
    }
}
