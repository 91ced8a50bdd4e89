/*
 * Listens for PabMobileGet results. For each one it reads the sender and the notification through
 * their getters, then calls unregister and returns true. Any other serial returns false, and
 * errors are never claimed.
 */
package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class ResultHandler extends ServiceTaskListener
{
    public ResultHandler(KernelService service)
    {
        super(service);
    }

    @Override
    public final boolean ioHandle(ITaskResult result, TaskService taskService)
    {
        boolean res = true;
        switch (result.getSerialNum())
        {
            case PabMobileGet.SERIAL_NUM:
                PabMobileGet rs = (PabMobileGet) result;
                rs.getSender();
                rs.getNotify();
                // unregister is called only after both getters have run on the result.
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
        ((KernelService) service).dispatcher.register(PabMobileGet.SERIAL_NUM, this);
    }

    @Override
    public final void onResult(Object data)
    {}
}
