/*
 * Group entity used in contact lists, with reserved group ids and names kept as constants. Every
 * constructor chains to the no-argument one, which sets each string to empty, sortRank to -1,
 * updateTime to defaultTime and both flags to false. The narrower constructors then overwrite the
 * id and name, plus the type or the time. Two private factories convert a PabGroupInfo or an
 * OrganizationInfo, stamping groupType with the matching ContactGroup3 label and carrying the
 * source's order value into address.
 */
package unnamed;

import logic.extenal.android.bean.OrganizationInfo;
import logic.extenal.android.bean.PabGroupInfo;

/** 群组对象实体类 **/
public final class ContactGroup2 {
	public int groupKind;
	public String groupId;
	public String groupCode;
	public String groupName;
	public String address;
	public String groupType;
	public int sortRank;
	public String remark;
	public long updateTime;
	public String ownerId;

	/** 默认为false */
	public boolean selected;
	/** 群所在列表是否展开，默认为false，即不展开 */
	public boolean expanded;

    /**
     * The mobile-user, cloud and shared kinds are all -2, so only groupId (-8, -7, -6) tells these
     * three apart.
     */
    public static final int groupKindMobileUser     = -2;   //手机用户分组标志
    public static final String groupIdMobileUser    = "-8";
    public static final String groupNameMobileUser  = "手机翼聊用户";   //分组名称

    public static final int groupKindCloud     = -2;   //“云端通讯录”群组标志
    public static final String groupIdCloud    = "-7";
    public static final String groupNameCloud  = "云端通讯录";   //分组名称

    public static final int groupKindShared     = -2;   //“共享通讯录”群组标志
    public static final String groupIdShared    = "-6";
    public static final String groupNameShared  = "共享通讯录";   //分组名称

    /**
     * Kind -1 differs from the -2 kinds above; the default set by the constructor is 0.
     */
    public static final int groupKindUnit = -1;   //“单位通讯录”群组标志
    public static final String groupIdUnit = "-5";
    public static final String groupNamePersonal = "个人通讯录";
    public static final String groupNameUnit = "单位通讯录";

    public static final String groupIdPersonal = "-4";
    public static final String groupNameMobile = "手机";   //分组名称
    public static final String defaultPersonalTag = "";   //默认分组标签

    public static final String groupIdMobile = "-3";
    public static final String groupNamePublic = "公众账号";   //分组名称
    public static final String defaultMobileTag = "";   //默认分组标签

    public static final String groupIdPublic = "-2";
    public static final String groupNameUngrouped = "未分组好友";   //分组名称
    public static final String defaultPublicTag = "";   //默认分组标签

    /**
     * Reserved ids here run from -8 up to -1; 999 and 0 are the only non-negative ids defined.
     */
    public static final String groupIdUngrouped = "-1";
    public static final String groupIdSpecial = "999";
    public static final String groupIdDefault = "0";
    public static final String groupNameFriends = "翼聊好友";   //分组名称
    public static final String defaultFriendsTag = "";   //默认分组标签

    public static final long defaultTime = 0;     //默认更新时间

    public static final String addPrefix        = "+";     //添加联系人前缀
    public static final String addLabel         = "添加";  //添加联系人动作

	public ContactGroup2() {
		this.groupKind = 0;
		this.groupId = "";
		this.ownerId = "";
		this.groupCode = "";
		this.groupName = "";
		this.address = "";
		this.groupType = "";
		// -1 marks a group with no rank assigned, distinct from rank 0.
		this.sortRank = -1;
		this.remark = "";
		this.updateTime = defaultTime;
		this.selected = false;
		this.expanded = false;
	}

	public ContactGroup2(String id, String magic) {
		// Runs the defaults first, so fields not passed in keep their starting values; magic is
		// stored as groupName.
		this();
		this.groupId = id;
		this.groupName = magic;
	}

	public ContactGroup2(String id, String magic, String type) {
		this();
		this.groupId = id;
		this.groupName = magic;
		this.groupType = type;
	}

	private ContactGroup2(String id, String magic, long time) {
		this();
		this.groupId = id;
		this.groupName = magic;
		this.updateTime = time;
	}

	private static ContactGroup2 fromPabGroupInfo(PabGroupInfo g) {
		ContactGroup2 group = new ContactGroup2();
		group.groupType = ContactGroup3.ADDRESS.getLabel(    );
		group.groupId = g.groupId;
		group.groupName = g.name;
		// groupOrder is copied into address as is; this class has no separate order field.
		group.address = g.groupOrder;

		return group;
	}

	private static ContactGroup2 fromOrganizationInfo(OrganizationInfo g) {
		ContactGroup2 group = new ContactGroup2();
		group.groupType = ContactGroup3.COMPANY.getLabel();
		group.groupId = g.orgId;
		group.groupName = g.orgName;
		// String.valueOf turns orgOrder into text, so an order of 3 is stored as "3".
		group.address = String.valueOf(g.orgOrder);

		return group;
	}
}
