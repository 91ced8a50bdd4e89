/*
 * Keeps a local table of previously logged-in users so the app can offer account switching.
 * cacheCurrentUser copies the logged-in UserInfo, the stored account name and the AES-encrypted
 * password into a CacheUser and hands it to addUser, which replaces any row with the same account
 * and server. getUserList reads rows back newest first, filtered by server according to the Global
 * mode, and isCanSwitchUser builds on it. Every public method catches its own exceptions and logs
 * them instead of throwing.
 */
package com.selritia.jxhd.client.yxt.util;

import com.selritia.jxhd.client.yxt.util.aes.AES;
import android.text.TextUtils;
import android.util.Log;

import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.datamodel.sqlite.CacheUser;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.db.sqlite.WhereBuilder;
import com.selritia.jxhd.client.yxt.util.db.table.KeyValue;

import java.util.ArrayList;
import java.util.Date;

public class UserUtils {

	private static final DbUtils dbUtils = DbUtils.getInstance();

	/**
	 * 缓存当前登录用户
	 */
	public static void cacheCurrentUser() {
		try {

			UserInfo mUserInfo = UserInfoService.currentUserInfo;
			// Nothing is cached when no user is logged in.
			if (mUserInfo != null) {

				CacheUser mCacheUser = new CacheUser();
				mCacheUser.setUserId(mUserInfo.getUserId());
				mCacheUser.setUserName(mUserInfo.getUsername());
				mCacheUser.setUserType(mUserInfo.getUserType());
				mCacheUser.setImageUrl(mUserInfo.getPhotoUrl());
				mCacheUser.setAccount(UserInfoService.UserName);
				mCacheUser.setPassword(AES.encrypt(UserInfoService.Password));
				mCacheUser.setAppName(Global.appName);
				mCacheUser.setAddTime(new Date());
				mCacheUser.setServerName(Global.getServerName());
				addUser(mCacheUser);

			}
		} catch (Exception e) {
			log("getUserList", e);
		}

	}

	/**
	 * 判断当前服务器上是否存在可切换的用户
	 */
	public static boolean isCanSwitchUser() {

		try {
			ArrayList<CacheUser> mArrayList = getUserList();
			// More than one row is needed, and a null list from a failed query yields false.
			if (mArrayList != null && mArrayList.size() > 1) {
				return true;
			}
		} catch (Exception e) {
			log("getUserList", e);
		}
		return false;
	}

	public static ArrayList<CacheUser> getUserList() {
		return getUserList(Global.serverName);
	}

	/**
	 * 根据服务器名称获取用户列表，按照登录时间从晚到早排序
	 */
	public static ArrayList<CacheUser> getUserList(final String serverName) {

		try {
			// The filter depends on the mode: uniform mode includes every server except "alpha"
			// and non-alpha mode only rows for the given server. In alpha mode w stays null, so
			// all rows are returned.
			WhereBuilder w = null;
			if (Global.isUniform()) {
				w = new WhereBuilder();
				w.append(new KeyValue("serverName", "alpha"), "<>");
			} else if (!Global.isAlpha()) {
				w = new WhereBuilder();
				w.append(new KeyValue("serverName", serverName), "=");
			}
			ArrayList<CacheUser> mCacheUserList = (ArrayList<CacheUser>) dbUtils.findAll(CacheUser.class, w, " ORDER BY addTime DESC ");
			for (CacheUser tempItem : mCacheUserList) {
				tempItem.print();
			}
			return mCacheUserList;
		} catch (Exception e) {
			log("getUserList", e);
		}
		// Callers get null, not an empty list, when the query throws.
		return null;
	}

	public static void addUser(final CacheUser mCacheUser) {

		try {
			// Deleting first means re-adding an account on the same server replaces its old row;
			// the delete runs even when the new row is then rejected below.
			removeUser(mCacheUser);
			if (!isEmpty(mCacheUser.getAccount(), mCacheUser.getPassword(), mCacheUser.getServerName())) {
				dbUtils.saveBindingId(mCacheUser);
			}
		} catch (Exception e) {
			log("addUser", e);
		}
	}

	/**
	 * 删除当前服务器上用户
	 * 
	 * @param mCacheUser
	 */
	private static void removeUser(final CacheUser mCacheUser) {
		try {
			WhereBuilder w = new WhereBuilder();
			w.append(new KeyValue("account", mCacheUser.getAccount()), "=");
			w.append(new KeyValue("serverName", mCacheUser.getServerName()), "=");
			dbUtils.delete(CacheUser.class, w);
		} catch (Exception e) {
			log("removeUser", e);
		}
	}

	/**
	 * 删除所有缓存用户
	 */
	public static void cleanCacheUser() {
		try {
			dbUtils.delete(CacheUser.class, null);
		} catch (Exception e) {
			log("removeUser", e);
		}
	}

	/**
	 * Returns true as soon as any argument is null or empty; with no arguments it returns false.
	 */
	private static boolean isEmpty(String... strs) {
		boolean result = false;
		for (String str : strs) {
			if (TextUtils.isEmpty(str)) {
				result = true;
				break;
			}
		}
		return result;
	}

	private static void log(final String msg) {
		Log.i("UserUtils", msg);
	}

	private static void log(final String msg, final Exception e) {
		Log.e("UserUtils", msg, e);
	}

}
