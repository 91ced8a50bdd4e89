/*
 * Parcelable.Creator that rebuilds a Friend from a Parcel by reading seven strings in a fixed
 * order, the last one parsed into tags by Friend.parseTags. Parcel reads are positional, so this
 * order has to mirror the order in which the Friend was written. The private helpers repeat the
 * work of the two overrides.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import logic.extenal.android.bean.Friend;

public final class FriendCreator implements Parcelable.Creator {
    private static Friend readFriend(Parcel parcel) {
        Friend f = new Friend();
        f.account = parcel.readString();
        f.realName = parcel.readString();
        f.nickName = parcel.readString();
        f.sex = parcel.readString();
        f.ecpNumber = parcel.readString();
        f.fileName = parcel.readString();
        f.tags = Friend.parseTags(parcel.readString());

        return f;
    }

    private static Friend[] newFriendArray(int i) {
        return new Friend[i];
    }

    @Override
    public final Object[] newArray(int i) {
        // The array is typed Friend[] with every slot null.
        return new Friend[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        Friend f = new Friend();
        f.account = parcel.readString();
        f.realName = parcel.readString();
        f.nickName = parcel.readString();
        f.sex = parcel.readString();
        f.ecpNumber = parcel.readString();
        f.fileName = parcel.readString();
        f.tags = Friend.parseTags(parcel.readString());

        return f;
    }
}
