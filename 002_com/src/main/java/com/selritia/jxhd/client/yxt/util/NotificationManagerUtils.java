package com.selritia.jxhd.client.yxt.util;

import android.app.NotificationManager;
import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 通知编号与清除
 */
public class NotificationManagerUtils {

	/** 编号从 1000 起，避开固定编号的通知 */
	private static final AtomicInteger nextId = new AtomicInteger(1000);

	public static int makeId() {
		return nextId.getAndIncrement();
	}

	public static void cancelAllNotification(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}
