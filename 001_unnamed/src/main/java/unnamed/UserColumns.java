/*
 * Holds the column names of the user table as string constants: UserTable.createTable builds its
 * CREATE TABLE statement from them, and its triggers read USER_ID and LOGIN_TIME through the old
 * and new row prefixes. Each value is the literal SQL column name, so changing one changes the
 * schema, and rows stored under the old name are no longer reached. The table's key is ID ("id"),
 * not the _ID that BaseColumns supplies.
 */
package unnamed;

import android.provider.BaseColumns;

public final class UserColumns implements BaseColumns {
	public static final String ID = "id";
	public static final String USER_ID = "user_id";
	public static final String PASSWD = "passwd";
	public static final String IS_PASSWD = "is_passwd";
	public static final String STATUS = "status";
	public static final String IS_SOUND = "is_sound";
	public static final String IS_VIBRATOR = "is_vibrator";
	public static final String ECP_NUMBER = "ecp_number";
	public static final String BIND_PHONE = "bind_phone";
	public static final String MOBILE = "mobile";
	public static final String SECOND_MOBILE = "second_mobile";
	/** vpn config */
	public static final String OFFICEVPN = "officevpn";
	public static final String MOBILEVPN = "mobilevpn";
	public static final String REALNAME = "realname";
	public static final String NICKNAME = "nickname";
	public static final String IMG_BLOB = "img_blob";
	public static final String IMG_PATH = "img_path";
	public static final String SEX = "sex";
	public static final String EMAIL = "email";
	public static final String REMARK = "remark";
	public static final String SMS_SIGN = "sms_sign";

	/**
	 * IS_INITED and the SYN_ flags are CHAR(1) columns that createTable defaults to 'N'.
	 */
	public static final String IS_INITED = "is_inited";
	public static final String SYN_ROSTER = "syn_roster";
	public static final String SYN_MOBILE = "syn_mobile";
	public static final String SYN_PAB = "syn_pab";
	public static final String SYN_EBA = "syn_eba";
	public static final String CITY_CODE = "city_code";
	public static final String KEY = "key";
	public static final String IMSI = "imsi";
	public static final String PERMISSION = "permission";
	/**
	 * LOGIN_TIME is the last, NOT NULL column, and the user update trigger measures whole days
	 * from it in milliseconds.
	 */
	public static final String LOGIN_TIME = "login_time";
	/**
	 * business code 
	 */
	public static final String BUSINESS_CODE = "businesscode";
	public static final String CALLPHONE_TYPE = "callphone_type";
	public static final String SENDSMS_TYPE = "sendsms_type";
	
	/** user's skin */
	public static final String SKIN = "skin";
}
