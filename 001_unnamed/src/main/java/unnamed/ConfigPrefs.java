/*
 * Keeps per-account app settings in one private SharedPreferences file and gives each entry a
 * typed getter and setter. getInstance hands out one shared object and rebuilds it whenever a
 * non-empty account differs from the one last opened, so callers pass the account each time users
 * switch. Every setter writes through the single Editor taken in the constructor and commits at
 * once, so the value is on disk when the call returns. Getters fall back to fixed defaults for
 * keys never written. Many keys also append an account string, which gives one entry per account
 * inside the file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * ECP系统配置项存储偏好设置
 */
public final class ConfigPrefs {
	
	/**
	 * Base file name; the constructor puts the account in front of it, so account "abc" opens the
	 * file "abcECPPrefsFile", and an empty account opens "ECPPrefsFile" itself.
	 */
	public static final String prefsFileName = "ECPPrefsFile";
	/**
	 * Keys for the finished marks. Their getters default to noDataValue, so a mark that was never
	 * written reads as "nodata" and can be told apart from any stored value such as zeroValue or
	 * oneValue.
	 */
	public static final String rosterFinishKey = "roster_finish_mark";
	public static final String pabFinishKey = "pab_finish_mark";
	public static final String ebaFinishKey = "eba_finish_mark";
	public static final String groupFinishKey = "group_finish_mark";
	public static final String shareFinishKey = "share_finish_mark";
	public static final String commGroupFinishKey = "comm_group_finish_mark";
	/**
	 * Shared string values that the code getters below use as defaults: the search-me, card-info
	 * and push codes default to "0", the recommend and SMS-push codes to "1".
	 */
	public static final String zeroValue = "0";
	public static final String oneValue = "1";
	public static final String noDataValue = "nodata";
    private static final String isCheckedKey = "is_checked";
    /**
     * Public helper keys are never stored bare: the matching getters and setters append the
     * account string, e.g. "is_add_yiliao_helper" + "123" gives "is_add_yiliao_helper123".
     */
    public static final String addYiliaoHelperKey = "is_add_yiliao_helper";
    public static final String addSinaHelperKey = "is_add_sina_helper";
    public static final String addEnjoyHelperKey = "is_add_enjoy_helper";
    private static String searchMeCodeKey = "search_me_code";
    private static String recommCodeKey = "recomm_code";
    private static String firstGetConfigKey = "is_first_get_config";
    private static String smsPushCodeKey = "sms_push_code";
    private static String cardInfoCodeKey = "card_info_to_public_code";
    private static String pushCodeKey = "push_code";
    private static String addMeetHelperKey = "is_add_meet_helper";
    private static String meetAccountKey = "meet_account";
    /**
     * Account of the most recently built instance. It is static so getInstance can compare against
     * it. It changes only when a non-empty account is passed to the constructor, so it stays null
     * until then and keeps the old account when an empty one is used.
     */
    private static String accountPrefix;
	private static String deskMsgPopKey = "desk_msg_pop_switch";
	private static String receiverLocalMsgKey = "receiver_local_msg";
	private static String receiverEcpMsgKey = "receiver_ecp_msg";
	public static final String addTencentQqHelperKey = "is_add_tencent_qq_helper";
	public static final String addRenrenHelperKey = "is_add_renren_helper";
	public static final String showUpgradeKey = "is_show_upgrade";
	/**
	 * The one shared object returned by getInstance; replaced on account change and cleared by
	 * resetInstance.
	 */
	private static ConfigPrefs instance;
	/**
	 * Prefix for the five launcher widget slots; slot numbers run 1 to 5, giving keys
	 * "appwidget_roster_1" to "appwidget_roster_5".
	 */
	public static final String appwidgetRosterKeyPrefix = "appwidget_roster_";
	public static final String addBatchHelperKey = "is_add_batch_helper";
	private static final String serverJokeIdKey = "server_joke_id";
	private static final String enjokPushStateKey = "enjok_push_state_set";
	public static final String firstEnterEnjoyHelperKey = "is_first_enter_enjoy_helper";
	public static final String uploadTokenOkKey = "is_upload_token_ok";
	private static final String showFreeMsgKey = "is_show_free_msg";
	private static final String showSmsMsgKey = "is_show_sms_msg";
	private static final String addInviteContentKey = "is_add_invite_content";
	private static final String showInviteContentDlgKey = "is_show_invite_content_dlg";
	private static final String lastInviteDateKey = "last_invite_date";
	private static final String msgItemCodeKey = "msg_item_code";
	/**
	 * Kept as a separate key from offlineLocalSmsFuseTimeKey; the two times are stored and read
	 * independently, each defaulting to 0.
	 */
	public static final String localSmsFuseTimeKey = "local_sms_fuse_time";
	public static final int modeZero = 0;
	public static final int modeOne = 1;
	public static final int modeTwo = 2;
	public static final String offlineLocalSmsFuseTimeKey = "offine_local_sms_fuse_time";
	
