/*
 * Listens for serial 149 and, when the session holds a user Bundle, pushes an empty Bundle to the
 * client as update 343. onResult sends nothing, so the task only reacts to replies. The three DAO
 * fields are created in the constructor.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * 同步本地任务
 */
public final class SyncTask extends ServiceTaskListener {
	private ClusterContactDao fileHelper;
	private MessageHistoryDao2 historyStore;
    private MessageHistoryDao3 messageStore;

	public SyncTask(KernelService service) {
		super(service);
		fileHelper = new ClusterContactDao(service);
		historyStore = new MessageHistoryDao2(service);
        messageStore = new MessageHistoryDao3(service);
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService target) {
		return false;
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService target) {
		boolean handled = true;
		switch (result.getSerialNum()) {

		case 149:

			// Without a user Bundle, the reply is still reported handled, but the client is not
			// told.
			if (AppSession.getUserBundle() != null) {
				Bundle bundle = new Bundle();
				((KernelService)service).updateClient(343, bundle);
			}
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	@Override
	public final void init() {
		((KernelService)service).dispatcher.register(149, this);
	}

	@Override
	public final void onResult(Object arg) {

	}

}
