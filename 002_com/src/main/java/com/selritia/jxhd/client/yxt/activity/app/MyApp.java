/*
 * Application class that calls ApplicationUtils.init and ThirdUtils.initJpush when the process
 * starts. It otherwise forwards its static toast, vibration, current-activity and screen-size
 * helpers to ApplicationUtils, and adds per-instance skin, user-info and login-return helpers.
 */
package com.selritia.jxhd.client.yxt.activity.app;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.view.View;

import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.ThirdUtils;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.Arrays;
import java.util.List;

public class MyApp extends Application {

	/** The old statics below stand for ApplicationUtils' and read through to it. */
	public static final List<Activity> activities = ApplicationUtils.activities;
	public static final int SDK_INT = Build.VERSION.SDK_INT;
	/** Skin names by skin id; "" is the default skin. */
	public static final List<String> skinName = Arrays.asList("", "gn", "wd");
	public static boolean isUsedWeibo = false;

	/**
	 * Stays 0, the default skin, until setSkin reads the saved id.
	 */
	private int skinId;

	@Override
	public void onCreate() {
		super.onCreate();
		ApplicationUtils.init(this);
		ThirdUtils.initJpush();
	}

	public static MyApp getInstance() {
		// The cast succeeds only while ApplicationUtils.getAppInstance returns a MyApp.
		return (MyApp) ApplicationUtils.getAppInstance();
	}

	public static void toastMakeTextLong(String msg) {
		ApplicationUtils.toastMakeTextLong(msg);
	}

	public static void toastMakeTextLong(int resId) {
		ApplicationUtils.toastMakeTextLong(resId);
	}

	public static void toastMakeText(String msg) {
		ApplicationUtils.toastMakeText(msg);
	}

	public static void toastMakeText(int resId) {
		ApplicationUtils.toastMakeText(resId);
	}

	public static void toastMakeTextNotVibrate(String msg) {
		// Makes the same call as toastMakeText(String); there is no separate non-vibrating path
		// here.
		ApplicationUtils.toastMakeText(msg);
	}

	public static void showNLToast(String msg) {
		// Shows a long toast, like toastMakeTextLong(String).
		ApplicationUtils.toastMakeTextLong(msg);
	}

	/** A search (or first page) came back empty. */
	public static void showDataForSearch() {
		ApplicationUtils.toastMakeText(getInstance().getString(R.string.no_record));
	}

	public static void vibrate() {
		ApplicationUtils.vibrate();
	}

	public static Activity getCurrentActivity() {
		return ApplicationUtils.getCurrentActivity();
	}

	public UserInfo getInfo() {
		return UserInfoService.currentUserInfo;
	}

	public int getScreenWidth() {
		return ApplicationUtils.getScreenWidth();
	}

	public int getScreenHeight() {
		return ApplicationUtils.getScreenHeight();
	}

	/** Takes up the skin chosen in the settings (preferences "skinId"). */
	public void setSkin() {
		skinId = getSharedPreferences("skinId", MODE_PRIVATE).getInt("skinId", 0);
		// Out-of-range ids fall back to 0, so a saved 3 or -1 gives the default skin "" and
		// skinName.get(skinId) stays in bounds.
		if (skinId < 0 || skinId >= skinName.size()) skinId = 0;
	}

	public int getSkinId() {
		return skinId;
	}

	/** The lesson screens offer "send a message too" only on the Sichuan platform. */
	public void showSendMsgForLesson(Activity activity) {
		View v = activity.findViewById(R.id.lesson_is_sendMsg);
		// The choice rests on whether Global.appName contains "四川"; a layout without the view is
		// left alone.
		if (v != null) v.setVisibility(Global.appName.indexOf("四川") == -1 ? View.GONE : View.VISIBLE);
	}

	public void reloadUserInfo() {
		// Reads the stored user info only when none is loaded, so a user that is already loaded is
		// kept.
		if (UserInfoService.currentUserInfo == null) UserInfo.readUserInfo();
	}

	public void errorReturnLogin(boolean showMsg) {
		if (showMsg) toastMakeTextLong(getString(R.string.STATE_LOGOUT));
		ApplicationUtils.returnLogin();
	}

	public void saveLastActivity(Class<?> cls) {
		ApplicationUtils.saveLastActivity(cls);
	}
}
