/*
 * Binds a phone number to an account. onResult caches the request Bundle under key 154 and sends a
 * BindPhone command. When the reply arrives, ioHandle adds "ok" and "code" to that same Bundle. On
 * success it writes the number to the user store and the session, then sends the Bundle to client
 * code 154.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.bean.User;

public final class BindPhoneAction extends ServiceTaskListener {
	final UserDao userDao;

	public BindPhoneAction(KernelService s) {
		super(s);

		userDao = new UserDao(s);
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService svc) {
		switch (result.getSerialNum()) {
		case BindPhone.serialNum:
			BindPhone c = (BindPhone) result;

			// The cached request Bundle is reused, so the client gets back its own "account" and
			// "bindPhone" with the result added. onResult must have cached it first, since it is
			// used without a null check.
			Bundle data = (Bundle) AppSession.sparseCache.get(154);
			data.putBoolean("ok", c.success);
			data.putString("code", c.errorCode);

			if (c.success) {
				userDao.updateBindPhone(data.getString("account"), data.getString("bindPhone"));

				// A fresh User that carries only bind_phone is handed to AppSession.saveFromUser.
				User user = new User();
				user.bind_phone = data.getString("bindPhone");
				AppSession.saveFromUser(user);
			}

			((KernelService) service).updateClient(154, data);
			return true;
		default:
			return false;
		}
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService svc) {
		return false;
	}

	@Override
	public final void init() {
		((KernelService) service).dispatcher.register(BindPhone.serialNum, this);
	}

	@Override
	public final void onResult(Object data) {
		if (false == AppSession.loggedIn) {
			return;
		}

		if (data instanceof Bundle) {
			Bundle bundle = (Bundle) data;
			String account = bundle.getString("account");
			String bindPhone = bundle.getString("bindPhone");
			AppSession.sparseCache.put(154, bundle);
			BindPhone cmd = new BindPhone(account, bindPhone);
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter, cmd);
			return;
		}
	}
}
