/*
 * Parcelable.Creator that rebuilds a PabGroupInfo: five strings, then two ints turned into the
 * enabled and hasChildren flags. The private helpers repeat the two overrides step for step.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import logic.extenal.android.bean.PabGroupInfo;

/**
 * The order is preGroupId, groupId, name, parentId and groupOrder, then two ints for enabled and
 * hasChildren, as PabGroupInfo writes them.
 */
public final class PabGroupInfoCreator implements Parcelable.Creator {
    private static PabGroupInfo readPabGroupInfo(Parcel parcel) {
        PabGroupInfo info = new PabGroupInfo();
        info.preGroupId = parcel.readString();
        info.groupId = parcel.readString();
        info.name = parcel.readString();
        info.parentId = parcel.readString();
        info.groupOrder = parcel.readString();

        boolean flag;
        if (parcel.readInt() == 0) {
            flag = false;
        } else {
            flag = true;
        }
        info.enabled = flag;

        if (parcel.readInt() == 0) {
            flag = false;
        } else {
            flag = true;
        }
        info.hasChildren = flag;

        return info;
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
        // Each readString consumes the next slot, so the five string reads must stay in the order
        // of the class comment.
        PabGroupInfo info = new PabGroupInfo();
        info.preGroupId = parcel.readString();
        info.groupId = parcel.readString();
        info.name = parcel.readString();
        info.parentId = parcel.readString();
        info.groupOrder = parcel.readString();

        boolean flag;
        // Any nonzero int means true: 1 or 2 gives true, only 0 gives false.
        if (parcel.readInt() == 0) {
            flag = false;
        } else {
            flag = true;
        }
        info.enabled = flag;

        // The second int must follow the first; reading them in the other order would swap enabled
        // and hasChildren.
        if (parcel.readInt() == 0) {
            flag = false;
        } else {
            flag = true;
        }
        info.hasChildren = flag;

        return info;
    }
}
