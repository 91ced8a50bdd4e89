/*
 * Copies the app's databases and shared_prefs folders to a backup folder on external storage, or
 * copies them back, each time on a new background thread. Both locations are built from the
 * package name under /data/data, while the backup side names its database folder "database".
 * Failures are only logged, and without an SD card nothing is copied.
 */
package com.selritia.jxhd.client.yxt.util;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.io.File;

/**
 * 缓存备份工具类
 */
public class CacheBackupUtils {

	/**
	 * 备份方法
	 */
	public static void doBackup() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Throwing jumps straight to the catch, so no copy starts when there is no SD
					// card.
					if (!Tools.isExistSDCard())
						throw new Exception();
					String backupPath = Utils.getBackupPath();
					String APP_PATH = "/data/data/"
							+ ApplicationUtils.getAppInstance().getApplicationInfo().packageName;
					String SHARED_PREFS = APP_PATH + "/shared_prefs";
					String DATABASES = APP_PATH + "/databases";
					String BACKUP_DATABASES = backupPath + "database";
					String BACKUP_SHARED_PREFS = backupPath + "shared_prefs";
					// copyDir catches its own errors, so a failed database copy still lets
					// shared_prefs be copied.
					copyDir(DATABASES, BACKUP_DATABASES);
					copyDir(SHARED_PREFS, BACKUP_SHARED_PREFS);
				} catch (Exception e) {
					Log.e("CacheBackupUtils", e.getMessage(), e);
				}
			}
		}).start();
	}

	/**
	 * 恢复方法
	 */
	public static void doRestore() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!Tools.isExistSDCard())
						throw new Exception();
					ApplicationInfo info = ApplicationUtils.getAppInstance().getApplicationInfo();
					String APP_PATH = "/data/data/" + info.packageName;
					String SHARED_PREFS = APP_PATH + "/shared_prefs";
					String DATABASES = APP_PATH + "/databases";
					String BACKUP_DATABASES = Utils.getBackupPath() + "database";
					String BACKUP_SHARED_PREFS = Utils.getBackupPath() + "shared_prefs";
					// Swaps the source and destination used by doBackup.
					copyDir(BACKUP_DATABASES, DATABASES);
					copyDir(BACKUP_SHARED_PREFS, SHARED_PREFS);
				} catch (Exception e) {
					Log.e("CacheBackupUtils", e.getMessage(), e);
				}
			}
		}).start();
	}

	/**
	 * 复制文件夹到目标文件夹
	 * 
	 * @param srcFilePath
	 *            源文件夹
	 * @param desFilePath
	 *            目标文件夹
	 * @return 是否复制成功
	 */
	private static boolean copyDir(String srcFilePath, String desFilePath) {
		try {
			Utils.copyFolder(new File(srcFilePath), new File(desFilePath));
			return true;
		} catch (Exception e) {
			Log.e("CacheBackupUtils", e.getMessage(), e);
			return false;
		}
	}

}
