/*
 * Queries the business code of an account. onResult records the request's "updateClient" flag,
 * caches the Bundle under key 63 and sends a BusinessActive command. The reply with serial number
 * 63 adds "businesscode" and "businessdesc" to the cached Bundle. It also stores the mapped code
 * for the logged-in account and may forward the Bundle to client code 110.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class BusinessCodeAction extends ServiceTaskListener {
	/**
	 * Holds the flag from the most recent onResult call only, because one instance serves every
	 * request.
	 */
	private boolean notifyClient = true;

	public BusinessCodeAction(KernelService s) {
		super(s);
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService svc) {
		boolean handled = true;
		switch (result.getSerialNum()) {
		case 63:
			BusinessActive c = (BusinessActive) result;

			// This is the request Bundle cached by onResult under 63. It is used without a null
			// check, so onResult must run first.
			Bundle data = (Bundle) AppSession.sparseCache.get(63);
			if (c.success) {
				data.putString("businesscode", c.getCode());
				data.putString("businessdesc", c.getDesc());
				
				UserDao userDao = new UserDao(this.service);
				// The account comes from the session's user bundle, not from the request. The
				// stored value is the result code mapped through ErrorCode.fromCode.
				userDao.updateBusinessCode(AppSession.getUserBundle().getString("account"), ErrorCode.fromCode(c.getCode()).getCode());
			}
			
			// The client is updated on 110 only when the request's "updateClient" was true.
			if(notifyClient)
			{
				((KernelService) service).updateClient(110, data);				
			}
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService svc) {
		return false;
	}

	@Override
	public final void init() {
		((KernelService) service).dispatcher.register(63, this);
	}

	@Override
	public final void onResult(Object data) {
		if (false == AppSession.loggedIn) {
			return;
		}
		if (false == (data instanceof Bundle)) {
			return;
		}

		Bundle bundle = (Bundle) data;
		String account = bundle.getString("account");
		// A missing "updateClient" key reads as true.
		this.notifyClient = bundle.getBoolean("updateClient", true);
		AppSession.sparseCache.put(63, bundle);

		BusinessActive businessActive = new BusinessActive(account);
		((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter, businessActive);
	}
}
