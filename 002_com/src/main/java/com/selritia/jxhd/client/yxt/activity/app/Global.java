/*
 * Keeps the current platform's settings in static fields and switches them between platforms. The
 * static initializer takes the build's server name from the SERVER_NAME meta-data and applies the
 * matching Platform from the local list, then runs again with the server list allowed. initGlobal
 * decides which platform key to look up, getGlobalMapFromServer or getGlobalMapFromLocal turns the
 * LoginService list into a key-ordered map, and initGlobalValues copies the chosen Platform into
 * the fields. Builds that can switch platforms ("alpha", "developing", "mellerexUnite", "uniform")
 * store the chosen key through SPUtil under "serverName". initGlobal, isNotSelected, getServerName
 * and saveServerNameMetaData all share that stored value.
 */
package com.selritia.jxhd.client.yxt.activity.app;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.selritia.jxhd.client.yxt.datamodel.system.Platform;
import com.selritia.jxhd.client.yxt.service.system.LoginService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.SPUtil;
import com.selritia.jxhd.client.yxt.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class Global {
	/**
	 * 当前应用所在的平台
	 */
	public static String serverName = "";
	/**
	 * 当前应用显示的名称
	 */
	public static String appName = "alpha版";
	/**
	 * 平台web服务请求的路径
	 */
	public static String WebServerPath = "http://203.0.113.16/jxpt_alpha/";
	/**
	 * 客户端类型
	 */
	public static int clientType = 20;
	/**
	 * 登录时是否检测电信号卡
	 */
	public static boolean isCheckTelecomCard;
	/**
	 * 当前平台是否开发测试中
	 */
	public static boolean isDeveloping;
	/**
	 * 是否开放注册
	 */
	public static boolean isOpenRegister;
	/**
	 * 微博等二进制命令所连的 socket 服务器，与平台地址同一主机、端口取平台的 WeiboPort（initGlobalValues）；MainActivityForWeibo 按启动参数 ip/port 改设
	 */
	public static String address;
	public static int port;

	static {
		// Exceptions are only logged, so a failed load keeps the platform defaults above and class
		// loading still completes.
		try {
			initGlobal("", true);
		} catch (Exception e) {
			Tools.printStackTrace("Global", e);
		}
		// 从服务器接口获取最新信息初始化相关变量
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Global.initGlobal("", false);
				} catch (Exception e) {
					Tools.printStackTrace("Global", e);
				}
			}
		}).run();

	}

	/**
	 * 初始化全局设置,会初始化全局变量
	 */
	public static boolean initGlobal(String sName, boolean isOnlyLocal) {
		// Returns false and leaves the platform fields alone when no server name is known, when a
		// uniform build has no saved choice, or when no Platform matches the key.
		boolean result = false;
		if (TextUtils.isEmpty(sName)) {
			Global.serverName = getServerNameFromApplicationMetaData();
		} else {
			Global.serverName = sName;
		}
		if(TextUtils.isEmpty(Global.serverName)) return result;
		String serverNameMetaData = Global.serverName;
		Platform mPlatform = null;
		// Alpha builds look up the saved choice, defaulting to "alpha". The "developing" flag set
		// here is ORed in by initGlobalValues, so it survives a platform whose own isDeveloping is
		// false.
		if(isAlpha()) {
			serverNameMetaData = SPUtil.getEspecialValue("serverName", "alpha");
			mPlatform = getGlobalMapFromServer(isOnlyLocal).get(serverNameMetaData);
			if ("developing".equals(Global.serverName)) {
				Global.isDeveloping = true;
			}
		} else if(isUniform()) {
			// Uniform builds need a saved choice. For example, a saved key with no match, or with
			// an intramural match, clears the saved choice and returns false, so isNotSelected
			// then reports true.
			serverNameMetaData = SPUtil.getEspecialValue("serverName", "");
			if (TextUtils.isEmpty(serverNameMetaData)) {
				return result;
			}
			mPlatform = getGlobalMapFromServer(isOnlyLocal).get(serverNameMetaData);
			if(mPlatform == null || mPlatform.isIntramural()) {
				SPUtil.setEspecialValue("serverName", "");
				return result;
			}
		} else {
			// Fixed builds use their own server name as the key.
			mPlatform = getGlobalMapFromServer(isOnlyLocal).get(serverNameMetaData);
		}
		if(mPlatform != null) {
			initGlobalValues(mPlatform);
			result = true;
		}
		return result;
	}

	public static boolean initGlobal() {
		return initGlobal("", true);
	}

	public static void init() {

	}

	public static void initGlobalValues(Platform mPlatform){
		appName = mPlatform.name;
		WebServerPath = mPlatform.url;
		clientType = mPlatform.clientType;
		isCheckTelecomCard = mPlatform.isCheckTelecomCard;
		isDeveloping = Global.isDeveloping || mPlatform.isDeveloping;
		isOpenRegister = mPlatform.isOpenRegister;
		address = Uri.parse(mPlatform.url).getHost();
		port = mPlatform.weiboPort;
		// ApplicationUtils.isSichuan is set here but not cleared, so switching away from "sichuan"
		// in the same process leaves it true.
		if (TextUtils.equals("sichuan", Global.serverName)) {
			ApplicationUtils.isSichuan = true;
		}
	}

	/**
	 * 通过服务器接口，获取各地市平台的数据,失败则读取本地
	 * @param isOnlyLocal 是否只从本地读，否为先从服务器读，如果失败则读取本地
	 * @return map(key-平台简写,value-平台)
	 */
	private static HashMap<String, Platform> getGlobalMapFromServer(boolean isOnlyLocal) {
		// LinkedHashMap keeps the list order. For a duplicate key, the later Platform replaces the
		// value but keeps the first entry's position.
		HashMap<String, Platform> map = new LinkedHashMap<String, Platform>();
		ArrayList<Platform> list = new LoginService().getPlatformList(isOnlyLocal);
		// A null list from LoginService falls back to the local list.
		if(list == null) {
			map = getGlobalMapFromLocal();
		} else {
			for (Platform s : list) {
				try {
					map.put(s.key, s);
				} catch (Exception e) {
					Tools.printStackTrace("getGlobalMap", e);
				}
			}
		}
		return map;
	}

	/**
	 * Alpha builds get every platform, other builds only the isCommon ones, and an exception
	 * yields null. A null server result falls back to getPlatformListFromLocal, which applies the
	 * same filter.
	 */
	public static ArrayList<Platform> getPlatformListServer() {
		ArrayList<Platform> list = null;
		try {
			ArrayList<Platform> data = new LoginService().getPlatformList();
			if(data == null) {
				list = getPlatformListFromLocal();
			} else {
				list = new ArrayList<Platform>();
				for(Platform item : data) {
					if(isAlpha() || item.isCommon()) list.add(item);
				}
			}
		} catch (Exception e) {
			Tools.printStackTrace("Global", e);
		}
		return list;
	}

	public static ArrayList<Platform> getPlatformListFromLocal() {
		ArrayList<Platform> list = null;
		try {
			HashMap<String, Platform> map = getGlobalMapFromLocal();
			list = new ArrayList<Platform>();
			// Walks the keys in map order, so the local list order is kept.
			Iterator<String> it = map.keySet().iterator();
			while (it.hasNext()) {
				Platform value = map.get(it.next());
				if(isAlpha() || value.isCommon()) list.add(value);
			}
		} catch (Exception e) {
			Tools.printStackTrace("Global", e);
		}
		return list;
	}

	/**
	 * 从本地获取各平台的数据
	 * @return map(key-平台简写,value-平台)
	 */
	private static HashMap<String, Platform> getGlobalMapFromLocal() {
		HashMap<String, Platform> map = new LinkedHashMap<String, Platform>();
		ArrayList<Platform> list = new LoginService().getPlatformListFromLocal();
		for (Platform s : list) {
			try {
				map.put(s.key, s);
			} catch (Exception e) {
				Tools.printStackTrace("getGlobalMap", e);
			}
		}
		return map;
	}

	/**
	 * 是否能够切换平台
	 * @return
	 */
	public static boolean isCanSwitchPlatform() {
		// Only these builds store their choice through SPUtil, and getServerName relies on that.
		return isAlpha() || isUniform();
	}

	/**
	 * 是否能够切换身份
	 *
	 * @return
	 */
	public static boolean isCanSwitchUserType() {
		return "fjjyy".equals(serverName)|| "fjmjt".equals(serverName);
	}

	/**
	 * 是否可以登录
	 * @return
	 */
	public static boolean isCanLogin() {
		// True only when the platform opens registration and the build is neither "sichuan" nor
		// "jzpt".
		return !"sichuan".equals(Global.serverName) && !"jzpt".equals(Global.serverName) && isOpenRegister;
	}

	/**
	 * 登录时是否需要验证码
	 * @return
	 */
	public static boolean isLoginNeedValidateCode() {
		return "alpha".equals(serverName)
				|| "yunnan".equals(serverName)
				|| "ynxat".equals(serverName);
	}

	/**
	 * 登录时是否需要将密码加密
	 * @return
	 */
	public static boolean isLoginNeedEncryptionPassoword() {
		return "yunnan".equals(serverName) || "ynxat".equals(serverName);
	}

	/**
	 * 是否为alpha版
	 * @return
	 */
	public static boolean isAlpha() {
		// "mellerexUnite" also counts as alpha, so it can switch platforms and sees every platform.
		return "alpha".equals(serverName)
				|| "developing".equals(serverName)
				|| isMellerexUnite();
	}

	/**
	 * 平台已统一
	 * @return
	 */
	public static boolean isUniform() {
		return "uniform".equals(serverName);
	}

	/**
	 * 是否为eshoreUnite平台
	 * @return
	 */
	public static boolean isMellerexUnite() {
		return "mellerexUnite".equals(serverName);
	}

	public static boolean isSzyxybj() {
		return "szyxybj".equals(serverName);
	}

	public static boolean isNeimenggu() {
		return "neimenggu".equals(serverName);
	}

	public static boolean isJiangxi() {
		// Also true for "alpha" and "cspt" builds.
		return "jiangxi".equals(serverName) || "alpha".equals(serverName) || "cspt".equals(serverName);
	}

	/**
	 * 是否没有选择平台
	 * @return
	 */
	public static boolean isNotSelected() {
		// Only a uniform build with nothing saved returns true. An alpha-family build with nothing
		// saved instead saves its own server name and returns false, so later reads find a choice.
		boolean result = false;
		if(TextUtils.isEmpty(SPUtil.getEspecialValue("serverName", ""))) {
			if(isUniform()) result = true;
			else if(isAlpha()) {
				SPUtil.setEspecialValue("serverName", serverName);
			}
		}
		return result;
	}

	public static void saveServerNameMetaData(String serverName) {
		SPUtil.setEspecialValue("serverName", serverName);
	}

	/**
	 * 获取SERVER_NAME
	 * @return
	 */
	private static String getServerNameFromApplicationMetaData() {
		// Any failure, such as a missing meta-data bundle, yields "". A bundle without SERVER_NAME
		// yields null, which TextUtils.isEmpty in initGlobal treats as empty.
		String result = "";
		try {
			Application app = ApplicationUtils.getAppInstance();
			ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
			result = info.metaData.getString("SERVER_NAME");
		} catch (Exception e) {
		}
		return result;
	}

	public static String getServerName() {
		String result = "";
		try {
			// Switchable builds report the saved choice, which may be "", and other builds report
			// the build's server name.
			if(isCanSwitchPlatform()) {
				result = SPUtil.getEspecialValue("serverName", "");
			} else {
				result = serverName;
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * A later Platform with the same key replaces an earlier one in the map.
	 */
	private static void addPlatform(HashMap<String, Platform> map, String serverName, String mellerexKey, String appName, String webServerPath) {
		Platform mPlatform = new Platform(serverName, mellerexKey, appName, webServerPath);
		map.put(mPlatform.key, mPlatform);
	}

	private static void addPlatform(HashMap<String, Platform> map, String serverName, String mellerexKey, String appName, String webServerPath, int type) {
		Platform mPlatform = new Platform(serverName, mellerexKey, appName, webServerPath);
		mPlatform.type = type;
		map.put(mPlatform.key, mPlatform);
	}

	/**
	 * Returns the first platform in list order whose mellerexKey matches, or null if none does.
	 */
	public static Platform getPlatformByMellerexKey(String mellerexKey) {
		// mellerexKey must not be null, because equals is called on it.
		Platform result = null;
		ArrayList<Platform> mPlatformList = getPlatformListServer();
		for(Platform item : mPlatformList) {
			if(mellerexKey.equals(item.mellerexKey)) {
				result = item;
				break;
			}
		}
		return result;
	}
}
