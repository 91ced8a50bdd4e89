/*
 * Quits a group in two steps that share a Bundle through AppSession.sparseCache under key 47.
 * onResult stores the caller's Bundle there and sends a QuitGroupRequest for its gowner and gid.
 * ioHandle later reads that Bundle back, removes the group locally on success, adds the outcome
 * and sends it to the client with code 47. onResult therefore has to run before the reply is
 * handled.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class GroupQuitHandler extends ServiceTaskListener
{

    public GroupQuitHandler(KernelService service)
    {
        super(service);
    }

    @Override
    public final boolean ioHandle(ITaskResult result, TaskService taskService)
    {
        boolean res = true;
        Bundle b = null;
        switch (result.getSerialNum())
        {
            case QuitGroupRequest.SERIAL_NUM:
                QuitGroupRequest quit = (QuitGroupRequest) result;
                AppLog.logTagTwo("退出群聊" + quit.success + "code=" + quit.code);

                b = (Bundle) AppSession.sparseCache.get(47);
                // The local delete uses the bundle's account value as owner, while the request was
                // built from its gowner value.
                String owner = b.getString("account");
                String gid = b.getString("gid");
                if (quit.success)
                {
                    b.putBoolean("ok", true);
                    groupStore.deleteGroup(owner, gid);
                } else if (Util.NullToString(quit.code).equals("404"))
                {
                    // 群已不存在，同样视为退出成功
                    b.putBoolean("ok", true);
                    groupStore.deleteGroup(owner, gid);
                } else
                {
                    b.putBoolean("ok", false);
                }
                // The code is added whatever the outcome, so the client gets ok and the server's
                // code inside the same bundle it handed to onResult.
                b.putString("code", quit.code);
                ((KernelService) service).updateClient(47, b);
                break;
            default:
                res = false;
                break;
        }
        return res;
    }

    @Override
    public final boolean exceptionCaught(ITaskResult result,
            TaskService taskService)
    {
        return false;
    }

    @Override
    public final void init()
    {
        ((KernelService) service).dispatcher.register(QuitGroupRequest.SERIAL_NUM, this);
    }

    final GroupDao groupStore = new GroupDao(service);

    @Override
    public final void onResult(Object data)
    {
        // Without a login nothing is cached or sent, and the client gets no reply.
        if (!AppSession.loggedIn)
        {
            return;
        }
        if (data instanceof Bundle)
        {
            Bundle b = (Bundle) data;
            String account = b.getString("account");
            String owner = b.getString("gowner");
            String gid = b.getString("gid");
            AppSession.sparseCache.put(47, b);
            ((KernelService) service).ioService.requestService(
                    ((KernelService) service).ioSession,
                    ((KernelService) service).ioFilter, new QuitGroupRequest(
                            owner, gid));
        }
    }
}
