/*
 * Sends a password change to the server and applies the reply locally. onResult, when logged in
 * and given a Bundle, caches that Bundle under key 110 in AppSession.sparseCache and sends a
 * ModifyPasswordRequest. ioHandle, registered by init for serial 37, reads the same Bundle back.
 * On success it stores the new password in UserDao and the session and clears saved login
 * credentials. It then adds "ok" and "code" to the Bundle and sends it to the client under 186.
 * onResult must run before the reply arrives so that the cached Bundle exists.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.bean.User;

public final class ChangePasswordHandler extends ServiceTaskListener {
	final UserDao userDao = new UserDao(service);

	public ChangePasswordHandler(KernelService service) {
		super(service);
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		switch (result.getSerialNum()) {
			case 37:
				ModifyPasswordRequest passwordResult = (ModifyPasswordRequest) result;

				// This is the Bundle that onResult cached before sending, so a reply depends on
				// that request having been made first.
				Bundle bundle = (Bundle) AppSession.sparseCache.get(110);
				if (passwordResult.success) {
					String account = bundle.getString("account");
					// Despite its name, nickName holds the new password read from "newPasswd".
					String nickName = bundle.getString("newPasswd");
					boolean ok1 = userDao.updatePassword(account, nickName);
					AppLog.logTagTwo("数据库修改密码成功否" + ok1);
					User user = new User();
					user.passwd = nickName;
					AppSession.saveFromUser(user);
					LoginTask.clearCredentials();
				}

				// These keys are added whether the change succeeded or not, so each reply reaches
				// the client under 186.
				bundle.putBoolean("ok", passwordResult.success);
				bundle.putString("code", passwordResult.code);
				((KernelService) service).updateClient(186, bundle);
				return true;
		}
		return false;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		return false;
	}

	@Override
	public final void onResult(Object data) {
		if (AppSession.loggedIn) {
			if (data instanceof Bundle) {
				AppLog.logTagTwo("修改密码START");
				Bundle b = (Bundle) data;
				String newPassword = b.getString("newPasswd");
				String account = b.getString("account");
				String ecpAccount = b.getString("ecpnumber");

				AppSession.sparseCache.put(110, b);

				((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
						((KernelService) service).ioFilter,
						new ModifyPasswordRequest(account, ecpAccount, newPassword), true, 20,
						((KernelService) service).ioCallback);
				return;
			}
		} else {
			// When not logged in, the client hears about it under 186, the same code that replies
			// use.
			notifyApNotConnected(186, null);
			return;
		}
	}

	@Override
	public final void init() {
		((KernelService) service).dispatcher.register(37, this);
	}
}
