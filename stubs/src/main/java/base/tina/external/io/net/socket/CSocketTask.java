/* Stand-in for the tina IO framework (no served package): opens the connection of a SocketFeture, then
 * reads it until it closes, decoding what comes through the filter chain and committing each result. */
package base.tina.external.io.net.socket;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

import base.tina.core.task.infc.ITaskResult;
import base.tina.external.io.IoFilter;
import base.tina.external.io.IoSession;
import base.tina.external.io.IoTask;

public class CSocketTask extends IoTask {
	public static final int SERIAL = -0x7101;
	static final int CONNECT_TIMEOUT_MS = 10000;

	private final SocketFeture feture;
	public final String host;
	public final int port;

	public CSocketTask(SocketFeture feture, String host, int port, IoFilter filter) {
		super(SERIAL, null, filter);
		this.feture = feture;
		this.host = host;
		this.port = port;
	}

	@Override
	public void run() {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
			session = new IoSession(socket);
		} catch (IOException e) {
			try {
				socket.close();
			} catch (IOException ignored) {
				// nothing opened
			}
			feture.connectFailed(this);
			return;
		}
		feture.session = session;
		try {
			feture.onConnected(session);
			read(socket.getInputStream());
		} catch (IOException e) {
			// the connection ended
		} finally {
			session.close();
			feture.connectionReset(session);
		}
	}

	private void read(InputStream in) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			ByteBuffer bytes = ByteBuffer.wrap(buf, 0, n);
			while (bytes.hasRemaining()) {
				int before = bytes.position();
				Object result = filter.decodeChain(this, session, bytes);
				if (result instanceof ITaskResult) {
					feture.ioService.commit(session, (ITaskResult) result);
				}
				if (bytes.position() == before) {
					break;
				}
			}
		}
	}
}
