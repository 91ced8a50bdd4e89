/*
 * Display names of built-in helper and service accounts, each paired with an id constant. Every id
 * starts with a different letter from a to h followed by an underscore. PRIVATE_MESSAGE_TIP has no
 * id; it is notice text whose opening matches SINA_WEIBO_HELPER_NAME.
 */
package unnamed;

/**
 * Helper/service account display names and ids.
 */
public final class HelperAccountNames {

	public static final String YILIAO_HELPER_NAME = "翼聊小助手";
	public static final String YILIAO_HELPER_ID = "a_yiliao_helper";

	public static final String SINA_WEIBO_HELPER_NAME = "新浪微博小助手";
	public static final String SINA_WEIBO_HELPER_ID = "e_sina_helper";

	public static final String CUSTOMER_SERVICE_NAME = "10000号客服";
	public static final String CUSTOMER_SERVICE_ID = "c_10000";

	public static final String TENCENT_WEIBO_HELPER_NAME = "腾讯微博小助手";
	public static final String TENCENT_WEIBO_HELPER_ID = "f_tencent_helper";

	public static final String RENREN_HELPER_NAME = "人人网小助手";
	public static final String RENREN_HELPER_ID = "g_renren_helper";

	public static final String BATCH_HELPER_NAME = "群发小助手";
	public static final String BATCH_HELPER_ID = "b_batch_helper";

	public static final String MEETING_HELPER_NAME = "会议小助手";
	public static final String MEETING_HELPER_ID = "h_huiyi_heler";

	public static final String KAIXIN_NAME = "开心一刻";
	public static final String KAIXIN_ID = "d_kaixin";

	public static final String PRIVATE_MESSAGE_TIP = "新浪微博小助手开通私信提醒功能啦！不必没日没夜守候，重要消息自有密探相报！新私信，分分钟送达至手机！";
}
