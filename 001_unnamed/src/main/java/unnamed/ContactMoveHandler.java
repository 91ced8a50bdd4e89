/*
 * Requests that a contact be moved between groups with a PabMobileMoveRelationCommand built from
 * contactID, preGroupID and groupID in a client Bundle. init registers nothing, and the first
 * serial 33 result is claimed and unregisters the handler without notifying the client.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * 联系人组移动请求
 */
public final class ContactMoveHandler extends ServiceTaskListener{

	public ContactMoveHandler(KernelService service){
		super(service);
	}


	@Override
	public final void init() {
	}

	public final boolean ioHandle(ITaskResult result, TaskService serial) {
		boolean handled = true;
		switch (result.getSerialNum()) {
		case 33:
			// Nothing in the reply is read; the result only ends this handler's registration.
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
		// Requires a login and a Bundle; otherwise nothing is sent.
		if(result instanceof Bundle){
			
			Bundle args = (Bundle) result;
			String contactID = args.getString("contactID");
			String groupID = args.getString("groupID");
			// PabMobileMoveRelationCommand (answered under 33) takes the previous group before the
			// target group, so its arguments are not in the order they are read here.
			String preGroupID = args.getString("preGroupID");


			((KernelService) this.service).ioService.requestService(
					((KernelService) this.service).ioSession,
					((KernelService) this.service).ioFilter,
					new PabMobileMoveRelationCommand(contactID, preGroupID,groupID));
			
		}

	}

}