	//窗口固化模式 true则固化false则不固化
	public static final String lingeringModeKey = "is_lingering_mode";
	
    public static final String mixMaxTagKey = "mix_max_tag";
    
	public static final String localPermissionKey = "local_permission";

    /**
     * prefs and editor belong to one file; editor is created once and reused by every setter, and
     * since each setter commits right after its put, no change stays pending between calls.
     */
    private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	
    /**
     * Opens the file for the given account and records that account in the static accountPrefix;
     * an empty or null account opens the shared base file and leaves accountPrefix as it was.
     */
    private ConfigPrefs(Context context, String account) {
		String keyPrefix = "ECPPrefsFile";
		if (!TextUtils.isEmpty(account)) {
			keyPrefix = account + "ECPPrefsFile";
			accountPrefix = account;
		}
		// MODE_PRIVATE limits the file to this app; the same name is also opened by SettingsPrefs
		// for the same account, so both classes see the same entries.
		this.prefs = context.getSharedPreferences(keyPrefix, Context.MODE_PRIVATE);
		this.editor = this.prefs.edit();
	}
    
    /**
	 *
	 * 获得当前应用程序配置的 SharedPreferences 实列;当两个账号同时使用时，选出此次的实例
	 *
	 * @param context
	 * @param account
	 *            账号
	 * @return
	 */
    public static ConfigPrefs getInstance(Context context, String account) {
		// Trace: getInstance(ctx, "a") builds an object on "aECPPrefsFile"; a later
		// getInstance(ctx, "") returns that same object; getInstance(ctx, "b") builds a new one on
		// "bECPPrefsFile" and accountPrefix becomes "b". The Context is only used when a new
		// object is built.
		if (instance == null) {
			instance = new ConfigPrefs(context, account);
		} else {
			if (TextUtils.isEmpty(account))
				return instance;
			// If the first object was built with an empty account, accountPrefix is still null
			// here, so the first non-empty account always causes a rebuild.
			if (!account.equals(accountPrefix))
				instance = new ConfigPrefs(context, account);
		}
		return instance;
	}
    
    private SharedPreferences getPrefs() {
		return this.prefs;
	}
    
    private SharedPreferences.Editor getEditor() {
		return this.editor;
	}
    
    /**
     * Defaults to false until setLocalPermission stores a value.
     */
    private boolean isLocalPermission() {
		return this.prefs.getBoolean(localPermissionKey, false);
	}
    
    private void setLocalPermission(boolean value) {
		this.editor.putBoolean(localPermissionKey, value);
		this.editor.commit();
	}

    /**
     * Clears every key in the file, including account-suffixed entries and the values
     * SettingsPrefs wrote for the same account, because both classes open the same file name.
     */
    private void clearAll() {
		this.editor.clear();
		this.editor.commit();
	}
    
