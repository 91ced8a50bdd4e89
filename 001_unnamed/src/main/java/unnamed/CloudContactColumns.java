/*
 * Column names for cloud_contact. The class is left open so that CloudContactViewColumns can add
 * the view's group_name to the same set. user_id, type and group_uid together link a contact to
 * its cloud_groups row.
 */
package unnamed;

import android.provider.BaseColumns;

public class CloudContactColumns implements BaseColumns {

	public static final String USER_ID = "user_id";
	public static final String TYPE = "type";
	public static final String NET_CONTACT_ID = "net_contact_id";
	public static final String ECP_ACCOUNT = "ecp_account";
	public static final String ECP_NUMBER = "ecp_number";
	public static final String SHOWNAME = "showname";
	public static final String GROUP_UID = "group_uid";
	public static final String GROUP_PARENT = "group_parent";

	public static final String GROUP_MASK = "group_mask";
	public static final String RELATION_ORDER = "relation_order";

	public static final String SYN = "syn";

}
