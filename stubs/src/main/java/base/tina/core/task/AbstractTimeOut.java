/* Stand-in for the tina task framework (no served package): a time limit that ends at the task's deadline. */
package base.tina.core.task;

import base.tina.core.task.infc.ITaskTimeout;

public abstract class AbstractTimeOut implements ITaskTimeout {
	@Override
	public long toWait(long now, Task task) {
		return Math.max(0, task.getTimeOutAt() - now);
	}

	@Override
	public boolean isTimeout(long now, Task task) {
		return now >= task.getTimeOutAt();
	}
}
