/*
 * Stores a downloaded roster-group list for an account and records its etag when the store reports
 * success. It then commits a result that carries the incoming bundle. The group list is released
 * in dispose, so dispose must not come before run.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

/**
 * 分组数据同步到本地
 */
public final class RosterGroupSyncTask extends Task {
    final KernelService service;
    final UserDao rosterStore;
    final CommonInfoDao rosterCache;
    final GroupDao2 groupCache;
    private Bundle bundle;
    private String etag;
    private GroupListParser groupData;
    public static final int serialNum = -65593;


    public RosterGroupSyncTask(KernelService service, Bundle bundle, RosterGroupInfoRequest rosterGroup) {
        // Passes its own serial number to the base constructor rather than 0.
        super(serialNum);
        this.service = service;
        this.bundle = bundle;
        this.groupData = rosterGroup.rosterGroup;
        // The etag comes from the same group list that groupData holds.
        this.etag = rosterGroup.rosterGroup.etag;
        this.rosterStore = new UserDao(service);
        this.rosterCache = new CommonInfoDao(service);
        this.groupCache = new GroupDao2(service);
    }

    @Override
    public void initTask() {
        this.isBloker = true;
        super.initTask();
    }

    @Override
    public void run() {
        // Starts false, so an empty account skips both the sync and the etag write.
        boolean isok = false;
        String account = bundle.getString("account");
        if (Util.isNotEmpty(account)) {
            isok = groupCache.syncGroups(account, groupData.groups, true);
        }
        if (isok && Util.isNotEmpty(account))
            rosterCache.setValue(SyncKey.rostergroup_etag, account, Util.EmptyToNUll(this.etag));
        commitResult(new RosterGroupSyncTaskResult(this, bundle), CommitAction.WAKE_UP);
    }

    @Override
    public final void dispose() {
        groupData.release();
        super.dispose();
    }

    @Override
    public final int getSerialNum() {
        return RosterGroupSyncTask.serialNum;
    }

}
