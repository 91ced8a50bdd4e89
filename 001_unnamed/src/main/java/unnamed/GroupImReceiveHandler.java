/*
 * Handles group chat pushes in two steps. A serial 83 push that carries a message id, group id and
 * sender id while a user bundle exists is handed to an OfflineMessageTask. An OfflineMessageResult
 * arriving later has its bundle tagged with type "groupType" and sent to the client with code 55.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

/**
 * 此类处理群聊消息推送
 * */

public final class GroupImReceiveHandler extends ServiceTaskListener
{
    public GroupImReceiveHandler(KernelService service)
    {
        super(service);
    }

    @Override
    public final boolean ioHandle(ITaskResult result, TaskService taskService)
    {
        boolean res = true;
        switch (result.getSerialNum())
        {
            case 83:
                ReceiveGroupIm rs = (ReceiveGroupIm) result;
                AppLog.logDebug("dddd","--------------ECP_RecvGpIM----------------");
                // A push missing any of these ids, or arriving without a user bundle, is dropped
                // with no task and no client update.
                if (AppSession.getUserBundle() != null
                        && Util.isNotEmpty(rs.msgId)
                        && Util.isNotEmpty(rs.groupId)
                        && Util.isNotEmpty(rs.senderId2))
                {
                    ((KernelService) service).mAService.requestService(new OfflineMessageTask(
                            (KernelService) service, rs), getBindSerial());
                }

                break;
            case OfflineMessageResult.SERIAL_NUM:
                OfflineMessageResult offMsgResult = 
                                    (OfflineMessageResult) result;
                // The result's own bundle is changed in place and forwarded, so whatever it
                // already holds reaches the client along with the type key.
                Bundle b = offMsgResult.bundle;
                b.putString("type", "groupType");
                ((KernelService) service)
                    .updateClient(55, b);
                break;
            default:
                res = false;
                break;
        }
        return res;
    }

    @Override
    public final boolean exceptionCaught(ITaskResult result, TaskService taskService)
    {
        return false;
    }

    @Override
    public final void init()
    {
        ((KernelService) service).dispatcher.register(83,
                this);
    }


    @Override
    public final void onResult(Object data)
    {
        if (!AppSession.loggedIn) return;
    }
}
