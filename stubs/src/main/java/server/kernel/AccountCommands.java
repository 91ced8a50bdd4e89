/* Replacement messaging server for part one: allocation, login, keep-alive, profile, presence, SMS, logout. */
package server.kernel;

import java.util.List;
import java.util.UUID;

import server.kernel.Store.Account;
import server.kernel.Store.Group;
import server.kernel.Store.RosterItem;

import static server.kernel.Wire.esc;

public final class AccountCommands implements CommandGroup {

	@Override
	public void register(KernelServer server) {
		// the allocated server is this one
		server.registerOpen("allocs", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				return r.ok(null, "<redirect ip=\"" + KernelServer.HOST + "\" port=\"" + s.port() + "\"/>");
			}
		});
		server.registerOpen("login", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				return login(s, session, r);
			}
		});
		Command alive = new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				return r.ok();
			}
		};
		server.registerOpen("heartbeat", alive);
		server.register("login_notify", alive);
		server.register("logout", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String account = session.account;
				s.online.remove(account, session);
				session.account = null;
				presence(s, account, "offline", "");
				return r.ok();
			}
		});
		server.register("my_info", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				return myInfo(s, session, r);
			}
		});
		server.register("user_info", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				Account a = s.store.accounts.get(r.attr("user", "account"));
				if (a == null) {
					return r.error(404);
				}
				return r.ok(null, "<user ver=\"" + a.etag + "\"" + profileAttrs(a) + "/>");
			}
		});
		// presence: tell the roster's online owners
		server.register("changeps", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				session.presence = r.attr("ps", "content");
				presence(s, session.account, session.presence, r.attr("ps", "terminal"));
				return r.ok();
			}
		});
		server.register("subscribe", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String user = r.attr("sb", "user");
				Session other = s.online.get(user);
				if (other != null) {
					session.event("recvps", UUID.randomUUID().toString(), " changerid=\"" + esc(user)
							+ "\" content=\"" + esc(other.presence) + "\" terminal=\"\"", null);
				}
				return r.ok();
			}
		});
		// drops the presence rule that kept did from the asker's presence; type 1: did joins the asker's roster
		server.register("delpresrules", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String did = r.attr("roster", "did");
				if (!s.store.accounts.containsKey(did)) {
					return r.error(404);
				}
				if (r.attr("roster", "type").equals("1")) {
					s.store.addRoster(session.account, did, null, null, null);
				}
				return r.ok();
			}
		});
		// an SMS to an account's number reaches that account
		server.register("sms", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String to = r.attr("param", "reciever");
				String content = r.attr("param", "content");
				for (String number : to.split("[,;]")) {
					for (Account a : s.store.accounts.values()) {
						if (number.trim().equals(a.mobile) || number.trim().equals(a.account)) {
							s.deliver(a.account, "<event type=\"recvsms\" id=\"" + UUID.randomUUID()
									+ "\" sender=\"" + esc(session.account) + "\" content=\"" + esc(content) + "\"/>");
						}
					}
				}
				return r.ok();
			}
		});
		// where files go: this server's HTTP side, for every carrier
		server.register("store", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String url = esc(s.httpBase() + "upload");
				return r.ok(null, "<param>" + url + "</param><mcparam>" + url + "</mcparam><ucparam>" + url
						+ "</ucparam>");
			}
		});
		server.register("get_address", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				StringBuilder b = new StringBuilder();
				String base = esc(s.httpBase());
				for (String tag : Wire.tags(r.elem("urls"), "url")) {
					b.append("<url type=\"").append(esc(Wire.attr(tag, "type"))).append("\" method=\"post\"><tc>")
							.append(base).append("upload</tc><mc>").append(base).append("upload</mc><uc>").append(base)
							.append("upload</uc></url>");
				}
				return r.ok(null, "<urls>" + b + "</urls>");
			}
		});
	}

	static String profileAttrs(Account a) {
		return " account=\"" + esc(a.account) + "\" name=\"" + esc(a.name) + "\" nick=\"" + esc(a.nick)
				+ "\" ecpnumber=\"" + esc(a.ecpNumber) + "\" mobile-tel=\"" + esc(a.mobile) + "\" email=\""
				+ esc(a.email) + "\" sex=\"" + esc(a.sex) + "\" remark=\"" + esc(a.remark) + "\"";
	}

	private static String login(KernelServer s, Session session, Request r) {
		String account = r.attr("user", "account");
		String password = r.attr("user", "password");
		if (account.length() == 0) {
			account = r.attr("key", "phone");
		}
		Account a = s.store.accounts.get(account);
		if (a == null) {
			return r.error(404);
		}
		if (!a.password.equals(password)) {
			return r.error(401);
		}
		session.account = a.account;
		session.presence = "online";
		s.online.put(a.account, session);
		String uuid = r.elem("uuid");
		session.send(r.ok(" account=\"" + esc(a.account) + "\" ecpnumber=\"" + esc(a.ecpNumber)
				+ "\" reconnect=\"0\"", "<uuid>" + esc(uuid.length() > 0 ? uuid : UUID.randomUUID().toString())
				+ "</uuid>"));
		List<String> kept = s.store.takeOffline(a.account);
		for (String xml : kept) {
			session.send(xml);
		}
		presence(s, a.account, "online", "");
		PublicCommands.noticeUpdate(s, session, r.attr("client", "version"));
		return null;
	}

	private static String myInfo(KernelServer s, Session session, Request r) {
		Account a = s.store.accounts.get(session.account);
		StringBuilder b = new StringBuilder();
		b.append("<mobile-tel>").append(esc(a.mobile)).append("</mobile-tel><email>").append(esc(a.email))
				.append("</email><remark>").append(esc(a.remark)).append("</remark><private-group-list>");
		for (java.util.Map.Entry<String, String> g : s.store.groups(a.account).entrySet()) {
			b.append("<group id=\"").append(esc(g.getKey())).append("\" name=\"").append(esc(g.getValue()))
					.append("\" etag=\"").append(s.store.rosterEtag(a.account)).append("\"/>");
		}
		b.append("</private-group-list><public-group-list>");
		for (Group g : s.store.groupsOf(a.account)) {
			b.append("<group id=\"").append(esc(g.gid)).append("\" name=\"").append(esc(g.name)).append("\" etag=\"")
					.append(g.etag).append("\" type=\"1\" group_type=\"1\" recv_msg=\"1\"/>");
		}
		b.append("</public-group-list><addresslist></addresslist>");
		return r.ok(" account=\"" + esc(a.account) + "\" name=\"" + esc(a.name) + "\" nick=\"" + esc(a.nick)
				+ "\" ecpnumber=\"" + esc(a.ecpNumber) + "\" etag=\"" + a.etag + "\" index=\"0\" sex=\"" + esc(a.sex)
				+ "\"", b.toString());
	}

	/** tells every online account that has this one in its roster */
	static void presence(KernelServer s, String account, String status, String terminal) {
		if (account == null) {
			return;
		}
		Account a = s.store.accounts.get(account);
		for (java.util.Map.Entry<String, java.util.Map<String, RosterItem>> e : s.store.rosters.entrySet()) {
			if (e.getValue().containsKey(account)) {
				s.notifyOnline(e.getKey(), "<event type=\"recvps\" id=\"" + UUID.randomUUID() + "\" changerid=\""
						+ esc(account) + "\" content=\"" + esc(status) + "\" terminal=\"" + esc(terminal)
						+ "\" displayname=\"" + esc(a == null ? account : a.name) + "\"/>");
			}
		}
	}
}
