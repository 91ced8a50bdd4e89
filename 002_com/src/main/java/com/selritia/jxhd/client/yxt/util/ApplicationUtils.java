package com.selritia.jxhd.client.yxt.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用上下文与生命周期：当前 Application、公共 SharedPreferences、打开的 Activity 列表、提示信息、返回登录与退出。
 */
public class ApplicationUtils {

	private static final String LOGIN_ACTIVITY = "com.selritia.jxhd.client.yxt.activity.system.LoginActivity";
	private static Application app;
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/** 公共配置 */
	public static SharedPreferences readSP;
	/** 当前打开的 Activity，按打开顺序 */
	public static List<Activity> activities = new ArrayList<Activity>();
	/** 四川平台，由 Global 按平台设置 */
	public static boolean isSichuan = false;

	public static void init(Application application) {
		app = application;
		readSP = PreferenceManager.getDefaultSharedPreferences(application);
	}

	public static Application getAppInstance() {
		return app;
	}

	public static void toastMakeTextLong(final String msg) {
		showToast(msg, Toast.LENGTH_LONG);
	}

	public static void toastMakeTextLong(int resId) {
		showToast(app.getString(resId), Toast.LENGTH_LONG);
	}

	public static void toastMakeText(String msg) {
		showToast(msg, Toast.LENGTH_SHORT);
	}

	public static void toastMakeText(int resId) {
		showToast(app.getString(resId), Toast.LENGTH_SHORT);
	}

	private static void showToast(final String msg, final int duration) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(app, msg, duration).show();
			}
		});
	}

	public static void vibrate() {
		Vibrator v = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		if (v != null) v.vibrate(200);
	}

	public static int getScreenWidth() {
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight() {
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static boolean isSDK4_0_More() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static Activity getCurrentActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/** 进程被系统杀死后重建：先读回缓存的用户，读不到时回到登录 */
	public static void beKilledReturnMainPanel() {
		if (UserInfoService.currentUserInfo == null && UserInfo.readUserInfo() == null) {
			returnLogin();
		}
	}

	public static void returnLogin() {
		returnLogin(0, null);
	}

	/** delay 毫秒后关闭所有页面并打开登录页，bundle 交给登录页 */
	public static void returnLogin(long delay, final Bundle bundle) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finishAll();
				Intent intent = new Intent().setClassName(app, LOGIN_ACTIVITY);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("returnLogin", true);
				if (bundle != null) intent.putExtras(bundle);
				app.startActivity(intent);
			}
		}, delay);
	}

	private static void finishAll() {
		for (Activity a : new ArrayList<Activity>(activities)) {
			a.finish();
		}
		activities.clear();
	}

	public static void exit() {
		finishAll();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static String getAppName() {
		return Global.appName;
	}

	public static String getServerName() {
		return Global.getServerName();
	}

	public static String getVersionName() {
		try {
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 记录最后打开的模块，MainActivityGroup 据此恢复 */
	public static void saveLastActivity(Class<?> cls) {
		SPUtil.setValue("lastActivity", cls.getName());
	}
}
