/*
 * Sends a welcome request for the account given under "ecp_account" in a client Bundle and accepts
 * the reply the dispatcher routes under serial 159. init registers the handler for 159, onResult
 * sends a PubWelcomeRequest only while AppSession.loggedIn is true, and ioHandle claims every 159
 * result.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class AccountInfoHandler extends ServiceTaskListener {

	public AccountInfoHandler(KernelService service) {
		super(service);
	}

	@Override
	public final void init() {
		((KernelService) this.service).dispatcher.register(
				159, this);
	}

	public final boolean ioHandle(ITaskResult result, TaskService serial) {
		boolean handled = true;
		final int i = result.getSerialNum();
		switch (i) {

		case 159: {
			PubWelcomeRequest request = (PubWelcomeRequest) result;
			// Both branches end with true, so resultFlag does not change what ioHandle returns,
			// and nothing is passed on to the client.
			if (request.resultFlag) {

				return true;
			}
		}
			break;
		default:
			return false;
		}
		return handled;
	}

	public final boolean exceptionCaught(ITaskResult result,
			TaskService taskService) {
		return false;
	}

	@Override
	public final void onResult(Object result) {
		if(AppSession.loggedIn == false){
			return;
		}
		if(result instanceof Bundle){
			Bundle args = (Bundle) result;
			String ecpAccount = args.getString("ecp_account");
			String privateAccount = args.getString("account");
			
			PubWelcomeRequest welcomeRequest = new PubWelcomeRequest();
			welcomeRequest.setPubId(ecpAccount);
			((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession, ((KernelService) this.service).ioFilter, welcomeRequest);
		}
	}

}
