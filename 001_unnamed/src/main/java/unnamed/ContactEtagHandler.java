/*
 * Runs an etag-based contact sync with the server and relays its progress to the client under 33.
 * onResult and startDelayed file the client Bundle in AppSession.contactMap under a fresh sync id
 * and send a ContactSyncRequest carrying that id and the etag. ioHandle finds the Bundle again by
 * the reply's syncId. A successful reply hands off to a ContactSyncTask2, and each
 * GeneralTaskResult Bundle that reaches ioHandle is forwarded to the client.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * 联系人同步回复
 */
public final class ContactEtagHandler extends ServiceTaskListener {

	public ContactEtagHandler(KernelService service) {
		super(service);
	}

	final ContactStore contactStore = new ContactStore(service);
	final ContactSyncDao groupStore = new ContactSyncDao(service);

	@Override
	public final void init() {
		((KernelService) this.service).dispatcher.register(16, this);
	}

	public final boolean ioHandle(ITaskResult result, TaskService serial) {
		boolean handled = true;
		switch (result.getSerialNum()) {
		case 16: {
			ContactSyncRequest syncRequest = (ContactSyncRequest) result;
			// Matched by syncId; the entry is read from contactMap, not removed.
			Bundle args = (Bundle) AppSession.contactMap.get(syncRequest.syncId);
			args.putBoolean("ok", syncRequest.success);
			args.putString("code", syncRequest.code);
			if (syncRequest.success) {
				String account = args.getString("account");
				// The task gets a new Bundle holding only the account; the ok and code set above
				// stay on the old one.
				args = new Bundle();
				args.putString("account", account);
				((KernelService) this.service).mAService.requestService(
						new ContactSyncTask2((KernelService) this.service, args,
								syncRequest), getBindSerial());
			} else {
				// 服务器返回失败
				((KernelService) this.service).updateClient(
						33, args);

			}
		}
			break;
		case GeneralTaskResult.SERIAL_NUM: {
			GeneralTaskResult generalTaskResult = (GeneralTaskResult) result;
			Bundle args = generalTaskResult.bundle;
			((KernelService) this.service).updateClient(
					33, args);
			AppLog.logDebug("dddd",
					"-----------------通知更新个人联系人(增量)----------------------");
			// finish only adds a log line; the Bundle has already been sent.
			if (args.getBoolean("finish", false)) {
				AppLog.logDebug("dddd",
						"-----------------通知更新个人联系人(增量)-@@@---------------------");
			}
		}
		break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	public final boolean exceptionCaught(ITaskResult result,
			TaskService taskService) {
		return false;
	}

	@Override
	public final void onResult(Object result) {
		if (AppSession.loggedIn == false) {
			return;
		}
		if (result instanceof Bundle) {
			Bundle args = (Bundle) result;
			String etag = args.getString("etag");

			// A new id per call keeps overlapping syncs from sharing one contactMap entry.
			String syncId = CallIdGenerator.randomUuidCompact();
			AppSession.contactMap.put(syncId, args);
			((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession,
					((KernelService) this.service).ioFilter, new ContactSyncRequest(syncId, etag));
		}

	}

	/**
	 * 延时发起个人联系人同步请求，delaySecond 单位为秒
	 */
	public final void startDelayed(Object result, int delaySecond) {
		if (AppSession.loggedIn == false) {
			return;
		}
		if (result instanceof Bundle) {
            Bundle args = (Bundle) result;
            String etag = args.getString("etag");

            String syncId = CallIdGenerator.randomUuidCompact();
            // Same as onResult, except the request is scheduled delaySecond * 1000L ms later, so
            // 30 gives 30000 ms computed as a long.
            AppSession.contactMap.put(syncId, args);
            ((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession,
                    ((KernelService) this.service).ioFilter, new ContactSyncRequest(syncId, etag),
                    delaySecond * 1000L);
		}
	}

}
