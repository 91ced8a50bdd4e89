/*
 * Asks the server to look up an account by the "phone" value in a client Bundle, sending a
 * QueryAccountRequest only while logged in. init registers for serial 42. The first 42 result is
 * claimed and unregisters the handler, and its data is not passed to the client.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class PhoneQueryHandler extends ServiceTaskListener{
	public PhoneQueryHandler(KernelService service){
		super(service);
	}


	@Override
	public final void init() {
		((KernelService) this.service).dispatcher.register(42,this);
	}

	public final boolean ioHandle(ITaskResult result, TaskService serial) {
		boolean handled = true;
		switch (result.getSerialNum()) {
		case 42:
			// Nothing from the reply is read here.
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
		if(result instanceof Bundle){
			
			Bundle args = (Bundle) result;
			String phone = args.getString("phone");


			((KernelService) this.service).ioService.requestService(
					((KernelService) this.service).ioSession,
					((KernelService) this.service).ioFilter,
					new QueryAccountRequest(phone));
			
		}

	}

}
