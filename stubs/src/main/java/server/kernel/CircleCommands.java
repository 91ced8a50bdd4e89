/* Replacement messaging server for part one: each account's mixed friend groups ("circles", set_mix_group /
 * get_mix_group) - groups of friends, handset and company contacts, each member a type and an id - kept with an
 * etag that changes with every edit; get_mix_group lists the roster's groups beside them. */
package server.kernel;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.kernel.Wire.esc;

public final class CircleCommands implements CommandGroup {
	static final class Circle {
		String name = "";
		long etag;
		/** "type id" of each member */
		final Set<String> users = new LinkedHashSet<String>();
	}

	/** owner -> group id -> circle */
	final Map<String, Map<String, Circle>> circles = new LinkedHashMap<String, Map<String, Circle>>();
	/** owner -> etag of the owner's circles */
	final Map<String, Long> etags = new LinkedHashMap<String, Long>();

	@Override
	public void register(KernelServer server) {
		// one edit: a group with opr="del" goes; any other is made (when named) or renamed, its users added (or with
		// opr="del" removed); the answer echoes the request's id (the kernel's sub-command) with the new etag
		server.register("set_mix_group", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				long etag = s.store.nextVersion();
				synchronized (circles) {
					Map<String, Circle> mine = mine(session.account);
					for (String[] g : groups(r.xml)) {
						String id = Wire.attr(g[0], "id");
						if (Wire.attr(g[0], "opr").equals("del")) {
							mine.remove(id);
							continue;
						}
						Circle c = mine.get(id);
						if (c == null && Wire.attr(g[0], "name").length() == 0) {
							continue; // members of a circle that isn't there
						} else if (c == null) {
							mine.put(id, c = new Circle());
						}
						if (Wire.attr(g[0], "name").length() > 0) {
							c.name = Wire.attr(g[0], "name");
						}
						for (String user : Wire.tags(g[1], "user")) {
							String member = Wire.attr(user, "type") + " " + Wire.attr(user, "id");
							if (Wire.attr(user, "opr").equals("del")) {
								c.users.remove(member);
							} else {
								c.users.add(member);
							}
						}
						c.etag = etag;
					}
					etags.put(session.account, etag);
				}
				return r.ok(" etag=\"" + etag + "\"", null);
			}
		});
		// the circles (all, or those asked for by id) with their members, friends by account
		server.register("get_mix_group", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				Set<String> asked = new LinkedHashSet<String>();
				for (String g : Wire.tags(r.xml, "group")) {
					asked.add(Wire.attr(g, "id"));
				}
				StringBuilder b = new StringBuilder();
				synchronized (circles) {
					Long etag = etags.get(session.account);
					b.append("<groups etag=\"").append(etag == null ? 0 : etag).append("\">");
					for (Map.Entry<String, Circle> e : mine(session.account).entrySet()) {
						if (!asked.isEmpty() && !asked.contains(e.getKey())) {
							continue;
						}
						Circle c = e.getValue();
						b.append("<group id=\"").append(esc(e.getKey())).append("\" name=\"").append(esc(c.name))
								.append("\" etag=\"").append(c.etag).append("\">");
						for (String member : c.users) {
							int sp = member.indexOf(' ');
							String type = member.substring(0, sp), id = member.substring(sp + 1);
							b.append("<user type=\"").append(esc(type)).append("\" id=\"")
									.append(esc(type.equals("friend") ? account(s, id) : id)).append("\"/>");
						}
						b.append("</group>");
					}
					// the roster's groups are circles too, their friends as members (moveroster moves them)
					for (Map.Entry<String, String> g : s.store.groups(session.account).entrySet()) {
						if ((asked.isEmpty() || asked.contains(g.getKey())) && !mine(session.account).containsKey(g.getKey())) {
							b.append("<group id=\"").append(esc(g.getKey())).append("\" name=\"").append(esc(g.getValue()))
									.append("\" etag=\"").append(s.store.rosterEtag(session.account)).append("\">");
							for (Store.RosterItem item : s.store.roster(session.account).values()) {
								if (g.getKey().equals(item.groupId)) {
									b.append("<user type=\"friend\" id=\"").append(esc(item.contact)).append("\"/>");
								}
							}
							b.append("</group>");
						}
					}
				}
				return r.ok(null, b.append("</groups>").toString());
			}
		});
	}

	/** a friend added by number (mobile or ECP number) is listed by its account, as the roster's groups list friends */
	static String account(KernelServer s, String id) {
		for (Store.Account a : s.store.accounts.values()) {
			if (id.equals(a.mobile) || id.equals(a.ecpNumber)) {
				return a.account;
			}
		}
		return id;
	}

	Map<String, Circle> mine(String owner) {
		Map<String, Circle> m = circles.get(owner);
		if (m == null) {
			circles.put(owner, m = new LinkedHashMap<String, Circle>());
		}
		return m;
	}

	/** { start tag, inner markup } of each group element inside groups */
	static List<String[]> groups(String xml) {
		List<String[]> list = new java.util.ArrayList<String[]>();
		int from = 0;
		for (String tag : Wire.tags(xml, "group")) {
			int at = xml.indexOf(tag, from) + tag.length();
			int end = tag.endsWith("/>") ? at : xml.indexOf("</group>", at);
			list.add(new String[] { tag, xml.substring(at, end < 0 ? xml.length() : end) });
			from = Math.max(at, end);
		}
		return list;
	}
}
