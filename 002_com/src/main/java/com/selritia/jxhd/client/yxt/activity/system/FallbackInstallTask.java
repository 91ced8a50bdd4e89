/*
 * Runnable that hands the app name and download URL to UpdateService.installOtherApk;
 * InstallApkTask posts it to the UI thread when installing from the bundled package fails for any
 * reason.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.app.Activity;

import com.selritia.jxhd.client.yxt.service.system.UpdateService;

class FallbackInstallTask implements Runnable{
	private final Activity activity;
	private final String appName;
	private final String downloadUrl;
	private final String packageName;
	FallbackInstallTask(InstallApkTask task,Activity activity, String appName,
			String downloadUrl, String packageName) {
		this.activity = activity;
    	this.appName = appName;
    	this.downloadUrl = downloadUrl;
    	this.packageName = packageName;
	}
	
	public void run() {
    	new UpdateService(activity).installOtherApk(appName, downloadUrl);
    }
}
