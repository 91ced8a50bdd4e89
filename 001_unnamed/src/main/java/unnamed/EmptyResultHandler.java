/*
 * Claims serial 18 and 19 results and unregisters on either one, passing nothing on. init
 * registers nothing, and onResult sends no request, only reading "type" from a Bundle while logged
 * in.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * 不需要处理结果
 */
public final class EmptyResultHandler extends ServiceTaskListener{

	public EmptyResultHandler(KernelService service){
		super(service);
	}


	@Override
	public final void init() {
	}

	public final boolean ioHandle(ITaskResult result, TaskService serial) {
		boolean handled = true;
		switch (result.getSerialNum()) {
		case 18:
			// 不需要处理结果
			this.unregister();
			break;
		// Handled the same way as 18: one result of either serial ends the registration.
		case 19:
			// 不需要处理结果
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
			args.getString("type");

		}

	}

}
