/* Replacement messaging server for part one: the roster (friends and their groups) with etags, and its edits. */
package server.kernel;

import java.util.Map;

import server.kernel.Store.Account;
import server.kernel.Store.Group;
import server.kernel.Store.RosterItem;

import static server.kernel.Wire.esc;

public final class RosterCommands implements CommandGroup {

	@Override
	public void register(KernelServer server) {
		// roster groups
		server.register("dl_rostergroup_info", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				StringBuilder b = new StringBuilder("<grouplist>");
				String etag = s.store.rosterEtag(session.account);
				for (Map.Entry<String, String> g : s.store.groups(session.account).entrySet()) {
					b.append("<group id=\"").append(esc(g.getKey())).append("\" name=\"").append(esc(g.getValue()))
							.append("\" etag=\"").append(etag).append("\"/>");
				}
				return r.ok(" etag=\"" + etag + "\"", b.append("</grouplist>").toString());
			}
		});
		// friends, short form
		server.register("dl_rosterinfo_simple", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				StringBuilder b = new StringBuilder("<userlist>");
				int index = 0;
				for (RosterItem item : s.store.roster(session.account).values()) {
					Account a = s.store.accounts.get(item.contact);
					b.append("<user account=\"").append(esc(item.contact)).append("\" etag=\"").append(item.etag)
							.append("\" index=\"").append(index++).append("\" picture=\"\" nick=\"")
							.append(esc(a == null ? item.displayName : a.nick)).append("\" ecpnumber=\"")
							.append(esc(a == null ? "" : a.ecpNumber)).append("\"/>");
				}
				return r.ok(" etag=\"" + s.store.rosterEtag(session.account) + "\"", b.append("</userlist>").toString());
			}
		});
		// friends in full, changed since the client's etag
		server.register("dlrosterinfo", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				long since = number(r.elem("etag"));
				StringBuilder b = new StringBuilder();
				int index = 0;
				for (RosterItem item : s.store.roster(session.account).values()) {
					index++;
					if (item.etag <= since) {
						continue;
					}
					b.append(userDetail(s.store.accounts.get(item.contact), item, index));
				}
				return r.ok(null, "<etag>" + s.store.rosterEtag(session.account) + "</etag><userlist>" + b
						+ "</userlist>");
			}
		});
		server.register("rosterinfo", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String account = r.attr("user", "account");
				Account a = s.store.accounts.get(account);
				if (a == null) {
					return r.error(404);
				}
				return r.ok(null, userDetail(a, s.store.roster(session.account).get(account), 0));
			}
		});
		// the address list: who is in the roster, with what change; a user's etag is the time it changed, which
		// the kernel keeps two days as a recent contact
		server.register("dladdresslist", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				long since = number(r.elem("etag"));
				StringBuilder b = new StringBuilder();
				for (RosterItem item : s.store.roster(session.account).values()) {
					if (item.etag > since) {
						b.append("<user account=\"").append(esc(item.contact)).append("\" displayname=\"")
								.append(esc(item.displayName)).append("\" etag=\"")
								.append(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(item.time))
								.append("\" opr=\"").append(since == 0 ? "add" : "mod").append("\"/>");
					}
				}
				return r.ok(" etag=\"" + s.store.rosterEtag(session.account) + "\"", b.toString());
			}
		});
		// chat groups the account is in
		server.register("dl_grouplist", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				long since = number(r.elem("etag"));
				StringBuilder b = new StringBuilder();
				for (Group g : s.store.groupsOf(session.account)) {
					if (g.etag > since) {
						// the kernel's GroupUpdateHandler reads these as child elements
						b.append("<group opr=\"add\"><id>").append(esc(g.gid)).append("</id><name>").append(esc(g.name))
								.append("</name><type>1</type><recv_msg>1</recv_msg><push_msg>1</push_msg></group>");
					}
				}
				return r.ok(null, "<etag>" + s.store.groupsEtag(session.account) + "</etag><grouplist>" + b
						+ "</grouplist>");
			}
		});
		// the added friend hears of it: the adder's subscription, active at once (the server asks no approval)
		server.register("addroster", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String contact = r.attr("roster", "aid");
				Account a = s.store.accounts.get(contact);
				if (a == null) {
					return r.error(404);
				}
				RosterItem item = s.store.addRoster(session.account, contact, r.attr("roster", "group"),
						r.attr("roster", "gpname"), null);
				Account me = s.store.accounts.get(session.account);
				s.notifyOnline(contact, "<event type=\"recvar\" id=\"" + java.util.UUID.randomUUID() + "\" arid=\""
						+ esc(session.account) + "\" displayname=\"" + esc(me.name) + "\" status=\"active\"/>");
				return r.ok(" uri=\"" + esc(contact) + "\" name=\"" + esc(item.displayName) + "\" etag=\""
						+ item.etag + "\" mobile-tel=\"" + esc(a.mobile) + "\" remark=\"" + esc(a.remark)
						+ "\" nick-name=\"" + esc(a.nick) + "\"", null);
			}
		});
		server.register("delroster", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				if (s.store.roster(session.account).remove(r.attr("roster", "did")) == null) {
					return r.error(404);
				}
				s.store.touchRoster(session.account);
				return r.ok();
			}
		});
		server.register("moddisname", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				RosterItem item = s.store.roster(session.account).get(r.attr("roster", "mid"));
				if (item == null) {
					return r.error(404);
				}
				s.store.addRoster(session.account, item.contact, null, null, r.attr("roster", "name"));
				return r.ok();
			}
		});
		// moves every friend of the current group to the new one
		server.register("moveroster", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String from = r.attr("roster", "current_gid");
				String to = r.attr("roster", "new_gid");
				s.store.groups(session.account).put(to, r.attr("roster", "new_name"));
				for (RosterItem item : s.store.roster(session.account).values()) {
					if (from.equals(item.groupId)) {
						item.groupId = to;
					}
				}
				s.store.touchRoster(session.account);
				return r.ok();
			}
		});
		Command putGroup = new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				s.store.groups(session.account).put(r.attr("group", "gid"), r.attr("group", "name"));
				s.store.touchRoster(session.account);
				return r.ok();
			}
		};
		server.register("creatgroup", putGroup);
		server.register("modgroup", putGroup);
		server.register("delgroup", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				if (s.store.groups(session.account).remove(r.attr("group", "gid")) == null) {
					return r.error(404);
				}
				s.store.touchRoster(session.account);
				return r.ok();
			}
		});
	}

	static long number(String etag) {
		try {
			return Long.parseLong(etag.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String userDetail(Account a, RosterItem item, int index) {
		if (a == null) {
			return "";
		}
		return "<user account=\"" + esc(a.account) + "\" ecpnumber=\"" + esc(a.ecpNumber) + "\" index=\"" + index
				+ "\" name=\"" + esc(item == null ? a.name : item.displayName) + "\" nick=\"" + esc(a.nick)
				+ "\" picture=\"\" etag=\"" + (item == null ? a.etag : item.etag) + "\"><mobile-tel>" + esc(a.mobile)
				+ "</mobile-tel><email>" + esc(a.email) + "</email><remark>" + esc(a.remark) + "</remark></user>";
	}
}
