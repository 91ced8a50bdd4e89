/*
 * Stores personal settings such as dialer layout, sounds, login choices, audio format and theme.
 * It uses the same per-account file name rule as ConfigPrefs. getInstance keeps one shared object
 * and rebuilds it when a non-empty account differs from the last one opened; an empty account
 * returns the current object. Several key strings match ConfigPrefs exactly (search_me_code,
 * recomm_code, receiver_ecp_msg, desk_msg_pop_switch, receiver_local_msg, is_add_invite_content),
 * so both classes read and write the same entries. Each setter commits at once through the
 * instance's single Editor.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 个人设置（SharedPreferences封装）
 */
public final class SettingsPrefs {

	public static final String prefsFileName = "ECPPrefsFile";
	/**
	 * Kept for getThemeName, whose default is this Context's package name.
	 */
	private Context context;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	/**
	 * Static account of the last object built with a non-empty account. Methods that take no
	 * account append it to their keys, so those keys follow whichever account was opened last. It
	 * stays null until a non-empty account has been passed in.
	 */
	private static String accountPrefix;
	private static SettingsPrefs instance;

	private SettingsPrefs(Context context, String account) {
		String keyPrefix = "ECPPrefsFile";
		this.context = context;
		if (!TextUtils.isEmpty(account)) {
			keyPrefix = account + "ECPPrefsFile";
			accountPrefix = account;
		}
		this.prefs = context.getSharedPreferences(keyPrefix, Context.MODE_PRIVATE);
		this.editor = this.prefs.edit();
	}

