/*
 * Asks the server for group invitations and turns each one into a created group. onResult sends a
 * GmInvitedEvent when logged in and given a Bundle; the Bundle's contents are not read. The reply
 * with serial 89 starts a CreateGroupTask on the async service using the invitation's group
 * fields. That task's CreateGroupResult, serial 65591, goes to the client under code 44.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class ClientVersionTask extends ServiceTaskListener{

	/**
	 * @param service
	 */
	public ClientVersionTask(KernelService service) {
		super(service);
	}

	@Override
	public final boolean exceptionCaught(ITaskResult taskResult,
			TaskService taskService) {
		return false;
	}

	@Override
	public final boolean ioHandle(ITaskResult taskResult,
			TaskService taskService) {
		boolean result = true;
		switch (taskResult.getSerialNum()) {
		case 89:
			// The same event type carries the request and the reply; the group id, name, type and
			// owner are read from the reply.
			GmInvitedEvent invi = (GmInvitedEvent)taskResult;
			((KernelService) this.service).mAService.requestService(new CreateGroupTask((KernelService)this.service,
					invi.groupId, invi.groupName, invi.type, invi.groupOwner, invi.groupOwnerName), getBindSerial());
			result = true;
			break;
		case 65591:
			CreateGroupResult groupResult = (CreateGroupResult)taskResult;
			((KernelService) this.service).updateClient(44, groupResult.result);
			result = true;
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	@Override
	public final void init() {
		((KernelService) service).dispatcher.addListener(89, this);
		((KernelService) service).dispatcher.addListener(65591, this);
	}

	@Override
	public final void onResult(Object data) {
		// When logged out, or when data is not a Bundle, nothing is sent and nothing is reported.
		if(AppSession.loggedIn)
		{
			if(data instanceof Bundle)
			{
				//向服务器请求
				((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession, 
						((KernelService) this.service).ioFilter, 
						new GmInvitedEvent());
			}
		}
	}
}
