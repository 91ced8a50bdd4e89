/*
 * Abstract base for tasks tied to a BaseService. The constructor registers the task as a listener
 * on the service's mAService and fixes a bind serial from its hash code. When the subclass's
 * handleResult claims a result, that listener is removed by serial. The timeout hooks report no
 * wait and no timeout.
 */
package unnamed;

import base.tina.core.task.Task;
import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskListener;
import base.tina.core.task.infc.ITaskResult;
import base.tina.core.task.infc.ITaskTimeout;

import com.pelnelor.tina.android.ipc.framework.BaseService;

public abstract class ServiceBoundTask extends Task implements ITaskListener, ITaskTimeout,
		ServiceCodes {

	protected BaseService service;

	private int bindSerial;

	private static void clearTask(ServiceBoundTask checkedTask) {
		
	}

	public boolean isEnabled() {
		return true;
	}

	private static boolean isReady(long currentTime, ServiceBoundTask checkedTask) {
		return false;
	}

	private static void releaseTask(ServiceBoundTask checkedTask){
		
	}

	private static long computeWait(long currentTime, ServiceBoundTask checkedTask) {
		return 0;
	}

	@Override
	public int getBindSerial() {
		return bindSerial;
	}

	@Override
	public void setBindSerial(int bindSerial) {
		// Writes only while the serial is still zero, so the hash code set in the constructor
		// stays unless it was itself zero.
		if(this.bindSerial==0) this.bindSerial=bindSerial;
	}

	private ServiceBoundTask(BaseService service) {
		super(0);
		this.isBloker = true;
		this.service = service;
		service.mAService.addListener(this);
		setBindSerial(hashCode());
	}

	@Override
	public boolean isEnable() {
		return true;
	}

	private void requestBind() {
		service.mAService.requestService(this, false, bindSerial);
	}

	protected abstract boolean handleResult(ITaskResult serial);

	@Override
	public boolean ioHandle(ITaskResult target, TaskService serial) {
		
		boolean handled=handleResult(target);
		
		// Removal is keyed by the bind serial, the same value requestBind passes when binding.
		if(handled) service.mAService.removeListener(bindSerial);
		
		return handled;
		
	}

	@Override
	public long toWait(long currentTime, Task checkedTask) {
		
		return 0;
	}

	@Override
	public boolean isTimeout(long currentTime, Task checkedTask) {
		return false;
	}

	@Override
	public void onInvalid(Task checkedTask) {
		
	}

	@Override
	public void doTimeout(Task checkedTask) {
	}
	
}
