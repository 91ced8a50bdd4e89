/*
 * Address-book group with id, previous id, name, parent, order and two flags, flattened into an
 * Android Parcel. toString renders it as nested elements built with XmlUtil.
 */
package logic.extenal.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.PabGroupInfoCreator;
import unnamed.XmlUtil;

/**
 * 通讯录联系人组信息
 */
public class PabGroupInfo implements Parcelable {
	public static final String PAB_GROUP_TAG = "pabgroup";
	public static final String ACTION_RESPONSE_LIST_TAG = "ActionResponseList";
	public static final String GROUP_LIST_TAG = "GroupList";
	public static final String GROUP_INFO_TAG = "GroupInfo";
	public static final String GROUP_ID_KEY = "GroupID";
	public static final String PRE_GROUP_ID_KEY = "preGroupID";
	public static final String NAME_KEY = "Name";
	public static final String PARENT_ID_KEY = "ParentID";
	public static final String GROUP_ORDER_KEY = "GroupOrder";
	public static final String CHILDS_NUM_KEY = "childsNum";
	public static final String CONTACT_ID_KEY = "ContactID";

	public static final String ACTION_201 = "201";
	public static final String ACTION_202 = "202";
	public static final String ACTION_203 = "203";
	public String groupId;
	public String preGroupId;
	public String name;
	public String parentId;
	public String groupOrder;// 组别的顺序
	/**
	 * enabled starts true and hasChildren starts false; both travel in the parcel as ints but are
	 * left out of toString.
	 */
	public boolean enabled = true;
	public boolean hasChildren = false;

	public static final Parcelable.Creator CREATOR = new PabGroupInfoCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// preGroupId is written before groupId, and the two booleans follow the five strings as 1
		// or 0.
		out.writeString(preGroupId);
		out.writeString(groupId);
		out.writeString(name);
		out.writeString(parentId);
		out.writeString(groupOrder);
		out.writeInt(enabled ? 1 : 0);
		out.writeInt(hasChildren ? 1 : 0);
	}

	@Override
	public String toString() {
		StringBuilder temp = new StringBuilder();
		// Only name passes through XmlUtil.escape, while groupId, parentId and groupOrder are
		// inserted as given. The four pieces are concatenated and wrapped in one GROUP_INFO_TAG
		// element, and preGroupId is not included.
		temp.append(XmlUtil.buildElement(GROUP_ID_KEY, groupId));
		temp.append(XmlUtil.buildElement(NAME_KEY, XmlUtil.escape(name)));
		temp.append(XmlUtil.buildElement(PARENT_ID_KEY, parentId));
		temp.append(XmlUtil.buildElement(GROUP_ORDER_KEY, groupOrder));

		return XmlUtil.buildElement(GROUP_INFO_TAG, temp.toString());
	}
}
