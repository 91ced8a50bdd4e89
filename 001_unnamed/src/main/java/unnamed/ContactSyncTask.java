/*
 * Keeps a public account's menu in step with the server by using an etag. onResult reads the etag
 * saved in the contact's "data1" field and sends it in a PubMenuRequest. It also caches the
 * caller's Bundle under 145. For an ok reply with a non-empty body, ioHandle writes the body to
 * "data0", records the new etag and notifies the client under code 349 with the cached Bundle. The
 * reply path depends on onResult having filled slot 145 first.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class ContactSyncTask extends ServiceTaskListener{

	public ContactSyncTask(KernelService service)
	{
		super(service);
		localDb = new EcpContactProvider(service);
	}
	
	/**
	 * Kept between calls: data that is not a Bundle resends the last request, and before any
	 * Bundle arrives it is still null.
	 */
	public PubMenuRequest syncRequest;
	
	@Override
	public final void init() {
		((KernelService) service).dispatcher.addListener(PubMenuRequest.SERIAL_NUM, this);
	}

	@Override
	public final void onResult(Object data) {
		if(AppSession.loggedIn)
		{
			if(data instanceof Bundle)
			{
				Bundle params = (Bundle)data;
				String ecpAccount = params.getString("ecp_account");
				String contactId = params.getString("contact_id");
				String userId = params.getString("account");
				syncRequest = new PubMenuRequest();
				syncRequest.setPubId(ecpAccount);
				// The etag saved by the previous successful reply is sent back to the server with
				// this request.
				String etag = localDb.getContactDataValue(userId, contactId, "data1");
				syncRequest.setEtag(etag);
				
				//暂放到缓存
				AppSession.sparseCache.put(145, params);
			}
			
			((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession, 
					((KernelService) this.service).ioFilter, syncRequest);

		}
	}

	@Override
	public final boolean exceptionCaught(ITaskResult taskResult,
			TaskService taskService) {
		return false;
	}

	EcpContactProvider localDb;
	@Override
	public final boolean ioHandle(ITaskResult taskResult,
			TaskService taskService) {
		boolean result = true;
		switch (taskResult.getSerialNum()) {
		case PubMenuRequest.SERIAL_NUM:
			PubMenuRequest pubMReq = (PubMenuRequest)taskResult;
			if(pubMReq.isOk)
			{
				// A null or empty body stores nothing and sends no client notice, but the serial
				// is still reported as handled.
				if(pubMReq.getRawResponse() != null && !pubMReq.getRawResponse().equals(""))
				{
					// A second onResult before this reply arrives replaces slot 145, and then
					// these ids come from the newer Bundle.
					Bundle params = (Bundle)AppSession.sparseCache.get(145);
					params.putBoolean("localDBOk", true);
					String userId = params.getString("account");
					String contactId = params.getString("contact_id");
					localDb.setContactData(userId, contactId, "data0", pubMReq.getRawResponse());
						
					//记录etag值
					localDb.setContactDataField1(userId, contactId, pubMReq.getEtag());
					//通知客户端更新
					((KernelService) service).updateClient(349, params);
				}
				System.out.println("wangjx:updateClient");
			}else{
				System.out.println("wangjx:send cmd ioHandle");
			}
			result = true;
			break;
		default:
			result = false;
			break;
		}
		return result;
	}
}
