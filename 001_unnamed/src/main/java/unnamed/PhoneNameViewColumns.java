/*
 * Column names exposed by phone_name_view, with one row per phone or ECP entry along with its
 * owner and display name.
 */
package unnamed;

import android.provider.BaseColumns;

public final class PhoneNameViewColumns implements BaseColumns {
	/**
	 * 当IS_LOCALCONTACT<>0时,conatact_id=0
	 */
	public final static String contactId = "contact_id";

	/**
	 * Taken from the contact table's local_contact_id in the view.
	 */
	public final static String localContactId = "local_contact_id";

	/**
	 * 所属user_id
	 */
	public final static String userId = "user_id";

	/**
	 * Taken straight from the data row's ref_ecp column.
	 */
	public final static String refEcp = "ref_ecp";

	public final static String phone = "phone";

	/**
	 * 用户别名 保存EcpUserInfo的ECPUSERNAME
	 */
	public final static String showname = "showname";

	public final static String mimetype = "mimetype";

}
