/* Stand-in for the tina task framework (no served package): a unit of work a TaskService runs on a worker
 * thread. What it commits goes to the listener whose bind serial it was requested with; when run() throws,
 * the task itself goes to that listener's exceptionCaught. */
package base.tina.core.task;

import base.tina.core.task.infc.IDisposable;
import base.tina.core.task.infc.ITaskResult;
import base.tina.core.task.infc.ITaskRun;
import base.tina.core.task.infc.ITaskTimeout;

public abstract class Task implements ITaskRun, ITaskResult, IDisposable {
	private final int serial;
	/** set by tasks that hold their worker a long time (IO, database) */
	protected boolean isBloker;
	/** the service that runs this task, for tasks that request others */
	protected TaskService scheduleService;
	/** a task made invalid is not run again, and its time limit ends */
	protected volatile boolean invalid;
	private volatile int listenSerial;
	private volatile boolean done;
	/** requested and not yet started: asked for again meanwhile, it still runs once */
	boolean queued;
	private volatile Throwable error;
	private volatile ITaskTimeout timeout;
	private volatile long timeOutAt;

	public Task(int serial) {
		this.serial = serial;
	}

	@Override
	public int getSerialNum() {
		return serial;
	}

	@Override
	public void initTask() {
		error = null;
	}

	@Override
	public abstract void run() throws Exception;

	@Override
	public void finishTask() {
	}

	@Override
	public void dispose() {
	}

	@Override
	public boolean isDisposable() {
		return true;
	}

	@Override
	public int getListenSerial() {
		return listenSerial;
	}

	public void setListenSerial(int listenSerial) {
		this.listenSerial = listenSerial;
	}

	@Override
	public Throwable getError() {
		return error;
	}

	public void setError(Throwable error) {
		this.error = error;
	}

	public boolean isDone() {
		return done;
	}

	void setDone(boolean done) {
		this.done = done;
	}

	/** Makes a finished task ready to be requested again. */
	public void retry() {
		done = false;
		error = null;
	}

	public void setInvalid() {
		invalid = true;
	}

	public boolean isInvalid() {
		return invalid;
	}

	/**
	 * Gives the task a time limit from now, watched by timeout on the service; a null timeout ends the watch
	 * (the task's answer came).
	 */
	public void setTimeOut(long millis, ITaskTimeout timeout) {
		this.timeOutAt = System.currentTimeMillis() + millis;
		this.timeout = timeout;
	}

	public ITaskTimeout getTimeOut() {
		return timeout;
	}

	public long getTimeOutAt() {
		return timeOutAt;
	}

	/** Hands a result to the service, which gives it to the listener this task was requested for. */
	public void commitResult(ITaskResult result, CommitAction action) {
		TaskService service = scheduleService;
		if (service == null) {
			throw new IllegalStateException("task " + serial + " was not requested from a TaskService");
		}
		if (result instanceof AbstractResult && ((AbstractResult) result).getListenSerial() == 0) {
			((AbstractResult) result).setListenSerial(listenSerial);
		}
		service.commitResult(result, action);
	}
}
