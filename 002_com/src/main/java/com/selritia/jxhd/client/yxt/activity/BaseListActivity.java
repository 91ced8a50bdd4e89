/*
 * Keeps each list screen in MyApp.activities while alive and stores the last foreground time in
 * its saved state; when restored with no current user, it either returns to login or reloads user
 * info, depending on that time.
 */
package com.selritia.jxhd.client.yxt.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.util.Log;

import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.service.system.StateService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;

public class BaseListActivity extends ListActivity {
	protected boolean callOnDestroy = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (null != savedInstanceState && UserInfoService.currentUserInfo == null) {
			// restored after the process was killed: log in again after 30 minutes in background
			if (System.currentTimeMillis() - savedInstanceState.getLong("lastOnForegroundTime") > 1800000L) {
				Log.i("savedInstanceState", "app be Killed");
				MyApp.getInstance().errorReturnLogin(false);
				// Android still requires super.onCreate here, but this path never adds the
				// activity to MyApp.activities, so the remove in onDestroy finds nothing.
				super.onCreate(savedInstanceState);
				return;
			} else {
				MyApp.getInstance().reloadUserInfo();
			}
		}
		MyApp.activities.add(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		callOnDestroy = true;
		MyApp.activities.remove(this);
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// onCreate reads this value back when the activity is restored after the process was
		// killed.
		outState.putLong("lastOnForegroundTime", StateService.lastOnForegroundTime);
		super.onSaveInstanceState(outState);
	}
}
