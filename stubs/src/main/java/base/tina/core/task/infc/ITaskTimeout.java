/* Stand-in for the tina task framework (no served package): watches a task that was given a time limit. */
package base.tina.core.task.infc;

import base.tina.core.task.Task;

public interface ITaskTimeout {
	/** milliseconds still to wait before the task is checked again */
	long toWait(long now, Task task);

	boolean isTimeout(long now, Task task);

	/** the task was made invalid before its time ran out */
	void onInvalid(Task task);

	void doTimeout(Task task);
}
