/*
 * Relation codes "1" to "3" each pair with a display name; code "4" marks common friends, whose
 * text comes from commonFriendsFormat with the count in place of %s, e.g. 3. Instances hold a
 * code, a display name and a detail.
 */
package unnamed;

public final class RelationType {
	/** 联系人关系类型，互有联系人 */
	public static final String relationTypeMutualCode = "1";
	public static final String relationTypeMutualName = "互有联系方式";
	/** 联系人关系类型，有对方联系人 */
	public static final String relationTypeOneWayCode = "2";
	public static final String relationTypeOneWayName = "有对方联系方式";
	/** 联系人关系类型，对方有你联系人 */
	public static final String relationTypeReverseCode = "3";
	public static final String relationTypeReverseName = "对方有你联系方式";
	/** 共同好友 */
	public static final String commonFriendsCode = "4";
	/** 共同好友描述的格式, 比如"有%s个共同好友" */
	public static final String commonFriendsFormat = "有%s个共同好友";

	public String relationCode;    //         联系人关系类型
	public String displayName;		//展示的名称
	public String detail;			//详情
}
