/*
 * Sends a company id lookup for a logged-in account and claims its reply. onResult caches the
 * caller's Bundle under key 58 and submits a CompanyIdRequest built from the bundle's "account"
 * string. The dispatcher passes serial 69 back to ioHandle, which returns true for it and false
 * for any other serial.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class AccountDeleteAction extends ServiceTaskListener {

	public AccountDeleteAction(KernelService service) {
		super(service);
	}

	/**
	 * Registers for serial 69 so that CompanyIdRequest replies reach ioHandle.
	 */
	@Override
	public final void init() {

		((KernelService)(service)).dispatcher.register(69, this);
	}

	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		boolean handled = true;

		switch (result.getSerialNum()) {
		case 69:
			CompanyIdRequest request = (CompanyIdRequest) result;

			if (request.success) {
				AppSession.sparseCache.get(58);
				request.getCompanyId();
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

	/**
	 * Only a Bundle received while logged in starts a request, and it is cached before the request
	 * goes out so that the reply can look it up.
	 */
	@Override
	public final void onResult(Object param) {
		if (AppSession.loggedIn && param instanceof Bundle) {
			Bundle bundle = (Bundle) param;
			String loginName = bundle.getString("account");

			AppSession.sparseCache.put(58, param);
			((KernelService)(service)).ioService.requestService(((KernelService)(service)).ioSession, ((KernelService)(service)).ioFilter,
					new CompanyIdRequest(loginName));
		}
	}
}
