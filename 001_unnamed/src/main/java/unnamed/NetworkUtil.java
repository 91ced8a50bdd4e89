/*
 * Classifies the current connection as Wi-Fi or one of several access-point kinds, maps that to a
 * proxy category, and offers a few connectivity checks. It is built on ConnectivityManager,
 * TelephonyManager and the android.net.Proxy defaults. detectApnType reads the active NetworkInfo
 * and stores its answer in the static currentApnType, which getDefaultProxyHost later reads
 * without querying again. getApnType is the public entry point that runs detection. Only
 * getActiveNetworkInfo2 guards against a null Context.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class NetworkUtil
{

    /**
     * Access-point kinds produced by detectApnType. 0 means nothing was recognised or there is no
     * active network.
     */
    public static final byte TYPE_NONE = 0;

    public static final byte TYPE_WIFI = 1;

    public static final byte TYPE_CTNET = 2;

    public static final byte TYPE_CTWAP = 3;

    public static final byte TYPE_CMWAP = 4;

    public static final byte TYPE_UNIWAP = 5;

    public static final byte TYPE_CMNET = 6;

    public static final byte TYPE_UNINET = 7;

    /**
     * Proxy categories returned by getApnType and getProxyType. Each groups the two kinds sharing
     * a prefix; for example 10 covers 2 and 3.
     */
    public static final byte TYPE_CT_PROXY = 10;

    public static final byte TYPE_UNI_PROXY = 11;

    public static final byte TYPE_CM_PROXY = 12;

    private static final String WIFI_NAME = "wifi";

    private static final String CTNET_APN = "ctnet";

    private static final String CTWAP_APN = "ctwap";

    private static final String CMNET_APN = "cmnet";

    private static final String CMWAP_APN = "cmwap";

    private static final String UNIWAP_APN = "uniwap";

    private static final String UNINET_APN = "uninet";

    private static final String APN_3GWAP = "3gwap";

    private static final String APN_3GNET = "3gnet";

    private static final Uri PREFERRED_APN_URI = Uri
            .parse("content://telephony/carriers/preferapn");

    /**
     * Holds the result of the last detectApnType call, or Wi-Fi when getApnType found it, and starts
     * at 0. getDefaultProxyHost reads it without re-detecting.
     */
    public static byte currentApnType = 0;

    /**
     * Prefers NetworkInfo.getExtraInfo and falls back to the type name. The lower-cased result is
     * searched by substring in a fixed order, and the first hit wins. For example, extra info
     * "CMWAP" becomes "cmwap" and gives 4, while a type name "WIFI" with empty extra info gives 1.
     */
    private static byte detectApnType(Context context)
    {
        NetworkInfo networkInfo = getActiveNetworkInfo2(context);
        byte apnType = TYPE_NONE;
        if (networkInfo != null)
        {
            String name;
            // The assignment inside the condition reads extra info once and keeps it whenever it
            // is non-empty.
            if (TextUtils.isEmpty(name = networkInfo.getExtraInfo()))
            {
                name = networkInfo.getTypeName();
            }
            if (!TextUtils.isEmpty(name))
            {
                String lowerName = name.toLowerCase();
                if (lowerName.indexOf("wifi") >= 0)
                {
                    apnType = TYPE_WIFI;
                }
                else if (lowerName.indexOf("ctnet") >= 0)
                {
                    apnType = TYPE_CTNET;
                }
                else if (lowerName.indexOf("ctwap") >= 0)
                {
                    apnType = TYPE_CTWAP;
                }
                else if (lowerName.indexOf("cmnet") >= 0)
                {
                    apnType = TYPE_CMNET;
                }
                else if (lowerName.indexOf("cmwap") >= 0)
                {
                    apnType = TYPE_CMWAP;
                }
                else if (lowerName.indexOf("uniwap") >= 0)
                {
                    apnType = TYPE_UNIWAP;
                }
                else if (lowerName.indexOf("3gwap") >= 0)
                {
                    // 3gwap is folded into the uniwap kind, and further down 3gnet into uninet, so
                    // callers see only one kind per pair.
                    apnType = TYPE_UNIWAP;
                }
                else if (lowerName.indexOf("uninet") >= 0)
                {
                    apnType = TYPE_UNINET;
                }
                else if (lowerName.indexOf("3gnet") >= 0)
                {
                    apnType = TYPE_UNINET;
                }
            }
        }
        // Only when the network info produced no match does it fall back to getNoMatchApn. Those
        // names are compared by exact equality, not by substring.
        if (apnType == TYPE_NONE)
        {
            String apn;
            if (!TextUtils.isEmpty(apn = getNoMatchApn(context)))
            {
                if (apn.equals("ctnet"))
                {
                    apnType = TYPE_CTNET;
                }
                else if (apn.equals("ctwap"))
                {
                    apnType = TYPE_CTWAP;
                }
                else if (apn.equals("cmwap"))
                {
                    apnType = TYPE_CMWAP;
                }
                else if (apn.equals("cmnet"))
                {
                    apnType = TYPE_CMNET;
                }
                else if (apn.equals("uniwap"))
                {
                    apnType = TYPE_UNIWAP;
                }
                else if (apn.equals("3gwap"))
                {
                    apnType = TYPE_UNIWAP;
                }
                else if (apn.equals("uninet"))
                {
                    apnType = TYPE_UNINET;
                }
                else if (apn.equals("3gnet"))
                {
                    apnType = TYPE_UNINET;
                }
            }
        }
        // Every call overwrites the cached value, including with 0 when nothing matched or no
        // network is active.
        currentApnType = apnType;
        return apnType;
    }

    // 始终返回未匹配的APN名
    private static String getNoMatchApn(Context context)
    {
        return "nomatch";
    }

    /**
     * A null Context and no active network both count as unavailable; otherwise
     * NetworkInfo.isAvailable decides.
     */
    public static boolean isNetworkAvailable(Context context)
    {
        NetworkInfo networkInfo;
        if ((networkInfo = getActiveNetworkInfo2(context)) != null)
        {
            return networkInfo.isAvailable();
        }
        return false;
    }

    /**
     * Same null handling, but asks whether a connection is established rather than whether one is
     * possible.
     */
    private static boolean isNetworkConnected(Context context)
    {
        NetworkInfo networkInfo;
        if ((networkInfo = getActiveNetworkInfo2(context)) != null)
        {
            return networkInfo.isConnected();
        }
        return false;
    }

    /**
     * compareTo returning zero means the state enum equals CONNECTED.
     */
    private static boolean isNetworkConnectedState(Context context)
    {
        NetworkInfo networkInfo;
        if ((networkInfo = getActiveNetworkInfo2(context)) != null
                && networkInfo.getState().compareTo(
                        android.net.NetworkInfo.State.CONNECTED) == 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Helpers that skip this method and call getSystemService themselves need a non-null Context.
     * The exception is isWifiConnected, whose catch turns any exception into false.
     */
    private static NetworkInfo getActiveNetworkInfo2(Context context)
    {
        if (context == null)
        {
            return null;
        }
        else
        {
            return ((ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        }
    }

    private static boolean isWifiConnected(Context context)
    {
        try
        {
            NetworkInfo networkInfo;
            if ((networkInfo = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo()) == null)
            {
                return false;
            }
            // Type 1 is ConnectivityManager.TYPE_WIFI, so any other active type, such as mobile,
            // returns false.
            if (networkInfo.getType() != 1)
            {
                return false;
            }
        }
        catch (Exception exception)
        {
            return false;
        }
        return true;
    }

    /**
     * Logs the subscriber id and the phone type, then tests the id's prefix and the phone type in
     * a fixed order.
     */
    private static boolean hasTelecomSim(Context context)
    {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telephonyManager.getSubscriberId();
        int phoneType = telephonyManager.getPhoneType();
        StringBuilder builder = new StringBuilder();
        builder.append("imsi\t-\t-\t");
        builder.append(imsi);
        AppLog.logTagFive(builder.toString());
        builder = new StringBuilder();
        builder.append("phone type\t-\t-\t");
        builder.append(telephonyManager.getPhoneType());
        AppLog.logTagFive(builder.toString());
        // Empty branches end the checks and fall through to false, so only the last branch returns
        // true. A missing or empty id returns false. A GSM phone type is taken by the second
        // branch, so it never reaches the last test.
        if (imsi == null || imsi.length() <= 0)
            ;
        else if (imsi.startsWith("46000") || imsi.startsWith("46002")
                || TelephonyManager.PHONE_TYPE_GSM == phoneType)
            ;
        else if (imsi.startsWith("46001") || TelephonyManager.PHONE_TYPE_GSM == phoneType)
            ;
        else if (imsi.startsWith("46003") || imsi.startsWith("45502")
                || TelephonyManager.PHONE_TYPE_CDMA == phoneType)
        {
            return true;
        }
        return false;
    }

    private static boolean isDataConnectionAvailable(Context context)
    {
        ConnectivityManager connectivityManager;
        if ((connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)) == null)
        {
            return false;
        }
        NetworkInfo networkInfo;
        if ((networkInfo = connectivityManager.getActiveNetworkInfo()) == null)
        {
            return false;
        }
        TelephonyManager telephonyManager;
        if ((telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE)) == null)
        {
            return false;
        }
        // Data states 2 and 0 are TelephonyManager.DATA_CONNECTED and DATA_DISCONNECTED. Any other
        // state, such as connecting or suspended, returns false, as does an unavailable network.
        if ((telephonyManager.getDataState() != 2 && telephonyManager
                .getDataState() != 0) || !networkInfo.isAvailable())
        {
            return false;
        }
        return true;
    }

    /**
     * Builds "host:port" from the system default proxy; host h with port 8080 gives "h:8080". It
     * returns null when the ConnectivityManager is missing, when no network is active, or when the
     * active type is Wi-Fi.
     */
    private static String getProxyAddress(Context context)
    {
        String host = Proxy.getDefaultHost();
        String port = String.valueOf(Proxy.getDefaultPort());
        ConnectivityManager connectivityManager;
        if ((connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)) == null)
        {
            return null;
        }
        NetworkInfo networkInfo;
        if ((networkInfo = connectivityManager.getActiveNetworkInfo()) != null)
        {
            String typeName;
            if ((typeName = networkInfo.getTypeName().toLowerCase()) != null
                    && typeName.equals("wifi"))
            {
                return null;
            }
            // The port must lie in 1..65534. Proxy.getDefaultPort returns -1 when no proxy is set,
            // which fails this check and gives null.
            if (host == null || port == null || Integer.parseInt(port) <= 0
                    || Integer.parseInt(port) >= 65535)
            {
                return null;
            }
            else
            {
                return host + ":" + port;
            }
        }
        return null;
    }

    /**
     * Decides fresh on each call through isWifiConnected, and returns the system default host only
     * off Wi-Fi.
     */
    private static String getProxyHostWithoutWifi(Context context)
    {
        if (isWifiConnected(context))
        {
            return null;
        }
        else
        {
            return Proxy.getDefaultHost();
        }
    }

    /**
     * Unlike the method above, this relies on the cached currentApnType, so it reflects the last
     * detection. Before any getApnType or detectApnType call the cache is 0, and the default host
     * is returned even on Wi-Fi.
     */
    public static String getDefaultProxyHost()
    {
        if (currentApnType == TYPE_WIFI)
        {
            return null;
        }
        else
        {
            return Proxy.getDefaultHost();
        }
    }

    public static int getDefaultProxyPort()
    {
        // Passes Proxy.getDefaultPort straight through, which is -1 when no proxy is set. It does
        // not check for Wi-Fi.
        return Proxy.getDefaultPort();
    }

    /**
     * Each wap check compares getNoMatchApn's result by exact equality with a single name.
     */
    private static boolean isCtWap(Context context)
    {
        String apn = getNoMatchApn(context);
        if (apn.equals("ctwap"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private static boolean isUniWap(Context context)
    {
        String apn = getNoMatchApn(context);
        if (apn.equals("uniwap"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private static boolean isCmWap(Context context)
    {
        String apn = getNoMatchApn(context);
        if (apn.equals("cmwap"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Runs a full detection, which also refreshes currentApnType, and accepts either kind of the
     * pair, 2 or 3.
     */
    private static boolean isCtType(Context context)
    {
        byte apnType;
        if ((apnType = detectApnType(context)) != TYPE_CTWAP && apnType != TYPE_CTNET)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * String form: null returns false, and only the exact lower-case names match.
     */
    private static boolean isCtApn(String apn)
    {
        if (apn == null)
        {
            return false;
        }
        if (!apn.equals("ctwap") && !apn.equals("ctnet"))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Byte form for a kind already detected, so it neither queries the network nor updates the
     * cache.
     */
    private static boolean isCtType(byte apnType)
    {
        if (apnType != TYPE_CTWAP && apnType != TYPE_CTNET)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    private static boolean isUniType(Context context)
    {
        byte apnType;
        if ((apnType = detectApnType(context)) != TYPE_UNIWAP && apnType != TYPE_UNINET)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Also accepts the 3g names, matching how detectApnType folds them into the uni kinds.
     */
    private static boolean isUniApn(String apn)
    {
        if (apn == null)
        {
            return false;
        }
        if (!apn.equals("uniwap") && !apn.equals("uninet")
                && !apn.equals("3gwap") && !apn.equals("3gnet"))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    private static boolean isUniType(byte apnType)
    {
        if (apnType != TYPE_UNIWAP && apnType != TYPE_UNINET)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Same as the other detection checks, for kinds 4 and 6.
     */
    private static boolean isCmType(Context context)
    {
        byte apnType;
        if ((apnType = detectApnType(context)) != TYPE_CMWAP && apnType != TYPE_CMNET)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Exact lower-case match on the two names; null returns false.
     */
    private static boolean isCmApn(String apn)
    {
        if (apn == null)
        {
            return false;
        }
        if (!apn.equals("cmwap") && !apn.equals("cmnet"))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Byte form for kinds 4 and 6, with no network query.
     */
    private static boolean isCmType(byte apnType)
    {
        if (apnType != TYPE_CMWAP && apnType != TYPE_CMNET)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Wi-Fi is checked first, kept in currentApnType and returned as 1. The later checks call
     * detectApnType once each, so each one re-queries the network and updates currentApnType.
     */
    public static byte getApnType(Context context)
    {
        if (isWifiConnected(context))
        {
            currentApnType = TYPE_WIFI;
            return TYPE_WIFI;
        }
        byte byte0;
        // For example, on a cmwap network the first detection gives 4 and misses this test. The
        // second detection gives 4 again, so the method returns 12.
        if ((byte0 = detectApnType(context)) == TYPE_CTWAP || byte0 == TYPE_CTNET)
        {
            return TYPE_CT_PROXY;
        }
        byte byte1;
        if ((byte1 = detectApnType(context)) == TYPE_CMWAP || byte1 == TYPE_CMNET)
        {
            return TYPE_CM_PROXY;
        }
        byte byte2;
        if ((byte2 = detectApnType(context)) == TYPE_UNIWAP || byte2 == TYPE_UNINET)
        {
            return TYPE_UNI_PROXY;
        }
        else
        {
            // Reached when no pair matched, including when no network is active and detection gave
            // 0.
            return TYPE_NONE;
        }
    }

    /**
     * Maps a detected kind to its proxy category without touching the network. 0 and 1 pass
     * through, 2 and 3 give 10, 4 and 6 give 12, 5 and 7 give 11, and any other value gives 0.
     */
    private static byte getProxyType(byte apnType)
    {
        if (apnType == TYPE_NONE)
        {
            return TYPE_NONE;
        }
        if (apnType == TYPE_WIFI)
        {
            return TYPE_WIFI;
        }
        if (apnType != TYPE_CTNET && apnType != TYPE_CTWAP)
        {
            if (apnType == TYPE_CMWAP || apnType == TYPE_CMNET)
            {
                return TYPE_CM_PROXY;
            }
            return apnType != TYPE_UNIWAP && apnType != TYPE_UNINET ? TYPE_NONE : TYPE_UNI_PROXY;
        }
        else
        {
            return TYPE_CT_PROXY;
        }
    }
}
