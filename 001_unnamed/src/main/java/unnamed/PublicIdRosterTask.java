/*
 * Removes one contact id for an account from both a contact syncer and a roster store, telling the
 * syncer whether the id is a public one. It then commits a result that carries the incoming
 * bundle.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.util.Util;

public final class PublicIdRosterTask extends Task {
    final KernelService service;
    final EcpContactSyncer rosterStore;
    final RosterDao rosterCache;
    final Bundle bundle;
    public static final int serialNum = -65610;

    public PublicIdRosterTask(KernelService service, Bundle bundle) {
        super(serialNum);
        this.service =service;
        this.bundle = bundle;
        this.rosterStore = new EcpContactSyncer(service);
        this.rosterCache = new RosterDao(service);
    }

    @Override
    public void initTask() {
        this.isBloker = true;
        super.initTask();
    }

    @Override
    public void run() {
        String curuser = bundle.getString("account");
        String mId = bundle.getString("mId");
        ArrayList<String> contactIds = new ArrayList<String>();
        // Both account and mId must be non-empty; otherwise nothing is deleted, but the result is
        // still committed.
        if(Util.isNotEmpty(curuser) && Util.isNotEmpty(mId)) {
            contactIds.add(mId);
            boolean isPublic = false;
            // An id ending with the public domain suffix sets isPublic; any other id is treated as
            // ordinary.
            if(mId.endsWith("@public.ecplive.com"))
                isPublic = true;
            rosterStore.deleteContactsByNumber(curuser, contactIds,isPublic);
            // The same one-element list goes to both stores, the syncer first.
            rosterCache.deleteContacts(curuser, contactIds);
        }
        commitResult(new PublicIdRosterTaskResult(this, bundle), CommitAction.WAKE_UP);
    }

    @Override
    public final int getSerialNum() {
        return PublicIdRosterTask.serialNum;
    }

}
