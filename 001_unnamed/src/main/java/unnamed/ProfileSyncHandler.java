/*
 * Queues a new VersionUpdateTask on the kernel service each time onResult is called, whatever data
 * is passed. ioHandle claims serial 65619 by returning true without further work. Other serials
 * and all exceptions are declined.
 */
package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class ProfileSyncHandler extends ServiceTaskListener {
	
	public ProfileSyncHandler(KernelService service) {
		super(service);
	}
	
	@Override
	public final void init() {
	}
	
	@Override
	public final void onResult(Object data) {
		// data is ignored, so even null starts a new task.
		VersionUpdateTask task = new VersionUpdateTask((KernelService)service);
		((KernelService)service).mAService.requestService(task, this.getBindSerial());
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService service) {
		boolean handled = true;
		int serialNum = result.getSerialNum();
		
		switch (serialNum) {
		case 65619:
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
