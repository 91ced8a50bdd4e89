/*
 * Turns receipt notifications into client updates with code 181. A ReceiveMessage becomes a Bundle
 * of message id, sender account, status text and localDBOk false, which goes to the client at
 * once. When a message id is present, the same Bundle also goes to a ReceiptStatusTask. A
 * ReceiptStatusResult arriving later sends its own bundle with code 181 as well.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class MessageReceiveHandler extends ServiceTaskListener
{
    public MessageReceiveHandler(KernelService service)
    {
        super(service);
    }

    @Override
    public boolean ioHandle(ITaskResult result, TaskService taskService)
    {
        boolean res = true;
        switch (result.getSerialNum())
        {
            case ReceiveMessage.SERIAL_NUM:
                AppLog.logDebug("dddd", "--------------ECP_Recv----------------");
                ReceiveMessage rmResult = (ReceiveMessage) result;
                Bundle b = new Bundle();
                b.putBoolean("ok", true);
                b.putString("recv_msgid", rmResult.messageId);
                b.putString("account", rmResult.sender);
                b.putString("status", rmResult.notifyText);
                b.putBoolean("localDBOk", false);
                // Only receipts with a message id start a ReceiptStatusTask; without one the
                // client gets the first bundle and no follow-up.
                if (Util.isNotEmpty(rmResult.messageId))
                {
                    ((KernelService) service)
                        .mAService.requestService(new ReceiptStatusTask(
                                (KernelService) service, b), getBindSerial());
                }else{
                    Util.NullToString(rmResult.notifyText).equalsIgnoreCase("writing");
                }
                ((KernelService) service).updateClient(
                                    181, b);
                break;
            case ReceiptStatusResult.SERIAL_NUM:
                ReceiptStatusResult fr = (ReceiptStatusResult)result;
                ((KernelService) service).updateClient(
                                    181, fr.bundle);
                
                break;
            default:
                res = false;
                break;
        }
        return res;
    }

    @Override
    public boolean exceptionCaught(ITaskResult result, TaskService taskService)
    {
        return false;
    }

    @Override
    public void init()
    {
        ((KernelService) service)
                .dispatcher.register(ReceiveMessage.SERIAL_NUM, this);
    }

    @Override
    public void onResult(Object s)
    {
    }
}
