/*
 * Pairs a client organisation id with an organisation id and passes the pair between Android
 * components as a Parcel.
 */
package logic.extenal.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.OrganizationInfoRCreator;

/**
 * 组织结构关联信息实体类
 */

public class OrganizationInfoR implements Parcelable {
	public static final String ORGANIZATION_LIST_TAG = "OrganizationList";
	public static final String ORGANIZATION_INFO_TAG = "OrganizationInfo";
	public static final String CLIENT_ORG_ID_KEY = "ClientOrgID";
	public static final String ORG_ID_KEY = "OrgID";

	public String clientOrgId;
	public String orgId;

	public static final Parcelable.Creator CREATOR = new OrganizationInfoRCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// clientOrgId is written before orgId, and the creator must read them in that order.
		out.writeString(clientOrgId);
		out.writeString(orgId);
	}
}
