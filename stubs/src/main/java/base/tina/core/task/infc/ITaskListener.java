/* Stand-in for the tina task framework (no served package): receives the results a TaskService routes to its bind serial. */
package base.tina.core.task.infc;

import base.tina.core.task.TaskService;

public interface ITaskListener {
	int getBindSerial();

	void setBindSerial(int bindSerial);

	boolean isEnable();

	/** @return true when the result is claimed */
	boolean ioHandle(ITaskResult result, TaskService service);

	/** @return true when the failure is claimed */
	boolean exceptionCaught(ITaskResult result, TaskService service);
}
