/*
 * Runnable that starts the given installer intent from the activity; ShowInstallDialogTask passes
 * it to Tools.confiremDialog.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.app.Activity;
import android.content.Intent;

class LaunchInstallerTask implements Runnable{
	private final Activity activity;
	private final Intent intent;
	LaunchInstallerTask(ShowInstallDialogTask task,
            Activity activity,Intent intent) {
    	this.activity = activity;
    	this.intent = intent;
	}
	
	@Override
	public void run() {
		activity.startActivity(intent);
		
	}
}