    /**
     * Only drops the object; accountPrefix keeps its value, but the next getInstance builds a new
     * object because instance is null.
     */
    private static void resetInstance() {
		instance = null;
	}
    
    private String getRosterFinishMark(){
    	// The finished-mark getters all return "nodata" when the mark was never stored.
    	return this.prefs.getString(rosterFinishKey, noDataValue);
    }
    
    private void setRosterFinishMark(String value){
    	this.editor.putString(rosterFinishKey, value);
    	this.editor.commit();
    }
    
    private String getPabFinishMark(){
    	return this.prefs.getString(pabFinishKey, noDataValue);
    }
    
    private void setPabFinishMark(String value){
    	this.editor.putString(pabFinishKey, value);
    	this.editor.commit();
    }
    
    private String getEbaFinishMark(){
    	return this.prefs.getString(ebaFinishKey, noDataValue);
    }
    
    private void setEbaFinishMark(String value){
    	this.editor.putString(ebaFinishKey, value);
    	this.editor.commit();
    }
    
    private String getGroupFinishMark(){
    	return this.prefs.getString(groupFinishKey, noDataValue);
    }
    
    private void setGroupFinishMark(String value){
    	this.editor.putString(groupFinishKey, value);
    	this.editor.commit();
    }

	/**
	 * 获得分享的信息是否完成
	 * @return
	 */
	private String getShareFinishMark() {
		return this.prefs.getString(shareFinishKey, noDataValue);
	}

	/**
	 * 设置分享的信息是否完成
	 * @param value
	 */
	private void setShareFinishMark(String value) {
		this.editor.putString(shareFinishKey, value);
		this.editor.commit();
	}

	/**
	 * 设置是否勾选改分组，默认勾选状态
	 *
	 * @return
	 */
	private boolean isChecked() {
		// Defaults to true, so a group counts as checked until setChecked(false) is stored.
		return this.prefs.getBoolean(isCheckedKey, true);
	}

	/**
	 * 设置是否勾选该分组
	 *
	 * @param checked
	 */
	private void setChecked(boolean checked) {
		this.editor.putBoolean(isCheckedKey, checked);
		this.editor.commit();
	}
	
	/**
	 * 是否添加一键直达
	 * @param account	账号
	 * @return
	 */
	private boolean isAddYiliaoHelper(String account){
		// With a null account the key ends in the text "null", because Java string concatenation
		// turns null into that text.
		return this.prefs.getBoolean(addYiliaoHelperKey+account, false);
	}
	
	/**
	 * 设置 添加一键直达
	 * @param account	账号
	 * @param value
	 */
	private void setAddYiliaoHelper(String account,boolean value){
		this.editor.putBoolean(addYiliaoHelperKey+account, value);
		this.editor.commit();
	}
	
	/**
	 * 是否添加新浪小助手
	 * @param account	账号
	 * @return
	 */
	private boolean isAddSinaHelper(String account){
		return this.prefs.getBoolean(addSinaHelperKey+account, false);
	}
	
	/**
	 * 设置 添加新浪小助手
	 * @param account	账号
	 * @param value
	 */
	private void setAddSinaHelper(String account,boolean value){
		this.editor.putBoolean(addSinaHelperKey+account, value);
		this.editor.commit();
	}
	
	/**
	 *是否添加“美图脸萌”公众号
	 * @param account 账号
	 * @return
	 */
	private boolean isAddEnjoyHelper(String account) {
		return this.prefs.getBoolean(addEnjoyHelperKey + account, false);
	}

	/**
	 * 设置添加“美图脸萌”公众号
	 * @param account 账号
	 * @param value
	 */
	private void setAddEnjoyHelper(String account, boolean value) {
		this.editor.putBoolean(addEnjoyHelperKey + account, value);
		this.editor.commit();
	}

    	/**
	 * 搜我的在线状态
	 * 
	 * @return
	 */
	private String getSearchMeCode() {
		// Default "0" here matches the literal default that SettingsPrefs.getSearchMeCode uses for
		// the same key, so both classes report the same value when nothing was stored.
		return this.prefs.getString(searchMeCodeKey, zeroValue);
	}
	
