/*
 * Opens the system message carried by a push notification. It finishes at once when the login
 * screen is current. Otherwise it marks the message read, then on a background thread either
 * refreshes message counts and opens the content, or sends the user to login. Every path ends in
 * finish, which adds a fade transition.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.selritia.jxhd.client.yxt.activity.common.SysMsgOpenUtils;
import com.selritia.jxhd.client.yxt.activity.message.SmsActivity;
import com.selritia.jxhd.client.yxt.datamodel.system.SysMsg;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.PanelService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.ThirdUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

public class OpenJPushMsgActivity extends Activity {
	private SysMsg mSysMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			
			Activity mActivity = ApplicationUtils.getCurrentActivity();
			// When the login screen is the current activity, the notification is closed without
			// being read or marked.
			if(mActivity!=null && mActivity instanceof LoginActivity) {
				finish();
			}
			else {
				Bundle mBundle = getIntent().getExtras();
				mSysMsg = (SysMsg) mBundle.getSerializable("cn.jpush.android.SysMsg");
				// A missing message throws UnCatchException, which the outer catch handles by
				// finishing; null extras end the same way through that catch.
				if(mSysMsg==null) {
					throw new UnCatchException();
				}
				
				// 阅读处理
				setSysMsgReadedForBroadcast();

				Utils.showProgressDialog(this, false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// A logged-in user gets refreshed message counts and the message
							// content; otherwise LoginActivity starts with "returnLogin" set to
							// true.
							if(UserInfoService.isInline()) {
								refreshPanelMsgNumber();
								SysMsgOpenUtils.openContent(OpenJPushMsgActivity.this, mSysMsg, null);
							}
							else {
								Bundle mBundle = new Bundle();
								mBundle.putBoolean("returnLogin", true);
								Utils.startActivity(OpenJPushMsgActivity.this, LoginActivity.class, mBundle);
							}
						}
						catch(Exception ex) {
							Tools.printStackTrace(OpenJPushMsgActivity.this, ex);
						}
						finally {
							// Whatever happened, the dialog is dismissed after a 500 ms delay and
							// this activity closes.
							Utils.dismissProgressDialog(500L);
							finish();
						}
					}
				}).start();
			}
		}
		catch(Exception ex) {
			Tools.printStackTrace(this, ex);
			finish();
		}
	}
	
	private void refreshPanelMsgNumber() {
		try {
			MessageActivity.refreshMessage(this);
			SmsActivity.refreshMessage(OpenJPushMsgActivity.this);
		}
		catch(Exception ex) {
			Tools.printStackTrace("OpenJPushMsgActivity", ex);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// The hold/fade transition is applied only when ApplicationUtils.isSDK4_0_More() returns
		// true.
		if(ApplicationUtils.isSDK4_0_More())overridePendingTransition(R.anim.hold, R.anim.fade2);
	}
	
	private void setSysMsgReadedForBroadcast() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String mMsgId = getIntent().getStringExtra(JPushInterface.EXTRA_MSG_ID);
					// The open report and the read mark are sent only when the intent carries a
					// JPush message id.
					if(!TextUtils.isEmpty(mMsgId)) {
						// 极光收集处理
						ThirdUtils.reportNotificationOpened(OpenJPushMsgActivity.this, getIntent().getStringExtra(JPushInterface.EXTRA_MSG_ID));
						new PanelService().setSysMsgReadedForBroadcast(mSysMsg.messageId);
					}
				}catch(Exception ex) {
					Tools.printStackTrace("OpenJPushMsgActivity", ex);
				}
			}
		}).start();
	}

}
