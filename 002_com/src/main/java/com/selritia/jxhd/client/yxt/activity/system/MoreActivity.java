/*
 * Settings screen offering password change, cache clearing, update check, feedback, about, QR-code
 * download, a support call and exit, plus a switch for push messages. Toggling the switch disables
 * it for three seconds and saves the new state to the server on a background thread. If that save
 * fails, a handler message flips the switch back, while a flag stops the listener from sending
 * that reversal to the server.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.Global;
import com.selritia.jxhd.client.yxt.activity.share.AdviceActivity;
import com.selritia.jxhd.client.yxt.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yxt.service.PanelService;
import com.selritia.jxhd.client.yxt.service.system.UpdateService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.SystemUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLSwitchButton;
import com.selritia.jxhd.client.yxt2.activity.R;

public class MoreActivity extends BaseActivity {
	private SystemUtils systemUtils = new SystemUtils(this);
	private NLSwitchButton mSwitchButton;
	/**
	 * Read from the static current user when the activity is constructed; the switch's first state
	 * comes from it, and a successful save writes back to it.
	 */
	private UserInfo mUserInfo = UserInfoService.currentUserInfo;
	private TextView tvMsgJPushHint;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panel_more);

		mSwitchButton = (NLSwitchButton) findViewById(R.id.sb_msg_push);
		tvMsgJPushHint = (TextView) findViewById(R.id.tv_msg_push_hint);
		if (UpdateService.hasNewVersion)
			findViewById(R.id.tv_update_msg).setVisibility(View.VISIBLE);
		else {
			final TextView tvUpdate = (TextView) findViewById(R.id.tv_update_version);
			tvUpdate.setText(ApplicationUtils.getServerName());
		}
		systemUtils.showCacheSize(R.id.tv_cache_size);
		initSwitchJpush();
		// The download row and its divider appear only when Global.isAlpha() is false and an APK
		// download URL is known.
		if(!Global.isAlpha()&&!TextUtils.isEmpty(UpdateService.getApkDownloadUrl())){
			findViewById(R.id.downdload).setVisibility(View.VISIBLE);
			findViewById(R.id.downdload_divide).setVisibility(View.VISIBLE);	
		}
	}

	/**
	 * Dispatches by view id; any other id is ignored.
	 */
	public void onClick(View view) {
		if (view.getId() == R.id.modify) {
			Utils.startActivity(MoreActivity.this,ModifyPassWord.class);	
		} else if (view.getId() == R.id.clear) {
			systemUtils.cleanCache(R.id.tv_cache_size);
		}else if (view.getId() == R.id.update) {
			systemUtils.checkVersion(true);
		} else if (view.getId() == R.id.advice) {
			Utils.startActivity(MoreActivity.this,AdviceActivity.class);
		} else if (view.getId() == R.id.about) {
			systemUtils.versionInfo();
		} else if (view.getId() == R.id.downdload) {
			systemUtils.showQRCodeDownload();
		} else if (view.getId() == R.id.serverPhone) {
			Tools.CallPhoneDialog(MoreActivity.this, Tools.getServerPhone(),"客服中心");
		} else if (view.getId() == R.id.exit) {
			systemUtils.exitDialog();
		}
	}

	/**
	 * Does nothing unless ItemClickListener.isInstalledMellerexApp returns true. An empty token
	 * ends the thread without starting the intent, and the finally block dismisses the dialog in
	 * every case.
	 */
	private void bingMellerex() {
		if (ItemClickListener.isInstalledMellerexApp(this)) {
			Utils.showProgressDialog(this, "请稍候", "正在获取身份验证码…");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String token = new UserInfoService().getInlineToken("rebind_yixin");
						if (TextUtils.isEmpty(token)) {
							return;
						}
						Intent intent = ItemClickListener.getMellerexWeiboIntent();
						intent.putExtra("token", token);
						intent.addCategory("rebind_yixin");
						startActivity(intent);
					} catch (Exception e) {
						Tools.printStackTrace(MoreActivity.this, e);
					} finally {
						Utils.dismissProgressDialog();
					}
				}
			}).start();
		}
	}
	
	protected Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 arrives 3000 ms after a user toggle and re-enables the switch; message 2
			// comes from a failed save.
			if (msg.what == 1) {
				mSwitchButton.setEnabled(true);
			}else if(msg.what == 2){
				// 忽略setOnCheckedChangeListener
				isErrorSetJPushReturn = true;
				// 保存失败，立即恢复状态
				mSwitchButton.setChecked(!mSwitchButton.isChecked());
			}
		}
	};

	private void initSwitchJpush(){
		if(!UserInfoService.isTeacher())
			tvMsgJPushHint.setText("开启推送功能后,平台第一时间将作业和成绩等信息推送给您");
		// Set before the listener is registered, so the initial state does not trigger a server
		// call.
		mSwitchButton.setChecked(mUserInfo.isAcceptPushMsg);
		mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						// A toggle caused by the failure rollback only clears the flag. A user
						// toggle saves the state and locks the switch until message 1 re-enables
						// it.
						if(isErrorSetJPushReturn)
							isErrorSetJPushReturn = false;
						else{
							setJPushMsgState();
							mSwitchButton.setEnabled(false);
							updateHandler.sendEmptyMessageDelayed(1, 3000);
						}
					}
				});
	}
	
	private boolean isErrorSetJPushReturn = false;
	
	private void setJPushMsgState(){
		// Read on the UI thread before the thread starts, so the value saved is the state just
		// toggled to.
		final boolean flag = mSwitchButton.isChecked();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					boolean result = new PanelService().setJPushMsgState(flag);
					// The cached user info is updated and persisted only on success; a false
					// result or an exception both post message 2 to undo the toggle.
					if (result) {
						mUserInfo.isAcceptPushMsg = flag;
						mUserInfo.saveUserInfo();
					}else{
						updateHandler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					Tools.printStackTrace(MoreActivity.this, e);
					updateHandler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
}
