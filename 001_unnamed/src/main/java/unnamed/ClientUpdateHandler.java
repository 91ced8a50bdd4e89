/*
 * Wraps a client-update Bundle in a ContextBundleTask and queues it on the kernel service. When
 * the result with serial 65585 arrives, its bundle is forwarded to the client as code 168. Null or
 * non-Bundle input does nothing. Exceptions are declined.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * 客户端更新
 */
public final class ClientUpdateHandler extends ServiceTaskListener {
	
	public ClientUpdateHandler(KernelService service) {
		super(service);
	}
	
	@Override
	public final void init() {
		
	}
	
	@Override
	public final void onResult(Object data) {
		// instanceof is already false for null, so both tests reject the same inputs.
		if (data != null && data instanceof Bundle) {
			Bundle bundle = (Bundle)data;
			ContextBundleTask task = new ContextBundleTask(this.service, bundle);
			((KernelService)service).mAService.requestService(task, this.getBindSerial());
		}
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService service) {
		boolean handled = true;
		int serialNum = result.getSerialNum();
		
		switch (serialNum) {
		case 65585:
			// A result with serial 65585 must be a ContextBundleTaskResult, or this cast
			// throws. Its bundle goes to the client as code 168.
			ContextBundleTaskResult updateCheckTaskResult = (ContextBundleTaskResult)result;
			((KernelService)this.service).updateClient(168, updateCheckTaskResult.bundle);
			break;
		default:
			// Unknown serials are declined so other listeners can take them.
			handled = false;
		}
		return handled;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService service) {
		result.getSerialNum();
		return false;
	}

}
