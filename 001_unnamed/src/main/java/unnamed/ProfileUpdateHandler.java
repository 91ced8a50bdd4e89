/*
 * Sends the signed-in user's edited profile to the server and mirrors it locally. onResult reads
 * the profile fields, account and ecpnumber from a Bundle, caches the Bundle under key 185 and
 * sends a ModifyUserRequest. ioHandle, registered by init for serial 36, reads the cached Bundle
 * back. On success it saves the same fields through UserDao.updateUserInfo. It then adds "ok" and
 * "code" and sends the Bundle to the client under 185. When not logged in, the client is notified
 * under 185 straight away.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.bean.User;

public final class ProfileUpdateHandler extends ServiceTaskListener {
	final UserDao userDao = new UserDao(service);

	public ProfileUpdateHandler(KernelService service) {
		super(service);
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		switch (result.getSerialNum()) {
			case 36:
				ModifyUserRequest userResult = (ModifyUserRequest) result;

				// The reply handler relies on onResult having cached this Bundle under 185. A
				// second edit sent before the reply replaces it, and the reply is then applied to
				// the newer values.
				Bundle bundle = (Bundle) AppSession.sparseCache.get(185);
				if (userResult.success) {
					String account = bundle.getString("account");
					User user = new User();
					user.nickname = bundle.getString("nickName");
					user.remark = bundle.getString("remark");
					user.mobile = bundle.getString("mobileTel");
					user.second_mobile = bundle.getString("secondMobileTel");
					user.email = bundle.getString("email");
					user.sex = bundle.getString("sex");
					user.remark = bundle.getString("remark");
					// The local write uses the values the client submitted, not values from the
					// reply. Its outcome only goes to the log; the client's "ok" reflects the
					// server result alone.
					boolean ok = userDao.updateUserInfo(account, user);
					AppLog.logTagTwo("本地数据库修改user  " + user.nickname + " " + user.sex + " " + user.email + "成功否=" + ok);
				}

				// These keys are set on failure too, so each reply reaches the client under 185.
				bundle.putBoolean("ok", userResult.success);
				bundle.putString("code", userResult.code);
				((KernelService) service).updateClient(185, bundle);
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
				Bundle b = (Bundle) data;
				String nickName = b.getString("nickName");
				String remark = b.getString("remark");
				String mobileTel = b.getString("mobileTel");
				String secondMobileTel = b.getString("secondMobileTel");
				String email = b.getString("email");
				String sex = b.getString("sex");
				String account = b.getString("account");
				String ecpAccount = b.getString("ecpnumber");

				AppSession.sparseCache.put(185, b);

				((KernelService) service).ioService
						.requestService(
								((KernelService) service).ioSession,
								((KernelService) service).ioFilter,
								new ModifyUserRequest(nickName, remark, mobileTel, secondMobileTel, email, sex,
										account, ecpAccount), true, 20, ((KernelService) service).ioCallback);
				return;
			}
		} else {
			// The client learns it is not logged in under the same code 185 that replies use.
			notifyApNotConnected(185, null);
			return;
		}
	}

	@Override
	public final void init() {
		((KernelService) service).dispatcher.register(36, this);
	}
}
