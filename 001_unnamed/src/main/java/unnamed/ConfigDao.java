/*
 * Reads and updates single-key settings in the config content-provider table, and stores a set of
 * auto-update settings taken from a Bundle. getConfig returns an empty string when the key has no
 * row or the query fails. setConfig and saveUpdateInfo only issue updates and never insert, so a
 * key's row must already exist before a value can be stored for it. saveUpdateInfo handles errors
 * differently from the other methods: it rethrows any failure unchecked rather than logging it and
 * returning a flag.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * 配置信息数据处理类
 */
public final class ConfigDao extends EcpDao {

	/**
	 * Static and shared by all instances; every constructor call reassigns it.
	 */
	private static Uri configUri;

	/**
	 * 构造函数
	 */
	public ConfigDao(Context context) {
		super(context);
		configUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.config");
	}

	/**
	 * 取得配置信息
	 * 
	 * @param defPreferenceKey 配置项
	 */
	public final String getConfig(PreferenceKey defPreferenceKey) {
		Cursor cursor = null;
		try {
			String value = "";
			String selecction = "key = ? ";
			String[] selectionArgs = new String[] { defPreferenceKey.getKey() };
			cursor = query(configUri, new String[] { "value" }, selecction, selectionArgs, null);
			// Only the first matching row is used; an absent key, a null cursor or an exception
			// all give an empty string.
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
	 * 设置配置信息
	 * 
	 * @param key 配置项
	 * @param value 配置值
	 */
	public final boolean setConfig(PreferenceKey key, String value) {
		try {
			String selecction = "key = ? ";
			String[] selectionArgs = new String[] { key.getKey() };
			ContentValues values = new ContentValues();
			// The value is stored exactly as given. The update count is ignored, so true is
			// returned even when no row matched.
			values.put("value", value);
			update(configUri, values, selecction, selectionArgs);
			return true;
		} catch (Exception e) {
			logError(e);
			return false;
		}
	}

	/**
	 * 保存自动升级的值
	 */
	public final void saveUpdateInfo(Bundle bundle){
		try {
			if (bundle == null) {
				return;
			}
			// Seven bundle entries feed seven auto-update keys: update_version, download,
			// is_compel_update, update_version_notice, download_type, packname and title. A
			// missing entry yields null, and that null is written as the value.
			String version = bundle.getString("update_version");
			String update_url = bundle.getString("download"); 
			String update_notice = bundle.getString("update_version_notice"); 
			String update_compel = bundle.getString("is_compel_update");
			String update_type = bundle.getString("download_type");
			String packname = bundle.getString("packname");
			String filename = bundle.getString("title");

			AppLog.logTagFour("++++DAO++++"+version+"++++"+update_url+"+++"+update_compel);
			// The seven updates are sent to the provider authority in one applyBatch call rather
			// than as separate update calls.
			ArrayList operations = new ArrayList();
			operations.add(ContentProviderOperation.newUpdate(configUri)
					.withSelection("key = ? ", new String[] { PreferenceKey.auto_update_version.getKey() })
					.withValue("value", version).build());
			operations.add(ContentProviderOperation.newUpdate(configUri)
					.withSelection("key = ? ", new String[] { PreferenceKey.auto_update_url.getKey() })
					.withValue("value", update_url).build());
			operations.add(ContentProviderOperation.newUpdate(configUri)
					.withSelection("key = ? ", new String[] { PreferenceKey.auto_update_compel.getKey() })
					.withValue("value", update_compel).build());
			operations.add(ContentProviderOperation.newUpdate(configUri)
					.withSelection("key = ? ", new String[] { PreferenceKey.auto_update_notice_before.getKey() })
					.withValue("value", update_notice).build());
			operations.add(ContentProviderOperation.newUpdate(configUri)
					.withSelection("key = ? ", new String[] { PreferenceKey.auto_update_download_type.getKey() })
					.withValue("value", update_type).build());
			operations.add(ContentProviderOperation.newUpdate(configUri)
					.withSelection("key = ? ", new String[] { PreferenceKey.auto_update_packname.getKey() })
					.withValue("value", packname).build());
			operations.add(ContentProviderOperation.newUpdate(configUri)
					.withSelection("key = ? ", new String[] { PreferenceKey.auto_update_dl_filename.getKey() })
					.withValue("value", filename).build());
			resolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
			operations.clear();
		} catch (Throwable e) {
			// Checked exceptions from applyBatch, such as RemoteException or
			// OperationApplicationException, reach the caller without a throws clause on this
			// method.
			throw sneakyThrow(e);
		}
	}

	/**
	 * 不声明即抛出受检异常
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure makes the cast to T unchecked at runtime, so the original throwable is thrown
		// unchanged. The RuntimeException return type exists only so callers can write throw
		// sneakyThrow(e).
		throw (T) thrown;
	}
}