	/**
	 * 搜我的在线状态
	 * 
	 * @param value
	 */
	private void setSearchMeCode(String value) {
		this.editor.putString(searchMeCodeKey, value);
		this.editor.commit();
	}

	/**
	 * 推荐我的在线状态
	 * 
	 * @return
	 */
	private String getRecommCode() {
		// Default "1"; SettingsPrefs reads the same key with the same default.
		return this.prefs.getString(recommCodeKey, oneValue);
	}
	
	/**
	 * 推荐我的在线状态
	 * 
	 * @param value
	 */
	private void setRecommCode(String value) {
		this.editor.putString(recommCodeKey, value);
		this.editor.commit();
	}
	
	/**
	 * 获取短信转发到公众号是否可见
	 * @return
	 */
    private String getSmsPushCode() {
		// Default "1" when the code was never stored.
		return this.prefs.getString(smsPushCodeKey, oneValue);
	}
	
    /**
     * 设置短信转发到公众号是否可见
     * @param code
     */
    private void setSmsPushCode(String code) {
		this.editor.putString(smsPushCodeKey, code);
		this.editor.commit();
	}
	
    /**
	 * 获取名片信息发送到公众号是否可见
	 * 
	 * @return
	 */
	private String getCardInfoCode() {
		// Default "0" when the code was never stored.
		return this.prefs.getString(cardInfoCodeKey, zeroValue);
	}

	/**
	 * 设置名片信息发送到公众号是否可见
	 * @param code
	 */
	private void setCardInfoCode(String code) {
		this.editor.putString(cardInfoCodeKey, code);
		this.editor.commit();
	}

	/**
	 * 获取名片push是否允许
	 * @return
	 */
	private String getPushCode() {
		// Default "0" when the code was never stored.
		return this.prefs.getString(pushCodeKey, zeroValue);
	}

	/**
	 * 设置名片push是否允许
	 * @param code
	 */
	private void setPushCode(String code) {
		this.editor.putString(pushCodeKey, code);
		this.editor.commit();
	}

	/**
	 * 是否第一次获取配置信息
	 * 
	 * @return
	 */
    private Boolean isFirstGetConfig() {
		// Returns a boxed Boolean; it reads true until setFirstGetConfig(false) has been stored.
		return this.prefs.getBoolean(firstGetConfigKey, true);
	}

	/**
	 * 是否第一次获取配置信息
	 * @param value
	 */
    private void setFirstGetConfig(boolean value) {
		this.editor.putBoolean(firstGetConfigKey, value);
		this.editor.commit();
	}

	/**
	 * 是否添加“无忧会议”公众号
	 * @param account 账号
	 * @return
	 */
	private Boolean isAddMeetHelper(String account) {
		return this.prefs.getBoolean(addMeetHelperKey + account, false);
	}

	/**
	 * 是否添加“无忧会议”公众号
	 * @param account 账号
	 * @param value
	 */
	private void setAddMeetHelper(String account, boolean value) {
		this.editor.putBoolean(addMeetHelperKey + account, value);
		this.editor.commit();
	}

	/**
	 * 获取无忧会议账号
	 * @param account 账号
	 * @return
	 */
	private String getMeetAccount(String account) {
		// An empty string means no meeting account has been stored for this account.
		return this.prefs.getString(meetAccountKey + account, "");
	}
	
	/**
	 * 设置无忧会议账号
	 * @param account 账号
	 * @param value
	 */
	private void setMeetAccount(String account, String value) {
		this.editor.putString(meetAccountKey+account, value);
		this.editor.commit();
	}
	
	/**
	 * 桌面通知时提示消息内容
	 * @param account
	 * @return
	 */
	private boolean isDeskMsgPop(String account){
		// Same key as SettingsPrefs.setDeskMsgPop writes for the same account; defaults to true.
		return prefs.getBoolean(deskMsgPopKey+account, true);
	}
	
