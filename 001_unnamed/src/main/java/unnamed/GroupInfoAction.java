/*
 * Sends a DeleteGm request for the gid in the client's Bundle when the session is logged in. init
 * registers for serial 86, but ioHandle returns false for every serial, so nothing is cached or
 * reported back to the client.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class GroupInfoAction extends ServiceTaskListener {

    public GroupInfoAction(KernelService service) {
        super(service);
    }

    public final boolean ioHandle(ITaskResult res, TaskService task) {
        res.getSerialNum();
        return false;
    }

    public final boolean exceptionCaught(ITaskResult res, TaskService task) {
        return false;
    }

    @Override
    public final void onResult(Object req) {
        // Logged-out sessions and non-Bundle requests are dropped with no report to the client.
        if (AppSession.loggedIn && req instanceof Bundle) {
            String gid = ((Bundle) req).getString("gid");
            ((KernelService) service).ioService.requestService(
                    ((KernelService) service).ioSession,
                    ((KernelService) service).ioFilter,
                    new DeleteGm(gid));
        }
    }

    @Override
    public final void init() {
        ((KernelService) service).dispatcher.register(86, this);
    }
}
