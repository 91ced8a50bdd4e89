/*
 * Saves the user's settings for receiving local and ECP messages. onResult caches the request
 * Bundle under key 41 and queues a RecvModeTask on mAService. That task writes the settings
 * through SystemSettingDao and commits a RecvModeResult. When that result reaches ioHandle, it
 * marks the Bundle with the outcome, logs it and deletes the cache entry. init registers nothing,
 * and no update is sent to the client.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class RecvModeHandler extends ServiceTaskListener {
	SystemSettingDao recvModeDao;

	public RecvModeHandler(KernelService service) {
		super(service);
		this.recvModeDao = new SystemSettingDao(service);
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		switch (result.getSerialNum()) {
			case RecvModeResult.RESULT_SERIAL_NUM:
				RecvModeResult recvModeResult = (RecvModeResult) result;
				Bundle bundle = (Bundle) AppSession.sparseCache.get(41);
				// If nothing is cached, a new empty Bundle is used so the code below still runs;
				// account and mode then log as null.
				if (bundle == null)
					bundle = new Bundle();
				bundle.putBoolean("ok", recvModeResult.success);

				String account = bundle.getString("account");
				String reciveMode = bundle.getString("reciveMode");
				AppLog.logTagTwo("Service更改退出后是否接收ECP消息usr_id=" + account + "  recive_ecp_mode=" + reciveMode
						+ "是否成功" + recvModeResult.success);
				
				// Deleting key 41 after each result means a later result without a new request
				// gets an empty Bundle.
				AppSession.sparseCache.delete(41);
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
		// Unlike the other handlers here, there is no logged-in check, so any Bundle queues the
		// task.
		if (data instanceof Bundle) {
			Bundle b = (Bundle) data;
			String account = b.getString("account");
			String reciveMode = b.getString("reciveMode");
			String reciveEcpMode = b.getString("reciveECPMode");
			AppLog.logTagTwo("Service更改退出后是否接收ECP消息usr_id=" + account + "  recive_mode_s=" + reciveMode);
			AppSession.sparseCache.put(41, b);
			((KernelService) service).mAService.requestService(
					new RecvModeTask(account, reciveMode, reciveEcpMode, recvModeDao), false, getBindSerial());
			return;
		}
	}

	@Override
	public final void init() {
	}
}
