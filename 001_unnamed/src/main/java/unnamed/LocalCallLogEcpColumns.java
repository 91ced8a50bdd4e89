package unnamed;

import android.provider.BaseColumns;

/**
 * Column names for local_calllog_ecp. IS_CHECK and CHECKTIME are spelled differently from
 * local_view's phone_checked and check_time.
 */
public final class LocalCallLogEcpColumns implements BaseColumns {
	/** 电话号码 */
	public static final String PHONE = "phone";
	
	/** 姓名 */
	public static final String NAME = "name";
	
	/** ECP 标志位 */
	public static final String REF_ECP = "ref_ecp";
	
	/** 是否校验 */
	public static final String IS_CHECK = "is_check";
	
	/** 电话号码对应的 ecp 帐号 */
	public static final String PHONE_ECPACCOUNT = "phone_ecpaccount";
	
	/** 电话号码检测时间 */
	public static final String CHECKTIME = "checktime";
}
