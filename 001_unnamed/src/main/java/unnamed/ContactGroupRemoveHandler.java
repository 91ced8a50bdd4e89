/*
 * Asks the server to remove a contact's link to a group with a DelContactRelationCommand built
 * from contactID and groupID in a client Bundle. init registers for serial 30. The first 30 result
 * is claimed and ends the registration, and no result data reaches the client.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * 删除联系人组关系请求
 */
public final class ContactGroupRemoveHandler extends ServiceTaskListener{

	public ContactGroupRemoveHandler(KernelService service){
		super(service);
	}


	@Override
	public final void init() {
		((KernelService) this.service).dispatcher.register(30, this);
	}

	public final boolean ioHandle(ITaskResult result, TaskService serial) {
		boolean handled = true;
		switch (result.getSerialNum()) {
		case 30:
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
		// A non-Bundle argument, or a call made without a login, sends nothing.
		if(result instanceof Bundle){
			
			Bundle args = (Bundle) result;
			String contactID = args.getString("contactID");
			String groupID = args.getString("groupID");


			((KernelService) this.service).ioService.requestService(
					((KernelService) this.service).ioSession,
					((KernelService) this.service).ioFilter,
					new DelContactRelationCommand(contactID, groupID));
			
		}

	}

}
