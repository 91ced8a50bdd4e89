/*
 * Checks for an application update. With null data, onResult runs as an automatic check at most
 * once per day, judged by the stored time of the last successful check. With a Bundle, it runs on
 * request using the Bundle's account and "morechoiceupdate" flag. A successful reply records a new
 * check time. Only if the reply carries a response are the update details sent to client code 109.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.bean.User;
import logic.util.Util;

public final class CheckUpdateAction extends ServiceTaskListener {
	final CommonInfoDao settingsStore;
	final UserDao userDao;
	// 一天毫秒数
	private static final long ONE_DAY_MS = 24 * 60 * 60 * 1000;
	private boolean moreChoiceUpdate = false;//true 是主动检查更新,false是自动检查更新

	public CheckUpdateAction(KernelService s) {
		super(s);

		settingsStore = new CommonInfoDao(s);
		userDao = new UserDao(s);
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService svc) {
		boolean handled = true;
		switch (result.getSerialNum()) {
		case AutoUpdateCmd.SERIAL_NUM:
			AutoUpdateCmd cmd = (AutoUpdateCmd) result;

			if (cmd.success) {
				// 写检查时间
				settingsStore.setValue(SyncKey.CHECKUPDATE, null,
						String.valueOf(System.currentTimeMillis()));

				//如果有响应结果再通知,否则本次通知忽略
				if (cmd.hasResponse) {
					Bundle data = new Bundle();
					data.putBoolean("ok", cmd.success);
					data.putString("update_url", cmd.url);
					data.putString("update_flag", cmd.updateFlag);
					data.putString("update_version", cmd.version);
					data.putString("update_version_notice", cmd.versionNotice);
					data.putString("is_compel_update", cmd.compelUpdate);
					// Reports the flag from the latest Bundle request, since one field serves
					// every request.
					data.putBoolean("morechoiceupdate", moreChoiceUpdate);
					data.putBoolean("isHaveUpdate", true);
					
					((KernelService) service).updateClient(109, data);
				}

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
		((KernelService) service).dispatcher.register(AutoUpdateCmd.SERIAL_NUM, this);
	}

	@Override
	public final void onResult(Object data) {
		String account = null;
		if (data == null) {
			// 如果没输入,那么判断上次请求的时间
			String value = settingsStore.getValue(null, SyncKey.CHECKUPDATE);
			// A stored value that is empty or not numeric is ignored and the check goes ahead. For
			// example, with the last check stored as 1,000 ms and now at 50,000,000 ms, the gap is
			// under 86,400,000, so the call returns.
			if (Util.isNotEmpty(value) && Util.isNumeric(value)) {
				long lastCheck = Long.parseLong(value);
				if (System.currentTimeMillis() - lastCheck < ONE_DAY_MS) {
					//一天没有到,抑制
					return;
				}
			}

			// The automatic path uses the last logged-in user's id as the account. With no such
			// user, account stays null and nothing is sent.
			User user = userDao.getLastLoginUser();
			if (user != null) {
				account = user.user_id;
			}

		} else if (data instanceof Bundle) {
			account = ((Bundle) data).getString("account");
			moreChoiceUpdate = ((Bundle) data).getBoolean("morechoiceupdate");
		}

		// This check comes after the one-day gate. When no one is logged in, code 109 receives
		// notifyApNotConnected instead of a request being sent.
		if (false == AppSession.loggedIn) {
			notifyApNotConnected(109, null);
			return;
		}

		// With no account, including when data is neither null nor a Bundle, the method ends
		// without sending anything.
		if (Util.isNotEmpty(account)) {
			AutoUpdateCmd cmd = new AutoUpdateCmd(account);
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter, cmd);
			return;
		}
	}
}
