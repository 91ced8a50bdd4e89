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
     * Types 0 to 7 come from detectApnType. Types 10 to 12 are the proxy groups returned by
     * getApnType and getProxyType.
     */
    public static final byte TYPE_NONE = 0;

    public static final byte TYPE_WIFI = 1;

    public static final byte TYPE_CTNET = 2;

    public static final byte TYPE_CTWAP = 3;

    public static final byte TYPE_CMWAP = 4;

    public static final byte TYPE_UNIWAP = 5;

    public static final byte TYPE_CMNET = 6;

    public static final byte TYPE_UNINET = 7;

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
     * Holds the result of the last detectApnType call and starts at 0. getDefaultProxyHost reads
     * it without re-detecting.
     */
    public static byte currentApnType = 0;

    /**
     * Prefers the extra info of the active network and falls back to its type name. Matching is by
     * lowercase substring, tested in the order below, so "wifi" wins over any operator name.
     */
    private static byte detectApnType(Context context)
    {
        NetworkInfo networkinfo = getActiveNetworkInfo2(context);
        byte byte0 = 0;
        if (networkinfo != null)
        {
            String s1;
            if (TextUtils.isEmpty(s1 = networkinfo.getExtraInfo()))
            {
                s1 = networkinfo.getTypeName();
            }
            if (!TextUtils.isEmpty(s1))
            {
                String s2 = s1.toLowerCase();
                if (s2.indexOf("wifi") >= 0)
                {
                    byte0 = 1;
                }
                else if (s2.indexOf("ctnet") >= 0)
                {
                    byte0 = 2;
                }
                else if (s2.indexOf("ctwap") >= 0)
                {
                    byte0 = 3;
                }
                else if (s2.indexOf("cmnet") >= 0)
                {
                    byte0 = 6;
                }
                else if (s2.indexOf("cmwap") >= 0)
                {
                    byte0 = 4;
                }
                else if (s2.indexOf("uniwap") >= 0)
                {
                    byte0 = 5;
                }
                else if (s2.indexOf("3gwap") >= 0)
                {
                    byte0 = 5;
                }
                else if (s2.indexOf("uninet") >= 0)
                {
                    byte0 = 7;
                }
                else if (s2.indexOf("3gnet") >= 0)
                {
                    byte0 = 7;
                }
            }
        }
        if (byte0 == 0)
        {
            String s3;
            if (!TextUtils.isEmpty(s3 = getNoMatchApn(context)))
            {
                if (s3.equals("ctnet"))
                {
                    byte0 = 2;
                }
                else if (s3.equals("ctwap"))
                {
                    byte0 = 3;
                }
                else if (s3.equals("cmwap"))
                {
                    byte0 = 4;
                }
                else if (s3.equals("cmnet"))
                {
                    byte0 = 6;
                }
                else if (s3.equals("uniwap"))
                {
                    byte0 = 5;
                }
                else if (s3.equals("3gwap"))
                {
                    byte0 = 5;
                }
                else if (s3.equals("uninet"))
                {
                    byte0 = 7;
                }
                else if (s3.equals("3gnet"))
                {
                    byte0 = 7;
                }
            }
        }
        // Every call overwrites the shared field, including the calls made by the is*Type helpers
        // and getApnType.
        currentApnType = byte0;
        return byte0;
    }

    // 始终返回未匹配的APN名
    private static String getNoMatchApn(Context context)
    {
        return "nomatch";
    }

    public static boolean isNetworkAvailable(Context context)
    {
        NetworkInfo networkinfo;
        if ((networkinfo = getActiveNetworkInfo2(context)) != null)
        {
            return networkinfo.isAvailable();
        }
        return false;
    }

    private static boolean isNetworkConnected(Context context)
    {
        NetworkInfo networkinfo;
        if ((networkinfo = getActiveNetworkInfo2(context)) != null)
        {
            return networkinfo.isConnected();
        }
        return false;
    }

    private static boolean isNetworkConnectedState(Context context)
    {
        NetworkInfo networkinfo;
        if ((networkinfo = getActiveNetworkInfo2(context)) != null
                && networkinfo.getState().compareTo(
                        android.net.NetworkInfo.State.CONNECTED) == 0)
        {
            return true;
        }
        return false;
    }

    /**
     * A null context gives null, and every caller then treats the network as unavailable.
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
            NetworkInfo networkinfo;
            if ((networkinfo = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo()) == null)
            {
                return false;
            }
            // 1 is ConnectivityManager.TYPE_WIFI. Any exception, including one from a null
            // context, counts as not connected.
            if (networkinfo.getType() != 1)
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

    private static boolean hasTelecomSim(Context context)
    {
        TelephonyManager telephonymanager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String s = telephonymanager.getSubscriberId();
        int i = telephonymanager.getPhoneType();
        StringBuilder builder = new StringBuilder();
        builder.append("imsi\t-\t-\t");
        builder.append(s);
        AppLog.logTagFive(builder.toString());
        builder = new StringBuilder();
        builder.append("phone type\t-\t-\t");
        builder.append(telephonymanager.getPhoneType());
        AppLog.logTagFive(builder.toString());
        if (s == null || s.length() <= 0)
            ;
        else if (s.startsWith("46000") || s.startsWith("46002")
                || 1 == i)
            ;
        else if (s.startsWith("46001") || 1 == i)
            ;
        else if (s.startsWith("46003") || s.startsWith("45502")
                || 2 == i)
        {
            return true;
        }
        return false;
    }

    private static boolean isDataConnectionAvailable(Context context)
    {
        ConnectivityManager connectivitymanager;
        if ((connectivitymanager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)) == null)
        {
            return false;
        }
        NetworkInfo networkinfo;
        if ((networkinfo = connectivitymanager.getActiveNetworkInfo()) == null)
        {
            return false;
        }
        TelephonyManager telephonymanager;
        if ((telephonymanager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE)) == null)
        {
            return false;
        }
        // 2 is DATA_CONNECTED and 0 is DATA_DISCONNECTED. This returns false while connecting or
        // suspended, and also when the network is not available.
        if ((telephonymanager.getDataState() != 2 && telephonymanager
                .getDataState() != 0) || !networkinfo.isAvailable())
        {
            return false;
        }
        return true;
    }

    private static String getProxyAddress(Context context)
    {
        String s = Proxy.getDefaultHost();
        // getDefaultPort returns -1 when no proxy is set, so the port check below rejects that
        // case. String.valueOf never returns null here.
        String s1 = String.valueOf(Proxy.getDefaultPort());
        ConnectivityManager connectivitymanager;
        if ((connectivitymanager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)) == null)
        {
            return null;
        }
        NetworkInfo networkinfo;
        if ((networkinfo = connectivitymanager.getActiveNetworkInfo()) != null)
        {
            String s2;
            // On Wi-Fi no proxy is reported, even if one is configured.
            if ((s2 = networkinfo.getTypeName().toLowerCase()) != null
                    && s2.equals("wifi"))
            {
                return null;
            }
            // Only ports 1 to 65534 pass. For example, host "proxy" with port 8080 gives
            // "proxy:8080".
            if (s == null || s1 == null || Integer.parseInt(s1) <= 0
                    || Integer.parseInt(s1) >= 65535)
            {
                return null;
            }
            else
            {
                return (new StringBuilder(String.valueOf(s)))
                        .append(":").append(s1).toString();
            }
        }
        return null;
    }

    private static String getProxyHostWithoutWifi(Context context)
    {
        // Checks Wi-Fi live, unlike getDefaultProxyHost, which relies on the cached
        // currentApnType.
        if (isWifiConnected(context))
        {
            return null;
        }
        else
        {
            return Proxy.getDefaultHost();
        }
    }

    public static String getDefaultProxyHost()
    {
        if (currentApnType == 1)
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
        return Proxy.getDefaultPort();
    }

    private static boolean isCtWap(Context context)
    {
        String s = getNoMatchApn(context);
        if (s.equals("ctwap"))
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
        String s = getNoMatchApn(context);
        if (s.equals("uniwap"))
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
        String s = getNoMatchApn(context);
        if (s.equals("cmwap"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private static boolean isCtType(Context context)
    {
        byte byte0;
        if ((byte0 = detectApnType(context)) != 3 && byte0 != 2)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Exact match on the lowercase APN name. Unlike detectApnType, this does no substring search.
     */
    private static boolean isCtApn(String s)
    {
        if (s == null)
        {
            return false;
        }
        if (!s.equals("ctwap") && !s.equals("ctnet"))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    private static boolean isCtType(byte byte0)
    {
        if (byte0 != 3 && byte0 != 2)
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
        byte byte0;
        if ((byte0 = detectApnType(context)) != 5 && byte0 != 7)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    private static boolean isUniApn(String s)
    {
        if (s == null)
        {
            return false;
        }
        if (!s.equals("uniwap") && !s.equals("uninet")
                && !s.equals("3gwap") && !s.equals("3gnet"))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    private static boolean isUniType(byte byte0)
    {
        if (byte0 != 5 && byte0 != 7)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    private static boolean isCmType(Context context)
    {
        byte byte0;
        if ((byte0 = detectApnType(context)) != 4 && byte0 != 6)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    private static boolean isCmApn(String s)
    {
        if (s == null)
        {
            return false;
        }
        if (!s.equals("cmwap") && !s.equals("cmnet"))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    private static boolean isCmType(byte byte0)
    {
        if (byte0 != 4 && byte0 != 6)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Wi-Fi is checked first and returns 1. The later checks call detectApnType once each, so each
     * one re-queries the network and updates currentApnType.
     */
    public static byte getApnType(Context context)
    {
        if (isWifiConnected(context))
        {
            return 1;
        }
        byte byte0;
        if ((byte0 = detectApnType(context)) == 3 || byte0 == 2)
        {
            return 10;
        }
        byte byte1;
        if ((byte1 = detectApnType(context)) == 4 || byte1 == 6)
        {
            return 12;
        }
        byte byte2;
        if ((byte2 = detectApnType(context)) == 5 || byte2 == 7)
        {
            return 11;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Maps a detected type to its proxy group the same way getApnType does. For example, 6 gives
     * 12, 5 gives 11, and any unknown value such as 8 gives 0.
     */
    private static byte getProxyType(byte byte0)
    {
        if (byte0 == 0)
        {
            return 0;
        }
        if (byte0 == 1)
        {
            return 1;
        }
        if (byte0 != 2 && byte0 != 3)
        {
            if (byte0 == 4 || byte0 == 6)
            {
                return 12;
            }
            return byte0 != 5 && byte0 != 7 ? 0 : (byte) 11;
        }
        else
        {
            return 10;
        }
    }
}
