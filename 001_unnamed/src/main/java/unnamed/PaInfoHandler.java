/*
 * Requests info for an ecp account and passes a successful reply to a sync task. onResult sends a
 * PaInfoCommand immediately, and schedulePaInfo sends one after a delay. Both file the request
 * Bundle in AppSession.sessionMap under "PA_INFO:" plus a new record id, which the command
 * carries. When the reply arrives, ioHandle takes that entry back out. A failure is reported to
 * the client under 227. A success starts a GroupMemberSyncTask, and when a GroupMemberSyncResult
 * reaches ioHandle its args also go to the client under 227. init registers only PaInfoCommand's
 * serial.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class PaInfoHandler extends ServiceTaskListener {
	public PaInfoHandler(KernelService service) {
		super(service);
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		return false;
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		switch (result.getSerialNum()) {
			case PaInfoCommand.SERIAL_NUM:
				PaInfoCommand eventResult = (PaInfoCommand) result;
				// remove both reads the entry and drops it from the map, keyed by the recordId the
				// reply carries. This pairs each reply with its own request Bundle.
				Bundle submitBundle = (Bundle) AppSession.sessionMap.remove("PA_INFO:" + eventResult.recordId);
				if (eventResult.success) {
					((KernelService) service).mAService.requestService(new GroupMemberSyncTask(
							(KernelService) service, eventResult, submitBundle), getBindSerial());
				} else {
					submitBundle.putBoolean("ok", eventResult.success);
					submitBundle.putString("code", eventResult.code);
					((KernelService) service).updateClient(227, submitBundle);
				}
				return true;
			case GroupMemberSyncResult.RESULT_SERIAL:
				Bundle bundle = ((GroupMemberSyncResult) result).args;
				((KernelService) service).updateClient(227, bundle);
				return true;
		}
		return false;
	}

	@Override
	public final void init() {
		((KernelService) service).dispatcher.register(PaInfoCommand.SERIAL_NUM, this);
	}

	@Override
	public final void onResult(Object data) {
		if (!AppSession.loggedIn || data == null || !(data instanceof Bundle)) {
			return;
		}
		Bundle b = (Bundle) data;
		String account = b.getString("account");
		String ecpaccount = b.getString("ecp_account");
		// A new compact UUID per call gives each request its own sessionMap entry. The null check
		// skips the put only if that key is already present.
		String recordId = CallIdGenerator.randomUuidCompact();
		if (AppSession.sessionMap.get("PA_INFO:" + recordId) == null) {
			AppSession.sessionMap.put("PA_INFO:" + recordId, b);
		}
		((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
				((KernelService) service).ioFilter, new PaInfoCommand(recordId, ecpaccount));
	}

	/**
	 * Works like onResult, except the command is sent after seconds * 1000L milliseconds; for
	 * example, 30 gives 30000. The long multiply keeps large second counts from overflowing int.
	 */
	public final void schedulePaInfo(Object data, int seconds) {
		if (!AppSession.loggedIn || data == null || !(data instanceof Bundle)) {
			return;
		}
		Bundle b = (Bundle) data;

		String account = b.getString("account");
		String ecpaccount = b.getString("ecp_account");
		String recordId = CallIdGenerator.randomUuidCompact();
		if (AppSession.sessionMap.get("PA_INFO:" + recordId) == null) {
			AppSession.sessionMap.put("PA_INFO:" + recordId, b);
		}
		((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
				((KernelService) service).ioFilter, new PaInfoCommand(recordId, ecpaccount), seconds * 1000L);
	}

}
