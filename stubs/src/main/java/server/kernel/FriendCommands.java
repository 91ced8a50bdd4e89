/* Replacement messaging server for part one: finding people and groups from the store - the accounts that made
 * the user their friend but are not the user's (recommend_newfriends, and get_followers a page at a time), the
 * friends of friends with the friends in common (findfriends), and chat groups by id or name (searchgm). */
package server.kernel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.kernel.Store.Account;
import server.kernel.Store.Group;
import server.kernel.Store.RosterItem;

import static server.kernel.Wire.esc;

public final class FriendCommands implements CommandGroup {

	@Override
	public void register(KernelServer server) {
		server.register("recommend_newfriends", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				StringBuilder b = new StringBuilder("<result>");
				for (Account a : followers(s, session.account, true)) {
					b.append("<entry account=\"").append(esc(a.account)).append("\" phone=\"").append(esc(a.mobile))
							.append("\"/>");
				}
				return r.ok(null, b.append("</result>").toString());
			}
		});
		// everyone with the user in their roster, vol a page (page counts from 1)
		server.register("get_followers", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				List<Account> all = followers(s, session.account, false);
				int vol = (int) RosterCommands.number(r.attr("followees", "vol"));
				int skip = vol > 0 ? Math.max(0, (int) RosterCommands.number(r.attr("followees", "page")) - 1) * vol : 0;
				StringBuilder b = new StringBuilder("<followers total=\"" + all.size() + "\">");
				for (int i = skip; i < all.size() && (vol <= 0 || i < skip + vol); i++) {
					Account a = all.get(i);
					b.append("<user account=\"").append(esc(a.account)).append("\" name=\"").append(esc(a.name))
							.append("\" nick=\"").append(esc(a.nick)).append("\"/>");
				}
				return r.ok(null, b.append("</followers>").toString());
			}
		});
		// friends of the user's friends, not yet the user's, whose account, name or nick holds cond; per a page
		server.register("findfriends", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				Map<String, RosterItem> mine = s.store.roster(session.account);
				String cond = r.elem("cond").toLowerCase();
				int per = (int) RosterCommands.number(r.attr("page", "per"));
				int skip = per > 0 ? Math.max(0, (int) RosterCommands.number(r.elem("page")) - 1) * per : 0;
				StringBuilder b = new StringBuilder("<friends>");
				int n = 0;
				for (Account a : s.store.accounts.values()) {
					if (a.account.equals(session.account) || mine.containsKey(a.account) || !(cond.length() == 0
							|| cond.equals("null") || ContactCommands.contains(a.account, cond)
							|| ContactCommands.contains(a.name, cond) || ContactCommands.contains(a.nick, cond))) {
						continue;
					}
					List<String> common = new ArrayList<String>();
					for (RosterItem friend : mine.values()) {
						if (s.store.roster(friend.contact).containsKey(a.account)) {
							common.add(friend.displayName);
						}
					}
					if (common.isEmpty() || n++ < skip || (per > 0 && n > skip + per)) {
						continue;
					}
					b.append("<friend account=\"").append(esc(a.account)).append("\" realname=\"").append(esc(a.name))
							.append("\" nickname=\"").append(esc(a.nick)).append("\" sex=\"").append(esc(a.sex))
							.append("\" ecp_number=\"").append(esc(a.ecpNumber)).append("\" filename=\"\">")
							.append("<reason name=\"friend\" count=\"").append(common.size()).append("\">")
							.append(esc(String.join(",", common))).append("</reason></friend>");
				}
				// the kernel parses the answer's inner markup as a document: one root, no result element
				return "<rsp cmd=\"" + r.cmd + "\" id=\"" + esc(r.id) + "\" result=\"ok\">" + b + "</friends></rsp>";
			}
		});
		// chat groups whose id (condition uri) or name (any other) holds the search string
		server.register("searchgm", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String what = r.elem("searchstring").toLowerCase();
				boolean byId = r.elem("condition").equals("uri");
				StringBuilder b = new StringBuilder("<grouplist>");
				synchronized (s.store) {
					for (Group g : s.store.groups.values()) {
						if (what.length() > 0 && ContactCommands.contains(byId ? g.gid : g.name, what)) {
							b.append("<group gid=\"").append(esc(g.gid)).append("\" gname=\"").append(esc(g.name))
									.append("\" gowner=\"").append(esc(g.owner)).append("\" count=\"")
									.append(g.members.size()).append("\"/>");
						}
					}
				}
				return r.ok(null, b.append("</grouplist>").toString());
			}
		});
	}

	/** the accounts with account in their roster (only those not in account's own roster, when notMine) */
	static List<Account> followers(KernelServer s, String account, boolean notMine) {
		List<Account> list = new ArrayList<Account>();
		synchronized (s.store) {
			for (Map.Entry<String, Map<String, RosterItem>> e : s.store.rosters.entrySet()) {
				Account a = s.store.accounts.get(e.getKey());
				if (a != null && e.getValue().containsKey(account)
						&& !(notMine && s.store.roster(account).containsKey(a.account))) {
					list.add(a);
				}
			}
		}
		return list;
	}
}
