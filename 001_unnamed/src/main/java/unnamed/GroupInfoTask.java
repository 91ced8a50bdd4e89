/*
 * Sends a group-join notice built from the caller's Bundle: group id, group name, roster id and
 * display name. onResult does this only while logged in. ioHandle answers serial 99, which init
 * registers, by calling unregister without reading the message.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class GroupInfoTask extends ServiceTaskListener{

	/**
	 * @param service
	 */
	public GroupInfoTask(KernelService service) {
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
		case 99:
			// No field of the serial-99 result is read; it only triggers unregister.
			unregister();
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
		((KernelService) service).dispatcher.addListener(99, this);
	}

	@Override
	public final void onResult(Object data) {
		if(AppSession.loggedIn)
		{
			if(data instanceof Bundle)
			{
				Bundle params = (Bundle)data;
				// Bundle.getString gives null for a missing key, and such nulls are passed into
				// the event unchanged.
				String gid = params.getString("gid");
				String gname = params.getString("gname");
				String sender = params.getString("rosterid");
				String name = params.getString("dispname");
				
				//向服务器请求
				((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession, 
						((KernelService) this.service).ioFilter, 
						new GmJoinNotifyEvent(gname, sender, name,gid));
			}
		}
	}
}
