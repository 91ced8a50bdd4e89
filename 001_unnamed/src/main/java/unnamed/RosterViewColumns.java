/*
 * Column names of roster_view, with one row per ECP info data entry joined to its contact. These
 * names must match the aliases in the CREATE VIEW statement of RosterViewTable.
 */
package unnamed;

import android.provider.BaseColumns;

public final class RosterViewColumns implements BaseColumns {

	/**
	 * 当IS_LOCALCONTACT<>0时,conatact_id=0
	 */
	public final static String contactId = "contact_id";

	/**
	 * 所属user_id
	 */
	public final static String userId = "user_id";

	/**
	 * 保存ECPNUMBER
	 */
	public final static String ecpAccount = "ecp_account";
	
	/**
	 * 保存ecpnumber
	 */
	public final static String ecpNumber = "ecp_number";

	/**
	 * 保存ecplookupkey
	 */
	public final static String lookupKey = "lookupkey";
	
	/**
	 * 用户别名 保存EcpUserInfo的ECPUSERNAME(当local和non不同时使用local)
	 */
	public final static String showname = "showname";

	/**
	 * Read from the data row's data1 column.
	 */
	public final static String remark = "remark";

	/**
	 * Taken from the contact row's group_mask column.
	 */
	public final static String groupMask = "group_mask";
	
	/**
	 * 是否是公众账户
	 */
	public final static String isPublic = "is_public";

	/**
	 * 是否在花名册里 1：在 0：被删
	 */
	public final static String isInRoster = "is_inroster";
	
	/**
	 * 是否接受陌生人消息
	 */
	public final static String isRecvMsg = "is_recvmsg";

}
