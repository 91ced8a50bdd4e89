package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class ActionResultHandler extends ServiceTaskListener {


	public ActionResultHandler(KernelService service) {
		super(service);
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService taskService) {
		int serialNum = result.getSerialNum() ;
		switch (serialNum) {
		case 65550 :
			// The task's args go to client update 57 unchanged.
			Bundle args = ((SmsStatusResult)result).args ;
			((KernelService)service).updateClient(57, args);
			break ;
		default:
			return false ;
		}
		return true;
	}
	
	@Override
	public boolean exceptionCaught(ITaskResult result,
			TaskService taskService) {

		
		int id = result.getSerialNum() ;
		switch (id) {
		// Both branches return false, so no failure is claimed here.
		case 65550:
			return false ;

		default:
			return false ;
		}
		
	}

	@Override
	public void init() {
		
	}

	@Override
	public void onResult(Object args) {

		// args must be a non-null Bundle. Missing "message_id" or "result" read as 0.
		Bundle b = (Bundle)args ;
		((KernelService)service).mAService.requestService(new SmsStatusTask(service, b.getString("action"), b.getInt("message_id"), b.getInt("result")), getBindSerial());
	}
}
