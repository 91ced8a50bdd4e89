/*
 * Entry screen started with a token, and optionally a server ip and port, that checks the token's
 * form, applies the address, fetches the server version and attempts login. Failed checks show a
 * toast and send EXCEPTION to updateHandler, mostly after 1.5 seconds. That handler dismisses the
 * progress dialog, finishes the activity and ends the process. Network calls run on plain threads
 * that share the version field and the progress dialog shown through Utils.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.weibo.WeiboMainActivity;
import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.datamodel.system.Version;
import com.selritia.jxhd.client.yxt.service.system.LoginService;
import com.selritia.jxhd.client.yxt.service.system.StateService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.File;
import java.io.IOException;

public class MainActivityForWeibo extends Activity {
	private String token;
	private Version version = null;
	private LoginService loginService = new LoginService();
	private UserInfoService userinfoService = new UserInfoService();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_main_loading);
		token = this.getIntent().getStringExtra(TOKEN);
		// A missing token or one under 20 characters schedules the exit after 1500 ms, while
		// onCreate carries on with the remaining steps meanwhile.
		if (token == null || token.length() < 20) {
			MyApp.toastMakeTextLong("身份验证失败， token为格式不正确");
			updateHandler.sendEmptyMessageDelayed(EXCEPTION, 1500);
		}
		initIP_PORT();
		checkVersion();
		login();
	}

	private void checkVersion() {
		if (!Tools.isNetworkAvailable()) {
			MyApp.toastMakeTextLong("网络不可用!");
			updateHandler.sendEmptyMessage(EXCEPTION);
			return;
		}

		Utils.showProgressDialog(this, R.string.please_wait,
				R.string.connect_server);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// A null version leads to the delayed exit; a thrown exception instead shows
					// the login_error dialog and leaves the activity open.
					version = loginService.get();
					if (version == null) {
						MyApp.toastMakeTextLong("连接服务器失败,请检查网络配置.");
						updateHandler.sendEmptyMessageDelayed(EXCEPTION, 1500);
					}
					Utils.dismissProgressDialog();
				} catch (Exception e) {
					Log.e("LoginActivity", e.getMessage(), e);
					Utils.dismissProgressDialog();
					Utils.showDialog(MainActivityForWeibo.this,
							R.string.login_error);
				}
			}
		}).start();
	}

	private void login() {
		if (version == null) {
			checkVersion();
		}

		Utils.showProgressDialog(this, R.string.please_wait,
				R.string.connect_server);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Boolean rs = false;
					// The success branch sets up user info and the state service, prepares the
					// sdcard folders, then opens WeiboMainActivity with action 1 and the current
					// user's id and name.
					if (rs) {
						userinfoService.init();
						StateService.start();
						initAppData();
						Utils.dismissProgressDialog();
						Bundle bundle = new Bundle();
						bundle.putInt("action", 1);
						bundle.putLong("userId", UserInfoService.currentUserInfo.getUserId());
						bundle.putString("userName", UserInfoService.currentUserInfo.getUsername());
						Utils.startActivity(MainActivityForWeibo.this, WeiboMainActivity.class, bundle);
						finish();
					} else {
						MyApp.toastMakeTextLong("身份验证失败");
						updateHandler.sendEmptyMessageDelayed(EXCEPTION, 1500);
					}

				} catch (Exception e) {
					MyApp.toastMakeTextLong("身份验证失败");
					updateHandler.sendEmptyMessageDelayed(EXCEPTION, 1500);
				}
			}
		}).start();
	}
	/**
	 * EXCEPTION ends the app; FINISH only dismisses the dialog.
	 */
	private static final int EXCEPTION = 404;
	private static final int FINISH = 405;
	private static final String TOKEN = "token";

	protected Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == EXCEPTION) {
				Utils.dismissProgressDialog();
				finish();
				System.exit(0); // 关闭主Activity 同时关闭程序
			} else if (msg.what == FINISH) {
				Utils.dismissProgressDialog();
			}
		}
	};
	private void initIP_PORT() {
		String ip = getIntent().getStringExtra("ip");
		int port = getIntent().getIntExtra("port", 0);
		// Global keeps its defaults unless both values are usable; an ip with no port extra reads
		// port 0 and changes nothing.
		if (ip == null || "".equals(ip) || port == 0) {
			return ;
		}
		
		Global.address = ip;
		Global.port = port;
	}
	private void initAppData() {
		String[] dirs = new String[] { "jxpt", "yxt", "temp", "翼校通" };
		for (String dir : dirs) {
			try {
				// The empty .nomedia file makes Android's media scanner skip the folder; an
				// IOException is ignored per folder so the rest are still tried.
				File jxpt = new File("/mnt/sdcard/" + dir, ".nomedia");
				jxpt.getParentFile().mkdirs();
				jxpt.createNewFile();
			} catch (IOException e) {
			}
		}
	}
}
