/* Replacement messaging server for part one: message history, answered from the IMs the server relayed
 * (Store.ims) — an account's IMs with public accounts page by page (the kernel keeps each as a public IM), its
 * public accounts' messages since an etag, a chat group's history before a message, and a group's IMs kept for a
 * member while it was away. */
package server.kernel;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import server.kernel.Store.Account;
import server.kernel.Store.Group;
import server.kernel.Store.Im;

import static server.kernel.Wire.esc;

public final class HistoryCommands implements CommandGroup {
	static final int PAGE = 20;

	@Override
	public void register(KernelServer server) {
		// <cond account role page vol start sflag/>: the account's IMs with public accounts, newest page first
		server.register("fetch_im_history", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String me = account(s, r.attr("cond", "account"), session);
				String role = r.attr("cond", "role");
				long start = number(r.attr("cond", "start"), 0);
				List<Im> list = new ArrayList<Im>();
				synchronized (s.store) {
					for (Im im : s.store.ims) {
						boolean sent = im.sender.equals(me), got = im.receiver.equals(me);
						boolean pub = im.sender.endsWith(PublicCommands.DOMAIN) || im.receiver.endsWith(PublicCommands.DOMAIN);
						if (pub && im.time >= start && (role.equals("sender") ? sent : role.equals("receiver") ? got : sent || got)) {
							list.add(0, im);
						}
					}
				}
				int vol = (int) number(r.attr("cond", "vol"), PAGE);
				int page = (int) Math.max(1, number(r.attr("cond", "page"), 1));
				StringBuilder b = new StringBuilder("<message>");
				for (Im im : list.subList(Math.min(list.size(), (page - 1) * vol), Math.min(list.size(), page * vol))) {
					b.append(im(im, im.receiver));
				}
				b.append("</message>");
				return "<rsp cmd=\"" + r.cmd + "\" id=\"" + esc(r.id) + "\" result=\"ok\" page=\"" + page + "\" sflag=\""
						+ esc(r.attr("cond", "sflag")) + "\" total=\"" + list.size() + "\" vol=\"" + vol + "\">" + b + "</rsp>";
			}
		});
		// <issue etag account/>: the IMs public accounts sent the account after etag (a time in ms)
		server.register("fetch_im_pub", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String me = account(s, r.attr("issue", "account"), session);
				// the kernel writes a no-break space before etag
				long etag = number(Wire.attr(r.xml.replace('\u00a0', ' '), "etag"), 0);
				StringBuilder b = new StringBuilder("<issue>");
				synchronized (s.store) {
					for (Im im : s.store.ims) {
						if (im.receiver.equals(me) && im.sender.endsWith(PublicCommands.DOMAIN) && im.time > etag) {
							b.append("<pub account=\"").append(esc(im.sender)).append("\">").append(im(im, null))
									.append("</pub>");
						}
					}
				}
				return r.ok(null, b.append("</issue>").toString());
			}
		});
		// <group gid msg_id/>: a page of the group's IMs before msg_id (the newest without one); the group
		// element's id is the message to ask before for the next page
		server.register("query_group_msg_history", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				Group g = s.store.groups.get(r.attr("group", "gid"));
				if (g == null || !g.members.containsKey(session.account)) {
					return r.error(404);
				}
				String before = r.attr("group", "msg_id");
				List<Im> list = new ArrayList<Im>();
				synchronized (s.store) {
					for (Im im : s.store.ims) {
						if (im.id.equals(before)) {
							break;
						}
						if (im.receiver.equals(g.gid)) {
							list.add(im);
						}
					}
				}
				List<Im> page = list.subList(Math.max(0, list.size() - PAGE), list.size());
				StringBuilder b = new StringBuilder("<group id=\"")
						.append(list.size() > page.size() ? esc(page.get(0).id) : "").append("\">");
				for (Im im : page) {
					b.append("<msg><msg_id>").append(esc(im.id)).append("</msg_id><snder_id>").append(esc(im.sender))
							.append("</snder_id><snd_time>").append(time(im.time))
							.append("</snd_time><msg_type>gpim</msg_type><msg_body>").append(esc(im.content))
							.append("</msg_body></msg>");
				}
				return r.ok(null, b.append("</group>").toString());
			}
		});
		// <im groupid/>: the group's IMs kept for this member while it was away (they leave the login's pile)
		server.register("querygmim", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String gid = r.attr("im", "groupid");
				StringBuilder b = new StringBuilder();
				synchronized (s.store) {
					List<String> kept = s.store.offline.get(session.account);
					for (Iterator<String> i = kept == null ? new ArrayList<String>().iterator() : kept.iterator(); i.hasNext();) {
						String event = i.next();
						if (event.startsWith("<event type=\"recvgpim\"") && Wire.attr(event, "groupid").equals(gid)) {
							b.append("<item><sender>").append(esc(Wire.attr(event, "senderid"))).append("</sender><sendedtime>")
									.append("</sendedtime><body>").append(esc(Wire.attr(event, "content"))).append("</body></item>");
							i.remove();
						}
					}
				}
				return r.ok(null, b.toString());
			}
		});
	}

	/** an account named by its login or number; the session's own without one */
	static String account(KernelServer s, String name, Session session) {
		for (Account a : s.store.accounts.values()) {
			if (a.account.equals(name) || a.ecpNumber.equals(name)) {
				return a.account;
			}
		}
		return session.account;
	}

	/** <im id content receiverid senderid type datetime/>: a media IM as type file and its media text */
	static String im(Im im, String receiver) {
		String text = new String(Base64.getDecoder().decode(im.content), StandardCharsets.UTF_8);
		boolean media = text.startsWith(ImCommands.MEDIA_MARK);
		return "<im id=\"" + esc(im.id) + "\" content=\"" + esc(media ? text.substring(ImCommands.MEDIA_MARK.length()) : text)
				+ "\"" + (receiver == null ? "" : " receiverid=\"" + esc(receiver) + "\"") + " senderid=\"" + esc(im.sender)
				+ "\" type=\"" + (media ? "file" : "") + "\" datetime=\"" + time(im.time) + "\"/>";
	}

	static String time(long ms) {
		SimpleDateFormat f = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
		f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		return f.format(new Date(ms));
	}

	static long number(String value, long otherwise) {
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
