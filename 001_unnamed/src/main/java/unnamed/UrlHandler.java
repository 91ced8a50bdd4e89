package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class UrlHandler extends ServiceTaskListener {

	public UrlHandler(KernelService service) {
		super(service);
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService taskService) {
		int serialNum = result.getSerialNum() ;
		switch (serialNum) {
		// The task's args go to client update 103 unchanged.
		case 65566:
			ProxyPhoneResult pResult = (ProxyPhoneResult)result;
			Bundle info = pResult.args;
			((KernelService)service).updateClient(103, info);
			break;
		default:
			return false ;
		}
		return true;
	}

	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		return false;
	}

	@Override
	public void init() {
		
	}

	@Override
	public void onResult(Object args) {
		// Only "url" is read. A missing key passes null to ProxyPhoneTask.
		if(null != args && args instanceof Bundle){
			Bundle b = (Bundle) args;
			((KernelService)service).mAService.requestService(new ProxyPhoneTask(b.getString("url")), getBindSerial());
		}
	}

}
