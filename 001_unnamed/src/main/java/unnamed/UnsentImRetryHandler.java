/*
 * Re-runs one MessageResendTask created in init. Each onResult call resets the task if it has
 * finished and queues it again on the kernel service after 10 seconds. When serial 65552 returns,
 * ioHandle logs completion and claims it. Exceptions are always declined.
 */
package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.concurrent.TimeUnit;

/**
 * 重试未成功发送的IM
 * 
 */
public final class UnsentImRetryHandler extends ServiceTaskListener {
	
	/**
	 * One instance lasts for the handler's life. init must run before onResult, or requestRetry
	 * dereferences null.
	 */
	MessageResendTask retryTask;
	public UnsentImRetryHandler(KernelService service) {
		super(service);
	}
	
	@Override
	public final void init() {
	    this.retryTask = new MessageResendTask((KernelService)service);
	}
	
	@Override
	public final void onResult(Object data) {
		// The delay is fixed at 10 seconds, which toMillis turns into 10,000 ms.
		requestRetry(data, 10L, TimeUnit.SECONDS);
	}
	
	private void requestRetry(Object time, long argTime, TimeUnit unit) {
		long timems;
        // A finished task is reset with retry() so the same object can be queued again; an
        // unfinished one is queued as it stands.
        if (this.retryTask.isDone()) { // 重试任务，每次反复retry执行
            this.retryTask.retry();
        }
		// The else branch runs only for zero or negative values, which onResult never passes.
		if (argTime > 0) {
			// 采用定时延迟调度
			timems = unit.toMillis(argTime);
			((KernelService)service).mAService.requestService(this.retryTask, timems, this.getBindSerial());
		} else {
			// 采用一次调度
			((KernelService)service).mAService.requestService(this.retryTask, this.getBindSerial());
		}
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService service) {
		boolean handled = true;
		int serialNum = result.getSerialNum();
		
		switch (serialNum) {
		case 65552:
			AppLog.logDebug("RRRR", "-------------------处理未发送IM完毕！-------------------");
			break;
		default:
			handled = false;
		}
		return handled;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService service) {
		// 自动忽略所有io操作，不需要处理
		return false;
	}
	
}
