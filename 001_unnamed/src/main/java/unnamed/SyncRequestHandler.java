/*
 * Sends a ReceiveGroupPs request through the service's io session when onResult gets a Bundle
 * while logged in, and calls unregister when a serial 81 result arrives. Other serials return
 * false, and errors are declined.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class SyncRequestHandler extends ServiceTaskListener
{
    public SyncRequestHandler(KernelService service)
    {
        super(service);
    }

    @Override
    public final boolean ioHandle(ITaskResult result, TaskService taskService)
    {
        boolean res = true;
        switch (result.getSerialNum())
        {
            case 81:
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
        ((KernelService) service).dispatcher.register(
                81, this);
    }

    @Override
    public final void onResult(Object data)
    {
        if (AppSession.loggedIn)
        {
            // The Bundle's contents are never read, it only has to be a Bundle. Without a login,
            // or with any other argument, nothing is sent.
            if (data instanceof Bundle)
            {
                ((KernelService) service).ioService.requestService(
                        ((KernelService) service).ioSession,
                        ((KernelService) service).ioFilter,
                        new ReceiveGroupPs());
            }
        }
    }
}
