package unnamed;

import android.provider.BaseColumns;

/**
 * These are the aliases of local_view. The class is not final because LocalContactColumns extends
 * it for local_contact_ecp_view, which copies local_view's columns.
 */
public class LocalViewColumns implements BaseColumns {
	/** 联系人 id, 来源于 contact 表的 id 字段 */
	public static final String CONTACT_ID = "contact_id";
	
	/** 用户 id */
	public static final String USER_ID = "user_id";
	
	/** 电话号码 */
	public static final String PHONE = "phone";
	
	/** lookup key */
	public static final String LOOKUP_KEY = "lookupkey";
	
	/** 电话类型 */
	public static final String PHONE_TYPE = "phone_type";
	
	/** 昵称 */
	public static final String SHOWNAME = "showname";
	
	/** 本地联系人 id */
	public static final String LOCAL_CONTACT_ID = "local_contact_id";

	/** 是否是 ECP 联系人 */
	public static final String REF_ECP = "ref_ecp";
	
	/** 电话号码是否已校验 */
	public static final String PHONE_CHECKED = "phone_checked";
	
	/** 电话号码对应 ECP 帐号 */
	public static final String PHONE_ECPACCOUNT = "phone_ecpaccount";
	
	/** 电话号码检测时间 */
	public static final String CHECK_TIME = "check_time";
}
