/* Stand-in for the tina task framework (no served package): a task its service runs again every delay
 * seconds until it is made invalid. */
package base.tina.core.task.timer;

import base.tina.core.task.Task;

public abstract class TimerTask extends Task {
	private final int delay;

	/** @param delay seconds between two rounds */
	public TimerTask(int delay) {
		super(0);
		this.delay = delay;
	}

	public long getDelayMillis() {
		return delay * 1000L;
	}

	/** One round; true when the round ended with nothing left outstanding. */
	protected abstract boolean doTimeMethod();

	@Override
	public void run() {
		doTimeMethod();
	}

	@Override
	public boolean isDisposable() {
		return invalid;
	}
}
