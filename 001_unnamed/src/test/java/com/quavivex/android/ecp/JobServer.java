package com.quavivex.android.ecp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.kernel.KernelServer;

/**
 * The replacement messaging server the job tests' kernels use: one per test run, started on a free port before
 * the first kernel, since the kernel reads its server setting (ecp.server.addrs) once.
 */
final class JobServer {
	private static KernelServer server;

	static synchronized KernelServer get() throws IOException {
		if (server == null) {
			server = KernelServer.withSeed().start(0, 0);
			System.setProperty("ecp.server.addrs", server.address());
		}
		return server;
	}

	/** Runs the main looper until a caller heard code (taking it from heard), or fails after seconds. */
	static Bundle answer(List<Message> heard, int code, int seconds) throws InterruptedException {
		long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(seconds);
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			for (Message m : heard) {
				if (m.what == code) {
					heard.remove(m);
					return m.getData();
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no answer " + code);
	}
}
