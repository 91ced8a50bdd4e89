/* Replacement messaging server for part one: chat groups — create, invite, join, remove, quit, dissolve and
 * their info; members hear of each change by events. */
package server.kernel;

import java.util.ArrayList;
import java.util.UUID;

import server.kernel.Store.Account;
import server.kernel.Store.Group;

import static server.kernel.Wire.esc;

public final class GroupCommands implements CommandGroup {

	@Override
	public void register(KernelServer server) {
		server.register("creatgm", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				Group g = new Group();
				g.gid = r.attr("group", "gid");
				if (g.gid.length() == 0 || s.store.groups.containsKey(g.gid)) {
					g.gid = String.valueOf(s.store.nextVersion() + 900000);
				}
				g.name = r.attr("group", "gname");
				g.owner = session.account;
				g.subject = r.attr("group", "subject");
				g.bulletin = r.attr("group", "bulletin");
				g.members.put(session.account, dispname(s, session.account, r.attr("group", "dispname")));
				g.etag = s.store.nextVersion();
				synchronized (s.store) {
					s.store.groups.put(g.gid, g);
				}
				return r.ok(" gid=\"" + esc(g.gid) + "\"", "<gid>" + esc(g.gid) + "</gid>");
			}
		});
		// the owner or a member adds others; each added one is told it was invited
		server.register("addgmmber", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				Group g = member(s, session, Wire.attr(Wire.tags(r.xml, "group").isEmpty() ? "" : Wire.tags(r.xml,
						"group").get(0), "gid"));
				if (g == null) {
					return r.error(404);
				}
				for (String tag : Wire.tags(r.xml, "group")) {
					String who = Wire.attr(tag, "rosterid");
					if (s.store.accounts.containsKey(who) && !g.members.containsKey(who)) {
						join(s, g, who, dispname(s, who, Wire.attr(tag, "dispname")), session.account);
						Account owner = s.store.accounts.get(g.owner);
						s.deliver(who, "<event type=\"gminvited\" id=\"" + UUID.randomUUID() + "\"><event type=\"1\" gname=\""
								+ esc(g.name) + "\" gowner=\"" + esc(g.owner) + "\" gownername=\""
								+ esc(owner == null ? g.owner : owner.name) + "\" gid=\"" + esc(g.gid) + "\"/></event>");
					}
				}
				return r.ok();
			}
		});
		// an answer to an invitation: type 0 refuses and leaves the group
		server.register("ansaddgmmber", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				Group g = s.store.groups.get(r.attr("group", "gid"));
				if (g == null) {
					return r.error(404);
				}
				if (r.attr("group", "type").equals("0")) {
					leave(s, g, session.account);
				}
				return r.ok();
			}
		});
		// asking to join: the owner is asked (gmjoin) and answers with ansaddgm
		server.register("addintogm", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				Group g = s.store.groups.get(r.attr("group", "gid"));
				if (g == null) {
					return r.error(404);
				}
				if (!g.members.containsKey(session.account)) {
					s.deliver(g.owner, "<event type=\"gmjoin\" id=\"" + UUID.randomUUID() + "\" gid=\"" + esc(g.gid)
							+ "\" gname=\"" + esc(g.name) + "\" rosterid=\"" + esc(session.account) + "\" dispname=\""
							+ esc(dispname(s, session.account, r.attr("group", "dispname"))) + "\"/>");
				}
				return r.ok();
			}
		});
		// the owner's answer to a request to join: type 1 takes the asker in
		server.register("ansaddgm", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				Group g = s.store.groups.get(r.attr("group", "gid"));
				String who = r.attr("group", "rosterid");
				if (g == null || !g.owner.equals(session.account)) {
					return r.error(g == null ? 404 : 403);
				}
				if (r.attr("group", "type").equals("1") && s.store.accounts.containsKey(who) && !g.members.containsKey(who)) {
					join(s, g, who, dispname(s, who, r.attr("group", "dispname")), null);
				}
				return r.ok();
			}
		});
		// the owner removes a member
		server.register("delgmmber", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				Group g = s.store.groups.get(r.attr("group", "gid"));
				String who = r.attr("group", "rosterid");
				if (g == null || !g.owner.equals(session.account) || !g.members.containsKey(who)) {
					return r.error(g == null ? 404 : 403);
				}
				leave(s, g, who);
				return r.ok();
			}
		});
		server.register("quit_group", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				Group g = member(s, session, r.attr("group", "gid"));
				if (g == null) {
					return r.error(404);
				}
				leave(s, g, session.account);
				return r.ok();
			}
		});
		server.register("delgm", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				Group g = s.store.groups.get(r.attr("group", "gid"));
				if (g == null || !g.owner.equals(session.account)) {
					return r.error(g == null ? 404 : 403);
				}
				synchronized (s.store) {
					s.store.groups.remove(g.gid);
				}
				for (String m : g.members.keySet()) {
					if (!m.equals(session.account)) {
						s.deliver(m, "<event type=\"delgm\" id=\"" + UUID.randomUUID() + "\" gid=\"" + esc(g.gid)
								+ "\"><gid>" + esc(g.gid) + "</gid></event>");
					}
				}
				return r.ok();
			}
		});
		server.register("modgm", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				Group g = member(s, session, r.attr("group", "gid"));
				if (g == null) {
					return r.error(404);
				}
				if (r.attr("group", "gname").length() > 0) {
					g.name = r.attr("group", "gname");
				}
				g.subject = r.attr("group", "subject");
				g.bulletin = r.attr("group", "bulletin");
				if (r.attr("group", "dispname").length() > 0) {
					g.members.put(session.account, r.attr("group", "dispname"));
				}
				g.etag = s.store.nextVersion();
				// the other members hear of the change
				String event = "<event type=\"modgm\" id=\"" + UUID.randomUUID() + "\" gid=\"" + esc(g.gid)
						+ "\" gname=\"" + esc(g.name) + "\" subject=\"" + esc(g.subject) + "\" bulletin=\""
						+ esc(g.bulletin) + "\"/>";
				for (String m : g.members.keySet()) {
					if (!m.equals(session.account)) {
						s.notifyOnline(m, event);
					}
				}
				return r.ok();
			}
		});
		server.register("groupinfo", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				Group g = s.store.groups.get(r.attr("group", "id"));
				if (g == null) {
					return r.error(404);
				}
				StringBuilder b = new StringBuilder();
				b.append("<group id=\"").append(esc(g.gid)).append("\" name=\"").append(esc(g.name))
						.append("\" owner=\"").append(esc(g.owner)).append("\" creator=\"").append(esc(g.owner))
						.append("\" etag=\"").append(g.etag).append("\" type=\"1\" group_type=\"1\"><subject>")
						.append(esc(g.subject)).append("</subject><bulletin>").append(esc(g.bulletin))
						.append("</bulletin>");
				for (java.util.Map.Entry<String, String> m : g.members.entrySet()) {
					b.append("<user account=\"").append(esc(m.getKey())).append("\" type=\"")
							.append(m.getKey().equals(g.owner) ? "owner" : "member").append("\"><display-name>")
							.append(esc(m.getValue())).append("</display-name></user>");
				}
				return r.ok(null, b.append("</group>").toString());
			}
		});
	}

	private static Group member(KernelServer s, Session session, String gid) {
		Group g = s.store.groups.get(gid);
		return g != null && g.members.containsKey(session.account) ? g : null;
	}

	private static String dispname(KernelServer s, String account, String given) {
		Account a = s.store.accounts.get(account);
		return given != null && given.length() > 0 ? given : (a == null ? account : a.name);
	}

	/** the members hear of the new one, except the one who added it (its kernel keeps the addition itself) */
	private static void join(KernelServer s, Group g, String who, String name, String adder) {
		for (String m : new ArrayList<String>(g.members.keySet())) {
			if (!m.equals(adder)) {
				s.notifyOnline(m, "<event type=\"gmnewrosterinto\" id=\"" + UUID.randomUUID() + "\"><newrosterinto gid=\""
						+ esc(g.gid) + "\" rosterid=\"" + esc(who) + "\" dispname=\"" + esc(name) + "\"/></event>");
			}
		}
		g.members.put(who, name);
		g.etag = s.store.nextVersion();
	}

	private static void leave(KernelServer s, Group g, String who) {
		g.members.remove(who);
		g.etag = s.store.nextVersion();
		String event = "<event type=\"delmember\" id=\"" + UUID.randomUUID() + "\"><gid>" + esc(g.gid)
				+ "</gid><rosterid>" + esc(who) + "</rosterid></event>";
		s.notifyOnline(who, event);
		for (String m : g.members.keySet()) {
			s.notifyOnline(m, event);
		}
	}
}
