package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.concurrent.TimeUnit;

import logic.util.Util;

public final class ApiRequestHandler extends ServiceTaskListener {


	public ApiRequestHandler(KernelService service) {
		super(service);
		
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService taskService) {
		int serialNum = result.getSerialNum() ;
		switch (serialNum) {
		case SmsLoadResult.SERIAL_NUM:
			// An empty account skips the account sync, but client update 58 is still sent.
			String accou = ((SmsLoadResult)result).account ;
			if (Util.isNotEmpty(accou)) {

				((KernelService)service).accountSyncHandler.sendTextRequest(null,accou);
			}
			((KernelService)service).updateClient(58, null);
			break ;
		default:
			return false ;
		}
		
		return true;
	}

	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		switch (result.getSerialNum()) {
		// Both branches return false, so no failure is claimed here.
		case SmsLoadResult.SERIAL_NUM:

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
		// onResult passes a null account. All entry points end in requestUpload.
		requestUpload(args, false, 0, null, null);
	}
	
	/**
	 * args is ignored.
	 */
	public void sendRequest(Object args,String strAccout) {
		requestUpload(null, false, 0, null, strAccout);
	}
	
	public void sendFlaggedRequest(Object args,boolean flag,String strAccout) {
		requestUpload(null, flag, 0, null, strAccout);
	}
	
	/**
	 * Only flag and strAccout reach SmsLoadTask. args, delayMillis and timeUnit are unused.
	 */
	private void requestUpload(Object args,boolean flag, final long delayMillis, final TimeUnit timeUnit,String strAccout){
		
		((KernelService)service).mAService.requestService(new SmsLoadTask((KernelService)service,flag,strAccout), getBindSerial());
	}

}
