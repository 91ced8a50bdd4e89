/*
 * Stores app settings in Android SharedPreferences and Serializable objects as files in the cache
 * directory. Primitive and string keys go through the static sp, which starts as
 * ApplicationUtils.readSP, is switched to a per-user file by setUserSp and switched back by
 * logoutSP, so one key can read different data depending on which of the two ran last. Serialized
 * objects are instead named with the current user's id. A fixed especial file is backed up on
 * write and restored on read through SPBackupUtils.
 */
package com.selritia.jxhd.client.yxt.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.selritia.jxhd.client.yxt.service.user.UserInfoService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * SharedPreferences 帮助类
 */
public class SPUtil {
	/**
	 * Not switched by setUserSp, so especial values are shared by all users.
	 */
	private final static String SP_Name = "ESPECIAL_SP";// 特制SP文件名，不要修改

	/**
	 * Target of every primitive and string get, set, remove and clear call.
	 */
	private static SharedPreferences sp = null;
	private static Application context = null;
	/**毫秒*/
	public static final long A_DATE = 3600 * 24 * 1000;

	static {
		// Both values are captured once, when the class loads; a later change to
		// ApplicationUtils.readSP is only picked up when logoutSP copies it again.
		context = ApplicationUtils.getAppInstance();
		sp = ApplicationUtils.readSP;
	}

	/** 设置用户的话才可以保存本地数据 */
	public static void setUserSp(long userId) {
		// The file name is the decimal user id, e.g. user 1234 gets preference file "1234".
		sp = context.getSharedPreferences(String.valueOf(userId), Context.MODE_PRIVATE);
	}

	/** 注销时重置SP 以免有数据写入 */
	public static void logoutSP() {
		sp = ApplicationUtils.readSP;
	}

	/**
	 * commit writes synchronously, so the value is on disk when the setter returns.
	 */
	public static void setValue(String keyName, boolean value) {
		sp.edit().putBoolean(keyName, value).commit();
	}

	public static void setValue(int keyResId, boolean value) {
		setValue(context.getString(keyResId), value);
	}

	public static void setValue(String keyName, float value) {
		sp.edit().putFloat(keyName, value).commit();
	}

	public static void setValue(int keyResId, float value) {
		setValue(context.getString(keyResId), value);
	}

	public static void setValue(String keyName, int value) {
		sp.edit().putInt(keyName, value).commit();
	}

	public static void setValue(int keyResId, int value) {
		setValue(context.getString(keyResId), value);
	}

	public static void setValue(String keyName, long value) {
		sp.edit().putLong(keyName, value).commit();
	}

	public static void setValue(int keyResId, long value) {
		setValue(context.getString(keyResId), value);
	}

	public static void setValue(String keyName, String value) {
		sp.edit().putString(keyName, value).commit();
	}

	public static void setValue(String keyName, Serializable value) {
		setValueNoSerializableKey(getSerializableKey(keyName), value);
	}

	/**
	 * A null value writes nothing and leaves any existing file in place, so the old object is
	 * still read back; any failure is only logged.
	 */
	public static void setValueNoSerializableKey(String serializablekey, Serializable value) {
		if (value != null) {
			try {
				File file = new File(context.getCacheDir(), serializablekey);
				if (file.exists())
					file.delete();
				FileOutputStream fos = new FileOutputStream(file);
				try {
					ObjectOutputStream oos = new ObjectOutputStream(fos);
					oos.writeObject(value);
					oos.flush();
					oos.close();
				} finally {
					fos.close();
				}
			} catch (Exception e) {
				Log.e("SPUtil", e.getMessage(), e);
			}
		}
	}

	public static void setValue(int keyResId, String value) {
		setValue(context.getString(keyResId), value);
	}

	/**
	 * Returns defaultValue when the key is absent from the current sp.
	 */
	public static boolean getValue(String keyName, boolean defaultValue) {
		return sp.getBoolean(keyName, defaultValue);
	}

	public static boolean getValue(int keyResId, boolean defaultValue) {
		return getValue(context.getString(keyResId), defaultValue);
	}

	public static float getValue(String keyName, float defaultValue) {
		return sp.getFloat(keyName, defaultValue);
	}

	public static float getValue(int keyResId, float defaultValue) {
		return getValue(context.getString(keyResId), defaultValue);
	}

	public static int getValue(String keyName, int defaultValue) {
		return sp.getInt(keyName, defaultValue);
	}

	public static int getValue(int keyResId, int defaultValue) {
		return getValue(context.getString(keyResId), defaultValue);
	}

	public static long getValue(String keyName, long defaultValue) {
		return sp.getLong(keyName, defaultValue);
	}

	public static long getValue(int keyResId, long defaultValue) {
		return getValue(context.getString(keyResId), defaultValue);
	}

