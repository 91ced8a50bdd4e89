package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;
import com.pelnelor.tina.android.plugin.contacts.calllog.CallPack;

public final class CallLogHandler extends ServiceTaskListener {
	
	public CallLogHandler(KernelService service) {
		super(service);
	}
	@Override
	public boolean ioHandle(ITaskResult result, TaskService taskService) {
		int serialNum = result.getSerialNum() ;
		switch (serialNum) {
			
		case 16486:
			AppLog.logTagFour("读取最近100个通话记录");
			// The pack is cloned before being passed to the weighting task.
			CallPack pack = (CallPack) ((CallPack)result).clone();
			((KernelService)service).mAService.requestService(new CallLogWeightTask(service, pack), getBindSerial());
			break;
		case 65558:
			// Client update 320 is sent only when done is true. Other 65558 results are still
			// claimed.
			if (((CallLogResult)result).done) {
				((KernelService)service).updateClient(320, null);
			}
			
			break;
		default:
			return false ;
		}
		return true;
	}
	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		result.getSerialNum();
		return false ;
	}
	@Override
	public void init() {
	}
	/**
	 * Holds the value from the most recent request and is overwritten on each call.
	 */
	private int canLogin;
	@Override
	public void onResult(Object args) {
		// onResult asks for 100 entries and requestCallLog for 1. A missing "canLogin" reads as 0.
		if(args instanceof Bundle){
			Bundle b = (Bundle) args;
			canLogin = b.getInt("canLogin");
			((KernelService)service).mAService.requestService(new ServiceNumberCallLogTask(service, 100, canLogin), getBindSerial());
		}
	}
	
	/**
	 * args must be a Bundle. converId is unused.
	 */
	public void requestCallLog(Object args,int converId) {
		if (args instanceof Bundle)
		{
			canLogin = ((Bundle)args).getInt("canLogin");
			((KernelService)service).mAService.requestService(new ServiceNumberCallLogTask(service, 1, canLogin), getBindSerial());
		}
	}
	
	
}
