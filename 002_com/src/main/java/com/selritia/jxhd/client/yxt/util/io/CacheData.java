/*
 * Caches response bytes under the MD5 of the request body, meaning the bytes after the first 96.
 * Each entry is held in a per-user private directory and in an in-memory map of soft references.
 * Responses under 2048 bytes are kept in memory and on disk, while larger ones get a null map
 * entry that means the bytes must be read from disk. initCacheData sets cacheDir, clears the map
 * when the user has changed, deletes files older than two hours and registers the rest. Lookups
 * fall back to the file and expire it by its modification time.
 */
package com.selritia.jxhd.client.yxt.util.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Md5;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 缓存缓存数据
 *
 */
public class CacheData {
	/**
	 * The key is the MD5 string and also the file name; a null value or a cleared soft reference
	 * both mean the bytes must be read from the file.
	 */
	private static Map<String, SoftReference<byte[]>> CacheData = new HashMap<String, SoftReference<byte[]>>();
	/**
	 * 1000 * 3600 * 2 = 7,200,000 ms, two hours, compared against a file's lastModified.
	 */
	private static long CACHE_TIMEOUT = 1000 * 3600 * 2; // 缓存失效时间
	private static int MAX_lENGTH = 1024 * 2;
	public static File cacheDir = null;

	public static void addCacheData(byte[] requestData, byte[] responseData) {
		try {
			String key = getKey(requestData);
			// A zero-length response is not stored.
			if (requestData != null && CacheData != null && responseData.length > 0) {
				// 添加缓存
				if (responseData.length < MAX_lENGTH)
					CacheData.put(key, new SoftReference<byte[]>(responseData));
				else
					CacheData.put(key, null);
				Log.i("CacheData", "addCacheData");
				// Every stored response is also written to disk, so it survives the garbage
				// collector clearing the soft reference.
				writeDataToCache(key, responseData);
			}
		} catch (Exception e) {
			Log.e("CacheDataError", "addCacheData", e);
		}
	}

	public static byte[] getCacheData(byte[] requestData) {
		byte[] bs = null;
		try {
			String key = getKey(requestData);
			// 获取缓存字节数据
			if (CacheData.get(key) != null && CacheData.get(key).get() != null) {
				Log.i("CacheData", "have key");
				bs = CacheData.get(key).get();
			} else {
				bs = getDataFromCache(key);
			}
		} catch (Exception e) {
			Log.e("CacheDataError", "getCacheData", e);
		}
		return bs;
	}