	public static String getValue(String keyName, String defaultValue) {
		return sp.getString(keyName, defaultValue);
	}

	public static String getValue(int keyResId, String defaultValue) {
		return getValue(context.getString(keyResId), defaultValue);
	}

	/**
	 * 读取序列化对象
	 * 
	 * @param keyName
	 */
	public static Serializable getValue(String keyName, Serializable defaultValue) {
		return getValueNoSerializableKey(getSerializableKey(keyName), defaultValue);
	}

	/**
	 * A missing file, or any failure to open, read or deserialize it, returns the caller's
	 * default; failures are only logged.
	 */
	public static Serializable getValueNoSerializableKey(String serializableKey, Serializable defaultValue) {
		try {
			File filesDir = ApplicationUtils.getAppInstance().getCacheDir();
			File mFile = new File(filesDir, serializableKey);
			if (mFile.isFile() && mFile.exists()) {
				FileInputStream fis = new FileInputStream(mFile);
				try {
					ObjectInputStream ois = new ObjectInputStream(fis);
					defaultValue = (Serializable) ois.readObject();
				} finally {
					fis.close();
				}
			}
		} catch (Exception e) {
			android.util.Log.e("SPUtil", e.getMessage(), e);
		}
		return defaultValue;
	}

	/**
	 * With user 1234 and key "news" the file is "1234_news"; without a current user the bare key
	 * is used, so objects saved before login are not found after it.
	 */
	private static String getSerializableKey(String keyName) {
		return (UserInfoService.currentUserInfo == null) ? keyName : UserInfoService.currentUserInfo.getUserId() + "_" + keyName;
	}

	/**
	 * 删除key
	 * 
	 * @param keyName
	 */
	public static void remove(String keyName) {
		sp.edit().remove(keyName).commit();
	}

	/**
	 * 清空所有数据
	 */
	public static void clear() {
		// Clears only the current sp, not the especial file or the serialized object files.
		sp.edit().clear().commit();
	}

	/** 有就使用，没有恢复增补 */
	public static void setEspecialValue(String key, String value) {
		try {
			// On any exception the value goes to readSP instead, which is also where
			// getEspecialValue falls back, so such a write can still be read.
			SharedPreferences mSharedPreferences = context.getSharedPreferences(SP_Name, Context.MODE_PRIVATE);
			mSharedPreferences.edit().putString(key, value).commit();
			SPBackupUtils.doBackup(SP_Name);
		} catch (Exception e) {
			Tools.printStackTrace("SPUtil.setEspecialValue", e);
			ApplicationUtils.readSP.edit().putString(key, value).commit();
		}
	}

	/** 有就使用，没有恢复增补 */
	public static String getEspecialValue(String key, String defaultValue) {
		String value;
		try {
			SPBackupUtils.doRestore(SP_Name);
			SharedPreferences mSharedPreferences = context.getSharedPreferences(SP_Name, Context.MODE_PRIVATE);
			value = mSharedPreferences.getString(key, defaultValue);
		} catch (Exception e) {
			Tools.printStackTrace("SPUtil.getEspecialValue", e);
			value = ApplicationUtils.readSP.getString(key, defaultValue);
		}
		return value;
	}

	/**
	 * 控制存储时间的保存数据
	 * 
	 * @param key
	 * @param value
	 * @param validTime 毫秒
	 */
	public static void setValueValidTime(String key, String value, long validTime) {
		// Stores an absolute expiry under key + "_ValidTime"; e.g. a validTime of A_DATE
		// (86,400,000 ms) keeps the value for one day. The int overload uses the same suffix, so
		// both share one expiry per key.
		setValue(key + "_ValidTime", System.currentTimeMillis() + validTime);
		setValue(key, value);
	}

	/** 控制存储时间的获取数据 */
	public static String getValueValidTime(String key, String defaultValue) {
		String value = defaultValue;
		// The (long) cast selects the long getter; the int getter would throw on the stored Long.
		// A missing expiry reads as 0, so the default is returned, and the default also wins once
		// the current time reaches the expiry.
		long validTime = getValue(key + "_ValidTime", (long) 0);
		if (validTime > System.currentTimeMillis()) {
			value = getValue(key, defaultValue);
		}
		return value;
	}

	/**
	 * 控制存储时间的保存数据
	 * 
	 * @param key
	 * @param value
	 * @param validTime 毫秒
	 */
	public static void setValueValidTime(String key, int value, long validTime) {
		setValue(key + "_ValidTime", System.currentTimeMillis() + validTime);
		setValue(key, value);
	}

	/** 控制存储时间的获取数据 */
	public static int getValueValidTime(String key, int defaultValue) {
		int value = defaultValue;
		long validTime = getValue(key + "_ValidTime", (long) 0);
		if (validTime > System.currentTimeMillis()) {
			value = getValue(key, defaultValue);
		}
		return value;
	}

}
