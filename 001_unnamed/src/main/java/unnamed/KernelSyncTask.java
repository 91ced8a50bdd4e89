/*
 * Clears a temporary-data store in one blocking task, then commits a result that carries only the
 * task.
 */
package unnamed;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

/**
 * Desc: 清空临时数据
 */
public final class KernelSyncTask extends Task
{	
	public static final int serialNum = -65553;
	private MessageHistoryDao2 cache;
	private SystemTmpDao store;

	public KernelSyncTask(KernelService service) {
		super(0);
        this.store = new SystemTmpDao(service);
        this.cache = new MessageHistoryDao2(service);
	}

	@Override
	public void initTask() {
		this.isBloker = true;
		super.initTask();
	}

	public void run()
	{
		// Only the content URI is passed; the selection and its arguments are both null, so no row
		// filter is given.
		store.delete(SystemTmpDao.contentUri,null,null);
		commitResult(new KernelSyncTaskResult(this), CommitAction.WAKE_UP);
	}

	public final int getSerialNum() {
		return KernelSyncTask.serialNum;
	}
}
