/*
 * Sends a RosterInfoRequest with the stored etag and passes the reply to RosterAttrSyncTask, whose
 * result is forwarded to the client. onResult saves the request Bundle in AppSession.sparseCache
 * under key 16. The serial-125 reply adds ok and code to that Bundle and starts the task with both
 * the reply and the Bundle, even on failure. The task result, serial 65572, is sent to the client
 * on code 16. init registers both serials.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

/**
 * Sends the etag request and hands its result to a sync task.
 */
public final class RosterEtagAction extends ServiceTaskListener {

    public RosterEtagAction(KernelService service) {
        super(service);
    }

    public final boolean ioHandle(ITaskResult res, TaskService task) {
        boolean ok = true;
        switch (res.getSerialNum()) {
            case 125: {
                RosterInfoRequest evt = (RosterInfoRequest) res;

                // Relies on onResult or requestDelayed having stored the Bundle under key 16
                // first.
                Bundle sess = (Bundle) AppSession.sparseCache.get(16);

                sess.putBoolean("ok", evt.success);
                sess.putString("code", evt.code);

                // Start service task.
                ((KernelService) service).mAService.requestService(
                        new RosterAttrSyncTask((KernelService) service, evt, sess), getBindSerial());
                break;
            }
            case 65572: {
                // Result of RosterAttrSyncTask; the client gets the task's bundle, not the session
                // Bundle.
                RosterAttrSyncTaskResult res2 = (RosterAttrSyncTaskResult) res;
                Bundle body = res2.bundle;
                ((KernelService) service).updateClient(16, body);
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
                // The etag goes through NullToString before the request is built.
                String etag = data.getString("etag");
                AppSession.sparseCache.put(16, data);
                ((KernelService) service).ioService.requestService(
                        ((KernelService) service).ioSession,
                        ((KernelService) service).ioFilter,
                        new RosterInfoRequest(Util.NullToString(etag)));
            }
        }
    }

    /**
     * Same as onResult but the request is queued after delay seconds. The multiplication uses a
     * long, so for example 3 becomes 3000L.
     */
    private void requestDelayed(Object req, int delay) {
        if (AppSession.loggedIn) {
            if (req instanceof Bundle) {
                Bundle data = (Bundle) req;
                String etag = data.getString("etag");
                AppSession.sparseCache.put(16, data);
                ((KernelService) service).ioService.requestService(
                        ((KernelService) service).ioSession,
                        ((KernelService) service).ioFilter,
                        new RosterInfoRequest(Util.NullToString(etag)), delay * 1000L);
            }
        }
    }

    @Override
    public final void init() {
        ((KernelService) service).dispatcher.register(125, this);
        ((KernelService) service).dispatcher.register(65572, this);
    }

}
