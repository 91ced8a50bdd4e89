/*
 * Sends a PabMobileAutoInsertCommand while logged in and unregisters on the first serial 34
 * result. init registers nothing here, and no reply data is passed to the client.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

public final class ContactListSyncHandler extends ServiceTaskListener {

	public ContactListSyncHandler(KernelService service) {
		super(service);
	}

	@Override
	public final void init() {
	}

	public final boolean ioHandle(ITaskResult result, TaskService TaskService) {
		boolean handled = true;
		switch (result.getSerialNum()) {
		case 34:
			// Claims the 34 result and unregisters after it.
			this.unregister();
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	public final boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		return false;
	}

	@Override
	public final void onResult(Object result) {
		if (AppSession.loggedIn == false) {
			return;
		}
		if (result instanceof Bundle) {
			Bundle args = (Bundle) result;
			String type = args.getString("type");
			// Both lists go out empty; nothing from the Bundle, including the "type" value read
			// above, is added to them.
			ArrayList<String> phone_list = new ArrayList<String>();
			ArrayList<String> name_list = new ArrayList<String>();
			((KernelService) this.service).ioService.requestService(
					((KernelService) this.service).ioSession,
					((KernelService) this.service).ioFilter,
					new PabMobileAutoInsertCommand(phone_list, name_list));

		}

	}

}
