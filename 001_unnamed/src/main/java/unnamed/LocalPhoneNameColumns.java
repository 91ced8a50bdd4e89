package unnamed;

import android.provider.BaseColumns;

/**
 * local_phone_name_view selects only CONTACT_ID and PHONE; NAME has no column there.
 */
public final class LocalPhoneNameColumns implements BaseColumns {
	/** 联系人 id, 来源于 contact 表的 id 字段 */
	public static final String CONTACT_ID = "contact_id";

	/** 电话号码 */
	public static final String PHONE = "phone";
	
	/** 姓名 */
	public static final String NAME = "name";
}
