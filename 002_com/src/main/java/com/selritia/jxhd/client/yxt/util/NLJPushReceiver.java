/*
 * Handles push SDK broadcasts. A custom message makes it ask PanelService for a new-message map
 * and, when one comes back, post a notification built from that map. An opened notification
 * launches JPushActivity directly. Both paths build their launch intent through getIntent. That
 * method also refreshes the message tab of a running MainPanelActivity with the message count, so
 * for posted notifications the refresh happens when the message arrives, not when it is tapped.
 */
package com.selritia.jxhd.client.yxt.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import cn.jpush.android.api.JPushInterface;

import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.system.JPushActivity;
import com.selritia.jxhd.client.yxt.activity.system.MainPanelActivity;
import com.selritia.jxhd.client.yxt.service.PanelService;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.HashMap;
import java.util.List;

public class NLJPushReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle bundle = intent.getExtras();
		Tools.debugLog("onReceive - " + intent.getAction() + ", extras: "
				+ printBundle(bundle));
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()))
		{
			Tools.debugLog("接收到推送下来的自定义消息: "
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// The notification's title, content and count come from PanelService, not from the
			// push payload; the payload only travels as extras to the opened activity.
			HashMap<String, String> msgMap = new PanelService()
					.getNewMsgMap();
			if (msgMap != null)
			{
				showMessageNotification(context, msgMap, bundle);
			}
		}
		else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction()))
		{
			Tools.debugLog("用户点击打开了通知");
			// An empty count is passed here, so the tab refresh receives "".
			context.startActivity(getIntent(context, "", bundle));
		}
	}

	/**
	 * 显示通知栏
	 * 
	 * @param msgMap
	 *            显示的内容
	 * @param extras
	 *            the push's extras
	 */
	public void showMessageNotification(Context context,
			HashMap<String, String> msgMap, Bundle extras)
	{
		String title = msgMap.get("title");
		String content = msgMap.get("content");
		String count = msgMap.get("count");
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.app_logo, title,
				System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.audioStreamType = -1;
		// With FLAG_AUTO_CANCEL the notification is removed once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		{
			RemoteViews rViews = new RemoteViews(context.getPackageName(),
					R.layout.notify_msg_layout);
			rViews.setTextViewText(R.id.tv_title, title);
			rViews.setTextViewText(R.id.tv_content, content);
			rViews.setTextViewText(R.id.tv_new_msg, count);
			// The current local time, formatted as yyyy-MM-dd HH:mm:ss, is reformatted to HH:mm
			// for display.
			rViews.setTextViewText(R.id.tv_time, Tools.formatDate(
					Tools.getLocalDateTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
			notification.contentView = rViews;
		}
		// Request code 0 and notification id 1 are fixed, so a new message replaces the previous
		// notification, and FLAG_UPDATE_CURRENT swaps in the new extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				getIntent(context, count, extras),
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pendingIntent;// 设置当你点击 这个通知，将要启动的Intent
		manager.notify(1, notification);
	}

	/**
	 * 获得Intent
	 * 
	 * @param context
	 * @param count
	 * @param extras
	 *            the push's extras, which JPushActivity reads
	 * @return
	 */
	private Intent getIntent(Context context, String count, Bundle extras)
	{
		try
		{
			// The first activity whose parent is a MainPanelActivity gets its tab refreshed; any
			// exception is swallowed so the intent is still built.
			MyApp.getInstance();
			List<Activity> actList = MyApp.activities;
			if (actList != null)
			{
				for (Activity act : actList)
				{
					if (act.getParent() instanceof MainPanelActivity)
					{
						((MainPanelActivity) act.getParent())
								.refreshMessageTabHost(count);
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		Intent mIntent = new Intent(context, JPushActivity.class).putExtras(extras);
		// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return mIntent;
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle)
	{
		String s = "";
		try
		{
			StringBuilder sb = new StringBuilder();
			for (String key : bundle.keySet())
			{
				// The notification id extra is an int, so it is read with getInt; every other key
				// is read as a string.
				if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID))
				{
					sb.append("\nkey:" + key + ", value:"
							+ bundle.getInt(key));
				}
				else
				{
					sb.append("\nkey:" + key + ", value:"
							+ bundle.getString(key));
				}
			}
			return sb.toString();
		}
		catch (Exception e)
		{
		}
		// This is reached only when an exception occurred, for example with a null bundle, and it
		// yields "".
		return s;
	}
}
