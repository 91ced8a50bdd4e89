/*
 * Sends DelPresRulesCommand for the device id and type in the client's Bundle and, on success,
 * runs RosterInfoSyncTask before reporting. onResult saves the Bundle in AppSession.sparseCache
 * under key 189. The serial-76 reply adds ok to that Bundle, then either starts the sync task with
 * it or, on failure, adds code and sends it to the client on code 189. init registers both 76 and
 * 65596, so the task's result also reaches ioHandle, and its bundle goes to the client on code
 * 189.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class QueryDeviceAction extends ServiceTaskListener {

    public QueryDeviceAction(KernelService kservice) {
        super(kservice);
    }

    public final boolean ioHandle(ITaskResult result, TaskService task) {
        boolean ret = true;
        switch (result.getSerialNum()) {
            case 76: {
                DelPresRulesCommand res = (DelPresRulesCommand) result;
                // Reads the Bundle saved by onResult under key 189.
                Bundle body = (Bundle) AppSession.sparseCache.get(189);
                body.putBoolean("ok", res.success);
                if (res.success) {
                    ((KernelService) service).mAService.requestService(new RosterInfoSyncTask((KernelService) service, body), getBindSerial());
                } else {
                    // code is added only on failure; on success the client receives the task's
                    // bundle instead.
                    body.putString("code", res.code);
                    ((KernelService) service).updateClient(189, body);
                }
                break;
            }
            case 65596: {
                RosterInfoSyncTaskResult res = (RosterInfoSyncTaskResult) result;
                ((KernelService) service).updateClient(189, res.bundle);
                break;
            }
            default:
                ret = false;
                break;
        }
        return ret;
    }

    public final boolean exceptionCaught(ITaskResult result, TaskService task) {
        return false;
    }

    @Override
    public final void onResult(Object request) {
        if (AppSession.loggedIn) {
            if (request instanceof Bundle) {
                Bundle data = (Bundle) request;
                String cid = data.getString("account");
                // did and type are read with get and a String cast, so a value of another type
                // here throws ClassCastException.
                String mid = (String) data.get("did");
                String type = (String) data.get("type");
                // Saved before sending so the reply handler can add ok and code to the client's
                // own Bundle.
                AppSession.sparseCache.put(189, data);
                ((KernelService) service).ioService.requestService(
                        ((KernelService) service).ioSession,
                        ((KernelService) service).ioFilter,
                        new DelPresRulesCommand(mid, type), true, 20,
                        ((KernelService) service).ioCallback);
            }
        } else {
            // Logged-out requests are answered on code 189 with null data.
            notifyApNotConnected(189, null);
        }
    }

    @Override
    public final void init() {
        ((KernelService) service).dispatcher.register(76, this);
        ((KernelService) service).dispatcher.register(65596, this);
    }
}
