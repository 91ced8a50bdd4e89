/*
 * Requests the full roster with RosterRequest and, on success, syncs it through RosterSyncTask,
 * forwarding its results to the client on code 19. onResult clears the retried flag, sets
 * AppSession.flagAI and saves the request Bundle in AppSession.sparseCache under key 19. A failure
 * with code 500 schedules one delayed retry, guarded by retried, and every failure is also
 * reported to the client. Sync results with showRoster set go to the client, and one marked finish
 * also triggers a call-log request.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class RosterRefreshAction extends ServiceTaskListener {

    /**
     * Allows at most one automatic retry per onResult call. It is reset only in onResult, not in
     * retryLater: a first 500 sets it and retries, and a second 500 does not retry again.
     */
    private boolean retried;

    public RosterRefreshAction(KernelService service) {
        super(service);
    }

    public final boolean ioHandle(ITaskResult res, TaskService task) {
        boolean ok = true;
        switch (res.getSerialNum()) {
            case 12: {
                RosterRequest evt = (RosterRequest) res;
                // Bundle stored by onResult or, after a retry, the smaller one stored by
                // retryLater.
                Bundle ses = (Bundle) AppSession.sparseCache.get(19);
                if (evt.success) {
                    // The sync task gets a fresh Bundle holding only the account, not the session
                    // Bundle.
                    Bundle params = new Bundle();
                    String cid = ses.getString("account");
                    params.putString("account", cid);
                    ((KernelService) service).mAService.requestService(
                            new RosterSyncTask((KernelService) service, params, evt), getBindSerial());
                } else {

                    String code = Util.NullToString(evt.code);
                    if (code.equals("500") && !retried) {
                        retried = true;
                        // The retry Bundle holds only the account. retryLater stores it under key
                        // 19 in place of the original request, so later replies read this Bundle.
                        Bundle body = new Bundle();
                        body.putString("account", ses.getString("account"));
                        retryLater(body, 1);
                    }
                    // The failure is reported even when a retry was just scheduled, so the client
                    // can see a 500 before the retried result arrives.
                    ses.putBoolean("ok", evt.success);
                    ses.putString("code", evt.code);
                    ((KernelService) service).updateClient(19, ses);
                }
                break;
            }
            case RosterSyncResult.SERIAL_NUM: {
                RosterSyncResult evt = (RosterSyncResult) res;
                Bundle body = evt.bundle;
                boolean showRoster = body.getBoolean("showRoster");
                AppLog.logDebug("ROSTER", "-----------------通知更新好友-----" + showRoster + "-----------------");
                // Results without showRoster are dropped without any client update.
                if (showRoster) {
                    ((KernelService) service).updateClient(19, body);

                    // finish defaults to false, so only a result that sets it triggers the
                    // call-log request.
                    if (body.getBoolean("finish", false)) {

                        AppLog.logDebug("ROSTER", "-----------------通知更新好友-@@@---------------------");

                        AppLog.logTagFour("========= 翼友添加完后刷新常用联系人权值");
                        Bundle bundle_refreshSelfPower = new Bundle();
                        // The call-log request is made with canLogin set to -1 and a second
                        // argument of 0.
                        bundle_refreshSelfPower.putInt("canLogin", -1);
                        ((KernelService) service).callLogHandler.requestCallLog(bundle_refreshSelfPower, 0);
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

    public final boolean exceptionCaught(ITaskResult res, TaskService task) {
        return false;
    }

    @Override
    public final void onResult(Object req) {
        // Cleared on every call, even a logged-out one, so each new refresh gets its own retry.
        retried = false;
        if (AppSession.loggedIn) {
            if (req instanceof Bundle) {
                Bundle data = (Bundle) req;
                AppSession.flagAI = true;
                AppSession.sparseCache.put(19, data);
                ((KernelService) service).ioService.requestService(
                        ((KernelService) service).ioSession,
                        ((KernelService) service).ioFilter,
                        new RosterRequest());
            }
        }
    }

    /**
     * Unlike onResult, it leaves retried unchanged. The request is queued with a fixed 3000 ms
     * delay whatever id is passed.
     */
    private void retryLater(Object req, int id) {
        if (AppSession.loggedIn) {
            if (req instanceof Bundle) {
                Bundle data = (Bundle) req;
                AppSession.flagAI = true;
                AppSession.sparseCache.put(19, data);
                ((KernelService) service).ioService.requestService(
                        ((KernelService) service).ioSession,
                        ((KernelService) service).ioFilter,
                        new RosterRequest(), 3000L);
            }
        }
    }

    @Override
    public final void init() {
        ((KernelService) service).dispatcher.register(12, this);
    }
}
