/*
 * Sends a GmInviteNotifyEvent when logged in and given a Bundle; the Bundle's contents are not
 * read. ioHandle calls unregister when serial 91, registered in init, arrives.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class ServerQueryTask extends ServiceTaskListener{

	/**
	 * @param service
	 */
	public ServerQueryTask(KernelService service) {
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
		case 91:
			// No field of the serial-91 result is read; it only triggers unregister.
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
		((KernelService) service).dispatcher.addListener(91, this);
	}

	@Override
	public final void onResult(Object data) {
		if(AppSession.loggedIn)
		{
			if(data instanceof Bundle)
			{
				//向服务器请求
				((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession, 
						((KernelService) this.service).ioFilter, 
						new GmInviteNotifyEvent());
			}
		}
	}
}
