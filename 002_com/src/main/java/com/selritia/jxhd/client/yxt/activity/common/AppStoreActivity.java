/*
 * Shows a Cordova web page whose address comes from the launching intent's "url" extra, and keeps
 * itself in MyApp.activities while alive. The back key steps through the web view's history before
 * closing the screen. Resume and pause go to ThirdUtils, and restart reapplies the skin.
 */
package com.selritia.jxhd.client.yxt.activity.common;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.ThirdUtils;

import org.apache.cordova.DroidGap;

public class AppStoreActivity extends DroidGap {

	protected boolean callOnDestroy = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// When the activity is rebuilt from saved state and no current user is held, user info is
		// reloaded before the base class sets up the web view.
		if (savedInstanceState != null && UserInfoService.currentUserInfo == null)
			MyApp.getInstance().reloadUserInfo();

		super.onCreate(savedInstanceState);
		MyApp.activities.add(this);

		Bundle bundle = this.getIntent().getExtras();
		Log.i("AppStore", bundle.getString("url"));
		super.loadUrl(bundle.getString("url"));
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back returns true whether it goes back in history or finishes, so the key never reaches
		// the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (appView.canGoBack())
				appView.goBack();
			else
				this.finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onDestroy() {
		callOnDestroy = true;
		MyApp.activities.remove(this);
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
        ThirdUtils.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
        ThirdUtils.onPause(this);
	}

    @Override
    protected void onRestart() {
        // The skin is reapplied and the decor view invalidated before the base restart, so the
        // window redraws with the current skin.
        MyApp.getInstance().setSkin();//判断是否需要换肤
        getWindow().getDecorView().invalidate();
        super.onRestart();
    }
}
