/*
 * Reacts to package install and removal broadcasts. When the affected package is one of the menu
 * apps, it refreshes the main panel, and on an install it first cancels every notification.
 */
package com.selritia.jxhd.client.yxt.activity.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selritia.jxhd.client.yxt.service.system.MenuService;
import com.selritia.jxhd.client.yxt.util.NotificationManagerUtils;

/**
 * 应用安装卸载广播接收间
 *
 */
public class AppInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String mAction = intent.getAction();
        // Package broadcasts carry a "package:" URI, so the scheme-specific part is the bare
        // package name that the menu lookup compares against.
        String mPackageName = intent.getData().getSchemeSpecificPart();
        if (MenuService.isAppInMenus(mPackageName)) {
            if (Intent.ACTION_PACKAGE_ADDED.equals(mAction)) {
                NotificationManagerUtils.cancelAllNotification(context);
            }
            MainPanelActivity.refreshPanel(context, 3);
        }
    }

}
