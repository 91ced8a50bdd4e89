/*
 * Asks the server for one page of followers when logged in. onResult builds a FollowersRequest
 * from the Bundle's page, vol and start values. ioHandle returns true for serial 137, which init
 * registers, without reading the reply.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class PageQueryTask extends ServiceTaskListener{

    public PageQueryTask(KernelService service) {
		super(service);
	}

	@Override
	public final boolean exceptionCaught(ITaskResult taskResult,
			TaskService taskService) {
		return false;
	}

	@Override
	public final void init() {
		((KernelService) service).dispatcher.addListener(137, this);
	}

	@Override
	public final boolean ioHandle(ITaskResult taskResult,
			TaskService taskService) {
		boolean result = true;
		switch (taskResult.getSerialNum()) {
		// Serial 137 is acknowledged as handled with no further processing.
		case 137:
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	@Override
	public final void onResult(Object data) {
		if(AppSession.loggedIn)
		{
			if (data != null) {
				if(data instanceof Bundle)
				{
					Bundle params = (Bundle)data;
					// getInt gives 0 for a missing key and getString gives null, and these
					// defaults go into the request unchanged.
					int page = params.getInt("page");
					int vol = params.getInt("vol");
					String start = params.getString("start");
					((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession, 
							((KernelService) this.service).ioFilter, 
							new FollowersRequest(page,vol,start));
				}
			}
		}
	}
}
