/*
 * Turns a client request Bundle carrying an etag into a roster group info request and sends the
 * outcome back to the client under key 102. Both requestDataDelayed and onResult store the request
 * Bundle in AppSession.sparseCache under 102 before sending, and ioHandle later reads that same
 * entry, so a newer request replaces the Bundle that an earlier response will be merged into. A
 * successful response (serial 132) is passed to a RosterGroupSyncTask, whose result arrives as
 * serial 65593 and is forwarded to the client; a failed response goes straight back with ok and
 * code set.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class ClientTokenTask extends ServiceTaskListener {

    public ClientTokenTask(KernelService service) {
        super(service);
    }



    /**
     * Does nothing unless the session is logged in and data is a Bundle; delay is passed unchanged
     * to sendRequest.
     */
    public void requestDataDelayed(Object data, int delay) {
        //未登录不允许发起请求
        if (AppSession.loggedIn && data instanceof Bundle) {
            Bundle params = (Bundle) data;
            String account = params.getString("account");
            String etag = params.getString("etag");

            AppSession.sparseCache.put(102, params);
            ((KernelService) service).sendRequest(new RosterGroupInfoRequest(etag), delay);

        }
    }

    @Override
    public void onResult(Object result) {
        // 未登录不允许反馈
        if (AppSession.loggedIn && result instanceof Bundle) {
            Bundle params = (Bundle) result;
            String account = params.getString("account");
            String etag = params.getString("etag");

            AppSession.sparseCache.put(102, params);
            ((KernelService) service).sendRequest(new RosterGroupInfoRequest(etag), 0);
        }
    }

    @Override
    public void init() {
        ((KernelService) service).dispatcher.register(132, this);
    }

    @Override
    public boolean ioHandle(ITaskResult result, TaskService service) {
        boolean handled = true;
        switch (result.getSerialNum()) {
          case 132:
              RosterGroupInfoRequest request = (RosterGroupInfoRequest)result;
              // This is the Bundle stored by the latest request; ok and code are written into it,
              // and on failure this same object is sent to the client.
              Bundle param = (Bundle) AppSession.sparseCache.get(102);
              param.putBoolean("ok", request.success);
              param.putString("code", request.errorCode);
              if(request.success){//返回成功
                  ((KernelService) this.service).mAService.requestService(
                          new RosterGroupSyncTask((KernelService) this.service,param,request),getBindSerial());
              } else{
                  ((KernelService) this.service).updateClient(102, param);
              }
              break;
          case 65593:
              RosterGroupSyncTaskResult taskResult = (RosterGroupSyncTaskResult)result;
              ((KernelService) this.service).updateClient(102, taskResult.bundle);
              break;
            // Any other serial number returns false, reporting it as not handled.
            default:
                handled = false;
                break;
        }

        return handled;
    }

    @Override
    public boolean exceptionCaught(ITaskResult result, TaskService service) {
        return false;
    }
}
