/* Stand-in for the tina task framework (no served package): what a task commits to its listener. */
package base.tina.core.task.infc;

public interface ITaskResult {
	int getSerialNum();

	/** The listener bind serial this result goes to; 0 offers it to every listener until one claims it. */
	int getListenSerial();

	Throwable getError();
}
