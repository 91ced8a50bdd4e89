/*
 * Handles a tapped push notification. A worker thread reports the open and marks the pushed
 * message read, while onCreate routes the user and then finishes in every path. When the app has
 * live activities and a current user, it refreshes both message lists. It then opens the
 * information item named in the push or, for non-teachers, MessageActivity. Any failure, including
 * the deliberate throws, records the time and starts MainPanelActivity with return and JPush
 * flags, adding the item id if the push names one.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.selritia.jxhd.client.yxt.activity.common.SysMsgOpenUtils;
import com.selritia.jxhd.client.yxt.activity.message.SmsActivity;
import com.selritia.jxhd.client.yxt.exception.UnCatchException;
import com.selritia.jxhd.client.yxt.service.PanelService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.ThirdUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 极光推送接收界面
 * 
 */
public class JPushActivity extends Activity {

	/**
	 * Value of the push extra's "Type" field that marks an information item push.
	 */
	private final String informationItem = "information_item";
	private String type;
	/**
	 * Filled as a side effect of isInformationItem and read right after each call to it.
	 */
	private String referenceId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Runs on its own thread alongside the routing below; it only reads the launching
			// intent.
			setSysMsgReadedForBroadcast();// 设置信息已读
			
			List<Activity> activityList=ApplicationUtils.activities;
			// No tracked activities or no current activity sends control to the catch block, which
			// starts the main panel instead.
			if (activityList == null || activityList.size() == 0|| ApplicationUtils.getCurrentActivity()==null) {
				throw new UnCatchException();
			}
			// Pushes opened while the login screen is current are ignored; finally still closes
			// this activity.
			if (ApplicationUtils.getCurrentActivity() instanceof LoginActivity) {//登录界面接收 不做处理
				return;
			}
			MessageActivity.refreshMessage(this);
			SmsActivity.refreshMessage(this);
			if (UserInfoService.currentUserInfo == null) {
				// Thrown only to reach the same fallback as above.
				throw new Exception();
			}
			if (isInformationItem()) {// 打开通知 资讯
				SysMsgOpenUtils.openInformationItem(this, referenceId, true);
			} else if (!UserInfoService.isTeacher()) {
				Intent mIntent = new Intent(this, MessageActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
			}

		} catch (Exception e) {
			// Records when the fallback was taken under "fromJPushTime".
			ApplicationUtils.readSP.edit().putLong("fromJPushTime", System.currentTimeMillis()).commit();
			Tools.printStackTrace(this, e);
			Intent mIntent = new Intent(this, MainPanelActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntent.putExtra("returnPanel", true);
			mIntent.putExtra("returnLogin", true);
			mIntent.putExtra("fromJPush", true);// 是从通知进来的
			// Parses the extra again, because the exception may have happened before referenceId
			// was set.
			if (isInformationItem()) {
				mIntent.putExtra("informationItemId", referenceId);
			}
			startActivity(mIntent);
		} finally {
			// Runs on every path, including the early return and the fallback, so this activity
			// never stays open.
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The custom exit animation is applied only when ApplicationUtils.isSDK4_0_More returns
		// true.
		if (ApplicationUtils.isSDK4_0_More()) {
			overridePendingTransition(R.anim.hold, R.anim.fade2);
		}
	}

	private boolean isInformationItem() {
		try {
			Intent intent = getIntent();
			String jsonStr = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
			if (jsonStr == null) {
				return false;
			}
			JSONTokener jsonParser = new JSONTokener(jsonStr);
			JSONObject jo = (JSONObject) jsonParser.nextValue();
			type = jo.optString("Type");
			referenceId = jo.optString("ReferenceId");
			// optString returns an empty string for missing keys, so both fields must be present
			// and non-empty and Type must equal information_item.
			if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(referenceId) && type.equals(informationItem)) {
				return true;
			}
		} catch (JSONException e) {
			Tools.printStackTrace(this, e);
		}
		return false;
	}


	private void setSysMsgReadedForBroadcast() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Intent intent = JPushActivity.this.getIntent();
					Bundle mBundle = intent.getExtras();
					if (mBundle == null) {
						return;
					}
					// The open is reported from the message id before the extra JSON is examined,
					// so it happens even when no extra is attached.
					ThirdUtils.reportNotificationOpened(JPushActivity.this, mBundle.getString(JPushInterface.EXTRA_MSG_ID));
					String jsonStr = mBundle.getString(JPushInterface.EXTRA_EXTRA);
					if (jsonStr == null) {
						return;
					}
					JSONTokener jsonParser = new JSONTokener(jsonStr);
					JSONObject jo = (JSONObject) jsonParser.nextValue();
					// A missing MessageId reaches the service as an empty string because optString
					// is used.
					new PanelService().setSysMsgReadedForBroadcast(jo.optString("MessageId"));
				} catch (JSONException e) {
					Tools.printStackTrace("JPush", e);
				}
			}
		}).start();
	}

}
