/*
 * Downloads the group list with an etag, passes the reply to a background sync task, and then
 * forwards that task's result to the client. onResult, or requestDelayed which adds a delay, parks
 * the request Bundle in AppSession.sparseCache under key 100 and sends DownloadGroupList. The
 * reply reads that Bundle back, adds ok and code to it, and starts GroupListSyncTask with both the
 * Bundle and the reply. The task's result arrives as serial 65592, and its bundle goes to the
 * client on code 100. init registers both serials.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class ContactEtagAction extends ServiceTaskListener {

    public ContactEtagAction(KernelService service) {
        super(service);
    }

    public final boolean ioHandle(ITaskResult res, TaskService task) {
        boolean ok = true;
        switch (res.getSerialNum()) {
            case DownloadGroupList.serialNum: {
                DownloadGroupList evt = (DownloadGroupList) res;
                // Relies on onResult or requestDelayed having stored the request Bundle under key
                // 100 before this reply arrives.
                Bundle sess = (Bundle) AppSession.sparseCache.get(100);
                sess.putBoolean("ok", evt.success);
                sess.putString("code", evt.code);

                // Start service task.
                ((KernelService) service).mAService.requestService(
                        new GroupListSyncTask((KernelService) service, sess, evt), getBindSerial());
                break;
            }
            case 65592: {
                // Result of the GroupListSyncTask started above; the client receives the task's
                // bundle, not the session Bundle.
                GroupListSyncTaskResult res2 = (GroupListSyncTaskResult) res;
                Bundle body = res2.bundle;
                ((KernelService) service).updateClient(100, body);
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
                String account = data.getString("account");
                String etag = data.getString("etag");
                AppSession.sparseCache.put(100, data);
                ((KernelService) service).ioService.requestService(
                        ((KernelService) service).ioSession,
                        ((KernelService) service).ioFilter,
                        new DownloadGroupList(etag));
            }
        }
    }

    /**
     * Same as onResult except that the request is queued with a delay given in seconds. The
     * multiplication uses a long, so for example 5 becomes 5000L with no int overflow.
     */
    public final void requestDelayed(Object req, int delay) {
        if (AppSession.loggedIn) {
            if (req instanceof Bundle) {
                Bundle data = (Bundle) req;
                String account = data.getString("account");
                String etag = data.getString("etag");
                AppSession.sparseCache.put(100, data);
                ((KernelService) service).ioService.requestService(
                        ((KernelService) service).ioSession,
                        ((KernelService) service).ioFilter,
                        new DownloadGroupList(etag), delay * 1000L);
            }
        }
    }

    @Override
    public final void init() {
        ((KernelService) service).dispatcher.register(DownloadGroupList.serialNum, this);
        ((KernelService) service).dispatcher.register(65592, this);
    }
}
