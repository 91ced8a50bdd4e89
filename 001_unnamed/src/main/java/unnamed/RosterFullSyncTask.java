/*
 * Stores a full roster download for an account. If the request succeeded, run passes the user list
 * through syncUsers and saves the etag. It marks the account's roster as synced only when every
 * batch worked, then sets "finish" in the bundle and releases the download. Both paths then call
 * SmsHelper.runDownloadByType and RosterSyncHelper.startAccountSync before committing a result
 * that carries the bundle.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.extenal.android.bean.User;

/**
 * 好友列表同步
 */
public final class RosterFullSyncTask extends Task {
    final KernelService service;
    private NoRosterInfoDao listStore;
    private UserListParser rosterData;
    private UserDao rosterStore;
    private EcpContactSyncer userStore;
    private GroupDao2 groupCache;
    private CommonInfoDao rosterCache;
    private Bundle bundle;
    public static final int serialNum = -65620;
    private boolean finished;

    public RosterFullSyncTask(KernelService service, Bundle bundle, RosterInfoSimpleRequest request_rosterInfoSimple) {
        // The 19 here matches the code passed to service.updateClient after the first batch.
        super(19);
        this.service = service;
        this.bundle = bundle;
        this.finished = request_rosterInfoSimple.success;
        this.rosterData = request_rosterInfoSimple.rosterInfo;
        this.rosterStore = new UserDao(service);
        this.rosterCache = new CommonInfoDao(service);
        this.userStore =new EcpContactSyncer(service);
        this.groupCache =new GroupDao2(service);
        this.listStore =new NoRosterInfoDao(service);
    }

    @Override
    public void initTask() {
        this.isBloker = true;
        super.initTask();
    }

    @Override
    public void run() {
        // Runs before the success check, so rosterData and its user list must exist even for a
        // failed request.
        System.out.println("etag:"+rosterData.etag+" "+rosterData.users.size());
        boolean isok = true;
        String account = bundle.getString("account");
        if (finished) {
            isok = syncUsers(account, bundle, rosterData);

            // The etag is stored even when syncUsers reports a failure; only the sync flag waits
            // on isok.
            rosterCache.setValue(SyncKey.dlrosterinfo_simple_etag, account, rosterData.etag);
            //更新用户
            if (isok) {
                User cUser = new User();
                cUser.syn_roster = YesNo.Y.getValue();
                rosterStore.updateSynFlags(account, cUser);
            }
            // Set only on the success path, so a failed request commits a bundle without "finish".
            bundle.putBoolean("finish", true);
            rosterData.release();
        }
        SmsHelper.runDownloadByType("dlrosterinfo", service, rosterCache, account, 0);
        RosterSyncHelper.startAccountSync(false, service,rosterCache, account, YesNo.Y.getValue());
        commitResult(new RosterFullSyncTaskResult(this, bundle), CommitAction.WAKE_UP);
    }


    private boolean syncUsers(String account, Bundle bundle, UserListParser userInfo) {
        // The returned value is false if any syncRoster call failed.
        boolean result = true;
        // An empty list returns true before RosterCache is touched.
        if (userInfo.users.isEmpty())
            return result;
        boolean whether = false;
        RosterCache.getInstance(account, userStore, groupCache);
        for (ContactInfo2 contact : (ArrayList<ContactInfo2>) userInfo.users) {
            RosterCache.pendingList.add(contact);
            // whether limits this early flush to once. The first 30 users are stored and the
            // client is notified with code 19 before the rest are processed.
            if (!whether && RosterCache.pendingList.size() >= 30) {
                result &= userStore.syncRoster(account, RosterCache.pendingList, null, null, RosterCache.contactCache, RosterCache.phoneCache, RosterCache.groupCache);
                RosterCache.pendingList.clear();
                whether = true;
                service.updateClient(19, bundle);
                AppLog.logDebug(  "ROSTER",  "-----------------通知更新好友--------30--------------");
            }
            // After the early flush, every 300 further users are stored. With 700 users, flushes
            // happen at users 30, 330 and 630, and the last 70 are stored after the loop.
            if (RosterCache.pendingList.size() >= 300) {
                result &= userStore.syncRoster(account, RosterCache.pendingList, null, null, RosterCache.contactCache, RosterCache.phoneCache, RosterCache.groupCache);
                RosterCache.pendingList.clear();
            }
        }
        if (RosterCache.pendingList.size() > 0) {
            result &= userStore.syncRoster(account, RosterCache.pendingList, null, null, RosterCache.contactCache, RosterCache.phoneCache, RosterCache.groupCache);
            RosterCache.pendingList.clear();
        }
        // Each flush has cleared pendingList, so it is empty when clearCache runs.
        RosterCache.clearCache();
        return result;
    }

    @Override
    public final int getSerialNum() {
        return RosterFullSyncTask.serialNum;
    }

}
