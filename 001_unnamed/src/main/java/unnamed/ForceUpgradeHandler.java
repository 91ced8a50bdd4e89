/*
 * Queues a ForceUpgradeTask built from a parameter Bundle, passing this handler as owner and the
 * service as Context. The task always answers with a ForceUpgradeResult. ioHandle claims that
 * result's serial and notifies the client with code 169 and no bundle.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * 强制升级回复
 */
public final class ForceUpgradeHandler extends ServiceTaskListener {
	
	public ForceUpgradeHandler(KernelService service) {
		super(service);
	}
	
	@Override
	public final void init() {
		
	}
	
	@Override
	public final void onResult(Object data) {
		// Only null is filtered. A non-null value that is not a Bundle makes the cast below throw
		// ClassCastException.
		if (data != null) {
			AppLog.logTagFour("+++++++++++取消强制升级action IN++++++++++++");
			Bundle params = (Bundle)data;
			// The arguments are this handler as owner, then service as the Context.
			ForceUpgradeTask task = new ForceUpgradeTask(this,service, params);
			((KernelService)service).mAService.requestService(task, this.getBindSerial());
		}
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService service) {
		boolean handled = true;
		int serialNum = result.getSerialNum();
		
		switch (serialNum) {
		case ForceUpgradeResult.SERIAL_NUM:
			AppLog.logTagFour("+++++++++++强制升级action++++++++++++");
			((KernelService)this.service).updateClient(169,null);
			break;
		default:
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
