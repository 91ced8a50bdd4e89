/*
 * A listener registered for serial 96 on the kernel's dispatcher. It turns a group-info Bundle
 * into an AddIntoGroupCmd sent over the kernel's IO session, and it unregisters when a result with
 * serial 96 reaches ioHandle.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class GroupInfoSyncTask extends ServiceTaskListener {

    public GroupInfoSyncTask(KernelService service) {
        super(service);
    }

    @Override
    public final void init() {
        ((KernelService) service).dispatcher.register(96, this);
    }

    @Override
    public final void onResult(Object result) {
        // Acts only while logged in and only when the result is a Bundle; anything else is
        // ignored. A missing key reaches the command as null.
        if (AppSession.loggedIn && result instanceof Bundle) {
            Bundle groupInfo = (Bundle) result;
            String gid = groupInfo.getString("gid");
            String gowner = groupInfo.getString("gowner");
            String dispname = groupInfo.getString("dispname");
            String account = groupInfo.getString("account");
            ((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
                    ((KernelService) service).ioFilter,
                    new AddIntoGroupCmd(gid, gowner, dispname, account));
        }
    }

    @Override
    public final boolean ioHandle(ITaskResult result, TaskService service) {
        boolean status = true;
        // Returns true only for serial 96, after unregistering, and false for every other serial.
        switch (result.getSerialNum()) {
            case 96: {
                unregister();
                break;
            }
            default: {
                status = false;
            }
        }
        return status;
    }

    @Override
    public final boolean exceptionCaught(ITaskResult result, TaskService service) {
        // Reports every exception as not handled.
        return false;
    }

}
