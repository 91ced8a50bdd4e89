/*
 * Asks the server to link a contact to a group, using contactID and groupID from a client Bundle,
 * while AppSession.loggedIn is true. init registers nothing, and ioHandle claims a serial 31
 * result by unregistering, without passing anything back to the client.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * 联系人好友关系请求
 */
public final class ContactGroupAddHandler extends ServiceTaskListener{
	public ContactGroupAddHandler(KernelService service){
		super(service);
	}
	@Override
	public final void init() {
	}

	public final boolean ioHandle(ITaskResult result, TaskService serial) {
		boolean handled = true;
		switch (result.getSerialNum()) {
		case 31:
			// One 31 result is enough; the handler unregisters itself on the first one.
			this.unregister();
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	public final boolean exceptionCaught(ITaskResult result,
			TaskService taskService) {
		return false;
	}

	@Override
	public final void onResult(Object result) {
		if (AppSession.loggedIn == false) {
			return;
		}
		if(result instanceof Bundle){
			
			Bundle args = (Bundle) result;
			String contactID = args.getString("contactID");
			String groupID = args.getString("groupID");

			((KernelService) this.service).ioService.requestService(
					((KernelService) this.service).ioSession,
					((KernelService) this.service).ioFilter,
					new PabMobileRelationCommand(contactID, groupID));
			
		}

	}

}
