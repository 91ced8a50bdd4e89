// Stand-in for the JPush push SDK's cn.jpush.android.api.JPushInterface (not served by any registry).
// No push service is reached: it keeps the registration (alias, tags, stopped) in memory and
// answers each registration as accepted; notifications it is asked to clear are cancelled.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    private static final Pattern VALID_TAG = Pattern.compile("[\\w@#$%&*+=|.:-]{1,40}");

    static boolean debug, inited, stopped;
    static int latestNotificationNumber = 5;
    static String alias;
    static Set<String> tags = new LinkedHashSet<String>();

    public static void setDebugMode(boolean on) { debug = on; }

    public static void init(Context context) { inited = true; }

    public static void setLatestNotificationNumber(Context context, int max) { latestNotificationNumber = max; }

    /** Keeps the tags a registration accepts: letters, digits and a few marks, 1..40 chars. */
    public static Set<String> filterValidTags(Set<String> in) {
        Set<String> out = new LinkedHashSet<String>();
        if (in != null) for (String t : in) if (t != null && VALID_TAG.matcher(t).matches()) out.add(t);
        return out;
    }

    public static void setAliasAndTags(Context context, String a, Set<String> t) {
        setAliasAndTags(context, a, t, null);
    }

    public static void setAliasAndTags(Context context, String a, Set<String> t, TagAliasCallback callback) {
        alias = a;
        tags = t == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(t);
        if (callback != null) callback.gotResult(0, a, t);
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancelAll();
    }

    public static void stopPush(Context context) { stopped = true; }

    public static void resumePush(Context context) { stopped = false; }

    public static boolean isPushStopped(Context context) { return stopped; }

    public static void reportNotificationOpened(Context context, String msgId) { }

    public static void onResume(Context context) { }

    public static void onPause(Context context) { }
}
