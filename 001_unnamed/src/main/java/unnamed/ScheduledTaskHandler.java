/*
 * Runs one AddressBookSyncTask instance over and over. init creates it. Each request resets the
 * task with retry() if it has finished, then queues it again, either after a delay or at once.
 * ioHandle and exceptionCaught decline everything.
 */
package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.concurrent.TimeUnit;

public final class ScheduledTaskHandler extends ServiceTaskListener {
	
	/**
	 * init must run before any request, since requestWithTimeout dereferences this field.
	 */
	AddressBookSyncTask syncTask;
	
	public ScheduledTaskHandler(KernelService service) {
		super(service);
	}
	
	@Override
	public final void init() {
		this.syncTask = new AddressBookSyncTask((KernelService)service);
	}
	
	@Override
	public final void onResult(Object data) {
		// A zero time queues the task at once through the overload that takes the false flag.
		requestWithTimeout(null, 0L, null);
	}
	
	public final void requestWithTimeout(Object time, long argTime, TimeUnit unit) {
		long timems;
		if (this.syncTask.isDone()) { // 定时任务，每次反复retry执行
			this.syncTask.retry();
		}
		// unit is read only when argTime is positive, so a null unit is fine otherwise. For
		// example, 2 with MINUTES queues the task after 120,000 ms.
		if (argTime > 0) {
			timems = unit.toMillis(argTime);
			((KernelService)service).mAService.requestService(this.syncTask, timems, this.getBindSerial());
		} else {
			((KernelService)service).mAService.requestService(this.syncTask, false, this.getBindSerial());
		}
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService service) {
		// 自动忽略所有io操作，不需要处理
		return false;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService service) {
		// 自动忽略所有io操作，不需要处理
		return false;
	}
	
}
