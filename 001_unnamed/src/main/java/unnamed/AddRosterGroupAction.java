/*
 * Sends a CreateGroup request for a named group and, when the serial-49 reply arrives, stores the
 * group locally and tells the client. onResult writes groupId and groupName into fields just
 * before sending, and ioHandle reads them back, so these fields link a request to its reply. A
 * second onResult before the reply would overwrite them. init must run first so the dispatcher
 * routes serial 49 here, and the listener unregisters after handling one reply.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class AddRosterGroupAction extends ServiceTaskListener {

    /**
     * Local group store, written only after the server reports success.
     */
    GroupDao2 rosterStore;
    String groupName;
    String groupId;

    public AddRosterGroupAction(KernelService service) {
        super(service);
        rosterStore = new GroupDao2(service);
    }

    public final boolean ioHandle(ITaskResult res, TaskService task) {
        boolean ok = true;
        switch (res.getSerialNum()) {
            case 49: {
                CreateGroup evt = (CreateGroup) res;

                AppLog.logTagTwo("服务器添加好友分组是否成功：" + evt.success);
                if (evt.success) {
                    String account = AppSession.getUserBundle().getString("account");
                    ContactGroup2 group = new ContactGroup2(groupId, groupName);
                    // The group code is set to the logged-in account read from the session bundle.
                    group.groupCode = account;
                    boolean b = rosterStore.saveGroup(group);
                    AppLog.logTagTwo("添加好友分组服务器成功后，本地数据库添加是否成功=" + b);
                }

                // Update client.
                Bundle data = new Bundle();
                // The client is told on code 174 in both the success and the failure case, with
                // the group name from the field set in onResult.
                data.putBoolean("ok", evt.success);
                data.putString("gname", groupName);
                ((KernelService) service).updateClient(174, data);

                // Ends this listener's single request-reply cycle after the client has been
                // updated.
                unregister();
                break;
            }
            // Returning false tells the caller that this serial was not handled here.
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
        // Logged-out sessions and non-Bundle requests are dropped silently, with no client update.
        if (AppSession.loggedIn && req instanceof Bundle) {
            Bundle data = (Bundle) req;
            groupId = data.getString("gid");
            groupName = data.getString("name");
            ((KernelService) service).ioService.requestService(
                    ((KernelService) service).ioSession,
                    ((KernelService) service).ioFilter,
                    new CreateGroup(groupId, groupName));
        }
    }

    @Override
    public final void init() {
        ((KernelService) service).dispatcher.register(49, this);
    }
}
