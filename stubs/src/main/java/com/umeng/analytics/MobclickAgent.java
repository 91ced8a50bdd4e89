// Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent (not served by any registry).
// Reports nothing anywhere: page and event calls are written to the log only.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) { }

    public static void onPause(Context context) { }

    public static void onPageStart(String page) { Log.d(TAG, "page start " + page); }

    public static void onPageEnd(String page) { Log.d(TAG, "page end " + page); }

    public static void openActivityDurationTrack(boolean open) { }

    public static void onEvent(Context context, String event) { Log.d(TAG, "event " + event); }
}
