/*
 * Turns a Bundle holding an account, a batch id and a message id into an OfflineMessageResendTask
 * and queues it on the kernel service under this listener's bind serial. When the result with
 * serial 65562 comes back, ioHandle logs it and claims it. Every other serial and every exception
 * is declined.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * IM消息
 */
public final class BatchSendHandler extends ServiceTaskListener {

	public BatchSendHandler(KernelService service) {
		super(service);
	}

	@Override
	public final void init() {
	}

	@Override
	public final void onResult(Object data) {
		// Anything that is not a Bundle, null included, is dropped without queueing a task.
		if(data instanceof Bundle){
			Bundle bundle = (Bundle)data;
			String account = bundle.getString("account");
			// getInt yields 0 when the key is absent, so a missing id reaches the task as 0.
			int message_id = bundle.getInt("message_id");
			String batch_id = bundle.getString("batch_id");
			OfflineMessageResendTask task = new OfflineMessageResendTask((KernelService)service, account,batch_id, message_id);
			((KernelService)service).mAService.requestService(task, this.getBindSerial());
		}
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService service) {
		boolean handled = true;
		int serialNum = result.getSerialNum();
		switch (serialNum) {
		case 65562:
			AppLog.logDebug("dddd", "-------------群发处理完毕！-------------");
			break;
		default:
			// Returning false leaves the result for other listeners.
			handled = false;
		}
		return handled;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService service) {
		return false;
	}
}
