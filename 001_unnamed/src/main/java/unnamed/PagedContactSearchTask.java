/*
 * Runs a paged roster search and returns the results to the client under code 105. onResult caches
 * the client bundle in AppSession.sparseCache under 105 and sends a SearchRoster request with
 * condition, search text, page and per. On the serial 41 reply, the cached bundle gets ok. On
 * success, a RosterBusinessTelTask is queued, and its RosterBusinessTelResult bundle goes to the
 * client. On failure, code is added and the cached bundle is sent directly.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class PagedContactSearchTask extends ServiceTaskListener {
	
    public PagedContactSearchTask(KernelService service) {
        super(service);
    }

    @Override
    public final boolean ioHandle(ITaskResult taskResult, TaskService taskService) {

        boolean ret = true;
        switch (taskResult.getSerialNum()) {

            case 41:
                SearchRoster result = (SearchRoster) taskResult;
                // The reply carries no request bundle, so the one cached by the latest search is
                // reused; overlapping searches share it.
                Bundle bundle = (Bundle)AppSession.sparseCache.get(105);
                bundle.putBoolean("ok", result.ok);
                
                // On success the client is updated only once the business tel task reports back.
                if (result.ok) {
                	((KernelService) this.service).mAService.requestService(new RosterBusinessTelTask((KernelService) service,result,bundle), this.getBindSerial());
                } else {
                    bundle.putString("code", result.code);
                    ((KernelService) this.service).updateClient(105, bundle);
                }
                break;
            case RosterBusinessTelResult.RESULT_SERIAL:
                RosterBusinessTelResult res = (RosterBusinessTelResult)taskResult;
                ((KernelService) this.service).updateClient(105, res.bundle);
                break;
            default: {
                ret = false;
            }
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
        ((KernelService) this.service).dispatcher.addListener(41, this);
        
    }

    @Override
    public final void onResult(Object arg) {

        // A logged-out call reports not connected under code 105; a logged-in call with a
        // non-Bundle argument does nothing.
        if (AppSession.loggedIn) {
            if (arg instanceof Bundle) {
                Bundle clientData = (Bundle) arg;
                String condition = clientData.getString("condition");
                String search = clientData.getString("search");
                // Missing page or per keys read as 0, since Bundle.getInt defaults to 0.
                int page = clientData.getInt("page");
                int per = clientData.getInt("per");

                AppSession.sparseCache.put(105, clientData);
                ((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession,((KernelService) this.service).ioFilter,
                		new SearchRoster(condition,search,page,per),true,20,((KernelService) this.service).ioCallback);
               
            }
        } else {
            notifyApNotConnected(105, null);
        }
    }

}
