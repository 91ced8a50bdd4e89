/*
 * Requests an SMS verification code and reports the outcome to the client under code 153. onResult
 * caches the caller's Bundle in sparse slot 153 and sends an SmsRequest through sendRequest. When
 * logged out, it reports not-connected for 153 instead. The serial-3 reply reads that cached
 * Bundle, adds "ok" and "sms", and sends it to the client, so onResult must run before the reply.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * 请求短信验证码
 */
public final class SmsCodeTask extends ServiceTaskListener{
	
	public SmsCodeTask(KernelService service){
		super(service);
	}

	@Override
	public final boolean ioHandle(ITaskResult taskResult,
			TaskService taskService) {
		boolean result = true;
		switch (taskResult.getSerialNum()) {
		case 3:
			SmsRequest smsRequest = (SmsRequest)taskResult;
			AppLog.logTagTwo("向服务器请求验证码回来 成功否="+smsRequest.isSuccess);
			// The reply writes into the same Bundle the caller passed to onResult.
			Bundle params = (Bundle)AppSession.sparseCache.get(153);
			params.putBoolean("ok", smsRequest.isSuccess);
			params.putString("sms", smsRequest.sms);
			// Missing "try" defaults to false.
			boolean isFirst = params.getBoolean("try",false);
			if(isFirst)
			{
				AppSession.cacheMap.remove(153);
			}
			
			((KernelService) service).updateClient(153, params);
			result = true;
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	@Override
	public final void onResult(Object data) {
		if(AppSession.loggedIn)
		{
			if(data instanceof Bundle)
			{
				Bundle params = (Bundle)data;
				int useWhich = params.getInt("useWhich",-1);
				int type = params.getInt("type",-1);
				String phone = params.getString("phone");
				AppLog.logTagTwo("向服务器请求验证码 useWhich="+useWhich+" type="+type+" phone="+phone);
				
				SmsRequest smsReq;
				// When "useWhich" is missing it defaults to -1, and the two-argument constructor
				// without it is used.
				if(useWhich == -1)
				{
					smsReq = new SmsRequest(type, phone);
				}else{
					smsReq = new SmsRequest(useWhich, type, phone);
				}
				AppSession.sparseCache.put(153, params);
				((KernelService) this.service).sendRequest(smsReq, 0);
			}
		}else{
			notifyApNotConnected(153, null);
		}
	}

	@Override
	public final boolean exceptionCaught(ITaskResult taskResult,
			TaskService taskService) {
		return false;
	}

	@Override
	public final void init() {
		((KernelService) service).dispatcher.addListener(3, this);
	}
}
