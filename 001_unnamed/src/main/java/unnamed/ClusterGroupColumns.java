/*
 * Column-name constants for the cluster_group table, which holds one row per group for each local
 * user. ClusterGroupTable builds its schema and triggers from them, and ClusterTable's insert and
 * delete triggers write GROUP_COUNT, matching rows by USER_ID and GROUP_ID.
 */
package unnamed;

import android.provider.BaseColumns;

/**
 * USER_ID plus GROUP_ID form the table's primary key. GROUP_STATUS defaults to SwitchState.OPEN's
 * value, and triggers keep GROUP_COUNT equal to the number of member rows in cluster, so callers
 * do not set it.
 */
public final class ClusterGroupColumns implements BaseColumns {
	/**
	 * 群id-VARCHAR(50)
	 */
	public static final String GROUP_ID = "group_id";
	/**
	 * 用户Id
	 */
	public static final String USER_ID = "user_id";	
	/**
	 * 群名称-VARCHAR(64)
	 */
	public static final String GROUP_NAME = "group_name";
	/**
	 * 群显示名称-VARCHAR(50)
	 */
	public static final String DISPNAME = "dispname";
	/**
	 * 群主题名称-VARCHAR(200)
	 */
	public static final String SUBJECT = "subject";
	/**
	 * 群公告-VARCHAR(200)
	 */
	public static final String BULLETIN = "bulletin";
	/**
	 * 群拥有者ID-VARCHAR(50)
	 */
	public static final String OWNER_ID = "owner_id";
	/**
	 * 群拥有者用户名-VARCHAR(64)
	 */
	public static final String OWNER_NAME = "owner_name";
	/**
	 * 群创建者
	 */
	public static final String CREATOR = "creator";
	/**
	 * 群成员信息的版本号
	 */
	public static final String ETAG = "etag";
	/**
	 * 群成员类型-VARCHAR(32)
	 */
	public static final String MEMBER_TYPE = "member_type";
	/**
	 * 群状态
	 * @see SwitchState
	 */
	public static final String GROUP_STATUS = "group_status";
	/**
	 * 群类型
	 */
	public static final String GROUP_TYPE = "group_type";
	/**
	 * 群头像URL-VARCHAR(64)
	 */
	public static final String IMG_PATH = "img_path";
	/**
	 * 群头像BLOB
	 */
	public static final String IMG_BLOB = "img_blob";
	/**
	 * 群创建时间
	 */
	public static final String CREATE_TIME = "create_time";
	/**
	 * 群排序
	 */
	public static final String GROUP_ORDER = "group_order";
	/**
	 * 群人数
	 */
	public static final String GROUP_COUNT = "group_count";
	/**
	 * 群内容-VARCHAR(100)
	 */
	public static final String CONTENT = "content";
	/**
	 * 未读信息条数
	 */
	public static final String UNREAD = "unread";
}
