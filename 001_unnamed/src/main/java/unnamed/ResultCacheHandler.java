/*
 * Registers for serial 56 and treats each such result as a RecvInvite, claiming it as handled
 * whatever its success flag. Other serials return false, and every error is declined.
 */
package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class ResultCacheHandler extends ServiceTaskListener
{
    public ResultCacheHandler(KernelService service)
    {
        super(service);
    }

    @Override
    public final boolean ioHandle(ITaskResult result, TaskService taskService)
    {
        boolean res = true;
        switch (result.getSerialNum())
        {
            case 56:
                RecvInvite rm = (RecvInvite) result;
                // Only a successful invite reaches the sparseCache lookup under key 72.
                if (rm.success)
                {
                    AppSession.sparseCache.get(72);
                }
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
        ((KernelService) service).dispatcher.register(56, this);
    }

    @Override
    public final void onResult(Object data)
    {}
}