	/**
	 * 设置桌面通知栏弹出消息内容
	 * @param account
	 * @param value
	 */
	private void setDeskMsgPop(String account,boolean value){
		this.editor.putBoolean(deskMsgPopKey+account, value);
		this.editor.commit();
	}
	
	/**
	 * 是否接收本地消息
	 * @param account
	 * @return
	 */
	private boolean isReceiverLocalMsg(String account){
		// Uses the same key text that SettingsPrefs uses for its local-message flag, so a value
		// set through either class is seen by the other; defaults to true.
		return this.prefs.getBoolean(receiverLocalMsgKey+account, true);
	}
	
	/**
	 * 设置接收国际短信
	 * @param account
	 * @param value
	 */
	private void setReceiverLocalMsg(String account,boolean value) {
		this.editor.putBoolean(receiverLocalMsgKey+account, value);
		this.editor.commit();
	}
    
	/**
	 * 是否接收ECP消息
	 * @return
	 */
	private boolean isReceiverEcpMsg(){
		// Unlike the local-message flag, this key has no account suffix; the file itself is
		// already per account. Defaults to true.
		return this.prefs.getBoolean(receiverEcpMsgKey, true);
	}
	
	/**
	 * 设置是否接收ECP消息
	 * @param value
	 */
	private void setReceiverEcpMsg(boolean value) {
		this.editor.putBoolean(receiverEcpMsgKey, value);
		this.editor.commit();
	}

	/**
	 * 是否添加 腾讯qq帮助号
	 * @param account
	 * @return
	 */
	private boolean isAddTencentQqHelper(String account){
		// Default false until set for that account.
		return this.prefs.getBoolean(addTencentQqHelperKey+account, false);
	}
	
	/**
	 * 设置 添加腾讯qq小助手
	 * @param account	账号
	 * @param value
	 */
	private void setAddTencentQqHelper(String account,boolean value){
		this.editor.putBoolean(addTencentQqHelperKey+account, value);
		this.editor.commit();
	}
	
	/**
	 * 是否添加人人小助手
	 * @return
	 */
	private boolean isAddRenrenHelper(String account){
		return this.prefs.getBoolean(addRenrenHelperKey+account, false);
	}
	
	/**
	 * 设置添加人人小助手
	 * @param account
	 * @param value
	 */
	private void setAddRenrenHelper(String account,boolean value){
		this.editor.putBoolean(addRenrenHelperKey+account, value);
		this.editor.commit();
	}
	
	/**
	 * 是否显示升级提示
	 * @return
	 */
	private boolean isShowUpgrade() {
		// Defaults to true, so the upgrade prompt shows until it is turned off.
		return this.prefs.getBoolean(showUpgradeKey, true);
	}
	
	
	/**
	 * 设置是否显示升级提示
	 * @param value
	 */
	private void setShowUpgrade(boolean value){
		this.editor.putBoolean(showUpgradeKey, value);
		this.editor.commit();
	}

	/**
	 * 保存launcher上显示的联系人，最多5个，其余位置清空
	 * @param rosters
	 */
	private void saveAppwidgetRosters(Set<String> rosters){
		rosters.size();
		AppLog.logTagOne("ECPUserSharedPrefer---->setAppwidgetRosters  size="+rosters.size());
		// Writes names in the Set's iteration order into slots 1, 2, …, committing after each,
		// then blanks the remaining slots up to 5. Example: a set of two names fills slots 1 and 2
		// and writes "" to slots 3, 4 and 5.
		int i=0;
		Iterator<String> rosterKey = rosters.iterator();
		while(rosterKey.hasNext()){
			String key = rosterKey.next();
			editor.putString(appwidgetRosterKeyPrefix+Integer.toString(i+1), key);
			editor.commit();
			i++;
		}
		// Blanking is needed because getAppwidgetRosters skips empty slots; without it, names left
		// from an earlier, larger save would still be returned.
		for(;i<5;i++){
			editor.putString(appwidgetRosterKeyPrefix+Integer.toString(i+1), "");
		}
		editor.commit();
	}
	
