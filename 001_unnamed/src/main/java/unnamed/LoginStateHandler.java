package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class LoginStateHandler extends ServiceTaskListener {


	public LoginStateHandler(KernelService service) {
		super(service);
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService taskService) {
		int serialNum = result.getSerialNum() ;
		switch (serialNum) {
		case CallLogReadResult.SERIAL:
			// lastCallLogId travels under key "canLogin", the key CallLogHandler.requestCallLog
			// reads back.
			int readResult = ((CallLogReadResult)result).lastCallLogId ;
			Bundle newList = new Bundle() ;
			newList.putInt("canLogin", readResult) ;
			((KernelService)service).callLogHandler.requestCallLog(newList,1);

			break ;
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

	/**
	 * args is ignored, and every call submits a new CallLogReadTask2.
	 */
	@Override
	public void onResult(Object args) {

		((KernelService)service).mAService.requestService( new CallLogReadTask2((KernelService)service), getBindSerial());
	}

}
