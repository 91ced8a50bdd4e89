/*
 * Requests the address list for a given etag and runs the response through RosterSyncTask2 on a
 * background service, forwarding the sync result to the client under key 15. Both request paths
 * store the request Bundle in AppSession.sparseCache under 15. ioHandle adds ok and code to it and
 * hands it to the sync task whatever the outcome, and the task's result comes back under
 * RosterSyncResult2.serialNumber.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class EtagRequestTask extends ServiceTaskListener {

	public EtagRequestTask(KernelService service) {
		super(service);
	}

	/**
	 * The delay is taken in seconds and converted to milliseconds; for example, 3 becomes 3000L.
	 */
	private void requestDataDelayed(Object data, int delay) {
		//未登录不允许发起请求
		if (AppSession.loggedIn && data instanceof Bundle) {
			Bundle params = (Bundle) data;
			String etag = params.getString("etag");
			AppSession.sparseCache.put(15, params);
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
					((KernelService) service).ioFilter, new AddressListRequest(Util.NullToString(etag)),
					delay * 1000L);
		}
	}

	@Override
	public void onResult(Object result) {
		// 未登录不允许反馈
		if (AppSession.loggedIn && result instanceof Bundle) {
			Bundle params = (Bundle) result;
			String etag = params.getString("etag");
			AppSession.sparseCache.put(15, params);
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
					((KernelService) service).ioFilter, new AddressListRequest(Util.NullToString(etag)));
		}
	}

	@Override
	public void init() {
		((KernelService) service).dispatcher.register(13, this);
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		boolean handled = true;
		switch (result.getSerialNum()) {
		case 13:

			AddressListRequest request = (AddressListRequest) result;
			Bundle param = (Bundle) AppSession.sparseCache.get(15);
			param.putBoolean("ok", request.success);
			param.putString("code", request.errorCode);
			((KernelService) this.service).mAService.requestService(
					new RosterSyncTask2((KernelService) this.service, this, request, param), getBindSerial());
			break;
		case RosterSyncResult2.serialNumber:

			RosterSyncResult2 taskResult = (RosterSyncResult2) result;
			Bundle resultBundle = taskResult.bundle;
			((KernelService) this.service).updateClient(15, resultBundle);
			break;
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
