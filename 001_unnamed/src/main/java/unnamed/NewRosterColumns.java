package unnamed;

import android.provider.BaseColumns;

/**
 * 新好友列表
 */
public final class NewRosterColumns implements BaseColumns {
	
	/**
	 * ecp号(开发的ECPnumber)
	 */
	public final static String ecpAccount = "ecp_account";

	/**
	 * 新好友备注名称
	 */
	public final static String name = "name";

	/**
	 * 新帐号来源
	 */
	public final static String type = "type";

	/**
	 * 自己的userId
	 */
	public final static String userId = "user_id";
	
	/**
	 * 加入好友可通讯录id：contact_id（0：未加入通讯录，>0 ：加入通讯录）
	 */
	public final static String contactId = "contact_id";

	/**
	 * 创建时间
	 */
	public final static String createTime = "createtime";

}
