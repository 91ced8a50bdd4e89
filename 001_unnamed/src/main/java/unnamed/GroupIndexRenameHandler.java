/*
 * Sends a MoveRosterRequest built from six Bundle values, but only while logged in. init registers
 * for serial 48. When a result with that serial reaches ioHandle, the handler calls unregister and
 * returns true, and nothing is reported to the client.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class GroupIndexRenameHandler extends ServiceTaskListener {
	public GroupIndexRenameHandler(KernelService service) {
		super(service);
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		switch (result.getSerialNum()) {
			case 48:
				unregister();
				return true;
		}
		return false;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		return false;
	}

	@Override
	public final void onResult(Object data) {
		if (AppSession.loggedIn) {
			if (data instanceof Bundle) {
				Bundle b = (Bundle) data;

				// Three current values and three new ones are read here and passed to
				// MoveRosterRequest in the same order.
				String oldGid = b.getString("currentGid");
				String oldName = b.getString("currentName");
				String oldIndexId = b.getString("currentIndexid");

				String newGid = b.getString("newGid");
				String newName = b.getString("newName");
				String newIndexId = b.getString("newIndexid");

				((KernelService) service).ioService
						.requestService(((KernelService) service).ioSession,
								((KernelService) service).ioFilter, new MoveRosterRequest(
										oldGid, oldName, oldIndexId, newGid, newName, newIndexId));
				return;
			}
		} else {
			// When not logged in, nothing is sent and the client gets no notice, unlike handlers
			// that call notifyApNotConnected.
			return;
		}
	}

	@Override
	public final void init() {
		((KernelService) service).dispatcher.register(48, this);
	}
}
