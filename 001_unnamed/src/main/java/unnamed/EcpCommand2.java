/*
 * Enumerates protocol command and event names, pairing each Java constant with the string that
 * getCommand() returns. The ECP_CMD_ and ECP_EVENT_ prefixes exist only in the Java names, and the
 * stored strings carry no such marker. Several constants share one string, so a string alone does
 * not always identify a constant, while the constant names stay unique. The enum holds no state
 * beyond that fixed string per constant.
 */
package unnamed;

public enum EcpCommand2 {
	ECP_CMD_HEARTBEAT("heartbeat"), // 心跳
	ECP_CMD_ALLOCS("allocs"), // 代理信息分配
	ECP_CMD_LOGIN("login"), // 注册
	ECP_CMD_GET_SMS("get_sms"), // 获取短信下发状态
	ECP_CMD_USER_INFO("user_info"), //获取帐号信息
	ECP_CMD_PERMISSIONQUERY("permissionquery"), // 查询权限
	ECP_CMD_MY_INFO("my_info"), // 获取个人信息
	ECP_CMD_LOGIN_NOTIFY("login_notify"), // 注册结果
	ECP_CMD_SENDIM("sendim"), // 发消息
	ECP_EVENT_TYPE_RECVIM("recvim"), // 接收消息
	ECP_CMD_QUERY_KEY("query_key"),//获取通信密钥
	ECP_CMD_CREATE_USER("create_user"),//创建用户
	ECP_CMD_DLROSTER("dlroster"),//拉取分页的通讯录
	ECP_CMD_DLADDRESSLIST("dladdresslist"),//拉取通讯录地址本的接口
	ECP_CMD_PABGET("pabget"),//拉取通讯录地址本的接口
	ECP_CMD_PABMOBILEGET("pabmobileget"),//手机端拉取通讯录地址本的接口
	ECP_CMD_PABSYNCGET("pabsyncget"),//同步通讯录地址本的接口
	ECP_CMD_PABMOBILESYNCGET("pabmobilesyncget"),//手机端同步通讯录地址本的接口
	/**
	 * ECP_CMD_PABADD through ECP_CMD_PABMOBILEDELETE all map to "pab", so the string alone cannot
	 * tell these six add, edit and delete constants apart.
	 */
	ECP_CMD_PABADD("pab"),//增加个人联系人
	ECP_CMD_PABMOBILEADD("pab"),//手机端增加个人联系人
	ECP_CMD_PAB("pab"),//编辑个人联系人
	ECP_CMD_PABMOBILEEDIT("pab"),//手机端编辑个人联系人接口
	ECP_CMD_PABDELETE("pab"),//删除个人联系人
	ECP_CMD_PABMOBILEDELETE("pab"),//手机端删除个人联系人
	/**
	 * The six group constants that follow likewise all carry "pabgroup".
	 */
	ECP_CMD_PABGROUPADD("pabgroup"),//增加联系人分组
	ECP_CMD_PABMOBILEGROUPADD("pabgroup"),//手机端增加联系人分组
	ECP_CMD_PABGROUPEDIT("pabgroup"),//编辑联系人分组
	ECP_CMD_PABMOBILEGROUPEDIT("pabgroup"),//手机端编辑联系人分组
	ECP_CMD_PABGROUPDELETE("pabgroup"),//删除联系人分组
	ECP_CMD_PABMOBILEGROUPDELETE("pabgroup"),//手机端删除联系人分组
	/**
	 * Each desktop and mobile pair here shares one string; for example, ECP_CMD_PABRELATION and
	 * ECP_CMD_PABMOBILERELATION both yield "pabrelation".
	 */
	ECP_CMD_PABRELATION("pabrelation"),//增加关联企业到联系人中
	ECP_CMD_PABMOBILERELATION("pabrelation"),//手机端增加关联企业到联系人中
	ECP_CMD_PABMOVRELATION("pabmovrelation"),//联系人在分组间移动
	ECP_CMD_PABMOBILEMOVRELATION("pabmovrelation"),//手机端联系人在分组间移动
	ECP_CMD_PABMOBIEAUTOINSERT("pabmobieautoinsert"),//将通讯录中的好友加入到手机通讯录中
	ECP_CMD_ADDRSUPLOAD("addrs_upload"),//上传通讯录地址本
	ECP_CMD_MODIFY_USER("modify_user"),//修改用户资料
	ECP_CMD_MODIFY_PASSWD("modify_passwd"),//修改密码
	ECP_CMD_GETUSERPHOTO("getuserphoto"),//获取用户头像
	/**
	 * ECP_CMD_RECVINVITE further down also returns "recv", so comparing the getCommand() results
	 * of these two constants gives true.
	 */
	ECP_EVENT_TYPE_RECV("recv"),//接收普通消息
	ECP_CMD_PUTUSERPHOTO("putuserphoto"),//上传用户头像
	ECP_CMD_SEARCHROSTER("searchroster"),//搜索其他人的信息
	ECP_CMD_QUERY_ACCOUNT("queryacc"),//查询指定分组下的所有子组织及人
	/**
	 * Five constants return "send": this one, ECP_CMD_SENDSESSION, ECP_CMD_SENDINVITE,
	 * ECP_CMD_SENDRESPONSE and ECP_CMD_SENDNOTIFY.
	 */
	ECP_CMD_SEND("send"),//发消息
	ECP_CMD_ADDROSTER("addroster"),//添加一个联系人
	ECP_EVENT_TYPE_RECVAR("recvar"),//添加联系人通知
	ECP_CMD_DELROSTER("delroster"),//删除联系人
	ECP_CMD_MODDISNAME("moddisname"),//修改联系人显示名称
	ECP_CMD_MOVEROSTER("moveroster"),//移动联系人成员到指定的分组
	ECP_CMD_CREATGROUP("creatgroup"),//添加一个分组
	ECP_CMD_MODGROUP("modgroup"),//修改分组内容
	ECP_CMD_DELGROUP("delgroup"),//删除一个分组
	/**
	 * The constant is spelled CHANGEEPS, but the string it returns is "changeps"; only the string
	 * comes out of getCommand().
	 */
	ECP_CMD_CHANGEEPS("changeps"),//改变个人状态
	ECP_EVENT_TYPE_RECVPS("recvps"),//状态通知
	ECP_CMD_SUBSCRIBE("subscribe"),//获取指定联系人状态
	ECP_CMD_SENDSESSION("send"),//发起会话（开始）
	ECP_CMD_RECVINVITE("recv"),//会话开始
	ECP_CMD_SENDINVITE("send"),//开始回话（应答）
	ECP_CMD_SENDRESPONSE("send"),//会话开始应答
	ECP_CMD_ACCOUNTSUBQUERY("accountsubquery"),//查询下级分组
	ECP_CMD_BUSINESS_STATUS("business_status"),//服务状态查询
	ECP_CMD_ACTIVITY_STATUS("activity_status"),//开通状态查询
	/**
	 * Activate and active are separate constants with distinct strings, "business_activate" and
	 * "business_active".
	 */
	ECP_CMD_BUSINESS_ACTIVATE("business_activate"),
	ECP_CMD_BUSINESS_ACTIVE("business_active"),//服务开启/关闭
	ECP_CMD_BUILDRELATION("buildrelation"),
	ECP_CMD_FINDFRIENDS("findfriends"),
	ECP_CMD_WEBSMSPUSH("websmspush"),
	ECP_CMD_SET_CONFIG("set_config"),//设置应用配置信息
	ECP_CMD_GET_CONFIG("get_config"),//获取应用配置信息
	ECP_CMD_GET_COMPANYID("get_companyid"),
	ECP_CMD_GET_HCODE("get_hcode"),
	ECP_CMD_SET_DISPLAY_RULE("set_display_rule"),
	ECP_CMD_IS_ECP("is_ecp"),//判断用户是否属于企业关联用户
	ECP_CMD_SET_MIX_GROUP("set_mix_group"),//创建混合分组
	ECP_CMD_GET_MIX_GROUP("get_mix_group"),//获取混合分组
	ECP_CMD_GETADVERTISE("get_advertise"),
	ECP_CMD_DELPRESRULES("delpresrules"),
	ECP_CMD_STORE("store"),
	ECP_CMD_SENDNOTIFY("send"),
	ECP_CMD_GROUPINFO("groupinfo"),//组信息
	ECP_CMD_GROUPSUBSCRIBE("groupsubscribe"),//订阅或注销所有者或成员状态
	ECP_EVENT_TYPE_RECVGROUPPS("recvgroupps"),//订阅状态变化通知
	ECP_CMD_QUERYGMIM("querygmim"),//获取组会话消息
	ECP_EVENT_TYPE_RECVGPIM("recvgpim"),//接收组会话消息
	ECP_CMD_SENDGPIM("sendgpim"),//发送组会话消息
	ECP_CMD_CREATGM("creatgm"),//创建群组的命令
	ECP_CMD_DELGM("delgm"),//删除群组的命令
	ECP_CMD_MODGM("modgm"),//修改群组的命令
	ECP_CMD_ADDGMMBER("addgmmber"),//群主邀请成员的命令
	ECP_EVENT_TYPE_GMINVITED("gminvited"),//接收被群主邀请成员确认信息的命令
	ECP_CMD_ANSADDGMMBER("ansaddgmmber"),//同意被群主邀请加入群组的命令
	ECP_EVENT_TYPE_GMINVITENOTIFY("gminvitenotify"),//同意被群主邀请加入群后返回群主通知的命令
	ECP_EVENT_TYPE_GMNEWROSTERINTO("gmnewrosterinto"),//收到新成员加入后返回原成员提示通知
	ECP_CMD_DELGMMBER("delgmmber"),//删除群成员的命令
	ECP_EVENT_TYPE_DELMEMBER("delmember"),//被删除群成员的消息通知命令
	ECP_CMD_SEARCHGM("searchgm"),//搜索群信息的命令
	ECP_CMD_ADDINTOGM("addintogm"),//加入群组的命令
	ECP_EVENT_TYPE_GMJOIN("gmjoin"),//接收群主确认信息
	ECP_CMD_ANSADDGM("ansaddgm"),//同意加入群组的命令
	ECP_EVENT_TYPE_GMJOINNOTIFY("gmjoinnotify"),//同意加入后返回群主通知的命令
	ECP_CMD_QUERY_GROUP_MSG_HISTORY("query_group_msg_history"),//查询群消息历史记录
	ECP_CMD_FIND_PASSWD("find_passwd"),//找回用户密码
	ECP_CMD_LOGOUT("logout"),//注销
	ECP_CMD_CTD("ctd"),
	ECP_CMD_SMS("sms"),
	ECP_CMD_BIND("bind"),
	ECP_CMD_CTC("ctc"),
	ECP_CMD_CTC_CTRL("ctc_ctrl"),
	ECP_CMD_EABSEARCH("eabsearch"),//搜索EAB地址本
	ECP_CMD_EBAGET("ebaget"),//获取EBA地址本
	ECP_CMD_EBA_CONTACT_GET("eba_contact_get"),//获取联系信息
	ECP_CMD_EBA_CONTACT_UPDATE("eba_contact_update"),//地址本联系人信息修改得接口
	ECP_CMD_EBA_ORG_GET("eba_org_get"),//eba获取组织信息
	ECP_CMD_EBA_ORG_INSERT("eba_org_insert"),//新建组织
	ECP_CMD_EBA_ORG_UPDATE("eba_org_update"),//修改组织
	ECP_CMD_EBA_ORG_DELETE("eba_org_delete"),//删除组织
	ECP_CMD_EBA_CONTACTS_GET("eba_contacts_get"),//获取组织下的联系人
	ECP_EVENT_TYPE_AUTOUPDATE("autoupdate"),//自动更新通知通道
	ECP_EVENT_TYPE_RECVSMS("recvsms"),//短信推送
	ECP_CMD_ROSTERINFO("rosterinfo"),
	ECP_CMD_GROUP_MSG_SWITCH("group_msg_switch"),//群消息接收开关
	ECP_CMD_QUIT_GROUP("quit_group"),//退出群
	/**
	 * This constant has the same "login" string as ECP_CMD_LOGIN. values() follows declaration
	 * order, so a scan that matches on getCommand() would stop at ECP_CMD_LOGIN first.
	 */
	ECP_EVENT_TYPE_LOGIN("login"),
	ECP_CMD_WAP("wap"),
	ECP_CMD_ALLOC("alloc"),
	ECP_CMD_DLROSTERINFO("dlrosterinfo"),
	/**
	 * "modgm" repeats the string of ECP_CMD_MODGM, and ECP_EVENT_TYPE_DELGM below repeats "delgm"
	 * in the same way.
	 */
	ECP_EVENT_TYPE_MODGM("modgm"),
	ECP_CMD_SMSUP("smsup"),
	ECP_EVENT_TYPE_KEY("key"),//推送key
	ECP_EVENT_TYPE_AUTO_RECOMMEND("auto_recommend"),
	ECP_CMD_DL_GROUPLIST("dl_grouplist"),
	ECP_CMD_DL_ROSTERINFO_SIMPLE("dl_rosterinfo_simple"),
	ECP_CMD_DL_ROSTERGROUP_INFO("dl_rostergroup_info"),
	ECP_CMD_GET_LOGO("get_logo"),
	ECP_CMD_AUTO_UPDATE("auto_update"),
	ECP_CMD_GET_ADDRESS("get_address"),
	ECP_CMD_PUB_LOGIN("pub_login"),//公共号登陆
	ECP_CMD_GET_FOLLOWERS("get_followers"),//获取关注公共号的人
	ECP_CMD_ISSUE("issue"),
	ECP_CMD_PA_INFO("pa_info"),//获取公用号信息
	ECP_CMD_SEARCH_FOLLOWEES("search_followees"),//获取已订阅的公共号列表
	ECP_CMD_FETCH_IM_HISTORY("fetch_im_history"),//从服务器获取历史消息记录
	ECP_CMD_IM_READ("im_read"),
	ECP_CMD_FETCH_IM_PUB("fetch_im_pub"),//获得公共号的消息记录
	/**
	 * "DND" is the only string here with uppercase letters, and String.equals comparisons against
	 * it are case-sensitive.
	 */
	ECP_CMD_DND("DND"),//免打扰设置
	/**
	 * The string "plugin_event" does not echo the constant name, unlike most entries.
	 */
	ECP_EVENT_TYPE_DND("plugin_event"),//免打扰通知
	ECP_EVENT_TYPE_DELGM("delgm"),
	ECP_EVENT_TYPE_KICK("kick"),
	/**
	 * This command and event pair shares one string, as do the verification and
	 * recommend_newfriends pairs below.
	 */
	ECP_CMD_NAME_IN_GROUP("name_in_group"),//修改成员在群内的名字
	ECP_EVENT_TYPE_NAME_IN_GROUP("name_in_group"),//修改成员在群内的名字通知
	ECP_CMD_VERIFICATION("verification"),
	ECP_EVENT_VERIFICATION("verification"),
	ECP_CMD_GET_PUB_MENU_T("get_pub_menu_t"),
	ECP_CMD_REPLY_BY_RULE("reply_by_rule"),
	ECP_CMD_IMREPLY_BY_RULE("imreply_by_rule"),
	ECP_CMD_GET_PUB_PREFERED("get_pub_prefered"),
	ECP_CMD_GET_SYS_PREFERED("get_sys_prefered"),
	ECP_EVENT_TYPE_RECOMMEND_NEWFRIENDS("recommend_newfriends"),
	ECP_CMD_RECOMMEND_NEWFRIENDS("recommend_newfriends"),
	ECP_CMD_PUB_WELCOME("pub_welcome"),
	/**
	 * The comma before the semicolon is legal Java and closes the constant list, so new constants
	 * can go ahead of it.
	 */
	ECP_CMD_SET_RECOMMEND("set_recommend"),;
	/**
	 * This field is set once by the constructor and never reassigned within the enum, so each
	 * constant keeps its string for the life of the program.
	 */
	private String command;

	/**
	 * Enum constructors are implicitly private, and each constant declaration above calls this
	 * constructor exactly once.
	 */
	EcpCommand2(String command) {
		this.command = command;
	}

	/**
	 * Returns the stored string unchanged; every constant passes a literal, so the result is never
	 * null.
	 */
	public final String getCommand() {
		return command;
	}
}
