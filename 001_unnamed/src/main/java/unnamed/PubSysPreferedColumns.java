/*
 * Column names for the pub_sys_prefered table, which records the details a user keeps for each
 * subscribed public account.
 */
package unnamed;

import android.provider.BaseColumns;

public final class PubSysPreferedColumns implements BaseColumns {
	/**
	 * 当前订阅者的用户ID
	 */
	public static final String userId = "user_id";
	/**
	 * 公众帐号偏好表的ID 
	 */
	public static final String publiccId = "publicc_id";
	/**
	 * 订阅号的名称
	 */
	public static final String publiccName = "publicc_name";
	/**
	 * 订阅号的说明
	 */
	public static final String publiccRemark = "publicc_remark";
	/**
	 * 订阅号的宣言
	 */
	public static final String publicCatchphrase = "public_catchphrase";
}
