/*
 * Acts as the launch screen: it routes to the guide, login or main panel screen and then finishes.
 * On the first run it opens the guide and fetches the platform list in the background. On later
 * runs it shows the splash layout. When a local splash image loads, setBackgroundDrawable sets
 * isDelayed, so goPanel runs after three seconds instead of at once. goPanel forwards non-empty
 * extras toward login or the panel. It opens the panel directly when automatic login is allowed
 * and stored user info exists, and otherwise opens login with animation flags.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.datamodel.Splash;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.service.system.LoginService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.ThirdUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

public class MainActivity extends Activity {
	/**
	 * Kept as a field so onDestroy can recycle the splash bitmap.
	 */
	private Bitmap mBitmap = null;
	/**
	 * Set only by setBackgroundDrawable, which runs before onCreate tests this flag.
	 */
	private boolean isDelayed = false;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!GuideActivity.isShowGuideBefore()) {
			Utils.startActivity(this, GuideActivity.class);
			getPlatformListFromServer();
			finish();
		} else {
			setContentView(R.layout.main);
			setBackgroundDrawable();
			Global.init();
			if (isDelayed) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						goPanel();
					}
				}, 3000);
			}else{
				goPanel();
			}
		}		
	}

	private void goPanel() {
		Bundle bundle = getIntent().getExtras();
		
		// profile is removed before the size test, so extras holding only profile count as empty
		// and fall through to the auto-login or login routes.
		if( bundle != null ){
			 bundle.remove("profile");
		}
		
		if (bundle != null && bundle.size() > 0) {
			bundle.putBoolean("Main", false);
			try{
				// If the top tracked activity is a login screen, it is finished and replaced by a
				// new one carrying the extras. Any other top activity leads to the main panel,
				// which is started without the extras. An exception falls back to login with the
				// extras.
				if(ApplicationUtils.activities.size() > 0){
					Activity activity = ApplicationUtils.activities.get(ApplicationUtils.activities.size() - 1);
					if(activity != null && activity instanceof LoginActivity ){
						activity.finish();
						Utils.startActivity(MainActivity.this, LoginActivity.class, bundle);
					} else{
							Utils.startActivity(MainActivity.this, MainPanelActivity.class);
					}
				}else{
					Utils.startActivity(MainActivity.this, LoginActivity.class, bundle);
				}
			}catch (Exception e) {
				Utils.startActivity(MainActivity.this, LoginActivity.class, bundle);
			}
		} else if (checkAppState() && UserInfo.readUserInfo() != null) {
			// User info init and ThirdUtils.login run in the background, while the panel is
			// started at once with autoLoginFromMainActivity set.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						new UserInfoService().init();
						ThirdUtils.login(MainActivity.this);
					} catch (Exception e) {
						Tools.printStackTrace(MainActivity.this, e);
					}
					
				}
			}).start();
			Bundle bundle1 = new Bundle();
			bundle1.putBoolean("autoLoginFromMainActivity", true);
			Utils.startActivity(this, MainPanelActivity.class, bundle1);
		} else {
			Bundle bundle1 = new Bundle();
			bundle1.putBoolean("Main", true);
			bundle1.putBoolean("showAnimition", true);
			Utils.startActivity(this, LoginActivity.class, bundle1);
		}
		finish();
	}

	private void setBackgroundDrawable() {
		// 获取闪屏图片对象
		Splash mSplash = new LoginService().getSplashImage(true);

		try {
			// Any exception here, including a null splash object, leaves the default background
			// and no delay, because the catch ignores it.
			if (mSplash.enabled) {
				// 从本地获取图片
				mBitmap = Utils.getBitmapFromLocal(mSplash.splashImage, 800);
				if (mBitmap != null) {
					isDelayed = true;
					RelativeLayout layout = (RelativeLayout) this
							.findViewById(R.id.splash_page);
					layout.setBackgroundDrawable(new BitmapDrawable(mBitmap));
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * @return <code>true</code> 若程序可以自动登录
	 */
	private boolean checkAppState() {
		// True only when the autoLogin flag is set, the network is available and
		// Tools.isTelecomCard accepts the stored rightUsername. An exception yields false.
		boolean autoStart = false;
		try {
			SharedPreferences sharePref = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
			if (sharePref.getBoolean("autoLogin", false) && Tools.isNetworkAvailable() && (Tools.isTelecomCard( this,sharePref.getString("rightUsername", "")))){
				autoStart = true;
			}
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}

		return autoStart;
	}

	/**
	 * 从服务器获取渠道平台列表
	 */
	private void getPlatformListFromServer() {
		// The request runs on its own thread; onCreate finishes the activity right after starting
		// it.
		new Thread(new Runnable() {
			public void run() {
				LoginService loginService = new LoginService();
				loginService.getPlatformListFromServer();
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the splash bitmap loaded in setBackgroundDrawable.
		Utils.imageRecycled(mBitmap);
	}

}