	/**
	 * Deletes cached responses whose command, the int that TypeUtils.byte2int reads from bytes 8
	 * to 11, equals cmd. For in-memory entries the file is deleted and the map key removed; for
	 * file-only entries only the file is deleted.
	 */
	public static void removeCacheData(int cmd) {
		try {
			Iterator<String> keys = CacheData.keySet().iterator();
			byte[] command = new byte[4];
			while (keys.hasNext()) {
				String key = keys.next();
				if (CacheData.get(key) == null || CacheData.get(key).get() == null) {
					File cache = new File(cacheDir, key);
					if (cache.isFile()) {
						BufferedInputStream bis = new BufferedInputStream(new FileInputStream(cache));
						// Skips eight bytes so the next four read are the command field, the same
						// offset the in-memory branch copies from.
						bis.skip(8);
						if (bis.read(command) < 4) {
							bis.close();
							continue;
						} else {
							if (TypeUtils.byte2int(command) == cmd) {
								cache.delete();
							}
						}
						bis.close();
					}
				} else {
					byte[] bc = CacheData.get(key).get();
					if (bc != null) {
						System.arraycopy(bc, 8, command, 0, 4);
						if (TypeUtils.byte2int(command) == cmd) {
							File file = new File(cacheDir, key);
							if (file.exists())
								file.delete();
							// Removing through the iterator avoids a
							// ConcurrentModificationException while walking the key set.
							keys.remove();
							Log.i("CacheData", "removeCacheByteData");
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("CacheDataError", "removeCacheData", e);
		}
	}

	/**
	 * Clears only the map; files stay in cacheDir, and getCacheData still finds them through
	 * getDataFromCache.
	 */
	public static void removeAllCacheData() {
		try {
			CacheData.clear();
		} catch (Exception e) {
			Log.e("CacheDataError", "removeAllCacheData", e);
		}
	}
	
	/**
	 * 清除缓存数据
	 */
	public static void clearCacheData(){
		ApplicationUtils.toastMakeTextLong("请稍候，正在清理缓存数据…");
		//清除通用缓存数据
		removeAllCacheData();
		//清除已定制服务数据
		removeAllLocalCacheData();
		ApplicationUtils.toastMakeTextLong("缓存清理完成！");
	}
	
	public static void removeAllLocalCacheData() {
		try {
			long currentUserId = UserInfoService.currentUserInfo.getUserId();
			// Points cacheDir at the current user's directory, then deletes its plain files and
			// leaves subdirectories.
			cacheDir = ApplicationUtils.getAppInstance().getDir(currentUserId + "", Context.MODE_PRIVATE);
			if (cacheDir != null && cacheDir.isDirectory()) {
				File[] fileLst = cacheDir.listFiles();
				for (int i = 0; i < fileLst.length; i++) {
					if (!fileLst[i].isDirectory()) {
						fileLst[i].delete();
					}
				}
			}
		} catch (Exception e) {
			Log.e("CacheDataError", "initCacheData", e);
		}
	}

	private static String writeDataToCache(String fileName, byte[] responseData) throws Exception {
		File file = new File(cacheDir, fileName);
		if (file.exists())
			file.delete();
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
		bos.write(responseData);
		bos.flush();
		bos.close();
		Log.i("CacheData", "add local Data");
		return file.getAbsolutePath();
	}

	private static byte[] getDataFromCache(String md5Url) throws Exception {
		byte[] bs = null;
		File cache = new File(cacheDir, md5Url);
		if (cache.exists()) {
			// A file older than two hours is deleted and null is returned, the same as a miss.
			if (System.currentTimeMillis() - cache.lastModified() > CACHE_TIMEOUT) {
				cache.delete();
				Log.i("CacheData", "delete data");
			} else {
				BufferedInputStream bis = new BufferedInputStream(new FileInputStream(cache));
				try {
				byte[] four = new byte[4];
				if (bis.read(four) < 4) {// 前四位为包长度，长度不足四位读取失败
					throw new EOFException();
				}
				// The first four bytes hold the package length including themselves; the loop
				// reads up to 1024 bytes at a time while fewer than that many are collected, and
				// stops early at end of file.
				int packageLength = TypeUtils.byte2int(four);
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				outputStream.write(four);
				byte[] buffer = new byte[1024];
				while (outputStream.size() < packageLength) {
					int len = bis.read(buffer);
					if (len == -1)
						break;
					outputStream.write(buffer, 0, len);
				}
				bis.close();
				outputStream.flush();
				outputStream.close();
				Log.i("CacheData", "local data");
				return bs = outputStream.toByteArray();
				} finally {
					bis.close();
				}
			}
		}
		return bs;
	}

	private static String getKey(byte[] requestData) {
		// requestData must be at least 96 bytes long; the first 96 are left out of the hash, so
		// requests that differ only there share one entry.
		byte[] body = new byte[requestData.length - 96];
		System.arraycopy(requestData, 96, body, 0, body.length);
		return Md5.getMD5Str(body);
	}

	/**
	 * 初始化缓存数据
	 */
	@SuppressWarnings("deprecation")
	public static void initCacheData() {
		try {
			// 当前用户与上次用户不同时，释放上一次用户的缓存数据
			SharedPreferences sharePref = ApplicationUtils.getAppInstance().getSharedPreferences("UserInfo",
					Context.MODE_PRIVATE);
			// The previous user's id is kept under preUserId, with 0 when absent; a different
			// current user clears the in-memory map before the new user's directory is loaded.
			long preUserId = sharePref.getLong("preUserId", 0);
			long currentUserId = UserInfoService.currentUserInfo.getUserId();
			if (preUserId != currentUserId) {
				removeAllCacheData();
			}
			sharePref.edit().putLong("preUserId", currentUserId).commit();
			// 加载缓存
			cacheDir = ApplicationUtils.getAppInstance().getDir(currentUserId + "", Context.MODE_PRIVATE);
			if (cacheDir != null && cacheDir.isDirectory()) {
				File[] fileLst = cacheDir.listFiles();
				for (int i = 0; i < fileLst.length; i++) {
					if (!fileLst[i].isDirectory()) {
						if (System.currentTimeMillis() - fileLst[i].lastModified() > CACHE_TIMEOUT) {
							fileLst[i].delete();
							Log.i("CacheData", "delete data：" + fileLst[i].getName());
						} else {
							// Surviving files are registered with a null entry, so removeCacheData
							// can find them by key and their bytes load from disk on demand.
							CacheData.put(fileLst[i].getName(), null);
							Log.i("CacheData", "init data：" + fileLst[i].getName());
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("CacheDataError", "initCacheData", e);
		}
	}
}
