/*
 * Column names of the per-user system settings table; SystemTable gives each integer switch a
 * default of 1 or 0.
 */
package unnamed;

import android.provider.BaseColumns;

/**
 * 系统配置
 */
public final class SystemColumns implements BaseColumns {

	/**
	 * 用户id
	 */
	public final static String userId = "user_id";

	/**
	 * 登陆的当前号
	 */
	public final static String currentNum = "current_num";

	/**
	 * 上次的头像信息
	 */
	public final static String lastImage = "last_image";

	/**
	 * 全局新消息通知以及详情页的声音列表的声音开关
	 */
	public final static String flagSound = "flag_sound";

	/**
	 * 全局新消息通知以及详情页的声音列表的振动开关
	 */
	public final static String flagVibrate = "flag_vibrate";

	/**
	 * 桌面消息提醒总开关
	 */
	public final static String deskMsgPopSwitch = "desk_msg_pop_switch";

	/**
	 * 点击联系通时是否携带邀请内容
	 */
	public final static String isAddInviteContent = "is_add_invite_content";

	/**
	 * 接收本地好友消息
	 */
	public final static String receiverLocalMsg = "receiver_local_msg";
	
	/**
	 * 接收ecp好友消息
	 */
	public final static String receiverEcpMsg = "receiver_ecp_msg";

	/**
	 * 是否默认通过短信发送邀请函
	 */
	public final static String smspushAllow = "smspush_allow";
	
	/**
	 * 是否默认发送短信时使用统一账号（0 ：使用系统默认的短信发送，1：默认为发送短信
	 */
	public final static String defaultSendSmsWithEcp = "default_send_sms_with_ecp";

	/**
	 * Stored as an INTEGER that defaults to 0 in the system table.
	 */
	public static String searchMeCode = "search_me_code";

	/**
	 * Also stored as an INTEGER that defaults to 0.
	 */
	public static String recommCode = "recomm_code";

}
