/*
 * Fetches the signed-in user's own info from the server and syncs it locally. onResult caches the
 * request Bundle under key 9 and sends a MyInfoCommand. ioHandle, registered for serial 6, checks
 * the reply against that Bundle. If the reply matches, it starts a UserInfoSyncTask. When the
 * task's UserInfoSyncResult reaches ioHandle, its args are sent to the client under 9. This class
 * puts no limit on how many times a rejected reply is retried.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class PersonalInfoHandler extends ServiceTaskListener {
	final UserDao userDao = new UserDao(service);
	final GroupDao2 contactDao = new GroupDao2(service);
	final GroupDao groupInfoDao = new GroupDao(service);

	public PersonalInfoHandler(KernelService service) {
		super(service);
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		switch (result.getSerialNum()) {
			case 6:

				MyInfoCommand eventResult = (MyInfoCommand) result;
				// This is the Bundle that onResult or schedulePersonalInfo cached. The account
				// check below calls getString("account").equals on it directly, so the Bundle must
				// be present and must hold a non-null account.
				Bundle submitBundle = (Bundle) AppSession.sparseCache.get(9);

				// A failed reply, an empty account, or an account different from the submitting
				// bundle's resends the command after a delay through schedulePersonalInfo. That
				// call re-caches the same bundle.
				if (!eventResult.success || Util.isEmpty(eventResult.account)
						|| !submitBundle.getString("account").equals(eventResult.account)) {
					schedulePersonalInfo(submitBundle, 30);
					return true;
				}
				((KernelService) service).mAService.requestService(new UserInfoSyncTask((KernelService) service,
						submitBundle, eventResult), getBindSerial());

				return true;
			// The sync task's result comes back through this same ioHandle, so the client is
			// answered only after the task finishes.
			case UserInfoSyncResult.RESULT_SERIAL:
				AppLog.logDebug("dddd", "-------------------处理个人信息完毕！-------------------");
				((KernelService) service).updateClient(9,
						((UserInfoSyncResult) result).args);
				return true;
		}
		return false;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		return false;
	}

	@Override
	public final void init() {
		((KernelService) service).dispatcher.register(6, this);
	}

	@Override
	public final void onResult(Object data) {
		// When not logged in, the call is ignored, and unlike ProfileUpdateHandler the client is
		// not notified.
		if (AppSession.loggedIn) {
			if (data instanceof Bundle) {
				Bundle b = (Bundle) data;
				AppSession.sparseCache.put(9, b);
				((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
						((KernelService) service).ioFilter, new MyInfoCommand());

			}
		} 
	}

	/**
	 * Same request as onResult, sent after the given number of seconds.
	 */
	private void schedulePersonalInfo(Object data, int seconds) {
		if (AppSession.loggedIn) {
			if (data instanceof Bundle) {
				Bundle b = (Bundle) data;
				// Caching the Bundle again under 9 ensures the delayed reply is checked against
				// it.
				AppSession.sparseCache.put(9, b);
				((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
						((KernelService) service).ioFilter, new MyInfoCommand(), seconds * 1000L);
			}
		}
	}
}
