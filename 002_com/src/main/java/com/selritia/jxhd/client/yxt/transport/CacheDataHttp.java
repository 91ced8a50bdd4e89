/*
 * Keeps server responses in two levels, keyed by the text of the request parameters: an in-memory
 * map from request to response text, and Cache rows in the database. A second map, mUrlExpiryMap,
 * acts as the index of known requests, and getCacheData consults it before looking in either
 * level. initCacheData must run before any other call, because it creates both maps; until then
 * the catch blocks only log the null-map exceptions. Removal methods clear matching keys in memory
 * first and then delete the matching database rows. initCacheData loads only keys from the
 * database, and responses are read from the database when first requested.
 */
package com.selritia.jxhd.client.yxt.transport;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.datamodel.sqlite.Cache;
import com.selritia.jxhd.client.yxt.util.DbUtils;
import com.selritia.jxhd.client.yxt.util.KeyExpiryMap;
import com.selritia.jxhd.client.yxt.util.LruMemoryCache;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.db.sqlite.WhereBuilder;
import com.selritia.jxhd.client.yxt.util.db.table.KeyValue;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class CacheDataHttp {

	/** 最小缓存时间 */
	private static final long MIN_EXPIRY_TIME = 5 * 1000;
	/** 默认缓存时间 */
	private static final long DEFAULT_EXPIRY_TIME = 2 * 60 * 60 * 1000;
	/** 缓存写入内存大小 */
	private static final int MEMORY_CACHE_SIZE = 1048576;
	/**
	 * Response text keyed by request text. MEMORY_CACHE_SIZE, 1048576 = 1024 * 1024, is passed as
	 * its capacity.
	 */
	private static LruMemoryCache<String, String> mMemoryCache;
	/**
	 * Its keys list the requests currently held. The shown code checks only whether a key is
	 * present and never reads the stored Long.
	 */
	private static KeyExpiryMap<String, Long> mUrlExpiryMap;
	private static final DbUtils dbUtils = DbUtils.getInstance();

	public static void addCacheData(HashMap<String, Object> paramsMap,
			JSONObject jo) {
		// A null response stores nothing. Otherwise the request and response texts are passed on
		// with the default two hours, which is 7,200,000 ms.
		if (jo != null)
			addCacheData(paramsMap.toString(), jo.toString());
	}

	/** 请求参数表的文本即缓存键，与 addCacheData(HashMap, JSONObject) 相同 */
	public static void addCacheData(HashMap<String, Object> paramsMap, String responseData) {
		addCacheData(paramsMap.toString(), responseData);
	}

	/**
	 * The key is HashMap.toString text, so a lookup finds the entry only if the map prints exactly
	 * as it did when the entry was stored.
	 */
	public static JSONObject getCacheData(HashMap<String, Object> paramsMap) {
		return getCacheData(paramsMap.toString());
	}

	/**
	 * Removes the one key from both maps and its rows from the database.
	 */
	public static void removeCacheData(HashMap<String, Object> paramsMap) {
		String requestData = paramsMap.toString();
		try {
			mMemoryCache.remove(requestData);
			mUrlExpiryMap.remove(requestData);
			removeCacheInDB(requestData);
		} catch (Exception e) {
			Log.e("CacheDataError", "removeCacheData", e);
		}
	}

	public static void addCacheData(String requestData, String responseData) {
		addCacheData(requestData, responseData, DEFAULT_EXPIRY_TIME);
	}

	public static void addCacheData(String requestData, String responseData,
			long expiry) {
		try {
			// Stores nothing if either text is empty or the expiry is below 5000 ms. For example,
			// an expiry of 3000 is ignored.
			if (!isEmpty(requestData) && !isEmpty(responseData)
					&& expiry >= MIN_EXPIRY_TIME) {
				mMemoryCache.remove(requestData); // 移除旧缓存数据
				mMemoryCache.put(requestData, responseData);
				mUrlExpiryMap.put(requestData, expiry);
				// The database write runs after the memory update, so a failed write still leaves
				// the response cached in memory.
				addCacheToDB(requestData, responseData, expiry);
				log("addCacheData");
			}
		} catch (Exception e) {
			Log.e("CacheDataError", "addCacheData", e);
		}
	}

	public static JSONObject getCacheData(String requestData) {
		JSONObject requestJsonObject = null;
		try {
			// A key missing from the index counts as not cached, even if memory still holds the
			// text, so that text is dropped.
			if (!mUrlExpiryMap.containsKey(requestData)) { // 如果不存在
				mMemoryCache.remove(requestData); // 移除缓存数据
				log("getCacheData 时间key中，没有");
			} else {
				String responseData = mMemoryCache.get(requestData);
				if (!isEmpty(responseData)) {
					log("getCacheData memory" + responseData);
					requestJsonObject = new JSONObject(responseData); // 若内存缓存中有,则直接返回
				} else {
					// On a memory miss, the database supplies only a row whose time is later than
					// now.
					responseData = getCacheFromDB(requestData); // 再从数据库读取
					if (!isEmpty(responseData)) {
						log("getCacheData disk" + responseData);
						// A database hit is put back in memory and re-indexed with the default
						// expiry, whatever expiry it was first stored with.
						mMemoryCache.put(requestData, responseData); // 有缓存数据添加到内存缓存中
						mUrlExpiryMap.put(requestData, DEFAULT_EXPIRY_TIME);
						requestJsonObject = new JSONObject(responseData);
					} else {
						// With no usable row, the key is dropped from the index so later lookups
						// stop at the first check.
						mUrlExpiryMap.remove(requestData); // 移除过期数据
						log("getCacheData null___null");
					}
				}
			}
		} catch (Exception e) {
			Log.e("CacheDataError", "getCacheData", e);
		}
		// Returns null on a miss, on unparsable JSON, or if the maps are not yet created.
		return requestJsonObject;
	}

	/** 移除缓存数据 */
	public static void removeCacheData(int... cmds) {
		for (int cmd : cmds) {
			removeCacheData(cmd);
		}
	}

	public static void removeCacheData(int cmd) {
		try {
			Iterator<String> iter = mUrlExpiryMap.keySet().iterator();
			for (; iter.hasNext();) {
				String enKey = iter.next();
				// Keys are map text such as "{CMD=5, id=1}" or "{id=1, CMD=5}". "CMD=5," matches
				// an entry followed by another, and the ending "CMD=5}" matches the last entry, so
				// "CMD=50" is not matched.
				if (enKey.indexOf("CMD=" + cmd + ",") != -1
						|| enKey.endsWith("CMD=" + cmd + "}")) {
					mMemoryCache.remove(enKey);
					// Removing through the iterator avoids a ConcurrentModificationException while
					// the index is walked.
					iter.remove();
					log("removeCacheByteData");
				}
			}
			removeCacheInDB(cmd);
		} catch (Exception e) {
			Log.e("CacheDataError", "removeCacheData", e);
		}
	}

	/** 移除请求文本中含 term 的缓存 */
	public static void removeCacheData(String term) {
		try {
			Iterator<String> iter = mUrlExpiryMap.keySet().iterator();
			while (iter.hasNext()) {
				String enKey = iter.next();
				if (enKey.indexOf(term) != -1) {
					mMemoryCache.remove(enKey);
					iter.remove();
				}
			}
			// Deletes every row whose request text contains term anywhere.
			removeCacheInDB(new String[] { term });
		} catch (Exception e) {
			Log.e("CacheDataError", "removeCacheData", e);
		}
	}

	public static void removeCacheData(int cmd, String subString) {
		try {
			String enKey;
			Iterator<String> iter = mUrlExpiryMap.keySet().iterator();
			for (; iter.hasNext();) {
				enKey = iter.next();
				if (enKey.indexOf("CMD=" + cmd) == -1) {
					log("removeCacheByteData 为空");
					continue;
				}
				// An empty subString disables the second filter, so every key containing "CMD=" +
				// cmd is removed.
				if (!isEmpty(subString) && enKey.indexOf(subString) == -1) {
					log("removeCacheByteData 不空，但sub不合");
					continue;
				}
				log("removeCacheByteData 不空");
				mMemoryCache.remove(enKey);
				iter.remove();
				log("removeCacheByteData");
			}
			// The database delete mirrors the memory filter: one like pattern for the command
			// alone, or one pattern each for the command and subString.
			if (isEmpty(subString))
				removeCacheInDB(new String[] { "CMD=" + cmd });
			else
				removeCacheInDB("CMD=" + cmd, subString);
		} catch (Exception e) {
			Log.e("CacheDataError", "removeCacheData", e);
		}
	}

	/** 缓存的请求条数 */
	public static int getCacheSize() {
		return mUrlExpiryMap == null ? 0 : mUrlExpiryMap.size();
	}

	/**
	 * Clears only memory and the index. The database rows remain unless removeCacheInDB() is
	 * called as well.
	 */
	public static void removeAllCacheData() {
		try {
			if (mMemoryCache != null)
				mMemoryCache.evictAll();
			if (mUrlExpiryMap != null)
				mUrlExpiryMap.clear();
		} catch (Exception e) {
			Log.e("CacheDataError", "removeAllCacheData", e);
		}
	}
	
	public static void clearCacheData(Activity activity) {
		Utils.showProgressDialog(activity, "请稍候", "正在清理缓存数据……");
		removeAllCacheData();
		removeCacheInDB();
		// The toast and the dialog dismissal are run after 1500 ms, so the dialog stays visible
		// for at least that long.
		Utils.runOnUiThread(new Runnable() {
			public void run() {
				MyApp.toastMakeTextLong("缓存清理完成！");
				Utils.dismissProgressDialog();
			}
		}, 1500);
	}

	public static void initCacheData() {
		try {
			SharedPreferences sharePref = MyApp.getInstance()
					.getSharedPreferences("UserInfo",
							android.content.Context.MODE_PRIVATE);
			long preUserId = sharePref.getLong("preUserId", 0);
			long currentUserId = MyApp.getInstance().getInfo().getUserId();
			// When the stored previous user id differs from the current one, memory is cleared.
			// The stored id then becomes the current user's.
			if (preUserId != currentUserId) {
				removeAllCacheData();
			}
			sharePref.edit().putLong("preUserId", currentUserId).commit();

			// Both maps are recreated on every call, so any earlier in-memory entries are
			// discarded here too.
			mUrlExpiryMap = new KeyExpiryMap<String, Long>();
			mMemoryCache = new LruMemoryCache<String, String>(MEMORY_CACHE_SIZE);
			initCacheFromDB();
		} catch (Exception e) {
			Log.e("CacheDataError", "initCacheData", e);
		}
	}

	/*** Cache in DB ***/
	private static void initCacheFromDB() {
		try {
			// Rows whose time is before now are deleted first, so only current rows are indexed
			// below.
			removeCacheInDBOverDue();
			WhereBuilder where = new WhereBuilder();
			where.appendUserId();
			List<Cache> listCache = dbUtils.findAll(Cache.class, where);
			log("listCache.size= " + listCache.size());
			for (Cache cache : listCache) {
				if (!isEmpty(cache)) {
					// Only the request key is indexed. The response stays in the database until
					// getCacheData reads it.
					mUrlExpiryMap.put(cache.getRequest(), DEFAULT_EXPIRY_TIME);
					log("initCacheFromDB cache= " + cache.getRequest());
				}
			}
		} catch (Exception e) {
			Log.e("CacheDataError", "addCacheData", e);
		}
	}

	private static void addCacheToDB(String requestData, String responseData,
			long expiry) {
		try {
			if (!isEmpty(requestData) && !isEmpty(responseData)
					&& expiry >= MIN_EXPIRY_TIME) {
				WhereBuilder where = new WhereBuilder();
				where.append(new KeyValue("request", requestData), "=");
				// Any older row for the same request is deleted before the new row is saved, so
				// each request text keeps one row.
				dbUtils.delete(Cache.class, where);
				Cache cache = new Cache(requestData, responseData, expiry);
				dbUtils.saveBindingId(cache);
			}
		} catch (Exception e) {
			Log.e("CacheDataError", "addCacheData", e);
		}
	}

	private static String getCacheFromDB(String requestData) {
		String responseData = null;
		try {
			WhereBuilder where = new WhereBuilder();
			where.appendUserId()
					.append(new KeyValue("request", requestData), "=")
					.append(new KeyValue("time", new Date()), ">");
			// Takes the first row matching the user, the request and a time after now, ordered by
			// the time column.
			Cache cache = dbUtils.findFirst(Cache.class, where, "time", true);
			if (cache != null) {
				responseData = cache.getResponse();
			}
		} catch (Exception e) {
			Log.e("CacheDataError", "addCacheData", e);
		}
		return responseData;
	}

	public static void removeCacheInDB(String requestData) {
		WhereBuilder where = new WhereBuilder();
		where.append(new KeyValue("request", requestData), "=");
		removeCacheInDB(where);
	}

	private static void removeCacheInDB(int cmd) {
		WhereBuilder where = new WhereBuilder();
		where.append(new KeyValue("request", "%CMD=" + cmd + ",%"), "like");
		removeCacheInDB(where);
		where = new WhereBuilder();
		where.append(new KeyValue("request", "%CMD=" + cmd + "}"), "like");
		removeCacheInDB(where);
	}

	public static void removeCacheInDB(String... term) {
		WhereBuilder where = new WhereBuilder();
		// Each term adds a like condition with wildcards on both sides.
		for (String tm : term) {
			where.append(new KeyValue("request", "%" + tm + "%"), "like");
		}
		removeCacheInDB(where);
	}

	private static void removeCacheInDBOverDue() {
		WhereBuilder where = new WhereBuilder();
		where.append(new KeyValue("time", new Date()), "<");
		removeCacheInDB(where);
	}

	private static void removeCacheInDB(WhereBuilder where) {
		try {
			dbUtils.delete(Cache.class, where);
		} catch (Exception e) {
			Log.e("CacheDataError", "addCacheData", e);
		}
	}

	/** 清理缓存 */
	private static void removeCacheInDB() {
		try {
			// A null condition is passed so the delete is not narrowed by any column.
			dbUtils.delete(Cache.class, null);
		} catch (Exception e) {
			Log.e("CacheDataError", "addCacheData", e);
		}
	}

	private static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	private static boolean isEmpty(Cache cache) {
		// A row counts as empty if either its request or its response text is empty, and such rows
		// are not indexed.
		return TextUtils.isEmpty(cache.getRequest())
				|| TextUtils.isEmpty(cache.getResponse());
	}

	public static void log(String string) {
		Log.i("CacheData", string);
	}
}
