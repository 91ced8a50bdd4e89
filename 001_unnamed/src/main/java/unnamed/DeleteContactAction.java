/*
 * Deletes a roster entry on the server with DeleteRoster and, on success, runs PublicIdRosterTask
 * before telling the client. onResult saves the request Bundle in AppSession.sparseCache under key
 * 147. The serial-46 reply adds ok to that Bundle, then either starts the task with it or, on
 * failure, sends it straight to the client on code 147. The task's result arrives as serial 65610,
 * and its bundle goes to the client on the same code.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class DeleteContactAction extends ServiceTaskListener {

    public DeleteContactAction(KernelService service) {
        super(service);
    }

    public final boolean ioHandle(ITaskResult res, TaskService task) {
        boolean ok = true;
        switch (res.getSerialNum()) {
            case 46: {
                DeleteRoster evt = (DeleteRoster) res;
                // Reads the Bundle saved by onResult, which must be stored before the reply
                // arrives.
                Bundle sess = (Bundle) AppSession.sparseCache.get(147);
                sess.putBoolean("ok", evt.success);

                // On success the client update is deferred until the task result arrives as serial
                // 65610.
                if (evt.success) {
                    ((KernelService) service).mAService.requestService(
                            new PublicIdRosterTask((KernelService) service, sess), getBindSerial());
                } else {
                    ((KernelService) service).updateClient(147, sess);
                }

                break;
            }
            case 65610: {
                PublicIdRosterTaskResult res2 = (PublicIdRosterTaskResult) res;
                ((KernelService) service).updateClient(147, res2.bundle);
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
        if (AppSession.loggedIn) {
            if (req instanceof Bundle) {
                Bundle data = (Bundle) req;
                String mid = data.getString("mId");
                String account = data.getString("account");
                int contactId = data.getInt("contact_id");
                // Stored before sending so the serial-46 handler can recover the request.
                AppSession.sparseCache.put(147, data);
                ((KernelService) service).ioService.requestService(
                        ((KernelService) service).ioSession,
                        ((KernelService) service).ioFilter,
                        new DeleteRoster(mid), true, 20,
                        ((KernelService) service).ioCallback);
            }
        } else {
            // Logged-out requests are answered on code 147 with null data.
            notifyApNotConnected(147, null);
        }
    }

    @Override
    public final void init() {
        ((KernelService) service).dispatcher.register(46, this);
    }
}
