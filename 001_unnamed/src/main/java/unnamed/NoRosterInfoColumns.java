/*
 * Column names for the no_roster_info table, which holds a display name for an ECP account as seen
 * by one user.
 */
package unnamed;

import android.provider.BaseColumns;

public final class NoRosterInfoColumns implements BaseColumns{
	/**
	 * 用户id
	 */
	public final static String userId = "user_id";
	/**
	 * 用户ECP账号
	 */
	public final static String ecpAccount = "ecp_account";
	/**
	 * 用户别名
	 */
	public final static String disname = "disname";
}
