/* Stand-in for the tina task framework (no served package): base of the results tasks and the IO side commit. */
package base.tina.core.task;

import base.tina.core.task.infc.IDisposable;
import base.tina.core.task.infc.ITaskResult;

public abstract class AbstractResult implements ITaskResult, IDisposable {
	private int listenSerial;
	private Throwable error;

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

	@Override
	public void dispose() {
		error = null;
	}

	@Override
	public boolean isDisposable() {
		return true;
	}
}
