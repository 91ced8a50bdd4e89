package com.quavivex.android.ecp;

import java.io.IOException;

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
}
