/* Stand-in for the tina IO framework (no served package): writes one object through the filter chain onto
 * a session; with a time limit it waits for the answer of the same serial and may be sent again. */
package base.tina.external.io.net.socket;

import java.io.IOException;

import base.tina.external.io.IoFilter;
import base.tina.external.io.IoSession;
import base.tina.external.io.IoTask;

public class SocketTask extends IoTask {
	public static final int SERIAL = -0x7100;
	static final int MAX_RETRY = 3;

	public Object toWrite;
	private int curRetry;

	public SocketTask(IoSession session, IoFilter filter, Object toWrite) {
		super(SERIAL, session, filter);
		this.toWrite = toWrite;
	}

	@Override
	public void run() throws Exception {
		if (session == null) {
			throw new IOException("not connected");
		}
		synchronized (filter) {
			Object out = filter.encodeChain(this, session, toWrite);
			if (out == null) {
				throw new IOException("filter refused " + toWrite);
			}
			if (getTimeOut() != null) {
				session.await(this);
			}
			session.write(out);
		}
	}

	public int getCurRetry() {
		return curRetry;
	}

	public boolean canRetry() {
		return curRetry < MAX_RETRY;
	}

	@Override
	public void retry() {
		curRetry++;
		super.retry();
	}

	/** kept while its answer is awaited, so a time-out can still send it again */
	@Override
	public boolean isDisposable() {
		return getTimeOut() == null;
	}
}
