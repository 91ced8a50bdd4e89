/*
 * For bundles whose type is "1", starts a simple roster-info download for the account. It then
 * updates the local roster row for did, setting its type to Direction.Send and its name. Other
 * types only commit the result with the bundle.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class RosterInfoSyncTask extends Task {
    final KernelService service;
    final CommonInfoDao rosterCache;
    final UserDao rosterStore;
    final RosterDao cache;
    private Bundle bundle;
    public static final int serialNum = -65596;

    public RosterInfoSyncTask(KernelService service, Bundle bundle) {
        // Passes its own serial number to the base constructor.
        super(serialNum);
        this.service =service;
        this.rosterStore = new UserDao(service);
        this.rosterCache = new CommonInfoDao(service);
        this.cache = new RosterDao(service);
        this.bundle = bundle;
    }

    @Override
    public void initTask() {
        this.isBloker = true;
        super.initTask();
    }

    @Override
    public void run() {
        String type = Util.NullToString(bundle.getString("type"));
        if (type.equals("1")) {
            String curuser = bundle.getString("account");
            String did = bundle.getString("did");
            String name = bundle.getString("name");
            // The download is started before the two local updates, both keyed by did.
            SmsHelper.runDownloadByType("dl_rosterinfo_simple", service, rosterCache, curuser, 0);
            cache.updateType(curuser, Direction.Send, did);
            cache.updateName(curuser, name, did);
        }
        // Committed for every type, carrying the incoming bundle.
        commitResult(new RosterInfoSyncTaskResult(this, bundle), CommitAction.WAKE_UP);

    }

    @Override
    public final int getSerialNum() {
        return RosterInfoSyncTask.serialNum;
    }
}
