/*
 * Column-name constants for the cluster table, which has one row per group member. ClusterTable
 * builds its schema and triggers from them, and ClusterGroupTable's delete trigger uses USER_ID
 * and GROUP_ID to remove a group's members.
 */
package unnamed;

import android.provider.BaseColumns;

/**
 * Through BaseColumns it also inherits _ID and _COUNT, but ClusterTable's CREATE statement defines
 * no _id column.
 */
public final class ClusterColumns implements BaseColumns {
	/**
	 * 联系人id-VARCHAR(50)
	 */
	public static final String CON_ID = "con_id";
	/**
	 * 群用户user_id-VARCHAR(50)
	 */
	public static final String USER_ID = "user_id";
	/**
	 * 群id-VARCHAR(50)
	 */
	public static final String GROUP_ID = "group_id";	
	/**
	 * 联系人名称-VARCHAR(64)
	 */
	public static final String NAME = "name";
	/**
	 * 联系人ecp_account-VARCHAR(50)
	 */
	public static final String ECP_ACCOUNT = "ecp_account";
	/**
	 * 联系人号码-VARCHAR(50)
	 */
	public static final String PHONE = "phone";
	/**
	 * 联系人类型-VARCHAR(50)
	 */
	public static final String TYPE = "type";
	/**
	 * 联系人头像URL-VARCHAR(64)
	 */
	public static final String IMG_PATH = "img_path";
	/**
	 * 联系人头像BLOB
	 */
	public static final String IMG_BLOB = "img_blob";
	/**
	 * 联系人性别CHAR(1)
	 */
	public static final String SEX = "sex";
	/**
	 * 联系人showname排序的key-VARCHAR(100)
	 */
	public static final String SORT_KEY = "sort_key";
	/**
	 * 群成员同步状态
	 */
	public static final String SYNC = "sync";
}
