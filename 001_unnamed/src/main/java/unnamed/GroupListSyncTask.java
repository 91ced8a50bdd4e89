/*
 * Stores a downloaded group list for an account and schedules delayed work for each stored group.
 * The constructor takes the list and the etag from the download object. Run checks the bundle's
 * "ok" flag, the list size and the account, then syncs the groups and schedules one delayed
 * dispatch per returned group id. It then saves the etag, and in every case commits a result that
 * carries the incoming bundle.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import java.util.Map;

import logic.util.Util;

public final class GroupListSyncTask extends Task {
    final KernelService service;
    final GroupDao groupStore;
    final CommonInfoDao rosterCache;
    public static final int serialNum = -65592;
    private Bundle                   bundle;
    private GroupUpdateHandler          groups;
    private String                      etag;

    public GroupListSyncTask(KernelService service, Bundle bundle, DownloadGroupList downloadGroup) {
        super(0);
        this.service =service;
        this.bundle = bundle;

        this.etag = downloadGroup.etag;
        // Only the group list is kept, so run needs downloadGroup.groupList to be non-null.
        this.groups = downloadGroup.groupList;

        this.rosterCache = new CommonInfoDao(service);
        this.groupStore = new GroupDao(service);
    }


    @Override
    public final void dispose() {
        super.dispose();
    }

    @Override
    public void initTask() {
        this.isBloker = true;
        super.initTask();
    }

    @Override
    public void run() {
        String account = bundle.getString("account");
        // A bundle without "ok" reads as false, which skips the sync but still reaches the commit
        // below.
        if (bundle.getBoolean("ok",false)) {
            if (groups.groups.size() > 0 && Util.isNotEmpty(account)) {

                int idx = 0;
                // syncGroups returns the groups it inserted or updated, keyed by group id; each one's
                // offline messages are fetched in its own bundle, an increasing number of seconds apart.
                Map<String, GroupInfo> dels = groupStore.syncGroups(account, groups.groups);
                for(String gid:dels.keySet()){
                    Bundle sendBundle = new Bundle();
                    sendBundle.putString("account",account);
                    sendBundle.putString("groupId",gid);
                    // idx starts at 0, so three returned ids get the delays 0, 1 and 2.
                    service.taskDispatcher.startDelayed(sendBundle,idx++);
                }
                dels.clear();
                // The etag is written only after the groups have been stored, and only on this
                // path.
                rosterCache.setValue(SyncKey.clustergroup_etag, account, Util.EmptyToNUll(etag));
            }
        }
        Util.isNotEmpty(account);
        commitResult(new GroupListSyncTaskResult(this, bundle), CommitAction.WAKE_UP);
    }

    @Override
    public final int getSerialNum() {
        return GroupListSyncTask.serialNum;
    }

}
