/* Stand-in for the tina task framework (no served package): progress of a long task. */
package base.tina.core.task.infc;

public interface ITaskProgress {
	enum TaskProgressType {
		horizontal, percent, complete, cancel, error
	}

	void createProgress(TaskProgressType type, int max);

	void updateProgress(TaskProgressType type, int progress);

	void finishProgress(TaskProgressType type);
}
