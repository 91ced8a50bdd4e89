/*
 * Lets another app log in through a broadcast. onReceive reads an account and password or a token,
 * skips the login when the same user already has the main panel open, and otherwise logs in on a
 * new thread. That thread may first resolve credentials and platform settings from the token, then
 * calls login and loadUserInfo and starts MainPanelActivity. Every outcome is reported by
 * setResult as a "yxt.login.nl.result" broadcast. The fields carry the request from onReceive to
 * the worker thread and to setResult, so context is set before anything else.
 */
package com.selritia.jxhd.client.yxt.util;

import com.selritia.jxhd.client.yxt.util.aes.AES;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.activity.system.MainPanelActivity;
import com.selritia.jxhd.client.yxt.datamodel.system.Platform;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.BaseService;
import com.selritia.jxhd.client.yxt.service.system.LoginService;
import com.selritia.jxhd.client.yxt.service.system.MenuService;
import com.selritia.jxhd.client.yxt.service.system.StateService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LoginBroadcastReceiver extends BroadcastReceiver {

	private LoginService service = new LoginService();
	private Context context;
	private String username;
	private String password;
	private String platformId;
	private String token;
	private String platformKey;

	@Override
	public void onReceive(Context context, Intent intent) {
		Tools.debugLog("LoginBroadcastReceiver接收到了…");
		this.context = context;
		try {
			Bundle mBundle = intent.getExtras();
			if (mBundle == null) {
				throw new UnCatchException();
			}
			username = mBundle.getString("account");
			password = mBundle.getString("password");
			platformId = mBundle.getString("caller");
			token = mBundle.getString("token");
			// 参数验证
			if (((TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || TextUtils.isEmpty(platformId))) && TextUtils.isEmpty(token)) {
				throw new UnCatchException();
			}
			// When already logged in, success is reported at once and Tools.getPanel is called
			// instead of logging in again.
			if (!isNeedToLogin()) {
				setResult(true, "登录成功");
				Tools.getPanel(context);
				return;
			}
			ApplicationUtils.toastMakeTextLong("登录中……");
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// With a token, the credentials from the intent are replaced by those the
						// service returns for it.
						if (!TextUtils.isEmpty(token)) {
							HashMap<String, Object> resultMap = new UserInfoService().getUserNameAndPwdByToken(token);
							username = String.valueOf(resultMap.get("Account"));
							password = String.valueOf(resultMap.get("Password"));
							platformId = String.valueOf(resultMap.get("PlatformId"));
							// PlatformKey is checked for null first, so a missing key stays null
							// rather than becoming the text "null" that String.valueOf yields for
							// the other three values.
							platformKey = resultMap.get("PlatformKey") == null ? null : String.valueOf(resultMap.get("PlatformKey"));
							// A platform key sets up the globals directly and becomes platformId
							// if that is empty; otherwise platformId is looked up, and an unknown
							// one ends with a failure result.
							if (!TextUtils.isEmpty(platformKey)) {
								Global.initGlobal(platformKey, false);
								if (TextUtils.isEmpty(platformId))
									platformId = platformKey;
							} else if (!TextUtils.isEmpty(platformId)) {
								Platform mPlatform = Global.getPlatformByMellerexKey(platformId);
								if (mPlatform == null) {
									setResult(false, "获取平台地址失败");
									return;
								}
								Global.initGlobalValues(mPlatform);
							}
						}

						// loadUserInfo runs before the main panel opens, and any exception from it
						// is reported as "验证失败.".
						if (login()) {// 登录
							loadUserInfo();
							// 跳转到主界面
							Intent intent = new Intent();
							intent.setClass(context, MainPanelActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							context.startActivity(intent);
							// 返回成功信息
							setResult(true, "登录成功");
							// 此处为了处理其他应用直接登录的情况
							ApplicationUtils.readSP.edit().putString("uniteLogin", platformId + "_" + username).commit();
						} else
							setResult(false, "用户名或密码错误");
					} catch (Exception e) {
						Tools.printStackTrace("LoginBroadcastReceiver", e);
						setResult(false, "验证失败.");
					}
				}
			}).start();
		} catch (Exception e) {
			Tools.printStackTrace("LoginBroadcastReceiver", e);
			setResult(false, "验证失败.");
		}
	}

	/**
	 * 登录
	 */
	private boolean login() throws Exception {
		// If the first call returns false it is retried once with the same credentials; an
		// exception is not retried.
		return service.login(username, password) || service.login(username, password);
	}

	/**
	 * 获取用户信息
	 */
	private void loadUserInfo() throws Exception {
		// 初始化用户信息
		(new UserInfoService()).init();
		// 初始化权限
		(new MenuService()).getMenuList();
		// Runs after init() above, which must set currentUserInfo before it is read below.
		if (UserInfoService.isCheckFunctionCanUsed()) {
			MenuService.initFunctionLimitList();
		}
		UserInfoService.UserName = username;
		UserInfoService.Password = password;
		SharedPreferences.Editor editor = ApplicationUtils.readSP.edit();
		// Saves the user id, name, AES-encrypted password and current stateCode to preferences.
		editor.putLong("rightUserId", UserInfoService.currentUserInfo.getUserId()).putString("rightUsername", username)
				.putString("rightPassword", AES.encrypt(password)).putString("stateCode", BaseService.stateCode).commit();
		// 启动系统状态服务
		StateService.start();
	}

	/**
	 * 设置返回数据
	 */
	private void setResult(boolean result, String msg) {
		try {
			// The failure toast includes the message; the success toast shows only "成功".
			ApplicationUtils.toastMakeTextLong(result ? "成功" : "失败  : " + msg);
			String broadcastIntent = "yxt.login.nl.result";
			Intent mIntent = new Intent(broadcastIntent);
			// ret_code is "0" for success and "1" for failure, with the reason in ret_msg.
			mIntent.putExtra("ret_code", result ? "0" : "1");
			mIntent.putExtra("ret_msg", msg);
			context.sendBroadcast(mIntent);
		} catch (Exception e) {
			Tools.printStackTrace("LoginBroadcastReceiver", e);
		}
	}

	/**
	 * 当前应用实例是否需要重新登录
	 * 
	 * @return 需要登录返回TRUE，已经登录返回FALSE
	 */
	private boolean isNeedToLogin() {
		try {
			if (UserInfoService.currentUserInfo == null)
				return true;
			List<Activity> activities = ApplicationUtils.activities;
			if (activities == null || activities.size() == 0 || ApplicationUtils.getCurrentActivity() == null)
				return true;
			// The "uniteLogin" value written after a broadcast login, platformId + "_" + username,
			// must match this request, and the password must equal the one held in memory.
			boolean lastUniteLoginMsg = ApplicationUtils.readSP.getString("uniteLogin", "").equals(
					platformId + "_" + username)
					&& !TextUtils.isEmpty(password) && password.equals(UserInfoService.Password);
			if (lastUniteLoginMsg) {
				Iterator<Activity> iterator = activities.iterator();
				while (iterator.hasNext()) {
					// Only a MainPanelActivity in the stack counts as logged in; otherwise, and on
					// any exception, a fresh login is made.
					if (iterator.next() instanceof MainPanelActivity)
						return false;
				}
			}
		} catch (Exception e) {
			Tools.printStackTrace("LoginBroadcastReceiver", e);
		}
		return true;
	}

	// 退回到登录页面
	public static void returnLogin(Context context) {
		try {
			Tools.debugLog("返回登录面…");
			// Only sends the "yxt.relogin" action; the context is used just to broadcast it.
			String broadcastIntent = "yxt.relogin";
			Intent mIntent = new Intent(broadcastIntent);
			context.sendBroadcast(mIntent);
		} catch (Exception e) {
			Tools.printStackTrace("LoginBroadcastReceiver", e);
		}
	}
}
