/*
 * Caches the caller's Bundle in AppSession.sparseCache under key 135 while logged in, or sends the
 * not-connected notice with 342 otherwise. When the verification reply arrives, that cached Bundle
 * receives the ok flag and code and is pushed to the client as update 342.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * 客户端升级
 */
public final class ClientUpdateTask extends ServiceTaskListener {

	public ClientUpdateTask(KernelService service) {
		super(service);
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService target) {
		return false;
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService target) {
		boolean handled = true;

		switch (result.getSerialNum()) {
		case VerificationRequest.serialNum:
			VerificationRequest request = (VerificationRequest) result;

			// Reads the Bundle that onResult cached; this same object is then changed and sent,
			// with no copy made.
			Bundle bundle = (Bundle) AppSession.sparseCache.get(135);

			bundle.putBoolean("ok", request.success);
			bundle.putString("code", request.code);
			((KernelService)service).updateClient(342, bundle);
			break;
		default:
			handled = false;
			break;
		}

		return handled;
	}

	@Override
	public final void init() {
		((KernelService)service).dispatcher.register(VerificationRequest.serialNum, this);

	}

	@Override
	public final void onResult(Object arg) {
		if (AppSession.loggedIn) {
			if (arg instanceof Bundle) {
				Bundle bundle = (Bundle) arg;
				AppSession.sparseCache.put(135, bundle);
			}
		} else {
			notifyApNotConnected(342, null);
		}
	}
}
