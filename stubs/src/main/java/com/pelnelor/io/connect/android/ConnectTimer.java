/* Stand-in for the connect timer (no served package): waits the connection owner's next delay, then opens
 * its connection unless one of its kind is no longer wanted. */
package com.pelnelor.io.connect.android;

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

	@Override
	public void run() throws Exception {
		Thread.sleep(feture.getNextDelay() * 1000L);
		if (!feture.single()) {
			feture.connect(filter, feture);
		}
	}
}
