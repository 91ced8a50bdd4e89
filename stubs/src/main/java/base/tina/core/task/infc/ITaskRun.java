/* Stand-in for the tina task framework (no served package): the work a TaskService runs on a worker. */
package base.tina.core.task.infc;

public interface ITaskRun {
	enum CommitAction {
		/** hand the result to the service's dispatcher at once */
		WAKE_UP
	}

	void initTask();

	void run() throws Exception;

	void finishTask();
}
