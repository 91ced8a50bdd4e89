/*
 * Removes a group from the local cache when a DeleteGmEvent reaches the dispatcher. init registers
 * for that event's serial number. ioHandle then reads the current account from the session and
 * deletes the cached group for that account and the event's gid. Nothing is sent to the server or
 * the client, and onResult does nothing.
 */
package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class CacheUpdateAction extends ServiceTaskListener {

    /**
     * Runs after super(service) returns, because Java field initializers run after the superclass
     * constructor, so the inherited service is already set.
     */
    final GroupDao groupCache = new GroupDao(service);

    public CacheUpdateAction(KernelService service) {
        super(service);
    }

    public final boolean exceptionCaught(ITaskResult res, TaskService task) {
        return false;
    }

    public final boolean ioHandle(ITaskResult res, TaskService task) {
        boolean ok = true;
        switch (res.getSerialNum()) {
            case DeleteGmEvent.serialNum: {
                DeleteGmEvent evt = (DeleteGmEvent) res;
                // Each guard skips the delete: a missing session bundle, an empty account or an
                // empty gid leaves the cache unchanged.
                if (AppSession.getUserBundle() != null) {

                    String account = AppSession.getUserBundle().getString("account");

                    if (Util.isNotEmpty(account)) {
                        if (Util.isNotEmpty(evt.gid)) {
                            groupCache.deleteGroup(account, evt.gid);
                        }
                    }
                }
                break;
            }
            default:
                ok = false;
                break;
        }
        return ok;
    }

    @Override
    public final void onResult(Object req) {
    }

    @Override
    public final void init() {
        ((KernelService) service).dispatcher.register(DeleteGmEvent.serialNum, this);
    }
}
