/*
 * Abstract base for tasks tied to a BaseActivity. On construction the task registers itself as a
 * listener on the activity's mAService, fixes a bind serial from its hash code and keeps a Handler
 * for posting messages. A subclass's handleResult decides whether a result is its own, and a
 * claimed result removes the listener. The timeout hooks report no wait and no timeout.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import base.tina.core.task.Task;
import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskListener;
import base.tina.core.task.infc.ITaskResult;
import base.tina.core.task.infc.ITaskTimeout;

import com.pelnelor.tina.android.ipc.framework.BaseActivity;

public abstract class ActivityBoundTask extends Task implements ITaskListener, ITaskTimeout,
		ActivityCodes {

	protected Handler handler;

	protected BaseActivity activity;

	/**
	 * Zero counts as unset, and setBindSerial writes only while it is zero, so the value from the
	 * constructor sticks.
	 */
	private int bindSerial;

	private static void clearTask(ActivityBoundTask checkedTask) {

	}

	public boolean isEnabled() {
		return true;
	}

	private static boolean isReady(long currentTime, ActivityBoundTask checkedTask) {
		return false;
	}

	private static void releaseTask(ActivityBoundTask checkedTask) {

	}

	private static long computeWait(long currentTime, ActivityBoundTask checkedTask) {
		return 0;
	}

	@Override
	public int getBindSerial() {
		return bindSerial;
	}

	@Override
	public void setBindSerial(int bindSerial) {
		if (this.bindSerial == 0)
			this.bindSerial = bindSerial;
	}

	/**
	 * Returns false without sending when no handler was supplied, so the caller can tell whether
	 * the message was posted.
	 */
	private boolean dispatchMessage(Message msg) {
		if (handler != null) {
			handler.sendMessage(msg);
			return true;
		}
		return false;
	}

	protected ActivityBoundTask(BaseActivity activity, Handler handler) {
		super(0);
		this.isBloker = true;
		this.activity = activity;
		activity.mAService.addListener(this);
		// The field is still zero here, so this first call sets the serial unless hashCode itself
		// returns zero.
		setBindSerial(hashCode());
		this.handler = handler;
	}

	@Override
	public boolean isEnable() {
		return true;
	}

	private void requestBind() {
		// Asks mAService to run this task under its bind serial, the same key removeListener uses
		// in ioHandle.
		activity.mAService.requestService(this, false, bindSerial);
	}

	protected abstract boolean handleResult(ITaskResult serial);

	@Override
	public boolean ioHandle(ITaskResult target, TaskService serial) {

		// The listener is removed only when the subclass claims the result, so unclaimed results
		// leave it registered for later ones.
		boolean handled = handleResult(target);

		if (handled)
			activity.mAService.removeListener(bindSerial);

		return handled;

	}

	@Override
	public long toWait(long currentTime, Task checkedTask) {

		// Zero wait here and a false isTimeout below mean these tasks never expire through the
		// timeout hooks.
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
