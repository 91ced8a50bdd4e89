/*
 * Holds process-wide login state, server settings and in-memory caches as static fields that any
 * thread can read or write. The scalar fields are volatile, so a write on one thread is visible to
 * reads on other threads, but compound updates such as increments are not atomic. Three save
 * methods merge user profile values from an Intent, a Bundle or a User into one lazily created
 * bundle under a shared key set. The clear methods empty chosen caches in place. A group of
 * private index maps links normalized phone numbers, keys and codes to integer positions, and
 * lookups return -1 when nothing matches.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logic.extenal.android.bean.User;
import logic.extenal.android.dao.cache.CrcUtil;
import logic.extenal.android.dao.cache.DaoCache;
import logic.util.Util;

public final class AppSession {

    public static final String ECP_ACCOUNT = "ecp_account";
    public static final String ECP_NUMBER = "ecp_number";
    public static final String ECP_REALNAME = "ecp_realname";
    public static final String ECP_NICKNAME = "ecp_nickname";
    public static final String ECP_IMG = "ecp_img";

    public static final String LAUNCH_TYPE = "launch_type";

    /**
     * These login identity fields start as null and are filled by code outside this class; this
     * class only declares them.
     */
    public static volatile String account;

    public static volatile String key;

    public static volatile String password;

    public static volatile String permission;

    public static volatile String bindPhone;

    public static volatile String realName;

    public static volatile String nickName;

    public static volatile String sex;

    public static volatile String remark;

    public static volatile int statusCode;

    public static volatile int level;

    public static volatile int count;

    public static volatile long lastActiveTime;

    public static volatile int sequence;

    public static volatile String ecpNumber;

    /**
     * Starts at 115, and reconnectInterval starts at 60. Both are plain ints that any caller may
     * overwrite.
     */
    public static volatile int heartbeatInterval = 115;

    public static volatile int reconnectInterval = 60;

    public static volatile int retryCount;

    public static volatile int pollCount;

    public static volatile int timeout;

    public static volatile String[] tagList;

    public static volatile String lastNetwork;

    public static volatile String lastServer;

    public static volatile boolean loggedIn;

    public static volatile boolean syncing;

    // a login reply is pending a reset; LoginTask skips replies while set
    public static volatile boolean dirty;

    public static volatile boolean offline;

    // the allocs command gave this session its server list
    public static volatile boolean allocated;

    public static volatile String[] serverUrls;

    public static volatile int serverIndex;

    public static volatile String serverAddress;

    public static volatile boolean pabGroupSyncPending;

    public static volatile boolean flagAI;

    public static volatile boolean spareFlag;

    public static volatile boolean standbyFlag;

    public static volatile boolean auxiliaryFlag;

    /**
     * Starts at -1 rather than the int default of 0, so a status that was never set can be told
     * apart from a stored 0.
     */
    public static volatile int lastStatus = -1;

    public static volatile boolean asyncRequest = false;

    public static volatile boolean reservedFlag = false;

    public static volatile boolean backupFlag = false;

    public static volatile boolean extraFlag = false;

    public static volatile boolean optionalFlag = false;

    // ---------------------数据缓存--------------------

    public static ArrayList contactList = new ArrayList();

    /**
     * These caches are raw-typed collections created once when the class loads. The clear methods
     * below empty them in place rather than replacing them, so references held elsewhere stay
     * valid and see the emptied contents.
     */
    public static ArrayList groupList = new ArrayList();

    public static Map nameMap = new HashMap();

    public static Map sessionMap = new HashMap();

    public static ArrayList selectedList = new ArrayList();

    public static ArrayList pendingList = new ArrayList();

    public static Map contactMap = new HashMap();

    public static Map groupMap = new HashMap();

    public static Map cacheMap = new HashMap();

    public static SparseArray sparseCache = new SparseArray();

    public static Map idMap = new HashMap();

    public static Map unreadMap = new HashMap();

    public static List recentList = new ArrayList();

    /**
     * Profile snapshot built by the save methods. It is null until the first save and becomes null
     * again after clearCaches.
     */
    private static Bundle userBundle = null;

    public static Bundle pendingBundle;

    public static boolean receiptAudioEnabled = false;

    public static boolean acceptFriendRequest = true;

    public static boolean newMessageAlert = true;

    public static boolean reservedSwitch = false;

    public static long lastActiveMillis;

    public static String networkType;

    public static Bundle lastBundle;

    public static Bundle launchBundle;

    public static boolean remoteConnected;

    public static int counter;

    public AppSession() {
    }

    /**
     * Returns the live bundle, not a copy, so a caller's changes show up here too. Returns null
     * before any save or after clearCaches.
     */
    public static Bundle getUserBundle() {
        return userBundle;
    }

    /**
     * Merges profile extras from the intent into userBundle and creates the bundle first if
     * needed. A string is copied only when Util.isNotEmpty accepts it, so an absent or empty extra
     * keeps the earlier value. For example, an intent carrying only account and nickName updates
     * those two keys and leaves a stored password untouched. The intent itself must be non-null,
     * because getStringExtra is called on it directly.
     */
    private static void saveFromIntent(Intent userIntent) {
        if (userBundle == null) {
            userBundle = new Bundle();
        }
        if (Util.isNotEmpty(userIntent.getStringExtra("account"))) {
            userBundle.putString("account", userIntent.getStringExtra("account"));
        }
        if (Util.isNotEmpty(userIntent.getStringExtra("key"))) {
            userBundle.putString("key", userIntent.getStringExtra("key"));
        }
        if (Util.isNotEmpty(userIntent.getStringExtra("password"))) {
            userBundle.putString("password", userIntent.getStringExtra("password"));
        }
        if (Util.isNotEmpty(userIntent.getStringExtra("ecp_number"))) {
            userBundle.putString("ecp_number", userIntent.getStringExtra("ecp_number"));
        }
        if (Util.isNotEmpty(userIntent.getStringExtra("permission"))) {
            userBundle.putString("permission", userIntent.getStringExtra("permission"));
        }
        if (Util.isNotEmpty(userIntent.getStringExtra("bindPhone"))) {
            userBundle.putString("bindPhone", userIntent.getStringExtra("bindPhone"));
        }
        if (Util.isNotEmpty(userIntent.getStringExtra("realName"))) {
            userBundle.putString("realName", userIntent.getStringExtra("realName"));
        }
        if (Util.isNotEmpty(userIntent.getStringExtra("nickName"))) {
            userBundle.putString("nickName", userIntent.getStringExtra("nickName"));
        }
        if (Util.isNotEmpty(userIntent.getStringExtra("sex"))) {
            userBundle.putString("sex", userIntent.getStringExtra("sex"));
        }
        if (Util.isNotEmpty(userIntent.getStringExtra("remark"))) {
            userBundle.putString("remark", userIntent.getStringExtra("remark"));
        }
        // The avatar bytes are checked only for null, so an empty array still replaces the stored
        // one.
        if (userIntent.getByteArrayExtra("img_blob_bt") != null) {
            userBundle.putByteArray("img_blob_bt", userIntent.getByteArrayExtra("img_blob_bt"));
        }
    }

    /**
     * Copies the bundle's extras into a throwaway Intent so the same getStringExtra checks from
     * saveFromIntent apply. The merge rules are identical: empty strings are skipped and a
     * non-null byte array overwrites the stored one.
     */
    private static void saveFromBundle(Bundle userExtra) {
        Intent userIntent = new Intent();
        userIntent.putExtras(userExtra);
        if (userBundle == null) {
            userBundle = new Bundle();
        }
        if (Util.isNotEmpty(userIntent.getStringExtra("account"))) {
            userBundle.putString("account", userIntent.getStringExtra("account"));
        }
        if (Util.isNotEmpty(userIntent.getStringExtra("key"))) {
            userBundle.putString("key", userIntent.getStringExtra("key"));
        }
        if (Util.isNotEmpty(userIntent.getStringExtra("password"))) {
            userBundle.putString("password", userIntent.getStringExtra("password"));
        }
        if (Util.isNotEmpty(userIntent.getStringExtra("ecp_number"))) {
            userBundle.putString("ecp_number", userIntent.getStringExtra("ecp_number"));
        }
        if (Util.isNotEmpty(userIntent.getStringExtra("permission"))) {
            userBundle.putString("permission", userIntent.getStringExtra("permission"));
        }
        if (Util.isNotEmpty(userIntent.getStringExtra("bindPhone"))) {
            userBundle.putString("bindPhone", userIntent.getStringExtra("bindPhone"));
        }
        if (Util.isNotEmpty(userIntent.getStringExtra("realName"))) {
            userBundle.putString("realName", userIntent.getStringExtra("realName"));
        }
        if (Util.isNotEmpty(userIntent.getStringExtra("nickName"))) {
            userBundle.putString("nickName", userIntent.getStringExtra("nickName"));
        }
        if (Util.isNotEmpty(userIntent.getStringExtra("sex"))) {
            userBundle.putString("sex", userIntent.getStringExtra("sex"));
        }
        if (Util.isNotEmpty(userIntent.getStringExtra("remark"))) {
            userBundle.putString("remark", userIntent.getStringExtra("remark"));
        }
        if (userIntent.getByteArrayExtra("img_blob_bt") != null) {
            userBundle.putByteArray("img_blob_bt", userIntent.getByteArrayExtra("img_blob_bt"));
        }
    }

    /**
     * Maps User fields onto the key names used by the intent path. For example, user_id goes to
     * account, passwd to password and bind_phone to bindPhone, so later readers see one key set
     * whichever source filled it. The merge rule is the same as in the other save methods.
     */
    public static void saveFromUser(User user) {
        if (userBundle == null) {
            userBundle = new Bundle();
        }
        if (Util.isNotEmpty(user.user_id)) {
            userBundle.putString("account", user.user_id);
        }
        if (Util.isNotEmpty(user.key)) {
            userBundle.putString("key", user.key);
        }
        if (Util.isNotEmpty(user.passwd)) {
            userBundle.putString("password", user.passwd);
        }
        if (Util.isNotEmpty(user.ecp_number)) {
            userBundle.putString("ecp_number", user.ecp_number);
        }
        if (Util.isNotEmpty(user.permission)) {
            userBundle.putString("permission", user.permission);
        }
        if (Util.isNotEmpty(user.bind_phone)) {
            userBundle.putString("bindPhone", user.bind_phone);
        }
        if (Util.isNotEmpty(user.realname)) {
            userBundle.putString("realName", user.realname);
        }
        if (Util.isNotEmpty(user.nickname)) {
            userBundle.putString("nickName", user.nickname);
        }
        if (Util.isNotEmpty(user.sex)) {
            userBundle.putString("sex", user.sex);
        }
        if (Util.isNotEmpty(user.remark)) {
            userBundle.putString("remark", user.remark);
        }
        if (user.img_blob != null) {
            userBundle.putByteArray("img_blob_bt", user.img_blob);
        }
    }

    /**
     * 清空缓存及会话数据暂存
     */
    public static void clearCaches() {
        // Each collection is null-checked before clearing because the fields are public and
        // non-final. Not every cache is cleared here: contactList, groupList, selectedList,
        // cacheMap, idMap, unreadMap, recentList and the three index maps keep their contents.
        if (sessionMap != null) {
            sessionMap.clear();
        }
        if (pendingList != null) {
            pendingList.clear();
        }
        if (contactMap != null) {
            contactMap.clear();
        }
        if (groupMap != null) {
            groupMap.clear();
        }
        if (sparseCache != null) {
            sparseCache.clear();
        }
        if (nameMap != null) {
            nameMap.clear();
        }
        DaoCache.clear();
        // The bundle is emptied before it is dropped. A caller still holding the reference from
        // getUserBundle therefore sees an empty bundle, and the next save creates a new one.
        if (userBundle != null) {
            userBundle.clear();
            userBundle = null;
        }
    }

    /**
     * Empties only the contact and group maps plus the CrcUtil cache, leaving session, unread and
     * user data in place. Unlike clearCaches, it does not touch DaoCache.
     */
    public static void clearContactCaches() {
        if (contactMap != null) {
            contactMap.clear();
        }
        if (groupMap != null) {
            groupMap.clear();
        }
        CrcUtil.clear();
    }

    /**
     * Empties the unread map in place. No other clear method touches this map.
     */
    public static void clearUnread() {
        if (unreadMap != null) {
            unreadMap.clear();
        }
    }

    /**
     * The three index maps link a normalized phone key, a key string or a code string to an
     * Integer position. The private index methods fill them and the find methods read them.
     */
    private static HashMap phoneIndex = new HashMap();

    private static HashMap keyIndex = new HashMap();

    private static HashMap codeIndex = new HashMap();

    /**
     * Stores the position under the normalized key of each number. A comma-separated value is
     * split and every non-empty part is indexed on its own, so "123,456" gives two entries that
     * point at the same position. Normalization runs formatPhone, reversePhone and getMinMatchKey
     * in that order. findPhoneIndex runs the same chain, and the two must stay in step for lookups
     * to hit. A later put with the same key overwrites the earlier position.
     */
    private static void indexPhone(String phoneNumber, int index) {
        if (Util.isNotEmpty(phoneNumber)) {
            if (phoneNumber.indexOf(",") != -1) {
                String[] phones = phoneNumber.split(",");
                for (String each: phones) {
                    if (Util.isNotEmpty(each)) {
                        each = PhoneUtil.formatPhone(each);
                        each = PhoneUtil.reversePhone(each);
                        each = PhoneUtil.getMinMatchKey(each);
                        phoneIndex.put(each, index);
                    }
                }
            } else {
                String number = phoneNumber;
                number = PhoneUtil.formatPhone(number);
                number = PhoneUtil.reversePhone(number);
                number = PhoneUtil.getMinMatchKey(number);
                phoneIndex.put(number, index);
            }
        }
    }

    private static void indexKey(String key, int index) {
        if (Util.isNotEmpty(key)) {
            keyIndex.put(key, index);
        }
    }

    private static void indexCode(String code, int index) {
        if (Util.isNotEmpty(code)) {
            codeIndex.put(code, index);
        }
    }

    /**
     * Normalizes the query with the same three steps as indexPhone and returns the stored
     * position, or -1 when there is no match. The query is not split on commas, so a comma list is
     * normalized as one string.
     */
    private static int findPhoneIndex(String number) {
        number = PhoneUtil.formatPhone(number);
        number = PhoneUtil.reversePhone(number);
        number = PhoneUtil.getMinMatchKey(number);
        if (phoneIndex.get(number) != null) {
            return (Integer) phoneIndex.get(number);
        } else {
            return -1;
        }
    }

    /**
     * Returns -1 for a null or empty key, because indexKey never stores one, and also for any key
     * that was never indexed.
     */
    private static int findKeyIndex(String key) {
        if (keyIndex.get(key) != null) {
            return (Integer) keyIndex.get(key);
        } else {
            return -1;
        }
    }

    /**
     * Follows the same rules as findKeyIndex, but over the code map.
     */
    private static int findCodeIndex(String code) {
        if (codeIndex.get(code) != null) {
            return (Integer) codeIndex.get(code);
        } else {
            return -1;
        }
    }

    /**
     * Empties all three lookup maps at once. clearCaches does not call this method.
     */
    private static void clearIndexes() {
        phoneIndex.clear();
        keyIndex.clear();
        codeIndex.clear();
    }

}
