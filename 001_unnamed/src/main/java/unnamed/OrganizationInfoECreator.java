/*
 * Parcelable.Creator for OrganizationInfoE. It first lets OrganizationInfo.readFromParcel fill the
 * shared fields, then reads eleven more values in a fixed order: ten strings and one int for
 * isLeaf. The private helpers repeat the two overrides.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import logic.extenal.android.bean.OrganizationInfo;
import logic.extenal.android.bean.OrganizationInfoE;

public final class OrganizationInfoECreator implements Parcelable.Creator {
    private static OrganizationInfoE readOrganizationInfoE(Parcel parcel) {
        OrganizationInfoE ie = new OrganizationInfoE();
        OrganizationInfo.readFromParcel(parcel, ie);
        ie.orgType = parcel.readString();
        ie.orgCode = parcel.readString();
        ie.address = parcel.readString();
        ie.regionCode = parcel.readString();
        ie.officePhone = parcel.readString();
        ie.faxPhone = parcel.readString();
        ie.zipCode = parcel.readString();
        ie.email = parcel.readString();
        ie.isLeaf = parcel.readInt();
        ie.orgVersion = parcel.readString();
        ie.note = parcel.readString();

        return ie;
    }

    private static OrganizationInfoE[] newOrganizationInfoEArray(int i) {
        return new OrganizationInfoE[i];
    }

    @Override
    public final Object[] newArray(int i) {
        return new OrganizationInfoE[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        OrganizationInfoE ie = new OrganizationInfoE();
        // Must come first: the Parcel is read sequentially, so the base fields sit ahead of the
        // extended ones in the stream.
        OrganizationInfo.readFromParcel(parcel, ie);
        ie.orgType = parcel.readString();
        ie.orgCode = parcel.readString();
        ie.address = parcel.readString();
        ie.regionCode = parcel.readString();
        ie.officePhone = parcel.readString();
        ie.faxPhone = parcel.readString();
        ie.zipCode = parcel.readString();
        ie.email = parcel.readString();
        // isLeaf is read with readInt, so the writer must put an int in this slot between the
        // email and orgVersion strings.
        ie.isLeaf = parcel.readInt();
        ie.orgVersion = parcel.readString();
        ie.note = parcel.readString();

        return ie;
    }
}
