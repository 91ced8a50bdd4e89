/*
 * Downloads a page of message history and returns it to the client in one or two stages. onResult
 * caches the caller's Bundle under key 56 and sends a FetchImHistoryRequest built from six of its
 * strings. On the reply, ioHandle adds "ok" and "code" to the cached bundle. A failure goes
 * straight to the client under key 56, while a success starts a MessageDownloadTask whose
 * MessageDownloadResult, serial 65612, sends its params to the client under the same key.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class PageQueryAction extends ServiceTaskListener {
	
	public PageQueryAction(KernelService service) {
		super(service);
	}

	@Override
	public final void init() {
		
		((KernelService)(service)).dispatcher.register(FetchImHistoryRequest.SERIAL_NUM, this);
	}

	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
        boolean handled = true;

        switch(result.getSerialNum()) {
        case FetchImHistoryRequest.SERIAL_NUM: {
            FetchImHistoryRequest request = (FetchImHistoryRequest)result;

            // This bundle is read without a null check, so onResult must have cached it before the
            // reply arrives.
            Bundle args = (Bundle)AppSession.sparseCache.get(56);
            args.putBoolean("ok", request.success);
            args.putString("code", request.resultCode);

            // Only successful replies go through the download task, and the client hears about
            // them when the task's result arrives.
            if(request.success) {
                MessageDownloadTask task = new MessageDownloadTask((KernelService)service, request, args);
                ((KernelService)(service)).mAService.requestService(task, getBindSerial());
            }

            else {
                ((KernelService)(service)).updateClient(56, args);
            }
        }
        break;

        // In this second stage the client receives the task's params rather than the cached
        // bundle.
        case 65612: {
        	MessageDownloadResult r = (MessageDownloadResult)result;
            ((KernelService)(service)).updateClient(56, r.params);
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
		// Bundle keys map onto the request arguments in the order ecp_account, type, vol, page,
		// start, flag; the "account" string is not part of the request.
		if (AppSession.loggedIn && param!=null
				&& param instanceof Bundle) {
			Bundle bundle = (Bundle) param;
			 String loginName = bundle.getString("account");
			 String ecpNumber = bundle.getString("ecp_account");
			 String cmdtype = bundle.getString("type");
			 String vol = bundle.getString("vol");
			 String count = bundle.getString("page");
			 String time = bundle.getString("start");
			 String flag = bundle.getString("flag");
			AppSession.sparseCache.put(56, param);
			((KernelService)(service)).ioService.requestService(((KernelService)(service)).ioSession,((KernelService)(service)).ioFilter,
					new FetchImHistoryRequest(ecpNumber, cmdtype, vol, count, time, flag));
		}
	}

	/**
	 * Works like onResult but defers the send; delay is in seconds, so 2 becomes 2000 ms.
	 */
	private void startTaskDelayed(Object param, int delay) {
		if (AppSession.loggedIn && param!=null
				&& param instanceof Bundle) {
			Bundle bundle = (Bundle) param;
			 String loginName = bundle.getString("account");
			 String ecpNumber = bundle.getString("ecp_account");
			 String cmdtype = bundle.getString("type");
			 String vol = bundle.getString("vol");
			 String count = bundle.getString("page");
			 String time = bundle.getString("start");
			 String flag = bundle.getString("flag");
			AppSession.sparseCache.put(56, param);
			((KernelService)(service)).ioService.requestService(((KernelService)(service)).ioSession,((KernelService)(service)).ioFilter,
					new FetchImHistoryRequest(ecpNumber, cmdtype, vol, count, time, flag), delay * 1000L);
		}
	}
}
