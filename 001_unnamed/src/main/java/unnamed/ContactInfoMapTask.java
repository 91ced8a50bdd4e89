/*
 * Sends the contactInfoMap entry of a client Bundle to the server as a contact update request,
 * through the kernel's I/O service and only while logged in. The response, serial 111, carries
 * nothing back to the client; when it arrives ioHandle only calls unregister().
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.HashMap;

/**
 *
 * 更新通讯录数据
 */
public final class ContactInfoMapTask extends ServiceTaskListener {

	public ContactInfoMapTask(KernelService service) {
		super(service);
	}

	@Override
	public void onResult(Object result) {
		if (AppSession.loggedIn && result instanceof Bundle) {
			Bundle bundle = (Bundle) result;
			// The entry must hold a HashMap or be absent, in which case null is passed to the
			// request; a value of another type throws ClassCastException here.
			HashMap contactInfoMap = (HashMap) bundle.getSerializable("contactInfoMap");
			ContactUpdateRequest contactUpdateRequest = new ContactUpdateRequest(contactInfoMap);
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter, contactUpdateRequest);
		}
	}

	@Override
	public void init() {
		((KernelService) service).dispatcher.register(111, this);
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		boolean handled = true;
		switch (result.getSerialNum()) {
		case 111:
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
