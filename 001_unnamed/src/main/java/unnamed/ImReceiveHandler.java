/*
 * Handles one-to-one chat pushes. A serial 9 ChatMessage is handed to a ChatMessageTask together
 * with the account it belongs to: the logged-in account when the checks pass, otherwise the
 * last-login user from UserDao. A ChatMessageResult is then tagged and passed first to the message
 * notifier and then to the client with code 53. exceptionCaught claims only errors with serial
 * -65544, which it logs.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

/**
 * 此类处理单聊消息推送
 * 
 */

public final class ImReceiveHandler extends ServiceTaskListener
{
    public ImReceiveHandler(KernelService service)
    {
        super(service);
        accountResolver = new UserDao(service);
    }

    @Override
    public final boolean ioHandle(ITaskResult result, TaskService taskService)
    {
        boolean res = true;
        switch (result.getSerialNum())
        {
            case 9:
                ChatMessage rs = (ChatMessage) result;
                AppLog.logDebug("dddd", "--------------ECP_RecvIM----------------"+AppSession.getUserBundle());
                // The fallback branch also runs when a user is logged in but senderId or msgId is
                // empty, so the message is then stored under the last-login user.
                if (AppSession.getUserBundle() != null
                        && Util.isNotEmpty(rs.senderId)
                        && Util.isNotEmpty(rs.msgId))
                {
                    // The owner account comes from the session bundle, so it is whoever is logged
                    // in when the push arrives.
                    String user = AppSession.getUserBundle().getString("account");
                    boolean r = ((KernelService) service).mAService
                            .requestService(new ChatMessageTask(
                                    (KernelService) service, rs, user), getBindSerial());
                    AppLog.logDebug("dddd", "--------------ECP_RecvIM--------1----"+r+"----");
                }else{
                    // 未登录时使用上次登录的用户
                    String user = accountResolver.getLastLoginUserId();
                    boolean r = ((KernelService) service).mAService
                            .requestService(new ChatMessageTask(
                                    (KernelService) service, rs, user), getBindSerial());
                    AppLog.logDebug("dddd", "--------------ECP_RecvIM--------2----"+r+"----");
                }
                break;
            case ChatMessageResult.SERIAL_NUM:
            	AppLog.logTagThree("----messagetest----RecvIMAction");
                ChatMessageResult bfResult = (ChatMessageResult) result;
                // The type, imType and phone keys are added to the result's bundle in place; phone
                // copies the account value.
                Bundle b = bfResult.bundle;
                b.putString("type", "imsi");
                b.putInt("imType", 1);
                b.putString("phone", b.getString("account"));
                ((KernelService) service).messageNotifier.onResult(b);
                ((KernelService) service)
                    .updateClient(53, b);
                break;
            // This serial is reported as handled, returning true, but triggers no work.
            case 65546:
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
        boolean res = true;
        switch (result.getSerialNum())
        {
            // Only this error serial is reported as handled; every other error returns false.
            case -65544:
                AppLog.logDebug("dddd", "--------------exceptione----------------"+result.getError());
                break;
            default:
                res = false;
                break;
        }
        return res;
    }

    @Override
    public final void init()
    {
        ((KernelService) service).dispatcher.register(9,this);
    }


    @Override
    public final void onResult(Object data)
    {
        if (!AppSession.loggedIn)
            return;
    }

    /**
     * Set in the constructor and used here only to find the last-login user for pushes that fail
     * the logged-in check.
     */
    final UserDao accountResolver;
}
