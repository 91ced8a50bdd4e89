/*
 * Cancels the notification that launched it, then either opens the app named by the CompPKG extra
 * or, when that package has no launch intent, passes noticeContent and downLoadUrl to
 * UpdateService.installOtherApk. It then finishes at once and shows no UI of its own.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.selritia.jxhd.client.yxt.service.system.UpdateService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;

public class StartPersonApp extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		int noticeId = bundle.getInt("noticeId");
		NotificationManager updateNotificationManager = (NotificationManager) ApplicationUtils
				.getAppInstance().getSystemService("notification");
		// Only positive ids are cancelled; a missing noticeId is read by getInt as 0 and skipped.
		if (noticeId > 0) {
			updateNotificationManager.cancel(noticeId);
		}

		startPersonalActivity(bundle.getString("CompPKG"),
				bundle.getString("noticeContent"),
				bundle.getString("downLoadUrl"), noticeId + 100);
		finish();

	}


	private void startPersonalActivity(String PackageName,String appName, String downLoadUrl,
			final int serviceId) {
		
		int shiftedId = serviceId + 100;
		
		PackageManager pm = ApplicationUtils.getAppInstance().getPackageManager();
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launcher entry, and that null selects the install branch.
		Intent intent = pm.getLaunchIntentForPackage(PackageName);
		if(intent != null)
		{
			ApplicationUtils.getAppInstance().startActivity(intent);
		}
		else
		{
			UpdateService updateservec = new UpdateService(ApplicationUtils.getCurrentActivity());
			updateservec.installOtherApk(appName, downLoadUrl);
		}
	}
	
}