	/**
	 * Example: getInstance(ctx, "a") then getInstance(ctx, "a") returns the same object;
	 * getInstance(ctx, "b") builds a new one on "bECPPrefsFile" and sets accountPrefix to "b".
	 */
	public static SettingsPrefs getInstance(Context context, String account) {
		
		if (instance == null) {
			instance = new SettingsPrefs(context, account);
		} else {
			if (TextUtils.isEmpty(account))
				return instance;
			if (!account.equals(accountPrefix))
				instance = new SettingsPrefs(context, account);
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
	 * Clears every key in the file, including the entries ConfigPrefs keeps for the same account.
	 */
	private void clearAll() {
		this.editor.clear();
		this.editor.commit();
	}

	/**
	 * Passing null makes the next getInstance build a fresh object even for the same account.
	 */
	private static void setInstance(SettingsPrefs instance) {
		SettingsPrefs.instance = instance;
	}

	private static final String showNetFlowKey = "is_show_net_flow";
	private static final String firstUserKey = "is_first_user";
	private static final String localFirstKey = "is_local_first";
	private static final String delConversationKey = "del_conversation";
	private static final String firstUserDlgKey = "is_first_user_dlg";
	private static final String handRegisterDlgKey = "is_hand_register_dlg";
	private static final String autoMobileKey = "isAutoMobile";
	private static final String vibrateKey = "flag_vibrate";
	private static final String soundKey = "flag_sound";
	private static final String smsPushAllowKey = "smspush_allow";
	private static final String deskMsgPopKey = "desk_msg_pop_switch";
	private static final String receiverLocalMsgKey = "receiver_local_msg";
	private static final String addInviteContentKey = "is_add_invite_content";
	private static final String audioFormatKey = "audio_format";
	private static final String audioEncoderKey = "audio_encoder";
	/**
	 * 搜索我的号码
	 */
	private static String searchMeCodeKey = "search_me_code";
	private static String recommCodeKey = "recomm_code";
	private static final String ecpEtagKey = "is_ecp_etag"; //ecp头像 最后更新时间戳
	private static final String ecpPhonesKey = "is_ecp_phones"; //ecp头像 最后更新手机号码
	private static final String currentNumKey = "current_num";
	private static String receiverEcpMsgKey = "receiver_ecp_msg";
	
	private static String dialViewLayoutKey = "dial_view_layout";
	private static String dialViewTypeKey = "dial_view_type";
	private static String dialKeyVoiceKey = "dial_is_key_voice";
	private static String keyShockKey = "is_key_shock";
	private static String dialCallTypeKey = "dial_call_type";
	private static String dialCKey = "dial_is_c";
	private static String dialFirstKey = "dial_is_first";
	private static String contactNewRosterKey = "contact_is_show_newroster";
	private static String systemPictureKey = "system_picture";
	private static String campturePathKey = "campture_path";
	private static String campturingKey = "campturing";
	private static String themeNameKey = "theme_name";

	/**
	 * 获取当前主题
	 * @return
	 */
	public final String getThemeName() {
		// Prints the key name to standard output on every call.
		System.out.println(themeNameKey);
		// Defaults to the package name of the Context captured when this object was built.
		return this.prefs.getString(themeNameKey, context.getPackageName());
	}
	
	/**
	 * 设置当前主题
	 * @param theme
	 */
	public final void setThemeName(String theme) {
		this.editor.putString(themeNameKey, theme);
		this.editor.commit();
	}
	
	private boolean isCampturing() {
		return this.prefs.getBoolean(campturingKey, false);
	}
	
	private void setCampturing(boolean value) {
		this.editor.putBoolean(campturingKey, value);
		this.editor.commit();
	}
	
	private String getCampturePath() {
		// Defaults to a null reference when no path was stored.
		return this.prefs.getString(campturePathKey, null);
	}
	
	private void setCampturePath(String path) {
		this.editor.putString(campturePathKey, path);
		this.editor.commit();
	}
	
	/**
	 * 联系人中是否更新我的好友角标标识
	 * @param flag
	 */
	private void setContactNewRoster(boolean flag) {
		this.editor.putBoolean(contactNewRosterKey, flag);
		this.editor.commit();
	}
	
	/**
	 * 联系人中是否更新我的好友角标标识
	 * @return
	 */
	private boolean isContactNewRoster() {
		return this.prefs.getBoolean(contactNewRosterKey, false);
	}
	
	/**
	 * 默认是系统原先就有的
	 * @return
	 */
	private String getSystemPicture() {
		// The default is the four-letter text "null", not a null reference, so callers must
		// compare strings.
		return this.prefs.getString(systemPictureKey, "null");
	}
	
	/**
	 * 设置系统图片
	 * @param path
	 */
	private void setSystemPicture(String path) {
		this.editor.putString(systemPictureKey, path);
		this.editor.commit();
	}

	/**
	 * 返回左右手那个布局类型
	 * @return
	 */
	private String getDialViewLayout() {
		// Defaults to "left".
		return this.prefs.getString(dialViewLayoutKey, "left");
	}
	
	/**
	 * 是否是左右手布局
	 * @param value
	 */
	private void setDialViewLayout(String value) {
		this.editor.putString(dialViewLayoutKey, value);
		this.editor.commit();
	}

	/**
	 * 拨打电话是显示的那个布局类型 另一个是传统
	 * @return
	 */
	private String getDialViewType() {
		// Defaults to "t9".
		return this.prefs.getString(dialViewTypeKey, "t9");
	}
	
	/**
	 * 保存拨打电话界面布局类型
	 * @param value
	 */
	private void setDialViewType(String value) {
		this.editor.putString(dialViewTypeKey, value);
		this.editor.commit();
	}
	
	/**
	 * 拨号盘是否是第一次启动
	 * @return
	 */
	private boolean isDialFirst() {
		// Stays true until markDialNotFirst runs.
		return this.prefs.getBoolean(dialFirstKey, true);
	}
	
	/**
	 * 标记拨号盘已不是第一次加载
	 */
	private void markDialNotFirst() {
		// This change only goes one way: no method here sets it back to true, so it returns to
		// true only after clearAll or in a new file.
		this.editor.putBoolean(dialFirstKey, false);
		this.editor.commit();
	}
	
	/**
	 * 保存一些特殊的字符串值
	 * @param key
	 * @param value
	 */
	private void setStringValue(String key, String value) {
		this.editor.putString(key, value);
		this.editor.commit();
	}
	
	/**
	 * 获取一些特殊的字符串值
	 * @param key
	 */
    private String getStringValue(String key) {
        // Returns "" for a key that was never stored.
        return this.prefs.getString(key, "");
    }
	
	/**
	 * 是否开启声音
	 * @return
	 */
	private boolean isDialKeyVoice() {
		// Defaults to true.
		return this.prefs.getBoolean(dialKeyVoiceKey, true);
	}
	
	/**
	 * 设置声音
	 * @param value
	 */
	private void setDialKeyVoice(boolean value) {
		this.editor.putBoolean(dialKeyVoiceKey, value);
		this.editor.commit();
	}
	
	/**
	 * 返回拨号盘 呼叫形式
	 * @return
	 */
	private String getDialCallType() {
		// Defaults to the value of SimState.local when no call type was stored.
		return this.prefs.getString(dialCallTypeKey, SimState.local.getValue());
	}
	
	/**
	 * 设置拨号呼叫 形式
	 * @param type
	 */
	private void setDialCallType(String type) {
		this.editor.putString(dialCallTypeKey, type);
		this.editor.commit();
	}

	/**
	 * 按键震动
	 * @return
	 */
	private boolean isKeyShock() {
		// Defaults to true.
		return this.prefs.getBoolean(keyShockKey, true);
	}
	
	/**
	 * 按键震动
	 * @param value
	 */
	private void setKeyShock(boolean value) {
		this.editor.putBoolean(keyShockKey,value);
		this.editor.commit();
	}
	
	/**
	 * 拨号盘 C键
	 * @return
	 */
	private  boolean isDialC() {
		// Defaults to true.
		return this.prefs.getBoolean(dialCKey, true);
	}
	/**
	 * 保存C键设置
	 * @param value
	 */
	private void setDialC(boolean value) {
		this.editor.putBoolean(dialCKey, value);
		this.editor.commit();
	}


	/**
	 * 是否显示上下行流量统计数据
	 * 默认显示
	 *
	 * @return
	 */
	private boolean isShowNetFlow() {
		// Defaults to true, so the traffic figures show unless turned off.
		return this.prefs.getBoolean(showNetFlowKey, true);
	}

	/**
	 * 设置是否显示上下行流量统计数据
	 *
	 * @param value
	 */
	private void setShowNetFlow(boolean value) {
		this.editor.putBoolean(showNetFlowKey, value);
		this.editor.commit();
	}

	/**
	 * 是否本地优先登录
	 * 默认是
	 * @return
	 */
	private boolean isLocalFirst() {
		// Defaults to true.
		return this.prefs.getBoolean(localFirstKey, true);
	}

	/**
	 * 本地优先登录策略
	 * @param value	true/false
	 */
	private void setLocalFirst(boolean value) {
		this.editor.putBoolean(localFirstKey, value);
		this.editor.commit();
	}
	
	/**
	 * 是否是第一次登录 默认不是第一次
	 * @return
	 */
	private boolean isFirstUser() {
		// Defaults to false.
		return this.prefs.getBoolean(firstUserKey, false);
	}
	
	/**
	 * 是否是第一次登录
	 * @param value
	 */
	private void setFirstUser(boolean value) {
		this.editor.putBoolean(firstUserKey, value);
		this.editor.commit();
	}
	
	/**
	 * 是否直接进入邀请页面
	 * @return
	 */
	private boolean isFirstUserDlg() {
		return this.prefs.getBoolean(firstUserDlgKey, false);
	}
	
	/**
	 * 是否直接进入邀请页面
	 * @param value
	 */
	private void setFirstUserDlg(boolean value) {
		this.editor.putBoolean(firstUserDlgKey, value);
		this.editor.commit();
	}
	
	/**
	 * 是否直接进入手机号码注册页面
	 * @return
	 */
	private boolean isHandRegisterDlg() {
		return this.prefs.getBoolean(handRegisterDlgKey, false);
	}
	
	/**
	 * 是否直接进入手机号码注册页面
	 * @param value
	 */
	private void setHandRegisterDlg(boolean value) {
		this.editor.putBoolean(handRegisterDlgKey, value);
		this.editor.commit();
	}

	/**
	 * 是否自动获取手机号码 默认不自动获取
	 * @return
	 */
	private boolean isAutoMobile() {
		// Defaults to false.
		return this.prefs.getBoolean(autoMobileKey, false);
	}
	
	/**
	 * 是否自动获取手机号码
	 * @param value
	 */
	private void setAutoMobile(boolean value) {
		this.editor.putBoolean(autoMobileKey, value);
		this.editor.commit();
	}
	
	

	/**
	 * 获取录音文件格式
	 * @return
	 */
	private int getAudioFormat() {
		// -1 means no audio configuration has been saved; a value stored through setAudioConfig
		// replaces it.
		return this.prefs.getInt(audioFormatKey, -1);
	}
	
	/**
	 * 获取录音编码格式
	 * @return
	 */
	private int getAudioEncoder() {
		return this.prefs.getInt(audioEncoderKey, -1);
	}
	
	/**
	 * 设置录音格式
	 * @param audioFormat
	 * @param audioEncoder
	 */
	public final void setAudioConfig(int audioFormat, int audioEncoder) {
		// Format and encoder are committed one after the other, so each write reaches disk as its
		// own commit.
		this.editor.putInt(audioFormatKey, audioFormat);
		this.editor.commit();
		this.editor.putInt(audioEncoderKey, audioEncoder);
		this.editor.commit();
	}
	
	/**
	 * 获取头像最后一次更新的etag时间戳
	 * @return
	 */
	private String getEcpEtag() {
		// Stored as a String; "0" when no etag was saved.
		return this.prefs.getString(ecpEtagKey, "0");
	}
	
	/**
	 * 设置头像最后一次更新的etag时间戳
	 * @param time
	 */
	private void setEcpEtag(String time) {
		this.editor.putString(ecpEtagKey, time);
		this.editor.commit(); 
	}

	/**
	 * 获取最后一次更新头像
	 * @return
	 */
	private String getEcpPhones() {
		return this.prefs.getString(ecpPhonesKey, "");
	}

	/**
	 * 设置最后一次更新头像
	 * @param value
	 */
	private void setEcpPhones(String value) {
		this.editor.putString(ecpPhonesKey, value);
		this.editor.commit();
	}

	/**
	 * 设置当前会话对象
	 * @param num
	 */
	private void setCurrentNum(String num) {
        // Logs the new number before storing it.
        AppLog.logTagTwo("修改会话对象" + num);
		this.editor.putString(currentNumKey, num);
		this.editor.commit();
	}
	
	/**
	 * 获取当前会话对象
	 * @return
	 */
	private String getCurrentNum() {
		return this.prefs.getString(currentNumKey, "");
	}	

	/**
	 * 是否接收ECP消息 默认接收
	 * @return
	 */
	private boolean isReceiverEcpMsg() {
		// Same key and same default (true) as ConfigPrefs.isReceiverEcpMsg, so both report the
		// same stored value.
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
	 * 搜我的在线状态
	 *
	 * @return
	 */
	private String getSearchMeCode() {
		// Same key as ConfigPrefs.getSearchMeCode, with the same "0" default.
		return this.prefs.getString(searchMeCodeKey, "0");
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
		// Same key as ConfigPrefs.getRecommCode, with the same "1" default.
		return this.prefs.getString(recommCodeKey, "1");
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
	 * 设置是否启用振动
	 * @param vibrate
	 */
	private void setVibrate(boolean vibrate){
		editor.putBoolean(vibrateKey,vibrate);
		editor.commit();
	}
	/**
	 * 是否启用振动
	 * @return
	 */
	private boolean isVibrate(){
		// Defaults to false.
		return prefs.getBoolean(vibrateKey, false);
	}
	
	/**
	 * 设置是否启用 声音
	 */
	private void setSound(boolean sound){
		editor.putBoolean(soundKey,sound);
		editor.commit();
	}
	
	/**
	 * 是否启用 声音
	 * @return
	 */
	private boolean isSound(){
		// Defaults to false.
		return prefs.getBoolean(soundKey, false);
	}
	
	/**
	 * 桌面通知栏是否弹出 消息
	 */
	private  boolean isDeskMsgPop(){
		// The suffix is the static accountPrefix, not an argument. After getInstance(ctx, "a")
		// this reads "desk_msg_pop_switcha", the key that setDeskMsgPop("a", …) writes. While
		// accountPrefix is null, the suffix is the text "null".
		return prefs.getBoolean(deskMsgPopKey+accountPrefix, true);
	}
	
	/**
	 * 设置桌面通知栏是否弹出 消息
	 */
	private void setDeskMsgPop(String account,boolean value){
		this.editor.putBoolean(deskMsgPopKey+account, value);
		this.editor.commit();
	}
	
	/**
	 * 是否给邀请人发送内容
	 * @param value
	 */
	private void setAddInviteContent(boolean value){
		// Key suffix follows the static accountPrefix, matching ConfigPrefs.setAddInviteContent
		// when it is given the same account.
		this.editor.putBoolean(addInviteContentKey+accountPrefix, value);
		this.editor.commit();
	}
	
	/**
	 * 是否给邀请人发送内容
	 * @return
	 */
	private boolean isAddInviteContent(){
		return this.prefs.getBoolean(addInviteContentKey+accountPrefix, false);
	}
	
	
	/**
	 * 是否接收本地消息(国际短信)
	 * @return
	 */
	private boolean isReceiverLocalMsg(){
		// Reads the same key as isLocalMsgReceiving; both default to true.
		return this.prefs.getBoolean(receiverLocalMsgKey+accountPrefix, true);
	}
	
	/**
	 * 设置接收本地消息(国际短信)
	 * @param value
	 */
	private void setReceiverLocalMsg(boolean value) {
		this.editor.putBoolean(receiverLocalMsgKey+accountPrefix, value);
		this.editor.commit();
	}
	
	/**
	 * 是否接收本地消息
	 * @return
	 */
	private boolean isLocalMsgReceiving(){
		return this.prefs.getBoolean(receiverLocalMsgKey+accountPrefix, true);
	}
	
	/**
	 * 设置接收本地消息(国际短信)
	 * @param account
	 * @param value
	 */
	private void setReceiverLocalMsgFor(String account,boolean value) {
		// Writes for an explicit account, unlike setReceiverLocalMsg, which uses accountPrefix.
		this.editor.putBoolean(receiverLocalMsgKey+account, value);
		this.editor.commit();
	}
	
	
	
	/**
	 * 流量添加到会话
	 * @param isTrue
	 */
	private void setDelConversation(boolean isTrue){
		this.editor.putBoolean(delConversationKey, isTrue);
		this.editor.commit();
	}
	
	/**
	 * 是否流量添加到会话
	 * @return
	 */
	private boolean isDelConversation(){
		// Defaults to true when the flag was never stored.
		return this.prefs.getBoolean(delConversationKey, true);
	}
	
}
