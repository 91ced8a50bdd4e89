/*
 * Fetches storage address info for two store types and hands the URLs to an upload step. onResult
 * sends an AddressRequest for StoreType's Store_TYPE and Photo_TYPE values while logged in,
 * ignoring the data argument. On reply 135, a success with URLs goes to UploadUrlTask2 with a
 * result Bundle. Any other case goes straight to client code 99. A finished UploadUrlResult,
 * serial 65605, also reaches client code 99 with its Bundle.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class PhotoListTask extends ServiceTaskListener {

	/**
	 * @param service
	 */
	public PhotoListTask(KernelService service) {
		super(service);
	}

	@Override
	public final boolean exceptionCaught(ITaskResult taskResult,
			TaskService taskService) {
		return false;
	}

	@Override
	public final boolean ioHandle(ITaskResult taskResult,
			TaskService taskService) {
		boolean result = true;
		switch (taskResult.getSerialNum()) {
		case 135:
			AddressRequest addReq = (AddressRequest)taskResult;
			// Built before the branch so both paths carry "ok" and "code".
			Bundle params = new Bundle();
			params.putBoolean("ok", addReq.isSuccess);
			params.putString("code", addReq.resultCode);
			// The URL list is read only on success, because && stops at a failed reply; success
			// with an empty list is reported directly.
			if (addReq.isSuccess && !addReq.addressInfo.urls.isEmpty())
			{
				((KernelService) this.service).mAService.requestService(new UploadUrlTask2((KernelService)this.service, addReq, params), getBindSerial());
			}else{
				((KernelService) this.service).updateClient(99, params);
			}
			result = true;
			break;
		case 65605:
			UploadUrlResult urlResult = (UploadUrlResult)taskResult;
			((KernelService) this.service).updateClient(99, urlResult.bundle);
			result = true;
			break;
		default:
			result = false;
			break;
		}
		return result;
	}
	@Override
	public final void init() {
		((KernelService) service).dispatcher.addListener(135, this);
		((KernelService) service).dispatcher.addListener(-65605, this);
	}
	@Override
	public final void onResult(Object data) {
		if(AppSession.loggedIn)
		{
			//向服务器请求
			((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession, 
					((KernelService) this.service).ioFilter, new AddressRequest(new String[]{StoreType.Store_TYPE.getValue(),StoreType.Photo_TYPE.getValue()},null));
		}
	}
}
