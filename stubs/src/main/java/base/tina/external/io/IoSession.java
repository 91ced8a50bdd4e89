/* Stand-in for the tina IO framework (no served package): one open connection, with a tag for the codec's
 * per-connection state and the writes still waiting for their answer. */
package base.tina.external.io;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import base.tina.core.task.infc.ITaskResult;
import base.tina.external.io.net.socket.SocketTask;

public class IoSession {
	/** set once the connection is closed */
	public final AtomicBoolean disconnect = new AtomicBoolean(false);
	final Socket socket;
	private final OutputStream out;
	private Object tag;
	private final LinkedList<SocketTask> awaiting = new LinkedList<SocketTask>();

	public IoSession(Socket socket) throws IOException {
		this.socket = socket;
		this.out = socket.getOutputStream();
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/** Writes what the filter chain produced: a ByteBuffer, a byte array or a String. */
	public void write(Object encoded) throws IOException {
		if (disconnect.get()) {
			throw new IOException("session closed");
		}
		byte[] bytes;
		if (encoded instanceof ByteBuffer) {
			ByteBuffer b = (ByteBuffer) encoded;
			bytes = new byte[b.remaining()];
			b.get(bytes);
		} else if (encoded instanceof byte[]) {
			bytes = (byte[]) encoded;
		} else {
			bytes = String.valueOf(encoded).getBytes("UTF-8");
		}
		synchronized (out) {
			out.write(bytes);
			out.flush();
		}
	}

	public void close() {
		if (disconnect.compareAndSet(false, true)) {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/** A written request whose answer is awaited (its time limit runs). */
	public void await(SocketTask task) {
		synchronized (awaiting) {
			awaiting.remove(task);
			awaiting.add(task);
		}
	}

	/** An answer came: the oldest write with the same serial stops waiting. */
	public void answered(ITaskResult result) {
		synchronized (awaiting) {
			for (Iterator<SocketTask> it = awaiting.iterator(); it.hasNext();) {
				SocketTask t = it.next();
				if (t.toWrite instanceof ITaskResult
						&& ((ITaskResult) t.toWrite).getSerialNum() == result.getSerialNum()) {
					it.remove();
					t.setTimeOut(0, null);
					return;
				}
			}
		}
	}
}
