/*
 * Stores the morechoiceupdate flag from an incoming Bundle in a package-visible field for other
 * code to read. It queues no task and declines every IO result and exception.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class MoreChoiceHandler extends ServiceTaskListener {
	
	/**
	 * Stays false until a Bundle arrives. A Bundle without the key also sets it to false, since
	 * getBoolean defaults to false.
	 */
	boolean moreChoiceUpdate;

	public MoreChoiceHandler(KernelService service) {
		super(service);
	}
	
	@Override
	public final void init() {
		
	}
	
	@Override
	public final void onResult(Object data) {
		// Non-Bundle input leaves the previous value untouched.
		if (data != null && data instanceof Bundle) {
			Bundle params = (Bundle)data;
			moreChoiceUpdate = params.getBoolean("morechoiceupdate");
		}
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService service) {
		// 自动忽略所有io操作，不需要处理
		return false;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService service) {
		result.getSerialNum();
		return false;
	}
	
}
