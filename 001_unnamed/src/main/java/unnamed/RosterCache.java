/*
 * Process-wide roster cache. The first getInstance call builds the singleton, and its constructor
 * fills the static contact, public-id and group maps from the given stores for that account.
 * clearCache empties the maps and drops the instance, so the next getInstance loads them again.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class RosterCache {
    private static RosterCache instance;

    final EcpContactSyncer rosterStore;

    final GroupDao2 groupStore;

    public static ArrayList pendingList = new ArrayList();

    public static ArrayList pendingItems = new ArrayList();

    public static HashMap contactCache = new HashMap(); //联系人缓存

    public static HashMap phoneCache = new HashMap();//公众号缓存

    public static Map groupCache = new HashMap();//分组缓存

    private static String cacheKey;

    /**
     * 创建缓存
     */

    private RosterCache(String accountId, EcpContactSyncer rosterStore,
            GroupDao2 groupStore) {

        this.rosterStore = rosterStore;
        this.groupStore = groupStore;

        // Each map is loaded only when empty, and the loaded map replaces the static field, so any
        // reference taken earlier still points at the old map.
        if (contactCache.size() == 0) {
            contactCache = rosterStore.getAccountContactIds(accountId);
            AppLog.logDebug("ROSTER", "---------------初始化缓存-----1----------"
                    + contactCache.size());
        }
        if (phoneCache.size() == 0) {
            phoneCache = rosterStore.getPublicIds(accountId);
            AppLog.logDebug("ROSTER", "---------------初始化缓存-----2----------"
                    + phoneCache.size());
        }
        if (groupCache.size() == 0) {
            groupCache = groupStore.queryGroupsByUser(accountId);
            AppLog.logDebug("ROSTER", "---------------初始化缓存-----3----------"
                    + groupCache.size());
        }

    }

    /**
     * 获取缓存
     */
    public static RosterCache getInstance(String accountId,
            EcpContactSyncer rosterStore, GroupDao2 groupStore) {
        // Later calls ignore their arguments: asking for account B after account A returns A's
        // cache until clearCache runs.
        if (instance == null) {
            instance = new RosterCache(accountId, rosterStore, groupStore);
        }
        return instance;
    }

    /**
     * 清空缓存
     */
    public static void clearCache() {

        // Emptying the maps matters as well as nulling instance, because the constructor reloads
        // only maps whose size is 0.
        if (contactCache.size() > 0) {
            contactCache.clear();
        }
        if (phoneCache.size() > 0) {
            phoneCache.clear();
        }
        if (groupCache.size() > 0) {
            groupCache.clear();
        }
        instance = null;
        AppLog.logDebug("ROSTER", "---------------清理缓存---------------");
    }

}
