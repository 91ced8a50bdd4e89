/*
 * Column names of the weibo_user table, read by WeiboUserTable.createTable. The _2 columns form a
 * second token set beside ACCESS_TOKEN and ACCESS_SECRET, with start time and duration stored as
 * BIGINT. ID, not BaseColumns' _ID, is the key.
 */
package unnamed;

import android.provider.BaseColumns;

public final class WeiboUserColumns implements BaseColumns {
	public static final String ID = "id";
	public static final String USER_ID = "user_id";
	public static final String TYPE = "type";
	public static final String USERNAME = "username";
	public static final String PASSWD = "passwd";
	public static final String ACCESS_TOKEN = "access_token";
	public static final String ACCESS_SECRET = "access_secret";
	public static final String WEIBO_ID = "weibo_id";
	public static final String ACCESS_TOKEN_2 = "access_token_2";
	public static final String REFRESH_TOKEN_2 = "refresh_token_2";
	public static final String TOKEN_START_TIME_2 = "token_start_time_2";
	public static final String TOKEN_DURATION_2 = "token_duration_2";
}
