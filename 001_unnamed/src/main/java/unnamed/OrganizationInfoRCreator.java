/*
 * Parcelable.Creator for OrganizationInfoR that reads two strings, clientOrgId then orgId; the
 * private helpers repeat the two overrides.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import logic.extenal.android.bean.OrganizationInfoR;

public final class OrganizationInfoRCreator implements Parcelable.Creator {
    private static OrganizationInfoR readOrganizationInfoR(Parcel parcel) {
        OrganizationInfoR ir = new OrganizationInfoR();
        ir.clientOrgId = parcel.readString();
        ir.orgId = parcel.readString();

        return ir;
    }

    private static OrganizationInfoR[] newOrganizationInfoRArray(int i) {
        return new OrganizationInfoR[i];
    }

    @Override
    public final Object[] newArray(int i) {
        return new OrganizationInfoR[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        OrganizationInfoR ir = new OrganizationInfoR();
        // Swapping these two reads would put each id into the other field, since Parcel reads are
        // positional.
        ir.clientOrgId = parcel.readString();
        ir.orgId = parcel.readString();

        return ir;
    }
}
