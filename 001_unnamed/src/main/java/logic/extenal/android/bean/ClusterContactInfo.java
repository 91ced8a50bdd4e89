/*
 * Contact entry with id, type, name, phone, group and user fields that is flattened into an
 * Android Parcel and rendered as a semicolon-separated debug string. String fields start as empty
 * strings, so writeToParcel and toString see "" rather than null unless a caller assigns null;
 * ecpNumber and imgBlob start null.
 */
package logic.extenal.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClusterContactInfoCreator;

public class ClusterContactInfo implements Parcelable {

	public static final String ROSTER_TAG = "roster";
	public static final String CON_ID_KEY = "conId";
	public static final String USER_ID_KEY = "userid";
	public static final String NAME_KEY = "name";
	public static final String GROUP_ID_KEY = "groupid";
	public static final String GROUP_KEY = "group";
	public static final String PHONE_KEY = "phone";
	public static final String TYPE_KEY = "type";
	public static final String SEX_KEY = "Sex";
	public static final String SORT_KEY = "sort_key";

	public String conId = "";// 联系人id
	public String type = "";// 类别
	public String ecpAccount = "";
	public String name = "";// 带显示的名称
	public String phone = "";
	public String groupId = "";
	public String groupName = "";
	public String userId = "";
	public String ecpNumber;
	public String sex = "";
	public String sortKey = "";
	public byte[] imgBlob = null;
	public int tag = 0;

	public static final Parcelable.Creator CREATOR = new ClusterContactInfoCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The parcel holds eight strings (conId, ecpAccount, name, phone, groupId, groupName,
		// userId, type) and then the int tag. sex, sortKey, ecpNumber and imgBlob are not carried,
		// so the creator must read exactly this sequence.
		out.writeString(conId);
		out.writeString(ecpAccount);
		out.writeString(name);
		out.writeString(phone);
		out.writeString(groupId);
		out.writeString(groupName);
		out.writeString(userId);
		out.writeString(type);
		out.writeInt(tag);
	}

	@Override
	public String toString() {
		// Builds one labelled piece per field and joins them; every piece after the first starts
		// with ";". For example conId "7", tag 0 and the rest empty give
		// "conId=7;ecpAccount=;name=;...;tag=0", and a null field prints as "null".
		List<String> elementList = new ArrayList<String>();
		elementList.add(new StringBuilder().append("conId=").append(conId)
				.toString());
		elementList.add(new StringBuilder().append(";ecpAccount=")
				.append(ecpAccount).toString());
		elementList
				.add(new StringBuilder().append(";name=").append(name).toString());
		elementList.add(new StringBuilder().append(";phone=").append(phone)
				.toString());
		elementList.add(new StringBuilder().append(";groupID=").append(groupId)
				.toString());
		elementList.add(new StringBuilder().append(";groupName=")
				.append(groupName).toString());
		elementList.add(new StringBuilder().append(";userId=").append(userId)
				.toString());
		elementList.add(new StringBuilder().append(";type=").append(type)
				.toString());
		elementList.add(new StringBuilder().append(";tag=").append(tag)
				.toString());

		StringBuilder aaa = new StringBuilder();
		for (String aa : elementList) {
			aaa.append(aa);
		}

		return aaa.toString();
	}
}