	/**
	 * 获取launcher上显示的联系人
	 * @return
	 */
	private ArrayList getAppwidgetRosters(){
		ArrayList<String> rosters = new ArrayList<String>();
		// Reads slots 1 to 5 in order and skips empty ones, so the list has 0 to 5 names in slot
		// order.
		for (int i = 0; i < 5; i++) {
			String roster = prefs.getString(
					appwidgetRosterKeyPrefix + Integer.toString(i + 1), "");
			if (!TextUtils.isEmpty(roster)) {
				rosters.add(roster);
			}
		}
		AppLog.logTagOne("ECPUserSharedPrefer---->getAppwidgetRosters size="
				+ rosters.size());
		return rosters;
	}

	/**
	 * “美图脸谱”公众号是否第一次进入的标记
	 * @return
	 */
	private boolean isFirstEnterEnjoyHelper() {
		// Defaults to false when the flag was never stored.
		return this.prefs.getBoolean(firstEnterEnjoyHelperKey, false);
	}

	/**
	 * “美图脸谱”公众号是否第一次进入的标记
	 * @param value
	 */
	private void setFirstEnterEnjoyHelper(boolean value) {
		this.editor.putBoolean(firstEnterEnjoyHelperKey, value);
		this.editor.commit();
	}

	/**
	 * 获取当前最新段子ID
	 * @return
	 */
	private long getServerJokeId(){
		// Defaults to 1 when no id has been stored.
		return this.prefs.getLong(serverJokeIdKey, 1);
	}

	/**
	 * 设置当前最新段子ID
	 * @param value
	 */
	private void setServerJokeId(long value){
		this.editor.putLong(serverJokeIdKey, value);
		this.editor.commit();
	}

	/**
	 * 段子是否打开推送
	 * @return
	 */
	private boolean isEnjokPushState(){
		// Push is treated as on (true) until it is stored as off.
		return this.prefs.getBoolean(enjokPushStateKey, true);
	}

	/**
	 * 段子是否打开推送
	 * @param pushState
	 */
	private void setEnjokPushState(boolean pushState){
		this.editor.putBoolean(enjokPushStateKey, pushState);
		this.editor.commit();
	}
	
	/**
	 * 获取成功token
	 * @return
	 */
    private String getUploadToken(String account){
    	// Returns the stored token for this account, or the literal "upload fail" when none was
    	// stored.
    	return this.prefs.getString(uploadTokenOkKey+account, "upload fail");
    }
    
	/**
	 * 保存成功的token
	 * @param token
	 * @param account
	 */
    private void setUploadToken(String token,String account){
    	// The token comes first and the account second, which is the reverse of the other
    	// account-keyed setters in this class.
    	this.editor.putString(uploadTokenOkKey+account, token);
    	this.editor.commit();
    }

    /**
     * 设置是否给邀请人发送内容
     * @param account 账号
     * @param value
     */
    private void setAddInviteContent(String account, boolean value){
    	this.editor.putBoolean(addInviteContentKey+account, value);
    	this.editor.commit();
    }

    /**
     * 是否给邀请人发送内容
     * @param account 账号
     * @return
     */
    private boolean isAddInviteContent(String account){
    	return this.prefs.getBoolean(addInviteContentKey+account, false);
    }

    /**
     * 记录最近一次邀请时间
     * @param account 账号
     * @param date
     */
    private void setLastInviteDate(String account, long date){
    	this.editor.putLong(lastInviteDateKey+account, date);
    	this.editor.commit();
    }

    /**
     * 获取最近一次邀请时间
     * @param account 账号
     * @return
     */
    private long getLastInviteDate(String account){
    	// 0 means no invite time has been recorded for this account.
    	return this.prefs.getLong(lastInviteDateKey+account, 0);
    }

