/*
 * Sends an advertisement request for a logged-in account and claims its reply. onResult caches the
 * caller's Bundle under key 52 and submits an AdvertiseRequest built from the bundle's "account"
 * string. ioHandle returns true for serial 75, the serial that init registers, and false for any
 * other serial.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class AccountQueryAction extends ServiceTaskListener {

	public AccountQueryAction(KernelService service) {
		super(service);
	}


	@Override
	public final void init() {
		((KernelService)(service)).dispatcher.register(75, this);
	}

	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		boolean handled = true;

		switch (result.getSerialNum()) {
		case 75:
			AdvertiseRequest request = (AdvertiseRequest) result;

			if (request.success) {
				AppSession.sparseCache.get(52);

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
	public final void onResult(Object result) {
		// Any argument that is not a Bundle, or any call made while logged out, is dropped without
		// a request or a client update.
		if (result instanceof Bundle && AppSession.loggedIn) {
			Bundle bundle = (Bundle) result;
			String loginName = bundle.getString("account");
			AppSession.sparseCache.put(52, result);
			((KernelService)(service)).ioService.requestService(
				((KernelService)(service)).ioSession, ((KernelService)(service)).ioFilter,
				new AdvertiseRequest(loginName));
		}
	}

}
