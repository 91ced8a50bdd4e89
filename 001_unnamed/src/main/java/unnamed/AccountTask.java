/*
 * Reacts to a Bundle delivered while a session is logged in: it caches the bundle in the shared
 * sparse cache under key 67, then sends an ActivityStatusCmd for the bundle's account through the
 * kernel's io service. Results for that command come back through ioHandle under serial number 61.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class AccountTask extends ServiceTaskListener {

	public AccountTask(KernelService service) {
		super(service);
	}

	@Override
	public final void init() {
		((KernelService) this.service).dispatcher.registerListener(61, this);
	}

	@Override
	public final void onResult(Object object) {
		// Non-Bundle objects, and any call while logged out, are ignored.
		if(AppSession.loggedIn && object instanceof Bundle) {
			final Bundle bundle = (Bundle) object;
			final String account = bundle.getString("account");
			AppSession.sparseCache.put(67, bundle);
			((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession, ((KernelService) this.service).ioFilter, new ActivityStatusCmd(account));
		}
	}
	
	@Override
	public final boolean exceptionCaught(ITaskResult iTaskResult, TaskService service1) {
		return false;
	}
	
	@Override
	public final boolean ioHandle(final ITaskResult iTaskResult, final TaskService service1) {
		boolean result = true;
		// Returns true only for serial number 61, so every other result is reported as not handled
		// here.
		switch (iTaskResult.getSerialNum()) {
		case 61: {
			final ActivityStatusCmd result2 = (ActivityStatusCmd) iTaskResult;

			if (result2.success) {
				AppSession.sparseCache.get(67);

				result2.getCode();
				result2.getDesc();
				
			}
			break;
		}
		default:
			result = false;
			break;
		}
		return result;
	}
}
