/*
 * Sends a request for a single contact, built from the orgID and contactID in a client Bundle,
 * through the kernel's I/O service, and only while logged in. Its response, registered under
 * serial 110, is not forwarded to the client: on arrival ioHandle only calls unregister(), and any
 * other serial returns false.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class ContactDetailTask extends ServiceTaskListener {

	public ContactDetailTask(KernelService service) {
		super(service);
	}

	@Override
	public void onResult(Object result) {
		// A logged-out session or non-Bundle input is ignored without notifying the client.
		if (AppSession.loggedIn && result instanceof Bundle) {
			Bundle bundle = (Bundle) result;
			String orgId = bundle.getString("orgID");
			String contactId = bundle.getString("contactID");
			ContactGetRequest contactGetRequest = new ContactGetRequest(orgId, contactId);
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter, contactGetRequest);
		}
	}

	@Override
	public void init() {
		((KernelService) service).dispatcher.register(110, this);
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		boolean handled = true;
		switch (result.getSerialNum()) {
		case 110:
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
