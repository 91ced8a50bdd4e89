/* Replacement messaging server for part one: public accounts (seeded from server/kernel/public.txt) — the
 * list of them, following one (it greets the follower with an IM), its card, its menu and its replies by
 * rule; the client update check against the seeded newest version, and its notice at login; the start logo and
 * the advertisement, whose picture the server keeps and serves at its HTTP side; the WAP page, served there too. */
package server.kernel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static server.kernel.Wire.esc;

public final class PublicCommands implements CommandGroup {
	static final String DOMAIN = "@public.ecplive.com";

	static final class Pub {
		String account, name, nick, welcome;
		final Map<String, String> menu = new LinkedHashMap<String, String>();
		final Map<String, String> rules = new LinkedHashMap<String, String>();
		long etag;
	}

	final Map<String, Pub> pubs = new LinkedHashMap<String, Pub>();
	/** follower -> the public accounts it follows */
	final Map<String, Set<String>> follows = new ConcurrentHashMap<String, Set<String>>();
	/** the newest client (read at login too, from AccountCommands) */
	static volatile String[] update;
	String[] logo, ad, wap;

	public PublicCommands() {
		try (InputStream in = PublicCommands.class.getResourceAsStream("/server/kernel/public.txt")) {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = r.readLine()) != null) {
				String[] f = line.trim().split("\\|", -1);
				if (f[0].equals("pub")) {
					Pub p = new Pub();
					p.account = f[1];
					p.name = f[2];
					p.nick = f[3];
					p.welcome = f[4];
					pairs(f[5], p.menu);
					pairs(f[6], p.rules);
					p.etag = pubs.size() + 1;
					pubs.put(p.account, p);
				} else if (f[0].equals("update")) {
					update = f;
				} else if (f[0].equals("logo")) {
					logo = f;
				} else if (f[0].equals("ad")) {
					ad = f;
				} else if (f[0].equals("wap")) {
					wap = f;
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void pairs(String list, Map<String, String> into) {
		for (String pair : list.split(",")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
	}

	/** a public account by its full account or its name before the domain */
	Pub pub(String id) {
		return pubs.get(id.indexOf('@') < 0 ? id + DOMAIN : id);
	}

	Set<String> followed(String account) {
		Set<String> set = follows.get(account);
		if (set == null) {
			follows.put(account, set = new LinkedHashSet<String>());
		}
		return set;
	}

	@Override
	public void register(KernelServer server) {
		for (String[] f : new String[][] { logo, ad, wap }) {
			if (f != null) {
				keep(server, f[f.length - 1]);
			}
		}
		// <sb user="rls_account"/>: follow
		server.register("subscribe", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				Pub p = pub(r.attr("sb", "user").replaceFirst("^rls_", ""));
				if (p == null) {
					return r.error(404);
				}
				followed(session.account).add(p.account);
				return r.ok();
			}
		});
		server.register("accountsubquery", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				StringBuilder b = new StringBuilder("<info>");
				for (String p : followed(session.account)) {
					b.append("<pub account=\"").append(esc(p)).append("\"/>");
				}
				return r.ok(null, b.append("</info>").toString());
			}
		});
		// following from the account's card: the follower is greeted by an IM from the public account
		server.register("pub_welcome", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				Pub p = pub(r.attr("pub", "id"));
				if (p == null) {
					return r.error(404);
				}
				followed(session.account).add(p.account);
				s.deliver(session.account, ImCommands.recvim(s.store.keepIm(p.account, session.account,
						ImCommands.encode(p.welcome))));
				return r.ok();
			}
		});
		server.register("pa_info", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				Pub p = pub(r.attr("user", "account"));
				if (p == null) {
					return r.error(404);
				}
				return r.ok(null, "<user account=\"" + esc(p.account) + "\" name=\"" + esc(p.name) + "\" nick=\""
						+ esc(p.nick) + "\" ecpnumber=\"\" sex=\"\"/>");
			}
		});
		server.register("get_sys_prefered", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				StringBuilder b = new StringBuilder();
				int rank = 0;
				for (Pub p : pubs.values()) {
					b.append("<user account=\"").append(esc(p.account)).append("\" nick=\"").append(esc(p.nick))
							.append("\" ads=\"").append(esc(p.name)).append("\" rank=\"").append(++rank).append("\"/>");
				}
				return r.ok(null, b.toString());
			}
		});
		server.register("get_pub_prefered", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				Set<String> set = followed(session.account);
				return r.ok(null, "<user account=\"" + esc(session.account) + "\" etag=\"" + set.size() + "\"/><pub list=\""
						+ esc(String.join(",", set)) + "\"/>");
			}
		});
		// the menu, or 304 when the client's etag is the current one
		server.register("get_pub_menu_t", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				Pub p = pub(r.attr("pub", "id"));
				if (p == null) {
					return r.error(404);
				}
				if (r.attr("pub", "etag").equals(String.valueOf(p.etag))) {
					return r.error(304);
				}
				StringBuilder b = new StringBuilder("<menu pub_id=\"").append(esc(p.account)).append("\" etag=\"")
						.append(p.etag).append("\">");
				for (Map.Entry<String, String> e : p.menu.entrySet()) {
					b.append("<button name=\"").append(esc(e.getKey())).append("\" key=\"").append(esc(e.getValue()))
							.append("\"/>");
				}
				return r.ok(null, b.append("</menu>").toString());
			}
		});
		// a menu key pressed: the public account replies by its rule
		server.register("imreply_by_rule", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				Pub p = pub(r.attr("rule", "pub_id"));
				String reply = p == null ? null : p.rules.get(r.attr("rule", "name"));
				if (reply == null) {
					return r.error(404);
				}
				return r.ok(null, "<rule pub_id=\"" + esc(p.account) + "\" name=\"" + esc(r.attr("rule", "name"))
						+ "\" content=\"" + esc(reply) + "\"/>");
			}
		});
		// <client account version ...>: the newest version when the client's is older
		server.register("auto_update", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				boolean newer = update != null && compare(update[1], r.attr("client", "version")) > 0;
				if (!newer) {
					return r.ok(" account=\"" + esc(session.account) + "\" update_flag=\"0\"", null);
				}
				return r.ok(" account=\"" + esc(session.account) + "\" url=\"" + esc(s.httpBase() + update[2]) + "\" version=\""
						+ esc(update[1]) + "\" update_flag=\"1\" version_notice=\"" + esc(update[3])
						+ "\" compel_update=\"" + esc(update[4]) + "\"", null);
			}
		});
		// <resolution>w*h</resolution>: the start logo and when it is shown; its picture is one of the server's files
		server.register("get_logo", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				if (logo == null) {
					return r.error(404);
				}
				return r.ok(null, "<case id=\"" + esc(logo[1]) + "\" etag=\"" + esc(logo[1]) + "\" btime=\"" + esc(logo[2])
						+ "\" etime=\"" + esc(logo[3]) + "\">" + esc(s.httpBase() + "file/" + logo[4]) + "</case>");
			}
		});
		// the WAP page's address: one of the server's files
		server.register("wap", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				if (wap == null) {
					return r.error(404);
				}
				return r.ok(null, "<url>" + esc(s.httpBase() + "file/" + wap[1]) + "</url>");
			}
		});
		server.register("get_advertise", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				if (ad == null) {
					return r.error(404);
				}
				return r.ok(null, "<word_advertise>" + esc(ad[1]) + "</word_advertise><image_advertise>"
						+ esc(s.httpBase() + "file/" + ad[2]) + "</image_advertise>");
			}
		});
	}

	/** at login: a client older than the newest version hears of it on the update channel */
	static void noticeUpdate(KernelServer s, Session session, String version) {
		String[] u = update;
		if (u != null && compare(u[1], version) > 0) {
			session.event("autoupdate", UUID.randomUUID().toString(), null, "<update_url>" + esc(s.httpBase() + u[2])
					+ "</update_url><update_version>" + esc(u[1]) + "</update_version><update_version_notice>"
					+ esc(u[3]) + "</update_version_notice><is_compel_update>" + esc(u[4]) + "</is_compel_update>");
		}
	}

	/** keeps a seeded file among the server's files (its name is its id) */
	private static void keep(KernelServer server, String name) {
		try (InputStream in = PublicCommands.class.getResourceAsStream("/server/kernel/" + name)) {
			byte[] data = in.readAllBytes();
			synchronized (server.store) {
				server.store.files.put(name, data);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** compares dotted version numbers part by part */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
