/*
 * Deletes and measures the app's cached data. Each clean method deletes the entries inside one
 * directory through deleteFilesByDirectory, and cleanApplicationData runs them all plus any given
 * paths. cleanCache clears the HTTP cache and/or the file cache, as chosen by a map keyed by HTTP
 * and FILE. getCacheSizeMap reports formatted sizes under those same keys plus ALL.
 */
package com.selritia.jxhd.client.yxt.util;

import android.app.Activity;
import android.content.Context;

import com.selritia.jxhd.client.yxt.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.transport.CacheDataHttp;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

public class CacheCleanUtils {
	/** HTTP缓存 */
	public static final int HTTP = 1;
	/** 文件缓存 */
	public static final int FILE = 2;
	/** 所有 */
	public static final int ALL = 3;

	/**
	 * Read once, when the class loads, from the application instance.
	 */
	private static Context context = ApplicationUtils.getAppInstance();

	/** 清除本应用内部缓存(/data/data/com.xxx.xxx/cache) */
	public static void cleanInternalCache() {
		deleteFilesByDirectory(context.getCacheDir(), false);
	}

	/** 清除本应用所有数据库(/data/data/com.xxx.xxx/databases) */
	public static void cleanDatabases() {
		deleteFilesByDirectory(
				new File("/data/data/" + context.getPackageName() + "/databases"), false );
	}

	/** 清除本应用SharedPreference(/data/data/com.xxx.xxx/shared_prefs) */
	public static void cleanSharedPreference() {
		deleteFilesByDirectory(
				new File("/data/data/" + context.getPackageName() + "/shared_prefs"), false );
	}

	/**
	 * 按名字清除本应用数据库
	 */
	public static void cleanDatabaseByName(String dbName) {
		context.deleteDatabase(dbName);
	}

	/** 清除/data/data/com.xxx.xxx/files下的内容 */
	public static void cleanFiles() {
		deleteFilesByDirectory(context.getFilesDir(), false);
	}

	/**
	 * 清除外部cache下的内容(file缓存)
	 */
	public static void cleanExternalCache() {
		// With an SD card only the external cache folder is cleared; otherwise the folder from
		// Utils.getCachePath is cleared.
		if (Tools.isExistSDCard()) {
			deleteFilesByDirectory(new File(Utils.sdcardCacheDir), false);
		} else {
			deleteFilesByDirectory(new File(Utils.getCachePath()), false);
		}
	}

	/** 清除自定义路径下的文件，使用需小心，请不要误删。而且只支持目录下的文件删除 */
	public static void cleanCustomCache(String filePath) {
		deleteFilesByDirectory(new File(filePath), false);
	}

	/**
	 * 清除应用所有数据
	 */
	public static void cleanApplicationData(String... filepath) {
		cleanInternalCache();
		cleanExternalCache();
		cleanDatabases();
		cleanSharedPreference();
		cleanFiles();
		// A call with no paths skips this loop.
		for (String filePath : filepath) {
			cleanCustomCache(filePath);
		}
	}

	/**
	 * 删除方法 删除某个文件夹下的内容，如果传入的directory是个文件，将不做处理
	 * 
	 * @param deleteThisPath
	 *            是否递归删除子文件夹中的内容
	 */
	private static void deleteFilesByDirectory(File directory,boolean deleteThisPath ) {
		// Every caller here passes false, so files are deleted but a subdirectory is removed only
		// if it is already empty. Otherwise delete returns false and the failure is logged.
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				try {
					if (deleteThisPath && item.isDirectory()) {
						deleteFilesByDirectory(item, true);
					}
					if (!item.delete())
						throw new Exception();
				} catch (Exception e) {
					Tools.debugLog(item.getAbsolutePath() + "文件删除失败！");
				}
			}
		} else {
			Tools.debugLog("目录不存在！");
		}
	}

	/**
	 * 清理缓存
	 */
	public static void cleanCache(Activity activity, final HashMap<Integer, Boolean> type) {
		Utils.showProgressDialog(activity, "请稍候", "正在清理缓存数据…");
		// Closes the progress dialog after 2000 ms, however long the clearing below takes.
		Utils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Utils.dismissProgressDialog();
				Utils.showSubmitSuccessToast();
			}
		}, 2000L);
		// Both the HTTP and FILE keys must be present, because each Boolean is unboxed.
		if (type.get(CacheCleanUtils.HTTP))
			CacheDataHttp.clearCacheData(activity);// 清除http
		if (type.get(CacheCleanUtils.FILE)) {
			CacheCleanUtils.cleanExternalCache();// 清除文件缓存
			AsyncImageLoader.clear();
			try {
				CacheCleanUtils.cleanDatabaseByName("webview.db");
				CacheCleanUtils.cleanDatabaseByName("webviewCache.db");
			} catch (Exception e) {
				Tools.printStackTrace("CacheCleanUtils.webview.db", e);
			}
		}
	}

	/**
	 * 获取缓存大小
	 */
	public static HashMap<Integer, String> getCacheSizeMap() {
		HashMap<Integer, String> sizemap = new HashMap<Integer, String>();
		// Each key starts at "0", so a failure inside the try still returns a full map.
		sizemap.put(CacheCleanUtils.HTTP, "0");// 初始化状态
		sizemap.put(CacheCleanUtils.FILE, "0");
		sizemap.put(CacheCleanUtils.ALL, "0");
		try {
			// The reported value is getCacheSize times 16384; for 3 that gives 49152 before
			// formatting.
			long Httpcache = CacheDataHttp.getCacheSize() * 8 * 1024 * 2L; // http缓存
			sizemap.put(CacheCleanUtils.HTTP, Tools.formatFileSize(Httpcache));
			long filecache = getFolderSize(new File(Utils.getCachePath())); // 文件缓存
			sizemap.put(CacheCleanUtils.FILE, Tools.formatFileSize(filecache));
			sizemap.put(
					CacheCleanUtils.ALL,
					Tools.formatFileSize(Httpcache + filecache)); // 总体缓存
		} catch (Exception e) {
			Tools.printStackTrace("CacheCleanUtils", e);
		}
		return sizemap;
	}

	public static long getFileSize(File f) throws Exception {
		long size = 0;
		if (f.exists()) {
			FileInputStream fis = null;
			fis = new FileInputStream(f);
			size = fis.available();
			fis.close();
		}
		return size;
	}

	/**
	 * 获取指定文件夹大小
	 */
	public static long getFolderSize(File f) throws Exception {
		long size = 0;
		if (f != null && f.exists()) {
			if (f.isDirectory()) {
				File flist[] = f.listFiles();
				// Files add their length and subdirectories recurse, so the result is the total
				// length of all files below f.
				for (int i = 0; i < flist.length; i++) {
					if (flist[i].isDirectory()) {
						size = size + getFolderSize(flist[i]);
					} else {
						size = size + flist[i].length();
					}
				}
			} else {
				size = getFileSize(f);
			}
		}
		return size;
	}

	/**
	 * 计算当前文件夹内文件数（包含子文件夹）
	 */
	public static int getlist(File f) {
		int size = 0;
		if (f != null && f.exists()) {
			if (f.isFile()) {
				size = 1;
			} else {
				File[] flist = f.listFiles();
				// Starts from the number of entries, then replaces each subdirectory with its own
				// count, so only files are counted. Example: one file plus a subfolder holding two
				// files gives 2 + (2 - 1) = 3.
				size = flist.length;
				for (int i = 0; i < flist.length; i++) {
					if (flist[i].isDirectory()) {
						size = size + getlist(flist[i]) - 1;
					}
				}
			}
		}
		return size;
	}
}
