/*
 * Column names of weight_detail. Its key is BaseColumns' inherited _ID ("_id"), and the user
 * table's update trigger reads the weight and UPDATETIME columns.
 */
package unnamed;

import android.provider.BaseColumns;

public final class WeightDetailColumns implements BaseColumns {
	public static final String USER_ID = "user_id";
	public static final String CONTACT_ID = "contact_id";
	public static final String PHONE = "phone";
	public static final String CALL_WEIGHT = "call_weight";
	public static final String SMS_WEIGHT = "sms_weight";
	public static final String LASTTIME = "lasttime";
	public static final String UPDATETIME = "updatetime";
}
