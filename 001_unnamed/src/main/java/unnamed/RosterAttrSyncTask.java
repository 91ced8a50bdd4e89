/*
 * Applies an incremental roster-attribute download for an account. When the request succeeded and
 * the account is set, run writes ordinary contacts in batches of at most 200, then public
 * contacts, collecting changed entries in updates. Any changes are then merged using contact,
 * public-id and group maps, each loaded once for the account. The etag is saved only if every
 * write succeeded. In all cases, SmsHelper.runDownloadByType is called with "other" and a result
 * is committed.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import logic.util.Util;

/**
 * 属性变更好友
 */
public final class RosterAttrSyncTask extends Task {
    final KernelService service;
    private GroupDao2 rosterCache;
    private EcpContactSyncer rosterStore;
    private Bundle bundle;
    private UserDetailHandler rosterData;
    private String			etag;
    /**
     * Copied from roster.success; false skips all storage and the etag write.
     */
    private boolean enabled;
    private CommonInfoDao cache;
    public static final int serialNum = -65572;


    public RosterAttrSyncTask(KernelService service,RosterInfoRequest roster, Bundle bundle) {
        super(0);
        this.service =service;
        this.enabled = roster.success;
        rosterStore = new EcpContactSyncer(service);
        rosterCache = new GroupDao2(service);
        cache = new CommonInfoDao(service);
        this.bundle = bundle;
        this.etag = roster.etag;
        this.rosterData = roster.roster;
    }

    @Override
    public final void dispose() {
        // rosterData is the request's own object, so this also empties the request's contact list.
        rosterData.contacts.clear();
        super.dispose();
    }

    @Override
    public void run() {
        boolean isok = true;
        String account = bundle.getString("account");
        if (enabled && Util.isNotEmpty(account)) {
            ArrayList<ContactInfo2> updates = new ArrayList<ContactInfo2>();
            AppLog.logDebug(  "ROSTER",  "-----------------好友属性增量-----roster:"+rosterData.contacts.size()+ "------public_roster:"+rosterData.publicContacts.size()+"-----");
            if (rosterData.contacts.size() > 0) {
                if (rosterData.contacts.size() <= 200) {
                    // isok starts true, so assigning here equals the AND used in the batched
                    // branch.
                    isok = rosterStore.updateContacts(account,rosterData.contacts, false, updates,false);
                }
                else {
                    ArrayList<ContactInfo2> pendingList = new ArrayList<ContactInfo2>();
                    for (ContactInfo2 contact2 : (ArrayList<ContactInfo2>) rosterData.contacts) {
                        pendingList.add(contact2);
                        // With 450 contacts, this flushes at 200 and again at 400, leaving 50 for
                        // the call after the loop.
                        if (pendingList.size() >= 200) {
                            isok &= rosterStore.updateContacts(account,pendingList, false, updates,false);
                            pendingList.clear();
                        }
                    }
                    if(pendingList.size() > 0) {
                        isok &= rosterStore.updateContacts(account,pendingList, false, updates,false);
                        pendingList.clear();
                    }
                }
            }
            // isok accumulates every call's result, so the etag is saved only if all calls
            // succeed.
            if (rosterData.publicContacts.size() > 0)
                isok &= rosterStore.updateContacts(account,rosterData.publicContacts, true, updates,false);
            // updates is filled by the calls above; when it stays empty, no maps are loaded.
            if (updates.size() > 0) {
                HashMap<String, Integer> contactCache = rosterStore.getAccountContactIds(account);
                HashMap<String, Integer> publicCache = rosterStore.getPublicIds(account);
                Map groupCache  = rosterCache.queryGroupsByUser(account);
                rosterStore.syncRoster(account, updates, null, null, contactCache, publicCache, groupCache);
                contactCache.clear();
                publicCache.clear();
                // The three maps are cleared once the merge has used them.
                groupCache.clear();
            }
            if (isok)
                cache.setValue(SyncKey.dlrosterinfo_etag, account, Util.EmptyToNUll(this.etag));
        }
        // Runs even when the request failed or the account is empty, and in that case account may
        // be null.
        SmsHelper.runDownloadByType("other",service, cache, account, 0);
        commitResult(new RosterAttrSyncTaskResult(this, bundle), CommitAction.WAKE_UP);
    }



    @Override
    public final int getSerialNum() {
        return RosterAttrSyncTask.serialNum;
    }

}
