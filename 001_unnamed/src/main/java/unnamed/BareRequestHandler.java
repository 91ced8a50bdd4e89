package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class BareRequestHandler extends ServiceTaskListener {

	public BareRequestHandler(KernelService service) {
		super(service);
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService taskService) {
		int serialNum = result.getSerialNum() ;
		switch (serialNum) {
		// Success is claimed with no further action.
		case 65557:
			break ;
		default:
			return false ;
		}
		return true;
	}
	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		int id = result.getSerialNum() ;
		switch (id) {
		// Failure -65557 is claimed too, so neither outcome is passed on as unhandled.
		case -65557:
			return true ;
		default:
			return false ;
		}
	}

	@Override
	public void init() {
		
	}

	@Override
	public void onResult(Object args) {
		// The Bundle is handed to ImWeightTask as is. Null or other types are ignored.
		if(null != args && args instanceof Bundle){
			Bundle b = (Bundle) args;
			((KernelService)service).mAService.requestService(new ImWeightTask(service, b), getBindSerial());
		}
	}
	
}
