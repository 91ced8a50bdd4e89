/* Replacement messaging server for part one: a member's settings in a chat group — the name shown in the
 * group (the other members are told) and whether the group's messages are received. */
package server.kernel;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import server.kernel.Store.Group;

import static server.kernel.Wire.esc;

public final class GroupSettingCommands implements CommandGroup {
	/** account + " " + group id -> recv_msg as the member set it */
	final Map<String, String> receive = new ConcurrentHashMap<String, String>();

	@Override
	public void register(KernelServer server) {
		server.register("name_in_group", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				Group g = s.store.groups.get(r.attr("group", "gid"));
				if (g == null || !g.members.containsKey(session.account)) {
					return r.error(404);
				}
				String name = r.attr("group", "dispname");
				g.members.put(session.account, name);
				g.etag = s.store.nextVersion();
				String event = "<event type=\"name_in_group\" id=\"" + UUID.randomUUID() + "\" gid=\"" + esc(g.gid)
						+ "\" rosterid=\"" + esc(session.account) + "\" dispname=\"" + esc(name) + "\"/>";
				for (String m : g.members.keySet()) {
					if (!m.equals(session.account)) {
						s.notifyOnline(m, event);
					}
				}
				return r.ok();
			}
		});
		// <group recv_msg owner>gid</group>
		server.register("group_msg_switch", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String gid = r.elem("group").trim();
				Group g = s.store.groups.get(gid);
				if (g == null || !g.members.containsKey(session.account)) {
					return r.error(404);
				}
				receive.put(session.account + " " + gid, r.attr("group", "recv_msg"));
				return r.ok();
			}
		});
	}
}
