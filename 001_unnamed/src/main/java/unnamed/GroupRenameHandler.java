/*
 * Asks the server to rename a group, using the gid and name from a Bundle, but only while logged
 * in. The values are kept in the groupId and groupName fields. init registers for serial 50. When
 * that serial reaches ioHandle, it calls unregister and returns true whatever the outcome, and
 * nothing is reported to the client.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class GroupRenameHandler extends ServiceTaskListener {
	GroupDao2 groupDao;

	public GroupRenameHandler(KernelService service) {
		super(service);
		groupDao = new GroupDao2(service);
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		switch (result.getSerialNum()) {
			case 50:
				ModGroupRequest mgr = (ModGroupRequest) result;
				if (mgr.success) {
					Bundle ub = AppSession.getUserBundle();
					String account = ub.getString("account");
				}
				unregister();
				return true;
		}
		return false;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		return false;
	}

	/**
	 * Each onResult call sets both fields, so a later request overwrites the values from an
	 * earlier one.
	 */
	String groupId;
	String groupName;
	
	@Override
	public final void onResult(Object data) {
		if (AppSession.loggedIn) {
			if (data instanceof Bundle) {
				Bundle b = (Bundle) data;
				this.groupId = b.getString("gid");
				this.groupName = b.getString("name");
				((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
						((KernelService) service).ioFilter, new ModGroupRequest(this.groupId, this.groupName));
				return;
			}
		} else {
			// When not logged in, no request is sent and the client gets no notice.
			return;
		}
	}

	@Override
	public final void init() {
		((KernelService) service).dispatcher.register(50, this);
	}
}
