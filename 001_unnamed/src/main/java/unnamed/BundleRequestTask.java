/*
 * Links a cached Bundle to an account sub-query. onResult runs only while the session is logged
 * in; it caches an incoming Bundle under key 68 in AppSession.sparseCache and sends an
 * AccountSubQueryCmd through the kernel's io service. init registers this listener with the kernel
 * dispatcher for serial 59, which ioHandle treats as an AccountSubQueryCmd result.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class BundleRequestTask extends ServiceTaskListener {
	public BundleRequestTask(KernelService service) {
		super(service);
	}

	/**
	 * Returns true only for serial 59, telling the caller the result was handled; any other serial
	 * returns false.
	 */
	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		boolean processed = true;
		switch (result.getSerialNum()) {
		case 59:
			if (((AccountSubQueryCmd) result).success) {
				final int key = 68;
				AppSession.sparseCache.get(key);
			}
			break;
		default:
			processed = false;
		}
		return processed;
	}

	public final boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		return false;
	}

	@Override
	public final void init() {
		((KernelService) this.service).dispatcher.register(59, this);
	}

	@Override
	public final void onResult(Object data) {
		if (!AppSession.loggedIn) {
			return;
		}
		if (data instanceof Bundle) {
			Bundle bundle = (Bundle) data;
			final int key = 68;
			AppSession.sparseCache.put(key, bundle);
			((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession,
					((KernelService) this.service).ioFilter, new AccountSubQueryCmd());
		}
	}
}