    /**
     * 设置是否显示邀请内容对话框
     * @param account 账号
     * @param value
     */
    private void setShowInviteContentDlg(String account, boolean value){
    	this.editor.putBoolean(showInviteContentDlgKey+account, value);
    	this.editor.commit();
    }

    /**
     * 是否显示邀请内容对话框
     * @param account 账号
     * @return
     */
    private boolean isShowInviteContentDlg(String account){
    	// Defaults to true, so the dialog shows until turned off for that account.
    	return this.prefs.getBoolean(showInviteContentDlgKey+account, true);
    }
    
    /**
	 * 是否显示免费短信给公众号
	 * @param flag
	 */
    private void setShowFreeMsg(boolean flag){
    	this.editor.putBoolean(showFreeMsgKey, flag);
    	this.editor.commit();
    }
    
    /**
     * 是否显示免费短信给公众号
     * @return
     */
    private boolean isShowFreeMsg() {
		// Defaults to false.
		return prefs.getBoolean(showFreeMsgKey, false);
	}
    
    /**
     * 存储
     * 
     * @param key
     * @param value
     */
    private void setInt(String key, int value) {
		// Generic int store; pair it with getInt, which returns 0 for a missing key.
		this.editor.putInt(key, value);
		this.editor.commit();
	}
    
    /**
     * 是否显示短信到公众号
     * @param flag
     */
    private void setShowSmsMsg(boolean flag){
    	this.editor.putBoolean(showSmsMsgKey, flag);
    	this.editor.commit();
    }
    
    /**
     * 是否显示短信到公众号
     * @return
     */
    private boolean isShowSmsMsg() {
		return prefs.getBoolean(showSmsMsgKey, false);
	}
    
    /**
     * 消息item点击事件处理code
     * @param value
    */
    private void setMsgItemCode(int value){
    	// There is no dedicated getter; getInt(msgItemCodeKey) reads the value back, or 0 if
    	// unset.
    	this.editor.putInt(msgItemCodeKey, value);
    	this.editor.commit();
    }
    
    /**
     * 获取int
     * @param key
     * @return int
    */
    private int getInt(String key){
    	return prefs.getInt(key, 0);
    }
    
    /**
     * 记录本地短信最近发送时间
     * @param time
    */
    private void setLocalSmsFuseTime(long time){
    	this.editor.putLong(localSmsFuseTimeKey, time);
    	this.editor.commit();
    }
    
    /**
     * 本地短信最近发送时间
     * @return long
    */
    private long getLocalSmsFuseTime(){
    	// 0 when no send time has been recorded.
    	return prefs.getLong(localSmsFuseTimeKey, 0);
    }
    
	/**
	 * 代码设置 本地短信最近发送时间
	 * @param time
	 */
	private void setOfflineLocalSmsFuseTime(long time) {
		this.editor.putLong(offlineLocalSmsFuseTimeKey, time);
		this.editor.commit();
	}
	
	/**
	 * 代码记录 本地短信最近发送时间
	 * @return long
	 */
	private long getOfflineLocalSmsFuseTime() {
		// Independent of localSmsFuseTimeKey; 0 when unset.
		return prefs.getLong(offlineLocalSmsFuseTimeKey, 0);
	}
	
	/**
	 * 设置是否固化窗口
	 * @param value
	 */
	private void setLingeringMode(boolean value){
		this.editor.putBoolean(lingeringModeKey, value);
		this.editor.commit();
	}

	/**
	 * 获取窗口固化模式标记
	 * @return boolean true则固化false则不固化
	 */
	private boolean isLingeringMode(){
		// Defaults to false, so the window is not fixed unless enabled.
		return this.prefs.getBoolean(lingeringModeKey, false);
	}
	
	private static final String contactOrCircleFlagKey = "contact_or_circle_flag";

