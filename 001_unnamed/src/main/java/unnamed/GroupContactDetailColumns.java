package unnamed;

import android.provider.BaseColumns;

/**
 * These are the aliases of groups_contact_detail_view. Each value must equal an "as" name in
 * GroupContactDetailTable.createTable, because clients select by these names. GROUP_MASK and
 * CONTACT_GROUP_MASK come from different source tables.
 */
public final class GroupContactDetailColumns implements BaseColumns {
	/** 联系人 id, 来源于 contact 表的 id 字段 */
	public static final String CONTACT_ID = "contact_id";
	
	/** 用户 id */
	public static final String USER_ID = "user_id";
	
	/** 昵称 */
	public static final String SHOWNAME = "showname";
	
	/** ecp 帐号 */
	public static final String ECP_ACCOUNT = "ecp_account";
	
	/** lookupkey */
	public static final String LOOKUP_KEY = "lookupkey";
	
	/** 权重值 */
	public static final String WEIGHT_VALUE = "weight_value";
	
	/** 权重的权重值 */
	public static final String WEIGHT_WEIGHT_VALUE = "weight_weight_value";
	
	/** 来源 - 本地应用 */
	public static final String REF_LOCAL = "ref_local";
	
	/** 来源 - ecp */
	public static final String REF_ECP = "ref_ecp";
	
	/** group_id */
	public static final String GROUP_ID = "group_id";
	
	/** 分组掩码 */
	public static final String GROUP_MASK = "group_mask";
	
	/** 联系人表里面的分组掩码 */
	public static final String CONTACT_GROUP_MASK = "contact_group_mask";
	
	/** 组 gid */
	public static final String GROUP_UID = "group_uid";
	
	/** 组类型 */
	public static final String GROUP_TYPE = "group_type";
	
	/** 组名称 */
	public static final String GROUP_NAME = "group_name";
	
	/** 组 etag */
	public static final String GROUP_ETAG = "group_etag";	
	
	/** 组 排序字段 */
	public static final String GROUP_ORDER = "group_order";	
}
