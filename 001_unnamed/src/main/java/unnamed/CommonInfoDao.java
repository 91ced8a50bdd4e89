/*
 * Reads and writes string settings in a content-provider table of key/value rows. A key can carry
 * a per-entity suffix, stored as the key value, an @ sign and the suffix. getValue and setValue
 * build that composite key the same way, and setAllValues rewrites every suffixed variant of a key
 * at once.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import logic.util.Util;

/**
 * 配置server端返回信息数据处理类
 */
public final class CommonInfoDao extends EcpDao {

	/**
	 * Static, so all instances share it; each constructor call assigns it again.
	 */
	private static Uri configUri;

	/**
	 * 构造函数
	 */
	public CommonInfoDao(Context context) {
		super(context);
		configUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.commonInfo");
	}

	/**
	 * 获取配置值
	 * 
	 * @param suffix 后缀
	 * @param key 配置项
	 */
	public final String getValue(String suffix, SyncKey key) {
		Cursor cursor = null;
		try {
			String value = "";
			String selection = "key = ? ";
			String keyValue = "";
			// For example, suffix u1 with a key whose getValue() is K gives the lookup key K@u1,
			// while an empty suffix gives plain K.
			if (Util.isEmpty(suffix)) {
				keyValue = key.getValue();
			} else {
				keyValue = key.getValue() + "@" + suffix;
			}
			String[] selectionArgs = new String[] { keyValue };
			cursor = query(configUri, new String[] { "value" }, selection, selectionArgs, null);
			// Only the first matching row is read; no row, a null cursor or an exception all give
			// an empty string.
			if (cursor != null && cursor.moveToFirst()) {
				value = cursor.getString(cursor.getColumnIndex("value"));
			}
			return value;
		} catch (Exception e) {
			logError(e);
			return "";
		} finally {
			closeCursor(cursor);
		}
	}

	/**
	 * 设置配置值
	 * 
	 * @param key 配置项
	 * @param suffix 后缀
	 * @param value 配置值
	 */
	public final boolean setValue(SyncKey key, String suffix, String value) {
		try {
			ContentValues values = new ContentValues();
			values.put("value", Util.NullToString(value));
			String selection = "key = ? ";
			String keyValue = "";
			if (Util.isEmpty(suffix)) {
				keyValue = key.getValue();
			} else {
				keyValue = key.getValue() + "@" + suffix;
			}
			String[] selectionArgs = new String[] { keyValue };
			int upd = update(configUri, values, selection, selectionArgs);
			// This acts as an upsert: the key column is added only when no row was updated, so the
			// insert creates the missing row.
			if (upd <= 0) {
				values.put("key", keyValue);
				insert(configUri, values);
			}
			return true;
		} catch (Exception e) {
			logError(e);
			return false;
		}
	}

	/**
	 * 设置相关的所有配置值
	 * 
	 * @param key 配置项
	 * @param value 配置值
	 */
	public final boolean setAllValues(SyncKey key, String value) {
		try {
			ContentValues values = new ContentValues();
			values.put("value", Util.NullToString(value));
			// LIKE K@% matches only suffixed rows, not the bare K row, and nothing is inserted
			// when none match.
			String selection = "key like ? ";
			// 匹配所有带后缀的配置项
			String[] selectionArgs = new String[] { key.getValue() + "@%" };
			update(configUri, values, selection, selectionArgs);
			return true;
		} catch (Exception e) {
			logError(e);
			return false;
		}
	}

	/**
	 * 有效
	 */
	public static final String ENABLED = "1";
	/**
	 * 无效
	 */
	public static final String DISABLED = "0";
}
