package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class TextRequestHandler extends ServiceTaskListener {

	public TextRequestHandler(KernelService service) {
		super(service);
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService taskService) {
		int serialNum = result.getSerialNum() ;
		switch (serialNum) {
		case 65579:
			((KernelService)service).updateClient(58, null);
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
	
	/**
	 * Does nothing. Requests go through sendTextRequest.
	 */
	@Override
	public void onResult(Object args) {
				
	}
	
	/**
	 * args is ignored. Only the account reaches WapPushTask, and 65579 results send client update
	 * 58.
	 */
	public void sendTextRequest(Object args,String strAccout) {
		WapPushTask wapPushTask = new WapPushTask((KernelService)service, strAccout);
		((KernelService)service).mAService.requestService(wapPushTask, getBindSerial());
	}
}
