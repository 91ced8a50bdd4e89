/*
 * Requests one organisation by the orgID in a client Bundle, through the kernel's I/O service and
 * only while logged in. When the response with serial 112 arrives, ioHandle only calls
 * unregister() and sends nothing to the client; any other serial returns false.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class OrgTask extends ServiceTaskListener {

	public OrgTask(KernelService service) {
		super(service);
	}

	@Override
	public void onResult(Object result) {
		// A logged-out session or non-Bundle input is ignored with no client notice.
		if (AppSession.loggedIn && result instanceof Bundle) {
			Bundle bundle = (Bundle) result;
			String orgID = bundle.getString("orgID");
			OrgGetRequest orgGetRequest = new OrgGetRequest(orgID);
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter, orgGetRequest);
		}
	}

	@Override
	public void init() {
		((KernelService) service).dispatcher.register(112, this);
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		boolean handled = true;
		switch (result.getSerialNum()) {
		case 112:
			unregister();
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
