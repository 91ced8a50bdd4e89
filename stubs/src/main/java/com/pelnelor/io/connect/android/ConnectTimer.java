/* Stand-in for the connect timer (no served package): waits the connection owner's next delay, then opens
 * its connection unless one of its kind is no longer wanted. It is one timer: a connect asked for while it
 * waits is the one it will make, so a failing connection is retried once per delay, not once per caller. */
package com.pelnelor.io.connect.android;

import java.util.concurrent.atomic.AtomicBoolean;

import base.tina.core.task.Task;
import base.tina.external.io.IoFilter;
import base.tina.external.io.net.socket.SocketFeture;

public class ConnectTimer extends Task {
	public static final int SERIAL = -0x7102;

	private final SocketFeture feture;
	private final IoFilter filter;

	public ConnectTimer(SocketFeture feture, IoFilter filter) {
		super(SERIAL);
		this.feture = feture;
		this.filter = filter;
	}

	private static final AtomicBoolean waiting = new AtomicBoolean();

	@Override
	public void run() throws Exception {
		if (!waiting.compareAndSet(false, true)) {
			return;
		}
		try {
			Thread.sleep(feture.getNextDelay() * 1000L);
		} finally {
			waiting.set(false);
		}
		if (!feture.single()) {
			feture.connect(filter, feture);
		}
	}
}
