/*
 * Queues BatchSendTask runs, with a delay kept in the static delaySeconds. onResult resets the
 * delay to 0 and queues a task at once with the given Bundle. scheduleReconnect sets the delay to
 * 30 seconds, and increaseDelay adds 3 seconds per call; both queue the task after the new delay.
 * Because the field is static, all instances share one delay. Serial 65573 is claimed without
 * action.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class ReconnectHandler extends ServiceTaskListener {

	/**
	 * Public and static, so any code can change it. For example, scheduleReconnect followed by two
	 * increaseDelay calls leaves it at 36.
	 */
	public static int delaySeconds = 0;
	private static final int DELAY_STEP_SECONDS = 3; // 每次递增3秒后重试
	
	public ReconnectHandler(KernelService service) {
		super(service);
	}
	
	@Override
	public final void init() {
		
	}
	
	@Override
	public final void onResult(Object data) {
		// Null or non-Bundle data still queues a task, only with a null access parameter.
		Bundle accessParam = null;
		if (data != null && data instanceof Bundle) {
			accessParam = (Bundle)data;
		}
		//调用此方法重置延迟
		delaySeconds = 0;
		BatchSendTask task = new BatchSendTask((KernelService)service, accessParam);
		((KernelService)service).mAService.requestService(task, this.getBindSerial());
	}
	
	public final void scheduleReconnect(Object data, int delayMinutes) {
		//调用此方法将延迟设为30秒
		delaySeconds = 30;
		// Delayed tasks always get null parameters; only onResult passes a Bundle. The wait here
		// is 30,000 ms.
		BatchSendTask task = new BatchSendTask((KernelService)service, null);
		((KernelService)service).mAService.requestService(task, delaySeconds * 1000L, this.getBindSerial());
	}
	
	public final void increaseDelay(Object data) {
		//调用此方法递增延迟
		delaySeconds = delaySeconds + DELAY_STEP_SECONDS;
		BatchSendTask task = new BatchSendTask((KernelService)service, null);
		((KernelService)service).mAService.requestService(task, delaySeconds * 1000L, this.getBindSerial());
	}
	
	@Override
	public final boolean ioHandle(ITaskResult result, TaskService service) {
		boolean handled = true;
		int serialNum = result.getSerialNum();

		switch (serialNum) {
		case 65573:
			break;
		default:
			handled = false;
		}
		return handled;
	}
	
	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService service) {
		return false;
	}
	
}
