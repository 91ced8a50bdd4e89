/*
 * Column names for cloud_groups. Groups form a tree for each user_id and type, where group_parent
 * holds the parent's group_uid; group_count is kept by cloud_contact's triggers from contacts that
 * share the same three keys.
 */
package unnamed;

import android.provider.BaseColumns;

public final class CloudGroupsColumns implements BaseColumns {

	public static final String USER_ID = "user_id";
	public static final String TYPE = "type";
	public static final String GROUP_TYPE = "group_type";
	public static final String GROUP_ORGTYPE = "group_orgtype";
	public static final String GROUP_UID = "group_uid";
	public static final String GROUP_NAME = "group_name";
	public static final String GROUP_PARENT = "group_parent";
	public static final String GROUP_COUNT = "group_count";
	public static final String GROUP_ORDER = "group_order";
	public static final String ETAG = "etag";
	public static final String SYN = "syn";
	public static final String CREATE_TIME_COLUMN = "createtime";

}
