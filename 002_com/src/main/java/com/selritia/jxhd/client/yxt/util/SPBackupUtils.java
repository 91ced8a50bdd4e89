/*
 * Copies a shared-preferences XML file, keyed by its preferences name, between the app's
 * shared_prefs directory and the folder given by Utils.getBackupPath(). Backup runs only when
 * Tools.isExistSDCard() reports a card. Restore also needs the preferences file to be missing and
 * the backup to be present, so an existing file is never overwritten. Failures are logged and not
 * thrown.
 */
package com.selritia.jxhd.client.yxt.util;

import java.io.File;

/**
 * sp备份工具类
 * 
 */
public class SPBackupUtils {
	String SP_NAME = "";

	/**
	 * 执行备份
	 * 
	 * @param SP_NAME
	 */
	public static void doBackup(String SP_NAME) {
		try {
			if (!Tools.isExistSDCard()) {
				throw new Exception();
			}
			copyFile(getSP_Path(SP_NAME), getkBackupPath(SP_NAME));
		} catch (Exception e) {
			Tools.printStackTrace("SPBackupUtils", e);
		}
	}

	/**
	 * 执行恢复，要求sp不存在，同时备份存在
	 * 
	 * @param SP_NAME
	 */
	public static void doRestore(String SP_NAME) {
		try {
			if (Tools.isExistSDCard() && isNeedToRestore(SP_NAME)) {
				copyFile(getkBackupPath(SP_NAME), getSP_Path(SP_NAME));
			}
		} catch (Exception e) {
			Tools.printStackTrace("SPBackupUtils", e);
		}
	}

	/**
	 * 判断是否需要恢复
	 * 
	 * @param SP_NAME
	 */
	public static boolean isNeedToRestore(String SP_NAME) {
		File sp = new File(getSP_Path(SP_NAME));
		File backupSP = new File(getkBackupPath(SP_NAME));
		// Example: with no prefs file and a backup present this returns true; every other
		// combination returns false.
		if (sp.exists() || !backupSP.exists()) {
			return false;
		}
		return true;
	}

	/**
	 * 复制单个文件
	 * 
	 * @param srcFileName
	 *            拷贝文件名
	 * @param destFileName
	 *            粘贴文件名
	 * @return 如果复制成功则返回true，否则返回false
	 */
	private static boolean copyFile(String srcFileName, String destFileName) {
		boolean result = false;
		try {
			// 目标文件
			File backupFile = new File(destFileName);
			// 源文件
			File file = new File(srcFileName);
			Utils.copyFile(file, backupFile);
			result = true; // 复制文件成功
		} catch (Exception e) {
			Tools.printStackTrace("SPBackupUtils", e);
		}
		return result;
	}

	private static String getSP_Path(String SP_NAME) {
		// Builds /data/data/<package>/shared_prefs/<name>.xml, the path where the platform keeps
		// preferences files.
		StringBuffer path = new StringBuffer("/data/data/");
		path.append(ApplicationUtils.getAppInstance().getApplicationInfo().packageName).append("/shared_prefs/")
				.append(SP_NAME).append(".xml");
		return path.toString();
	}

	private static String getkBackupPath(String SP_NAME) {
		return new StringBuffer(Utils.getBackupPath()).append(SP_NAME).append(".xml").toString();
	}
}
