/*
 * Deletes stored messages by integer id in one blocking task, then commits a result that carries
 * only the task. The id list is held by reference, so clearing it also empties the caller's list.
 */
package unnamed;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

public final class IdListCleanupTask extends Task{
	public static final int serialNum = -65574;
	private KernelService service;
	private ArrayList<Integer>	ids;
	private SmsDao store;
	public IdListCleanupTask(KernelService service,ArrayList<Integer> idslist ){
		super(0);
		this.service = service;
		store = new SmsDao(service);
		this.ids = idslist;
	}
	@Override
	public void initTask() {
		this.isBloker = true;
		super.initTask();
	}
	@Override
	public void run() {
		// A null list skips deletion, but the result is still committed.
		if (ids != null) {
			// Each Integer is unboxed, so a null element throws NullPointerException.
			for (int id : ids) {
				store.deleteMessage(id);
			}
			ids.clear();
		}
		commitResult(new IdListCleanupTaskResult(this), CommitAction.WAKE_UP);
	}

	@Override
	public final int getSerialNum() {
		return IdListCleanupTask.serialNum;
	}
	@Override
	public final void dispose() {
		if (ids != null) {
			ids.clear();
			ids = null;
		}
		super.dispose();
	}

}
