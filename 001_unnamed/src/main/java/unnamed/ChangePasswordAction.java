/*
 * Runs the password change or recovery exchange and copies a successful change into the local user
 * table. onResult caches the caller's Bundle under key 282 and sends a FindPasswordRequest. The
 * reply reads that same bundle back, updates the stored password on success, adds the outcome
 * fields and returns the bundle to the client under key 282, so onResult must run before each
 * reply.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.bean.User;

public final class ChangePasswordAction extends ServiceTaskListener {
	private UserDao userDao;

	public ChangePasswordAction(KernelService service) {
		super(service);
		userDao = new UserDao(service);
	}

	@Override
	public final void init() {

		((KernelService)(service)).dispatcher.register(
				101, this);
	}

	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		switch (result.getSerialNum()) {
		case FindPasswordRequest.SERIAL_NUM:
			FindPasswordRequest request = (FindPasswordRequest) result;
			AppLog.logTagTwo("服务器修改密码回来是否成功?" + request.success);
			// This cached bundle is read without a null check, so onResult must have stored it
			// first.
			Bundle args = (Bundle) AppSession.sparseCache
					.get(282);
			// The local row changes only on success and only when "passwd" is non-empty, so a
			// login-only request leaves it untouched.
			if (request.success)// 修改密码成功了
			{
				if (!TextUtils.isEmpty(args.getString("passwd"))) {
					User user = new User();
					user.passwd = args.getString("passwd");
					boolean success = userDao.updateUser2(
							args.getString("login"), user, false);
					AppLog.logTagTwo("修改密码回来,本地修改是否成功?" + success);
				}
			}
			// These fields are written whether or not the request succeeded, so the client always
			// receives "ok" and "code"; the "smscode" key carries the request's sendPhone value.
			args.putString("smscode", request.sendPhone);
			args.putBoolean("ok", request.success);
			args.putString("code", request.resultCode);
			((KernelService)(service)).updateClient(
					282, args);
			return true;

		default:
			return false;
		}
	}

	public final boolean exceptionCaught(ITaskResult taskResult,
			TaskService taskService) {

		return false;

	}

	@Override
	public final void onResult(Object param) {

		// When logged out, no request is built and an OffLine network state is reported instead.
		if (AppSession.loggedIn) {

			if (param instanceof Bundle) {
				Bundle bundle = (Bundle) param;
				String loginName = bundle.getString("login");
				String passwd = bundle.getString("passwd");
				String pcode = bundle.getString("smscode");
				AppSession.sparseCache
						.put(282, param);
				FindPasswordRequest request;
				// A missing "passwd" selects the login-only request; otherwise the password and
				// "smscode" are sent as well.
				if (passwd == null) {
					request = new FindPasswordRequest(loginName);
				} else {
					request = new FindPasswordRequest(loginName, passwd, pcode);
				}
				((KernelService)(service)).ioService.requestService(((KernelService)(service)).ioSession,
						((KernelService)(service)).ioFilter, request);
			}
		} else
				((KernelService)(service)).notifyNetworkState(ConnectState.OffLine);
	}
}
