/*
 * Fetches public message history and returns it to the client in one or two stages. onResult
 * caches the caller's Bundle under key 123 and sends a FetchImPubRequest with its etag and
 * "ecp_account". On the reply, ioHandle adds "ok" and "code" to the cached bundle. A failure goes
 * straight to the client under key 123, while a success starts a HistoryFetchTask whose
 * HistoryFetchResult, serial 65616, later sends its params to the client under the same key.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class EtagQueryAction extends ServiceTaskListener {
	
	public EtagQueryAction(KernelService service) {
		super(service);
	}

	/**
	 * Registers no serials with the dispatcher, unlike the other actions here.
	 */
	@Override
	public final void init() {
	}

	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		boolean handled = true;

        switch(result.getSerialNum()) {
        case FetchImPubRequest.SERIAL_NUM: {
            FetchImPubRequest request = (FetchImPubRequest)result;

            // This bundle is read without a null check, so onResult must have cached it before the
            // reply arrives.
            Bundle args = (Bundle)AppSession.sparseCache.get(123);
            args.putBoolean("ok", request.success);
            args.putString("code", request.resultCode);

            if(request.success) {
                HistoryFetchTask task = new HistoryFetchTask((KernelService)service, request, args);
                ((KernelService)(service)).mAService.requestService(task, getBindSerial());
            }

            else {
                ((KernelService)(service)).updateClient(123, args);
            }
        }
        break;

        // In this second stage the client receives the task's params rather than the cached
        // bundle.
        case 65616: {
        	HistoryFetchResult r = (HistoryFetchResult)result;
            ((KernelService)(service)).updateClient(123, r.params);
        }
        break;

        default:
            handled = false;
        }

        return handled;
	}

	public final boolean exceptionCaught(ITaskResult taskResult,
			TaskService taskService) {
		
		return false;
	}

	@Override
	public final void onResult(Object param) {
		if (AppSession.loggedIn && param!=null
				&& param instanceof Bundle) {
			Bundle bundle = (Bundle) param;
			 String loginName = bundle.getString("account");
			 String etag = bundle.getString("etag");
			 String ecpNumber = bundle.getString("ecp_account");
			AppSession.sparseCache.put(123, param);
			((KernelService)(service)).ioService.requestService(((KernelService)(service)).ioSession,((KernelService)(service)).ioFilter,
					new FetchImPubRequest(etag, ecpNumber));
		}
	}

	/**
	 * Works like onResult but defers the send by delay seconds; 3 becomes 3000 ms.
	 */
	private void startTaskDelayed(Object param, int delay) {
		if (AppSession.loggedIn && param!=null
				&& param instanceof Bundle) {
			Bundle bundle = (Bundle) param;
			 String loginName = bundle.getString("account");
			 String etag = bundle.getString("etag");
			 String ecpNumber = bundle.getString("ecp_account");
			AppSession.sparseCache.put(123, param);
			((KernelService)(service)).ioService.requestService(((KernelService)(service)).ioSession,((KernelService)(service)).ioFilter,
					new FetchImPubRequest(etag, ecpNumber), delay * 1000L);
		}
	}
}
