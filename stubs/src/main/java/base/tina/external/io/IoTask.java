/* Stand-in for the tina IO framework (no served package): a task that works on one connection through a
 * filter chain. */
package base.tina.external.io;

import base.tina.core.task.Task;

public abstract class IoTask extends Task {
	protected IoSession session;
	protected IoFilter filter;

	public IoTask(int serial, IoSession session, IoFilter filter) {
		super(serial);
		this.session = session;
		this.filter = filter;
		isBloker = true;
	}

	public IoSession getSession() {
		return session;
	}
}
