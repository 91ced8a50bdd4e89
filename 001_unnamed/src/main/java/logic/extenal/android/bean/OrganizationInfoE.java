/*
 * Detailed organisation record that adds type, code, address, contact numbers, a leaf flag,
 * version and note to OrganizationInfo. These are flattened after the base parcel block and
 * rebuilt through the subclass's own CREATOR.
 */
package logic.extenal.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.OrganizationInfoECreator;

/**
 * 组织结构详细信息
 */
public class OrganizationInfoE extends OrganizationInfo {
	public String orgType;
	public String orgCode;
	public String address;
	public String regionCode;
	public String officePhone;
	public String faxPhone;
	public String zipCode;
	public String email;
	public int isLeaf;
	public String orgVersion;
	public String note;

	public static final String ORG_TYPE_KEY = "OrgType";
	public static final String ORG_CODE_KEY = "OrgCode";
	public static final String ADDRESS_KEY = "Address";
	public static final String REGION_CODE_KEY = "RegionCode";
	public static final String OFFICE_PHONE_KEY = "OfficePhone";
	public static final String FAX_PHONE_KEY = "FaxPhone";
	public static final String ZIP_CODE_KEY = "ZipCode";
	public static final String EMAIL_KEY = "Email";
	public static final String IS_LEAF_KEY = "IsLeaf";
	public static final String ORG_VERSION_KEY = "OrgVersion";
	public static final String NOTE_KEY = "Note";

	public static final Parcelable.Creator CREATOR = new OrganizationInfoECreator();

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The base fields go first (orgId, orgName, orgOrder, parentId), then the eleven added
		// fields in this order, with isLeaf written as an int between email and orgVersion. A
		// reader must consume them in the same sequence, for example
		// OrganizationInfo.readFromParcel followed by the added fields.
		super.writeToParcel(out, flags);

		out.writeString(orgType);
		out.writeString(orgCode);
		out.writeString(address);
		out.writeString(regionCode);
		out.writeString(officePhone);
		out.writeString(faxPhone);
		out.writeString(zipCode);
		out.writeString(email);
		out.writeInt(isLeaf);
		out.writeString(orgVersion);
		out.writeString(note);
	}

}
