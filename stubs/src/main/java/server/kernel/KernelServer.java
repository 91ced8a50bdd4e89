/* Replacement messaging server for part one (the kernel's own server can't be had). It listens on 127.0.0.1,
 * speaks the kernel's framed, hex-encoded XML (see Wire), keeps accounts, rosters, groups and messages in a
 * Store seeded from server/kernel/accounts.txt, and serves file up- and downloads over HTTP. The commands come
 * from the CommandGroups named in META-INF/services/server.kernel.CommandGroup.
 * Run: java -cp stubs/target/classes server.kernel.KernelServer [port]  (default 9530; HTTP on port + 1). */
package server.kernel;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpServer;

public final class KernelServer {
	public static final int DEFAULT_PORT = 9530;
	public static final String HOST = "127.0.0.1";
	static volatile boolean verbose = true;

	public final Store store;
	private final Map<String, Command> commands = new ConcurrentHashMap<String, Command>();
	/** the commands a connection may send before it logged in */
	private final Set<String> open = ConcurrentHashMap.newKeySet();
	/** account -> its live session */
	public final Map<String, Session> online = new ConcurrentHashMap<String, Session>();
	private ServerSocket listener;
	private HttpServer http;

	public KernelServer(Store store) {
		this.store = store;
		for (CommandGroup group : ServiceLoader.load(CommandGroup.class, KernelServer.class.getClassLoader())) {
			group.register(this);
		}
	}

	public static KernelServer withSeed() throws IOException {
		InputStream in = KernelServer.class.getResourceAsStream("/server/kernel/accounts.txt");
		try {
			return new KernelServer(Store.load(in));
		} finally {
			in.close();
		}
	}

	/** a command for a logged-in connection; before login it is refused with 401 */
	public void register(String cmd, Command command) {
		commands.put(cmd, command);
	}

	/** a command a connection may also send before it logged in (allocation, login, registration...) */
	public void registerOpen(String cmd, Command command) {
		open.add(cmd);
		commands.put(cmd, command);
	}

	/** Listens on port (0: a free one) and the HTTP file endpoint on httpPort (0: a free one). */
	public KernelServer start(int port, int httpPort) throws IOException {
		listener = new ServerSocket(port, 50, InetAddress.getByName(HOST));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), httpPort), 0);
		http.createContext("/", new FileEndpoint(this));
		http.start();
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				acceptLoop();
			}
		}, "kernel-server");
		accept.setDaemon(true);
		accept.start();
		log("listening on " + address() + ", files on " + httpBase());
		return this;
	}

	public int port() {
		return listener.getLocalPort();
	}

	/** the address a kernel's socket-address setting points at */
	public String address() {
		return "socket://" + HOST + ":" + port() + "/";
	}

	public String httpBase() {
		return "http://" + HOST + ":" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		try {
			listener.close();
		} catch (IOException e) {
			// closing
		}
		http.stop(0);
		for (Session s : online.values()) {
			try {
				s.socket.close();
			} catch (IOException e) {
				// closing
			}
		}
	}

	private void acceptLoop() {
		while (!listener.isClosed()) {
			try {
				final Socket socket = listener.accept();
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(socket);
					}
				}, "kernel-session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		Session session = null;
		try {
			session = new Session(socket);
			InputStream in = new BufferedInputStream(socket.getInputStream());
			Wire wire = new Wire();
			String xml;
			while ((xml = wire.read(in)) != null) {
				log("in  " + xml);
				Request request = new Request(xml);
				Command command = commands.get(request.cmd);
				String answer;
				if (command == null) {
					answer = request.error(501);
				} else if (session.account == null && !open.contains(request.cmd)) {
					answer = request.error(401);
				} else {
					answer = command.handle(this, session, request);
				}
				if (answer != null) {
					session.send(answer);
				}
			}
		} catch (IOException e) {
			log("session ended: " + e);
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (session != null && session.account != null) {
				online.remove(session.account, session);
			}
			try {
				socket.close();
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** Pushes an event to account's session, or keeps it until account logs in. */
	public void deliver(String account, String eventXml) {
		Session s = online.get(account);
		if (s != null) {
			s.send(eventXml);
		} else {
			store.keepOffline(account, eventXml);
		}
	}

	/** Pushes to account only when it is online. */
	public void notifyOnline(String account, String eventXml) {
		Session s = online.get(account);
		if (s != null) {
			s.send(eventXml);
		}
	}

	static void log(String line) {
		if (verbose) {
			System.out.println("[kernel-server] " + line);
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		withSeed().start(port, port + 1);
		Thread.currentThread().join();
	}
}
