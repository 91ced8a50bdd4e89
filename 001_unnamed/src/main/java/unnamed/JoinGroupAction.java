/*
 * Sends DeleteGmMember for a group and, on the serial-93 reply, removes that group from the local
 * cache and reports ok and code to the client on code 49. onResult keeps the request Bundle in
 * AppSession.sparseCache under key 49 so the reply handler can recover the account and gid. A
 * failure with code 404 counts as success and also clears the local row. When the session is not
 * logged in, notifyApNotConnected answers on code 49.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class JoinGroupAction extends ServiceTaskListener {

    final GroupDao groupCache = new GroupDao(service);

    public JoinGroupAction(KernelService service) {
        super(service);
    }

    public final boolean ioHandle(ITaskResult res, TaskService task) {
        boolean ok = true;
        switch (res.getSerialNum()) {
            case 93: {
                DeleteGmMember evt = (DeleteGmMember) res;
                // Reads back the Bundle saved by onResult; account and gid come from the request,
                // not from the reply.
                Bundle sess = (Bundle) AppSession.sparseCache.get(49);
                String account = sess.getString("account");
                String gid = sess.getString("gid");

                if (evt.success) {
                    sess.putBoolean("ok", true);
                    // 退出群成功，同步删除本地数据库
                    groupCache.deleteGroup(account, gid);
                } else {

                    // The code is converted with NullToString before the compare. Only the exact
                    // string 404 takes the delete path; for example, 500 leaves the cache
                    // untouched and reports ok as false.
                    String code = Util.NullToString(evt.code);
                    if (code.equals("404")) {
                        // 404: 此群不存在,直接删除本地，同时返回成功
                        sess.putBoolean("ok", true);
                        groupCache.deleteGroup(account, gid);
                    } else {
                        sess.putBoolean("ok", false);
                    }
                }

                // The unconverted evt.code is sent, so the client still sees the server's code
                // even when ok was forced to true for 404.
                sess.putString("code", evt.code);
                ((KernelService) service).updateClient(49, sess);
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
                String gid = data.getString("gid");
                String owner = data.getString("gowner");
                String rosterId = data.getString("rosterid");
                // Must be stored before sending, because the reply handler reads it under the same
                // key.
                AppSession.sparseCache.put(49, data);
                ((KernelService) service).ioService.requestService(
                        ((KernelService) service).ioSession,
                        ((KernelService) service).ioFilter,
                        new DeleteGmMember(gid, owner, rosterId),
                        true, 20, ((KernelService) service).ioCallback);
            }
        } else {
            notifyApNotConnected(49, null);
        }
    }

    @Override
    public final void init() {
        ((KernelService) service).dispatcher.register(93, this);
    }
}
