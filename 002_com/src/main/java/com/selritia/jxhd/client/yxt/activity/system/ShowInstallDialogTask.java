/*
 * Runnable posted to the UI thread by InstallApkTask; it opens a confirm dialog with the prepared
 * texts and a LaunchInstallerTask that starts the install intent.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.app.Activity;
import android.content.Intent;

import com.selritia.jxhd.client.yxt.util.Tools;

import java.util.HashMap;

class ShowInstallDialogTask implements Runnable{

	private final Activity activity;
	private final Intent intent;
	private final HashMap map;
	ShowInstallDialogTask(InstallApkTask task,
            Activity activity,HashMap map,Intent intent) {
    	this.activity = activity;
    	this.map = map;
    	this.intent = intent;
	}
	
	@Override
	public void run() {
		Tools.confiremDialog(activity, new LaunchInstallerTask(this, activity, intent), null, map);
		
	}

}
