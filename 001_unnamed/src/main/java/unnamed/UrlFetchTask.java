/*
 * Fetches a URL for a logged-in caller by sending a WapRequest through the kernel's sendRequest;
 * on the reply it pushes ok and url to the client as update 234. When logged out, the client gets
 * the not-connected notice under 234.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class UrlFetchTask extends ServiceTaskListener {

	public UrlFetchTask(KernelService service) {
		super(service);
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService target) {
		boolean handled = true;
		switch (result.getSerialNum()) {
		case WapRequest.serialNum:
			WapRequest fetch = (WapRequest) result;
			Bundle bundle = new Bundle();
			bundle.putBoolean("ok", fetch.success);
			bundle.putString("url", fetch.url);
			if (bundle.getBoolean("try", false)) {
				AppSession.cacheMap.remove(153);
			}
			((KernelService)service).updateClient(234, bundle);

			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService target) {
		return false;
	}

	@Override
	public final void init() {
		((KernelService)service).dispatcher.register(WapRequest.serialNum, this);
	}

	@Override
	public final void onResult(Object arg) {

		if (AppSession.loggedIn) {
			if (arg instanceof Bundle) {
				// Only the argument's type is checked; none of its contents go into the request.
				WapRequest fetch = new WapRequest();
				((KernelService)service).sendRequest(fetch, 0);

			}
		} else {
			notifyApNotConnected(234, null);
		}
	}
}
