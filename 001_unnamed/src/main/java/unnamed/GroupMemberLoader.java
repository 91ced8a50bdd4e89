package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * Loads one group's info and members from the server (account, groupId): the reply is stored by
 * GroupInfoSyncTask2, which finds the account under "GROUP:" plus the group id, and the client is
 * told under 338.
 */
public final class GroupMemberLoader extends ServiceTaskListener {

	public GroupMemberLoader(KernelService service) {
		super(service);
	}

	@Override
	public final void init() {
		((KernelService) service).dispatcher.register(GroupInfoRequest.SERIAL_NUM, this);
		((KernelService) service).dispatcher.register(GroupInfoSyncResult.RESULT_SERIAL, this);
	}

	@Override
	public final void onResult(Object data) {
		if (AppSession.loggedIn && data instanceof Bundle) {
			String groupId = ((Bundle) data).getString("groupId");
			AppSession.sessionMap.put("GROUP:" + groupId, data);
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
					((KernelService) service).ioFilter, new GroupInfoRequest(groupId));
		}
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		switch (result.getSerialNum()) {
		case GroupInfoRequest.SERIAL_NUM:
			GroupInfoRequest request = (GroupInfoRequest) result;
			if (request.success) {
				((KernelService) service).mAService.requestService(
						new GroupInfoSyncTask2((KernelService) service, request), getBindSerial());
			} else {
				Bundle failed = new Bundle();
				failed.putBoolean("ok", false);
				((KernelService) service).updateClient(338, failed);
			}
			return true;
		case GroupInfoSyncResult.RESULT_SERIAL:
			GroupInfoSyncResult sync = (GroupInfoSyncResult) result;
			Bundle bundle = new Bundle();
			bundle.putBoolean("ok", sync.success);
			bundle.putString("gid", sync.groupId);
			bundle.putString("gname", sync.groupName);
			((KernelService) service).updateClient(338, bundle);
			return true;
		default:
			return false;
		}
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		return false;
	}
}
