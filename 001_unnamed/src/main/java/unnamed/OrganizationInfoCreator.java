/*
 * Parcelable.Creator for OrganizationInfo that creates an empty instance and lets
 * OrganizationInfo.readFromParcel fill it, so the read order lives in that method rather than
 * here. The private helpers duplicate the overrides.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import logic.extenal.android.bean.OrganizationInfo;

public final class OrganizationInfoCreator implements Parcelable.Creator {
    private static OrganizationInfo readOrganizationInfo(Parcel parcel) {
        OrganizationInfo i = new OrganizationInfo();
        OrganizationInfo.readFromParcel(parcel, i);
        return i;
    }

    private static OrganizationInfo[] newOrganizationInfoArray(int i) {
        return new OrganizationInfo[i];
    }

    @Override
    public final Object[] newArray(int i) {
        return new OrganizationInfo[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        OrganizationInfo i = new OrganizationInfo();
        OrganizationInfo.readFromParcel(parcel, i);
        return i;
    }
}
