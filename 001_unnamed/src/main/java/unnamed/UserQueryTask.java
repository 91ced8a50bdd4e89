/*
 * Fetches the system preferred list and saves it for the user. onResult caches the caller's Bundle
 * in sparse slot 352 and sends the shared SysPreferredRequest. The reply saves its groups through
 * PreferredPublicDao under the cached Bundle's "account" value. It then reports "ok" to client
 * code 352 through that same Bundle. The reply path needs an earlier onResult with a Bundle to
 * have filled slot 352.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

public final class UserQueryTask extends ServiceTaskListener{

	private String userId;

	private String contactId;
	
	private String getUserId() 
	{
		return userId;
	}

	private void setUserId(String userId) 
	{
		this.userId = userId;
	}

	private String getContactId() 
	{
		return contactId;
	}
	
	private void setContactId(String contactId) 
	{
		this.contactId = contactId;
	}

	/**
	 * The same instance is sent on every onResult; it is never rebuilt.
	 */
	public SysPreferredRequest request = new SysPreferredRequest();
	
	public UserQueryTask(KernelService service){
		super(service);
		localDb = new PreferredPublicDao(service);
	}

	PreferredPublicDao localDb;
	@Override
	public final boolean ioHandle(ITaskResult taskResult,
			TaskService taskService) {
		boolean result = true;
		switch (taskResult.getSerialNum()) {
		case SysPreferredRequest.SERIAL_NUM:
			SysPreferredRequest sysreq = (SysPreferredRequest)taskResult;
			// The Bundle stored by onResult; the reply carries no request parameters of its own.
			Bundle params = (Bundle)AppSession.sparseCache.get(352);
			if(sysreq.isOk)
			{
				String userId = params.getString("account");
				// The save runs even when groups is null or empty. Example: 3 groups saved gives
				// ok true, and an empty list gives ok false even if saved is true.
				boolean saved = localDb.savePreferred(sysreq.groups, userId);
				params.putBoolean("ok", saved);
				// The final "ok" is true only when the save succeeded and the
				// list has at least one item.
				if(sysreq.groups != null && sysreq.groups.size() > 0)
				{
					params.putBoolean("ok", saved);
				}else{
					params.putBoolean("ok", false);
				}
				ArrayList itemList = new ArrayList();
				if(sysreq.groups != null)
					itemList.addAll(sysreq.groups);
				//通知客户端更新
				((KernelService) service).updateClient(352, params);
			}else{
				System.out.println("wangjx:send cmd ioHandle");
				// A failed reply still notifies the client, with ok set to false.
				params.putBoolean("ok", false);
				((KernelService) service).updateClient(352, params);
			}
			// The reply's own serial also returns false.
			result = false;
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
				System.out.println("====开始获取========");
				Bundle params = (Bundle)data;
				String ecpid = params.getString("account");
				// Stored in the fields from "user_id", while the reply reads the user from
				// "account".
				userId = params.getString("user_id");
				contactId = params.getString("contact_id");
				AppSession.sparseCache.put(352, params);
			}
			
			((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession, 
					((KernelService) this.service).ioFilter, request);
		}
	}

	@Override
	public final boolean exceptionCaught(ITaskResult taskResult,
			TaskService taskService) {
		return false;
	}

	@Override
	public final void init() {
		((KernelService) service).dispatcher.addListener(SysPreferredRequest.SERIAL_NUM, this);
	}
}
