/* Replacement messaging server for part one: click-to-dial, conference calls and their control. There is no
 * telephone network here: a call is checked and kept in the log a test or the console can read, and answered. */
package server.kernel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CallCommands implements CommandGroup {
	/** "account: caller -> callee" / "account: conference name: phones" / "account: control seq phone" */
	public final List<String> calls = new CopyOnWriteArrayList<String>();

	@Override
	public void register(KernelServer server) {
		server.register("ctd", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String callee = r.attr("param", "callee");
				if (callee.length() == 0) {
					return r.error(400);
				}
				return log(r, session.account + ": " + r.attr("param", "caller") + " -> " + callee);
			}
		});
		server.register("ctc", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				if (Wire.tags(r.xml, "member").isEmpty()) {
					return r.error(400);
				}
				return log(r, session.account + ": " + r.attr("chairman", "name") + ": " + r.elem("member"));
			}
		});
		server.register("ctc_ctrl", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				return log(r, session.account + ": control " + r.attr("type", "seq") + " " + r.attr("type", "phone"));
			}
		});
	}

	private String log(Request r, String call) {
		calls.add(call);
		KernelServer.log("call " + call);
		return r.ok();
	}
}
