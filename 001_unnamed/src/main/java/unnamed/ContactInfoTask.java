/*
 * Fetches a public account's preferred list, stores it in the local contact provider and tells the
 * client. onResult builds a PubPreferredRequest from the caller's Bundle, records the user and
 * contact ids, and sends it. ioHandle takes the reply, matches it to the ids recorded at send time
 * and writes the list under them. It then notifies the client under code 351. The ids wait in
 * requestIds under that list's own lock, so a second onResult cannot change the ids a pending
 * reply needs.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;
import java.util.LinkedList;

public final class ContactInfoTask extends ServiceTaskListener{

	private String userId;

	private String contactId;

	/**
	 * True only when the Bundle's "isAllinPrefered" is exactly "true"; "TRUE", an empty string or
	 * a missing key all give false.
	 */
	private boolean allinPreferred;
	
	private ArrayList accountList;

	// The reply is a new object parsed from the message, so the ids of each request sent wait
	// here in sending order; replies on the one session come back in that order.
	private final LinkedList<String[]> requestIds = new LinkedList<String[]>();
	
	private boolean isAllinPreferred() 
	{
		return allinPreferred;
	}

	private void setAllinPreferred(boolean allinPreferred) 
	{
		this.allinPreferred = allinPreferred;
	}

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
	 * Replaced for each Bundle. When onResult gets data that is not a Bundle, the previous request
	 * is sent again with the ids last stored in the fields.
	 */
	public PubPreferredRequest request = new PubPreferredRequest();
	
	public ContactInfoTask(KernelService service){
		super(service);
		localDb = new EcpContactProvider(service);
	}

	EcpContactProvider localDb;
	@Override
	public final boolean ioHandle(ITaskResult taskResult,
			TaskService taskService) {
		boolean result = true;
		switch (taskResult.getSerialNum()) {
		case PubPreferredRequest.SERIAL_NUM:
			PubPreferredRequest preferredReq = (PubPreferredRequest)taskResult;
			String[] ids;
			synchronized (requestIds) {
				ids = requestIds.poll();
			}
			// With an empty queue, for example a reply that matches no recorded send, the ids fall
			// back to the fields set by the latest onResult.
			String replyUserId = ids != null ? ids[0] : userId;
			String replyContactId = ids != null ? ids[1] : contactId;
			if(preferredReq.isOk)
			{
				System.out.println("==获取返回===");
				Bundle params = new Bundle();
				params.putBoolean("localDBOk", true);
				// The user and contact ids are those recorded when this request was sent.
				params.putString("user_id", replyUserId);
				params.putString("contact_id", replyContactId);
				System.out.println("wangjx:"+preferredReq.getList());
				
				// Stores the raw comma-separated string exactly as getList returns it.
				localDb.setAltData(replyUserId, replyContactId, preferredReq.getList());
				String[] rs = preferredReq.getList().split(",");
				
				accountList = new ArrayList<String>();
				//通知客户端更新
				((KernelService) service).updateClient(351, params);
				System.out.println("wangjx:updateClient");
			}else{
				System.out.println("wangjx:send cmd ioHandle");
			}
			// The reply's own serial also returns false, the same value as unknown serials.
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
				String ecpAccount = params.getString("ecp_account");
				userId = params.getString("account");
				contactId = params.getString("contact_id");
				request = new PubPreferredRequest();
				
				String prefStr = params.getString("isAllinPrefered");
				// Example: "true" sets active; "false" or null clears it.
				allinPreferred = "true".equals(prefStr);
				request.setActive(allinPreferred);
				request.setAccount(ecpAccount);
				
			}
			// One entry is queued for every send, resends included, so the queue stays one-to-one
			// with replies in order.
			synchronized (requestIds) {
				requestIds.add(new String[]{userId, contactId});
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

	/**
	 * Only PubPreferredRequest replies are routed to this listener.
	 */
	@Override
	public final void init() {
		((KernelService) service).dispatcher.addListener(PubPreferredRequest.SERIAL_NUM, this);
	}
}
