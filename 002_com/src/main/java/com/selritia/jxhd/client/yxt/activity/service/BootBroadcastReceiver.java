/*
 * Starts NLService whenever this receiver gets a broadcast, whatever the intent's action, so every
 * broadcast delivered here leads to the same service start.
 */
package com.selritia.jxhd.client.yxt.activity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 收到广播时启动 NLService
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, NLService.class);
        // If the service is already running, this creates no second instance and only triggers
        // another onStartCommand.
        context.startService(service);
        Log.i(NLService.TAG, "BroadcastReceiver start Intent激活组件(Service)");
	}
}
