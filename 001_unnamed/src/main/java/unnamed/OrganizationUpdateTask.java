/*
 * Sends the OrganizationInfo array in a client Bundle to the server as an update request, through
 * the kernel's I/O service and only while logged in. The response, serial 114, only triggers
 * unregister(); nothing is sent back to the client.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.bean.OrganizationInfo;

public final class OrganizationUpdateTask extends ServiceTaskListener {

	public OrganizationUpdateTask(KernelService service) {
		super(service);
	}

	@Override
	public void onResult(Object result) {
		if (AppSession.loggedIn && result instanceof Bundle) {
			Bundle bundle = (Bundle) result;
			// The cast needs the stored Parcelable array to be an OrganizationInfo[] at runtime;
			// an array of another component type throws ClassCastException.
			OrganizationInfo[] organizationInfos = (OrganizationInfo[]) bundle.getParcelableArray("organizationInfos");
			OrgUpdateRequest orgUpdateRequest = new OrgUpdateRequest(organizationInfos);
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter, orgUpdateRequest);
		}
	}

	@Override
	public void init() {
		((KernelService) service).dispatcher.register(114, this);
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		boolean handled = true;
		switch (result.getSerialNum()) {
		case 114:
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
