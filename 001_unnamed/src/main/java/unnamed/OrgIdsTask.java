/*
 * Sends a delete request for the organisation IDs in a client Bundle's orgIDs array, through the
 * kernel's I/O service and only while logged in. The response, serial 115, is not passed to the
 * client; ioHandle only calls unregister() on it, and any other serial returns false.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class OrgIdsTask extends ServiceTaskListener {

	public OrgIdsTask(KernelService service) {
		super(service);
	}

	@Override
	public void onResult(Object result) {
		if (AppSession.loggedIn && result instanceof Bundle) {
			Bundle bundle = (Bundle) result;
			// A missing orgIDs entry yields null, which is passed into the request as it is.
			String[] orgIDs = bundle.getStringArray("orgIDs");
			OrgDeleteRequest orgDeleteRequest = new OrgDeleteRequest(orgIDs);
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter, orgDeleteRequest);
		}
	}

	@Override
	public void init() {
		((KernelService) service).dispatcher.register(115, this);
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		boolean handled = true;
		switch (result.getSerialNum()) {
		case 115:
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