	/**
	 * 主界面左上角，联系人还是圈子标记 
	 * @param circle   圈子
	 */
	private void setContactOrCircleFlag(String circle){
		this.editor.putString(contactOrCircleFlagKey, circle);
		this.editor.commit();
	}
	
	/**
	 * 获取主界面左上角，联系人还是圈子标记 
	 * @return String 
	 */
	private String getContactOrCircleFlag(){
		// When nothing was stored, it returns the literal text "手机" rather than null or an empty
		// string.
		return this.prefs.getString(contactOrCircleFlagKey, "手机");
	}

	//短信通拦截设置缓存
	private static final String interceptSmsSettingKey = "intercept_sms_setting";
	
	/**
	 * 获取公共组是否下载完成
	 * @return
	 */
	private String getCommGroupFinishMark() {
		return this.prefs.getString(commGroupFinishKey, noDataValue);
	}

	/**
	 * 设置公共组是否下载完成
	 * @param value
	 */
	private void setCommGroupFinishMark(String value) {
		this.editor.putString(commGroupFinishKey, value);
		this.editor.commit();
	}

	/**
	 * 设置短信通拦截
	 * @param netAccount
	 * @param flag
	 */
	private void setInterceptSmsSetting(String netAccount, boolean flag){
		// This key uses an underscore before the account, e.g. netAccount "n1" gives
		// "intercept_sms_setting_n1". Chaining commit works because putBoolean returns the same
		// editor.
		this.editor.putBoolean(interceptSmsSettingKey+"_"+netAccount, flag).commit();
	}

	/**
	 * 获取设置短信通拦截
	 * @return
	 */
	private boolean isInterceptSmsSetting(String netAccount){
		// Defaults to false for an account never set.
		return this.prefs.getBoolean(interceptSmsSettingKey+"_"+netAccount, false);
	}

	private static final String showSinaPriMsgKey = "is_showsinapri_msg";

	/**
	 * 设置是否显示新浪私信头像
	 * @param flag
	 */
	private void setShowSinaPriMsg(boolean flag){
		this.editor.putBoolean(showSinaPriMsgKey, flag);
		this.editor.commit();
	}

	/**
	 * 获取是否显示新浪私信头像
	 * @return
	 */
	private boolean isShowSinaPriMsg() {
		// Defaults to false.
		return prefs.getBoolean(showSinaPriMsgKey, false);
	}

	private static final String tokenSinaPriMsgKey = "is_tokensinapri_msg";
	/**
	 * 设置成功token
	 * @param flag
	 */
	private void setTokenSinaPriMsg(boolean flag){
		this.editor.putBoolean(tokenSinaPriMsgKey, flag);
		this.editor.commit();
	}

	/**
	 * 获取是否成功token
	 * @return
	 */
	private boolean isTokenSinaPriMsg() {
		// Defaults to false.
		return prefs.getBoolean(tokenSinaPriMsgKey, false);
	}
	
	/**
	 * 设置圈子最大tag
	 * @param value
	 */
	private void setMixMaxTag(String value){
		this.editor.putString(mixMaxTagKey, value);
		this.editor.commit();
	}
	
	/**
	 * 获取圈子最大tag
	 * @return
	 */
	private String getMixMaxTag(){
		// Stored as a String, not a number; defaults to "0".
		return this.prefs.getString(mixMaxTagKey, "0");
	}
	
	/**
	 * 是否添加"批量消息"公众号
	 * @param account 账号
	 * @return
	 */
	private boolean isAddBatchHelper(String account) {
		// Defaults to false for each account until set.
		return this.prefs.getBoolean(addBatchHelperKey + account, false);
	}

	/**
	 * 是否添加“批量消息”公众号
	 * @param account 账号
	 * @param value
	 */
	private void setAddBatchHelper(String account, boolean value) {
		this.editor.putBoolean(addBatchHelperKey + account, value);
		this.editor.commit();
	}

}
