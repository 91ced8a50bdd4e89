/*
 * Sends a SearchGm query built from the client's condition and search string. When the serial 95
 * reply arrives, ioHandle does not read its content; it only calls unregister and reports the
 * reply as handled.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class UserSearchTask extends ServiceTaskListener {


    public UserSearchTask(KernelService service) {
        super(service);
    }

    @Override
    public final boolean ioHandle(ITaskResult taskResult, TaskService taskService) {
        boolean ret = true;
        switch (taskResult.getSerialNum()) {
            case 95:

                // Nothing from the reply is forwarded, so the client gets no update from this
                // listener.
                unregister();
                break;
            default:
                ret = false;
                break;
        }

        return ret;
    }

    @Override
    public final boolean exceptionCaught(ITaskResult throwable, TaskService taskService) {
        return false;
    }

    @Override
    public final void init() {
        ((KernelService) this.service).dispatcher.addListener(95, this);
    }

    @Override
    public final void onResult(Object arg) {

        // A call made while logged out, or with a non-Bundle argument, sends nothing and gives no
        // client notice.
        if (AppSession.loggedIn) {
            if (arg instanceof Bundle) {
                Bundle clientData = (Bundle) arg;

                String condition = clientData.getString("condition");
                String searchString = clientData.getString("searchString");
                ((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession,((KernelService) this.service).ioFilter,
                		new SearchGm(condition,searchString));

            }
        }
    }


}
