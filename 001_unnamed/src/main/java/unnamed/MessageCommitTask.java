/*
 * Blocking task that inserts one prepared history row through MessageHistoryDao2 and commits a
 * SessionCleanupResult. The result's flag is true when the insert returned a label.
 */
package unnamed;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.bean.Message_History;

//消息提交
public final class MessageCommitTask extends Task{

	Message_History message;
	protected KernelService service;
	public final static int SERIAL_NUM = -65561;
	
	
	public MessageCommitTask(KernelService service, Message_History message) {
		// The constructor passes 0 to Task, while getSerialNum reports -65561.
		super(0);
		this.service = service;
		this.message = message;
	}
	
	@Override
	public int getSerialNum() {
		return SERIAL_NUM;
	}
	
	@Override
	public void initTask() {
		this.isBloker = true;
		super.initTask();
	}
	@Override
	public void run() {
		// A null message commits nothing.
		if(message != null){
			boolean _ok = new MessageHistoryDao2(service).insert(message) != null;
			// The result is built with 0 as its third argument. A null message commits no result
			// at all.
			commitResult(new SessionCleanupResult(this, _ok, 0), CommitAction.WAKE_UP);
		}
	}

}
