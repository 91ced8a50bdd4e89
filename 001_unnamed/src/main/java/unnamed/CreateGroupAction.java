/*
 * Creates a group on the server with CreateGm and, on success, inserts a matching GroupInfo row
 * into the local cache. onResult stores the request Bundle in AppSession.sparseCache under key 42
 * before sending. ioHandle for serial 85 reads that Bundle back to fill the cache row, then sends
 * ok, gid and code to the client on code 42. The client hears back whether or not creation
 * succeeded. When the session is not logged in, notifyApNotConnected reports on code 42 instead.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.Date;

import logic.util.Util;

public final class CreateGroupAction extends ServiceTaskListener {

    /**
     * Initialised after super(service) returns, so the inherited service is already available
     * here.
     */
    final GroupDao groupCache = new GroupDao(service);

    public CreateGroupAction(KernelService service) {
        super(service);
    }

    public final boolean ioHandle(ITaskResult res, TaskService task) {
        boolean ok = true;
        switch (res.getSerialNum()) {
            case 85: {
                CreateGm evt = (CreateGm) res;
                // This is the Bundle stored by onResult, so it must be saved under key 42 before
                // the reply arrives.
                Bundle sess = (Bundle) AppSession.sparseCache.get(42);

                // A success flag without a gid writes no cache row, although the client still
                // receives ok as evt.success.
                if (evt.success && Util.isNotEmpty(evt.gid)) {

                    // 添加本地缓存
                    GroupInfo group = new GroupInfo();
                    String account = sess.getString("account");
                    group.userId = account;
                    group.groupId = evt.gid;
                    group.groupName = sess.getString("gname");
                    group.groupType = sess.getString("type");
                    group.dispname = sess.getString("dispname");
                    // bulletin and subject go through the same NullToString conversion that
                    // onResult applies before sending the request.
                    group.bulletin = Util.NullToString(sess.getString("bulletin"));
                    group.subject = Util.NullToString(sess.getString("subject"));
                    // The creating account is recorded as both owner and creator.
                    group.owner = account;
                    group.creator = account;
                    // Creation time is taken locally in epoch milliseconds, not from the server
                    // reply.
                    group.createTime = new Date().getTime();
                    groupCache.insertGroup(group);
                    AppLog.logTagTwo("创建群成功" + System.currentTimeMillis());

                }

                // 通知上层创建结果
                sess.putBoolean("ok", evt.success);
                sess.putString("gid", evt.gid);
                sess.putString("code", evt.code);
                ((KernelService) service).updateClient(42, sess);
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
                String gtype = data.getString("type");
                String gname = data.getString("gname");
                String dispname = data.getString("dispname");
                String bulletin = Util.NullToString(data.getString("bulletin"));
                String subject = Util.NullToString(data.getString("subject"));
                // Saved before sending so the reply handler can read the request fields; a second
                // create before the reply would replace it.
                AppSession.sparseCache.put(42, data);
                ((KernelService) service).ioService.requestService(
                        ((KernelService) service).ioSession,
                        ((KernelService) service).ioFilter,
                        new CreateGm(gtype, gname, dispname, bulletin, subject),
                        true,
                        20,
                        ((KernelService) service).ioCallback);
            }
        } else {
            // Reports on code 42 with null data. A logged-in call with a non-Bundle request is
            // ignored without any report.
            notifyApNotConnected(42, null);
        }
    }

    @Override
    public final void init() {
        ((KernelService) service).dispatcher.register(85, this);
    }
}
