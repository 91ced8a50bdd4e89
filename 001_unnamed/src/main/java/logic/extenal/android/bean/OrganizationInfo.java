/*
 * Organisation node with id, name, parent id and sort order, flattened into an Android Parcel.
 * writeToParcel and the static readFromParcel share one field order, and OrganizationInfoE appends
 * its fields after it.
 */
package logic.extenal.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.OrganizationInfoCreator;

public class OrganizationInfo implements Parcelable {
	public static final String ORGANIZATION_LIST_TAG = "OrganizationList";
	public static final String ORGANIZATION_INFO_TAG = "OrganizationInfo";
	public static final String ORG_ID_KEY = "OrgID";
	public static final String ORG_NAME_KEY = "OrgName";
	public static final String PARENT_ID_KEY = "ParentID";
	public static final String ORG_ORDER_KEY = "OrgOrder";

	public String orgId;
	public String orgName;
	public String parentId;
	public int orgOrder;

	public static final Parcelable.Creator CREATOR = new OrganizationInfoCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// orgOrder is written as an int before parentId, unlike the declaration order;
		// readFromParcel reads in the same order.
		out.writeString(orgId);
		out.writeString(orgName);
		out.writeInt(orgOrder);
		out.writeString(parentId);
	}

	/**
	 * 将对方的信息赋值给自己
	 */
	private void copyFrom(OrganizationInfo src) {
		// Copies only the four base fields, and a null src throws NullPointerException.
		this.orgId = src.orgId;
		this.orgName = src.orgName;
		this.orgOrder = src.orgOrder;
		this.parentId = src.parentId;
	}

	public static void readFromParcel(Parcel in, OrganizationInfo recipientInfo) {
		recipientInfo.orgId = in.readString();
		recipientInfo.orgName = in.readString();
		recipientInfo.orgOrder = in.readInt();
		recipientInfo.parentId = in.readString();
	}
}
