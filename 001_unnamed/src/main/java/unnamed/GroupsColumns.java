package unnamed;

import android.provider.BaseColumns;

/**
 * 群组具体属性
 * */
public final class GroupsColumns implements BaseColumns {
	/** 用户 id */
	public static final String USER_ID = "user_id";
	
	/** 组 gid */
	public static final String GROUP_UID = "group_uid";	
	
	/** 组名称*/
	public static final String GROUP_NAME = "group_name";
	
	/** 组 etag */
	public static final String GROUP_ETAG = "group_etag";	
	
	/** 组可用性*/
	public static final String GROUP_VALID = "group_valid";

	/** 组类型*/
	public static final String GROUP_TYPE = "group_type";
	
	/** 组排序字段 */
	public static final String GROUP_ORDER = "group_order";	
	
	/** 组掩码, 数值型 */
	public static final String GROUP_MASK = "group_mask";
}
