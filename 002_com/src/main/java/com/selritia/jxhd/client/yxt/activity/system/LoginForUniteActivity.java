/*
 * Performs a sign-in requested by another app through intent extras and reports the outcome to the
 * caller as an activity result carrying a ret_msg text. onCreate reads account, password and
 * caller, or a token. If the same caller and account were the last such sign-in and the main panel
 * is still open, it returns success at once. Otherwise a worker thread resolves credentials from
 * the token when one is given, logs in, loads user info, opens the main panel and records
 * platformId_username under uniteLogin, which isNeedToLogin compares against on the next request.
 * The activity finishes after each attempt.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.datamodel.system.Platform;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.service.system.LoginService;
import com.selritia.jxhd.client.yxt.service.system.MenuService;
import com.selritia.jxhd.client.yxt.service.system.StateService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.aes.AES;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.HashMap;
import java.util.List;

/**
 * 统一登录请调用username password
 */
@SuppressWarnings("unused")
public class LoginForUniteActivity extends Activity{
	
	/**
	 * Created in the constructor, so it exists before onCreate starts the worker thread that calls
	 * login().
	 */
	private LoginService service;
	
	private static final String mLauncherClass = "china.telecom.yxt.activity.UniteLoginActivity";
	private static final String mPackageName = "china.telecom.yxt";
	
	/**
	 * These fields are filled from the extras in onCreate; for token requests the worker thread
	 * overwrites them with the server's reply.
	 */
	private String username;
	private String password;
	private String platformId;
	private String token;
	
	private Bundle mBundle ;
	/**
	 * Set only for token requests; when it is non-empty it initialises Global and stands in for an
	 * empty platformId.
	 */
	private String platformKey;
	
