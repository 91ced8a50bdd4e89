/*
 * Registers for serial 53 and calls unregister when a result with that serial arrives. ioHandle
 * returns false for other serials, exceptionCaught declines every error, and onResult does
 * nothing.
 */
package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class SyncHandler extends ServiceTaskListener
{
    public SyncHandler(KernelService service)
    {
        super(service);
    }

    @Override
    public final boolean ioHandle(ITaskResult result, TaskService taskService)
    {
        boolean res = true;
        switch (result.getSerialNum())
        {
            case 53:
                // No field of the result is read; its arrival alone triggers unregister.
                unregister();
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
        ((KernelService) service).dispatcher.register(53, this);
    }

    @Override
    public final void onResult(Object data)
    {}
}
