/*
 * Asks the server for recommended friends and passes their labels to the roster sync as an account
 * list. onResult, for a logged-in caller with a Bundle, stores that Bundle in the shared sparse
 * cache under 9999 and sends a RecommendNewFriendsRequest. The reply comes back as serial 158.
 * ioHandle then reuses the cached Bundle, or builds one from the logged-in user's account if the
 * slot is empty. It adds the labels and hands the Bundle to rosterSync.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

public final class AccountListTask extends ServiceTaskListener{

	/**
	 * Rebuilt on each successful reply, with the label of each ContactEntry in reply order.
	 */
	private ArrayList accountList;
	
	public AccountListTask(KernelService service){
		super(service);
	}

	@Override
	public final boolean ioHandle(ITaskResult taskResult,
			TaskService taskService) {
		boolean result = true;
		switch (taskResult.getSerialNum()) {
		case 158:
			RecommendNewFriendsRequest req = (RecommendNewFriendsRequest)taskResult;
			if(req.isSuccess)
			{
				accountList = new ArrayList<String>();
				// Holds whatever onResult stored, so keys such as "account" and "ecp_number"
				// travel on to the roster sync next to the new array.
				Bundle params = (Bundle)AppSession.sparseCache.get(9999);
				if(params == null)
				{
					params = new Bundle();
					params.putString("account", AppSession.getUserBundle().getString("account"));
				}
				
				for (int i = 0; i < req.recommendList.size(); i++) {
					accountList.add(((ContactEntry) req.recommendList.get(i)).label);
				}
				params.putStringArrayList("account_array", accountList);
				params.putString("etag", "0");
				((KernelService) service).rosterSync.onResult(params);
			}
			// Serial 158 counts as handled whether or not the reply succeeded.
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
				String ecpid = params.getString("account");
				String ecpnum = params.getString("ecp_number");
				// Stored before sending, so ioHandle can find these parameters when the reply
				// arrives.
				AppSession.sparseCache.put(9999, params);
				
				((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession, 
						((KernelService) this.service).ioFilter, 
						new RecommendNewFriendsRequest(ecpid,ecpnum),true,20,
						((KernelService) service).ioCallback);

			}
		}
	}

	@Override
	public final boolean exceptionCaught(ITaskResult taskResult,
			TaskService taskService) {
		return false;
	}

	/**
	 * The dispatcher routes serial 158 here only once this registration has run.
	 */
	@Override
	public final void init() {
		((KernelService) service).dispatcher.addListener(158, this);
	}
}
