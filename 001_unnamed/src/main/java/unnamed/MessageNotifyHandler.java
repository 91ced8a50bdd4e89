/*
 * Registers for RecvMessage results and copies each one's sender and content into a new Bundle.
 * ioHandle returns true for that serial and false otherwise, exceptionCaught declines every error,
 * and onResult does nothing.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class MessageNotifyHandler extends ServiceTaskListener
{
    public MessageNotifyHandler(KernelService service)
    {
        super(service);
    }

    @Override
    public final boolean ioHandle(ITaskResult result, TaskService taskService)
    {
        boolean res = true;
        switch (result.getSerialNum())
        {
            case RecvMessage.SERIAL_NUM:
                RecvMessage rs = (RecvMessage) result;
                Bundle b = new Bundle();
                b.putString("sender", rs.sender);
                b.putString("content", rs.content);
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

    /**
     * init registers the same RecvMessage.SERIAL_NUM constant that the switch tests, so the
     * handled case and the registration stay in step.
     */
    @Override
    public final void init()
    {
        ((KernelService) service).dispatcher.register(RecvMessage.SERIAL_NUM, this);
    }

    @Override
    public final void onResult(Object data)
    {}
}
