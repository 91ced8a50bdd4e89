/*
 * Sends a DeleteGroup request built from the gid and name in the client's Bundle, with null as its
 * third argument, and waits for the serial-51 reply. The reply is used only to unregister this
 * listener. Nothing is written to the local store or sent to the client. onResult sets groupId and
 * groupName just before sending.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class ModifyGroupAction extends ServiceTaskListener {

    GroupDao2 rosterStore;
    String groupName;
    String groupId;

    public ModifyGroupAction(KernelService service) {
        super(service);
        rosterStore = new GroupDao2(service);
    }

    public final boolean ioHandle(ITaskResult res, TaskService task) {
        boolean ok = true;
        switch (res.getSerialNum()) {
            case 51: {
                DeleteGroup evt = (DeleteGroup) res;

                // Ends this listener's single request-reply cycle whatever the reply contains.
                unregister();
                break;
            }
            default:
                ok = false;
                break;
        }
        return ok;
    }

    public final boolean exceptionCaught(ITaskResult res, TaskService task) {
        return false;
    }

    @Override
    public final void onResult(Object req) {
        // Logged-out sessions and non-Bundle requests are dropped silently.
        if (AppSession.loggedIn && req instanceof Bundle) {
            Bundle data = (Bundle) req;
            groupId = data.getString("gid");
            groupName = data.getString("name");
            ((KernelService) service).ioService.requestService(
                    ((KernelService) service).ioSession,
                    ((KernelService) service).ioFilter,
                    new DeleteGroup(groupId, groupName, null));
        }
    }

    @Override
    public final void init() {
        ((KernelService) service).dispatcher.register(51, this);
    }
}
