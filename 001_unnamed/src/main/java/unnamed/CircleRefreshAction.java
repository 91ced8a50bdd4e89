/*
 * Refreshes the mixed group list and starts follow-up refreshes from it. onResult or
 * startTaskDelayed caches the caller's Bundle under key 235 and sends a MixGroupRequest with its
 * etag and group ids. On the serial 74 reply, ioHandle triggers the address-book and contact
 * refresh actions when the reply lists ids of those kinds, then hands the reply to a
 * MixRosterGroupSyncTask. That task's MixRosterGroupSyncResult comes back through ioHandle, and
 * its args go to the client under key 235.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

public final class CircleRefreshAction extends ServiceTaskListener {
	public CircleRefreshAction(KernelService service) {
		super(service);
	}

	@Override
	public final void init() {
		((KernelService)(service)).dispatcher.register(74, this);

	}

	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
	boolean handled = true;

		switch (result.getSerialNum()) {

		case 74:
			MixGroupRequest request = (MixGroupRequest) result;

			// This bundle is read without a null check, so it must already have been cached by
			// onResult or startTaskDelayed.
			Bundle args = (Bundle) AppSession.sparseCache
					.get(235);

			if (request.success) //正确回来
			{

				final String loginName = args.getString("account");

				// Each follow-up refresh fires only when its id list is non-null and non-empty,
				// and both refreshes can fire for a single reply.
				if (request.mixGroups.addressIds != null && request.mixGroups.addressIds.size() > 0) {
					Bundle args2 = new Bundle();
					args2.putString("account", loginName);
					args2.putBoolean("isPabInCircleToRefresh", true);
					((KernelService)(service)).pabRefreshAction.onResult(args2);
					
				}
				if (request.mixGroups.companyIds != null && request.mixGroups.companyIds.size() > 0) {
					Bundle args2 = new Bundle();
					args2.putString("account", loginName);
					// The ids are copied into an ArrayList because putStringArrayList takes that
					// type.
					ArrayList<String> list = new ArrayList<String>();
					list.addAll(request.mixGroups.companyIds);
					args2.putStringArrayList("contactIDs", list);
					((KernelService)(service)).contactRefreshAction.onResult(args2);
				}

			}
			// The sync task is submitted whether or not the request succeeded, so a failed reply
			// also goes through the task.
			args.putString("code", request.resultCode);
			((KernelService)(service)).mAService.requestService(
					new MixRosterGroupSyncTask(
						((KernelService)(service)), request, args), getBindSerial());
			break;
		case MixRosterGroupSyncResult.RESULT_SERIAL:
			MixRosterGroupSyncResult groupSyncResult = (MixRosterGroupSyncResult) result;
			((KernelService)(service)).updateClient(235,
					groupSyncResult.args);

			break;
		default:
			handled = false;
		}
		return handled;
	}

	public final boolean exceptionCaught(ITaskResult taskResult,
			TaskService taskService) {

		return false;
	}

	@Override
	public final void onResult(Object data) {
		if (AppSession.loggedIn && data instanceof Bundle) {
			Bundle bundle = (Bundle) data;
			String loginName = bundle.getString("account");
			String etag = bundle.getString("etag");
			ArrayList<String> list = bundle.getStringArrayList("groupIdArray");
			AppSession.sparseCache
					.put(235, data);
			((KernelService)(service)).ioService.requestService(((KernelService)(service)).ioSession,
					((KernelService)(service)).ioFilter, new MixGroupRequest(etag, list));
		}
	}

	/**
	 * Works like onResult but defers the send; delay is in seconds, so 5 becomes 5000 ms.
	 */
	public final void startTaskDelayed(Object data, int delay) {
		if (AppSession.loggedIn && data instanceof Bundle) {
			Bundle bundle = (Bundle) data;
			String loginName = bundle.getString("account");
			String etag = bundle.getString("etag");
			ArrayList<String> list = bundle.getStringArrayList("groupIdArray");
			AppSession.sparseCache
					.put(235, data);
			((KernelService)(service)).ioService.requestService(((KernelService)(service)).ioSession,
					((KernelService)(service)).ioFilter,
					new MixGroupRequest(etag, list), delay * 1000L);
		}
	}

}
