/*
 * Searches followees on the server and returns the result to the client under code 106. onResult
 * caches the client bundle in AppSession.sparseCache under 106 and sends a SearchFollowees
 * request. When the serial 140 reply comes back, the cached bundle gets ok and code. On success, a
 * RosterNicknameTask is queued, and its RosterNicknameResult bundle is what reaches the client; on
 * failure, the cached bundle goes to the client directly. Only one search bundle is cached at a
 * time, so overlapping searches share the latest one.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class FolloweeSearchTask extends ServiceTaskListener {

	public FolloweeSearchTask(KernelService service) {
		super(service);
	}

	@Override
	public final boolean exceptionCaught(ITaskResult throwable,
			TaskService taskService) {
		return false;
	}

	@Override
	public final boolean ioHandle(ITaskResult taskResult, TaskService taskService) {

		boolean ret = true;

		switch (taskResult.getSerialNum()) {
		// get info from server
		case 140: {
			// set result to clients.
			SearchFollowees result = (SearchFollowees) taskResult;
			// The reply carries no request bundle, so the one cached by the most recent search is
			// reused.
			Bundle bundle = (Bundle) AppSession.sparseCache
					.get(106);
			bundle.putBoolean("ok", result.ok);
			bundle.putString("code", result.code);

			// On success the client is not updated here; the update waits for the nickname task's
			// result.
			if (result.ok) {
				((KernelService) this.service).mAService.requestService(
						new RosterNicknameTask((KernelService) service, result, bundle),
						this.getBindSerial());
			} else {

				((KernelService) this.service).updateClient(106,
						bundle);
			}

			break;
		}
			// RosterNickname Result
		case RosterNicknameResult.RESULT_SERIAL: {
			RosterNicknameResult res = (RosterNicknameResult) taskResult;
			((KernelService) this.service).updateClient(106,
					res.bundle);

			break;
		}

		default:
			ret = false;
			break;
		}

		return ret;
	}

	@Override
	public final void init() {
		((KernelService) this.service).dispatcher.addListener(
				140, this);

		((KernelService) this.service).dispatcher.addListener(
				65611,
				this);
	}

	@Override
	public final void onResult(Object arg) {

		if (AppSession.loggedIn) {

			// Null or non-Bundle arguments are ignored silently, while a logged-out call reports
			// not connected under code 106.
			if (arg == null || !(arg instanceof Bundle)) {

				return;
			}

			Bundle clientData = (Bundle) arg;

			String account = clientData.getString("account");
			String condition = clientData.getString("match");
			String filter = clientData.getString("filter");

			// Cached before sending so ioHandle can find it when the reply arrives.
			AppSession.sparseCache.put(106,
					clientData);

			((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession,
					((KernelService) this.service).ioFilter, new SearchFollowees(condition,
							filter), true, 20, ((KernelService) this.service).ioCallback);

			Log.d("publicRoster", "action search_followeesAction srart2");
		} else {
			notifyApNotConnected(106, null);
		}
	}

	/**
	 * Same flow as onResult, but sent after delay seconds: a delay of 3 sends after 3000 ms. It
	 * uses the plain delayed request form, without the true, 20 and ioCallback arguments.
	 */
	private void searchFolloweesDelayed(Object arg, int delay) {

		if (AppSession.loggedIn) {
			if (arg == null || !(arg instanceof Bundle)) {

				return;
			}

			Bundle clientData = (Bundle) arg;

			String account = clientData.getString("account");
			String condition = clientData.getString("match");
			String filter = clientData.getString("filter");

			AppSession.sparseCache.put(106,
					clientData);

			((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession,
					((KernelService) this.service).ioFilter, new SearchFollowees(condition,
							filter), delay * 1000L);
		} else {
			notifyApNotConnected(106, null);
		}
	}

}