	public LoginForUniteActivity() {
		service = new LoginService();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			mBundle	= getIntent().getExtras();
			if(mBundle == null){
				throw new UnCatchException();
			}
			// The debug dump uses a copy with password and token removed, so neither is printed;
			// mBundle still holds both.
			Bundle logBundle = new Bundle(mBundle);
			logBundle.remove("password");
			logBundle.remove("token");
			Tools.printBundle(logBundle);
			username = mBundle.getString("account");
			password = mBundle.getString("password");
			platformId = mBundle.getString("caller");
			token = mBundle.getString("token");
			// Either the full account, password and caller set or a token is required. For
			// example, account and password with no caller and no token fail here, while a token
			// alone passes.
			if((TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || TextUtils.isEmpty(platformId))&&TextUtils.isEmpty(token)){
				throw new UnCatchException();
			}
			if(!isNeedToLogin()){
				setResult(true, "登录成功");
				Tools.getPanel(this);
				finish();
				return;
			}
			showProgressDialog("正在登录中...");
			
			// The finally block dismisses the dialog and finishes the activity on every outcome,
			// including the early return for an unknown platform.
			new Thread(new Runnable() {
				public void run() {
					try {
						if(!TextUtils.isEmpty(token)){
							UserInfoService mService = new UserInfoService();
							HashMap<String, Object> resultMap = mService.getUserNameAndPwdByToken(token);
							// String.valueOf turns a missing key into the text "null" rather than
							// a Java null.
							username = String.valueOf(resultMap.get("Account"));
							password = String.valueOf(resultMap.get("Password"));
							platformId = String.valueOf(resultMap.get("PlatformId"));
							// PlatformKey is null-checked explicitly, so a missing key stays null
							// and the platformId branch below is taken.
							platformKey = resultMap.get("PlatformKey") == null ? null : String.valueOf(resultMap.get("PlatformKey"));
							if(!TextUtils.isEmpty(platformKey)){
								Global.initGlobal(platformKey, false);
								if(TextUtils.isEmpty(platformId)){
									platformId = platformKey;
								}
								
							}else if(!TextUtils.isEmpty(platformId)){
								// Without a platform key, the caller id is looked up as a
								// platform. An unknown id ends the attempt with a failure result
								// before any login.
								Platform mPlatform = Global.getPlatformByMellerexKey(platformId);
								if(mPlatform == null){
									setResult(false, "获取平台地址失败");
									return;
								}
								Global.initGlobalValues(mPlatform);
							}
						}
						// On success the panel is opened before the result is set. The uniteLogin
						// value is written last.
						if(login()){
							showProgressDialog("加载个人信息...");
							loadUserInfo();
							Utils.startActivity(LoginForUniteActivity.this, MainPanelActivity.class);
							setResult(true, "登录成功");
							//保存一个SP,存入当前登录的平台和用户信息
							ApplicationUtils.readSP.edit().putString("uniteLogin", platformId + "_" + username).commit();
						}else{
							setResult(false, "用户名或密码错误");
						}
					} catch (Exception e) {
						Tools.printStackTrace(LoginForUniteActivity.this, e);
						setResult(false, "验证失败.");
					}finally {
						Utils.dismissProgressDialog(600);
						LoginForUniteActivity.this.finish();
					}
				}
			}).start();

		} catch (Exception e) {
			Tools.printStackTrace(this, e);
			setResult(false, "验证失败.");
			finish();
		}
	}
	
	/**
	 * Calls service.login with the same credentials a second time only when the first call returns
	 * false. An exception from either call propagates to the worker's catch.
	 */
	private boolean login() throws Exception {
		return service.login(username, password) || service.login(username, password);
	}
	
	private void loadUserInfo() throws Exception {

		UserInfoService UserInfoService = new UserInfoService();
		UserInfoService.init();
		new MenuService().getMenuList();

		if (UserInfoService.isCheckFunctionCanUsed()) {
			MenuService.initFunctionLimitList();
		}
		UserInfoService.UserName = username;
		UserInfoService.Password = password;
		SharedPreferences.Editor editor = ApplicationUtils.readSP.edit();
		// Commits the user id, username, AES-encrypted password and state code in a single edit.
		editor.putLong("rightUserId", UserInfoService.currentUserInfo.getUserId())
				.putString("rightUsername", username)
				.putString("rightPassword", AES.encrypt(password))
				.putString("stateCode", BaseService.stateCode).commit();
		StateService.start();
	}

	/**
	 * The debug log includes msg only on failure, because the ternary binds tighter than the
	 * concatenation. true maps to RESULT_OK and false to RESULT_CANCELED.
	 */
	private void setResult(boolean result, String msg) {
		try {
			Tools.debugLog(result ? "成功" : "失败  : " + msg);
			Intent mIntent = new Intent(Intent.ACTION_MAIN); 
			mIntent.putExtra("ret_msg", msg);
			setResult(result ? Activity.RESULT_OK : Activity.RESULT_CANCELED, mIntent);
		} catch (Exception e) {
			Tools.printStackTrace("LoginBroadcastReceiver", e);
		}
	}
	
	/**
	 * Returns false only when all of these hold: a user is loaded, activities are tracked and one
	 * is current, the stored uniteLogin equals platformId_username, and a MainPanelActivity is in
	 * the list. For example, caller p1 and account u1 need uniteLogin "p1_u1". An exception leaves
	 * the result true.
	 */
	private boolean isNeedToLogin(){
		boolean needLogin = true;
		try {
			if(UserInfoService.currentUserInfo != null){
				List<Activity> activityList = ApplicationUtils.activities;
				if(activityList == null || activityList.size() == 0 || ApplicationUtils.getCurrentActivity() == null){
					return needLogin;
				}
				boolean lastUniteLoginMsg = ApplicationUtils.readSP.getString("uniteLogin", "").equals(platformId + "_" + username);
				if(lastUniteLoginMsg){
					for (Activity activity : activityList) {
						if(activity instanceof MainPanelActivity){
							needLogin = false;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
		return needLogin;
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the yxt.relogin handler, and
	 * SINGLE_TOP reuses an instance already on top.
	 */
	public static void returnLogin(Context context){
		try {
			Tools.debugLog("返回登录面…");
			Intent mIntent = new Intent("yxt.relogin");
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(mIntent);
		} catch (Exception e) {
			Tools.printStackTrace("LoginForUniteActivity", e);
		}
	}
	
	
	public void showProgressDialog(String msg) {
		Utils.showProgressDialog(this, "请稍候", msg, false);
	}

	/**
	 * Every finish, including those from the worker thread, gets the hold/fade2 transition when
	 * ApplicationUtils.isSDK4_0_More returns true.
	 */
	@Override
	public void finish() {
		super.finish();
		if (ApplicationUtils.isSDK4_0_More()) {
			overridePendingTransition(R.anim.hold, R.anim.fade2);
		}
	}

}
