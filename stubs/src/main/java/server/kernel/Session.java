/* Replacement messaging server for part one: one kernel's connection and the account logged in on it. */
package server.kernel;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public final class Session {
	final Socket socket;
	private final OutputStream out;
	/** the account logged in here, null before login and after logout */
	public volatile String account;
	public volatile String presence = "";

	Session(Socket socket) throws IOException {
		this.socket = socket;
		this.out = socket.getOutputStream();
	}

	public void send(String xml) {
		byte[] frames = Wire.encode(xml);
		try {
			synchronized (out) {
				out.write(frames);
				out.flush();
			}
			KernelServer.log("out " + xml);
		} catch (IOException e) {
			KernelServer.log("lost " + account + ": " + e);
		}
	}

	/** pushes <event type id attrs>body</event> */
	public void event(String type, String id, String attrs, String body) {
		send("<event type=\"" + type + "\" id=\"" + Wire.esc(id) + "\"" + (attrs == null ? "" : attrs) + ">"
				+ (body == null ? "" : body) + "</event>");
	}
}
