/*
 * Sends a paged friend search for a logged-in account and claims its reply. onResult caches the
 * caller's Bundle under key 61 and builds a FindFriendsRequest from five of its strings. ioHandle
 * returns true for serial 65 and false for any other serial.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class CountPageAction extends ServiceTaskListener {
	public CountPageAction(KernelService service) {
		super(service);
	}

	@Override
	public final void init() {
		((KernelService)(service)).dispatcher.register(
			65, this);
	}

	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		boolean handled = true;

		switch (result.getSerialNum()) {
		case 65:
			FindFriendsRequest request = (FindFriendsRequest) result;

			if (request.success) {
				AppSession.sparseCache
						.get(61);
				request.getFriends();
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
		// The strings reach the request in the order account, ecpnumber, countPage, page, cond;
		// Bundle.getString gives null for any missing key, and that null is passed on as it is.
		if (AppSession.loggedIn && param instanceof Bundle) {
			Bundle bundle = (Bundle) param;
			String loginName = bundle.getString("account");
			String ecpNumber = bundle.getString("ecpnumber");
			String countPage = bundle.getString("countPage");
			String page = bundle.getString("page");
			String key = bundle.getString("cond");

			AppSession.sparseCache.put(
					61, param);
			((KernelService)(service)).ioService.requestService(((KernelService)(service)).ioSession,
					((KernelService)(service)).ioFilter,
					new FindFriendsRequest(loginName, ecpNumber,
							countPage, page, key));
		}
	}
}
