/* Replacement messaging server for part one: what the server keeps — accounts, each account's roster and
 * roster groups, chat groups and their members, IMs kept for an offline account, uploaded files. Each list
 * carries an etag that changes with it, so clients sync only what changed. */
package server.kernel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {
	public static final class Account {
		public String account, password, ecpNumber, name, nick, mobile, email, sex = "", remark = "";
		public long etag = 1;
	}

	public static final class RosterItem {
		public String contact, groupId, displayName;
		public long etag;
		/** when it was last added or changed (the address list gives it as the user's etag) */
		public long time;
	}

	public static final class Group {
		public String gid, name, owner, subject = "", bulletin = "";
		public final Map<String, String> members = new LinkedHashMap<String, String>();
		public long etag;
	}

	/** an IM as the server relayed it: to an account or a group id, its content base64-encoded */
	public static final class Im {
		public String id, sender, receiver, content;
		public long time;
	}

	private final AtomicLong version = new AtomicLong(1);
	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** owner -> contact -> item */
	public final Map<String, Map<String, RosterItem>> rosters = new LinkedHashMap<String, Map<String, RosterItem>>();
	/** owner -> group id -> name */
	public final Map<String, Map<String, String>> rosterGroups = new LinkedHashMap<String, Map<String, String>>();
	public final Map<String, Long> rosterEtags = new LinkedHashMap<String, Long>();
	public final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	public final Map<String, List<String>> offline = new LinkedHashMap<String, List<String>>();
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	/** every IM relayed, oldest first (the message history) */
	public final List<Im> ims = new ArrayList<Im>();

	public long nextVersion() {
		return version.incrementAndGet();
	}

	public static Store load(InputStream in) throws IOException {
		Store s = new Store();
		BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		String line;
		while ((line = r.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			if (f[0].equals("user")) {
				Account a = new Account();
				a.account = f[1];
				a.password = f[2];
				a.ecpNumber = f[3];
				a.name = f[4];
				a.nick = f[5];
				a.mobile = f[6];
				a.email = f[7];
				s.accounts.put(a.account, a);
			} else if (f[0].equals("roster")) {
				s.addRoster(f[1], f[2], f[3], f[4], null);
			} else if (f[0].equals("gm")) {
				Group g = new Group();
				g.gid = f[1];
				g.name = f[2];
				g.owner = f[3];
				for (String m : f[4].split(",")) {
					Account a = s.accounts.get(m);
					g.members.put(m, a == null ? m : a.name);
				}
				g.etag = s.nextVersion();
				s.groups.put(g.gid, g);
			}
		}
		return s;
	}

	public synchronized RosterItem addRoster(String owner, String contact, String groupId, String groupName,
			String displayName) {
		Map<String, RosterItem> roster = roster(owner);
		if (groupId != null && groupId.length() > 0 && groupName != null && groupName.length() > 0) {
			groups(owner).put(groupId, groupName);
		}
		RosterItem item = roster.get(contact);
		if (item == null) {
			item = new RosterItem();
			item.contact = contact;
			roster.put(contact, item);
		}
		if (groupId != null && groupId.length() > 0) {
			item.groupId = groupId;
		}
		Account a = accounts.get(contact);
		item.displayName = displayName != null && displayName.length() > 0 ? displayName
				: (item.displayName != null ? item.displayName : (a == null ? contact : a.name));
		item.etag = touchRoster(owner);
		item.time = System.currentTimeMillis();
		return item;
	}

	public synchronized Map<String, RosterItem> roster(String owner) {
		Map<String, RosterItem> roster = rosters.get(owner);
		if (roster == null) {
			rosters.put(owner, roster = new LinkedHashMap<String, RosterItem>());
		}
		return roster;
	}

	public synchronized Map<String, String> groups(String owner) {
		Map<String, String> g = rosterGroups.get(owner);
		if (g == null) {
			rosterGroups.put(owner, g = new LinkedHashMap<String, String>());
		}
		return g;
	}

	public synchronized long touchRoster(String owner) {
		long v = nextVersion();
		rosterEtags.put(owner, v);
		return v;
	}

	public synchronized String rosterEtag(String owner) {
		Long v = rosterEtags.get(owner);
		return v == null ? "0" : String.valueOf(v);
	}

	/** the chat groups account is a member of */
	public synchronized List<Group> groupsOf(String account) {
		List<Group> list = new ArrayList<Group>();
		for (Group g : groups.values()) {
			if (g.members.containsKey(account)) {
				list.add(g);
			}
		}
		return list;
	}

	/** the newest etag of the chat groups account is in */
	public synchronized String groupsEtag(String account) {
		long max = 0;
		for (Group g : groupsOf(account)) {
			max = Math.max(max, g.etag);
		}
		return String.valueOf(max);
	}

	public synchronized Im keepIm(String sender, String receiver, String base64) {
		Im im = new Im();
		im.id = java.util.UUID.randomUUID().toString();
		im.sender = sender;
		im.receiver = receiver;
		im.content = base64;
		im.time = System.currentTimeMillis();
		ims.add(im);
		return im;
	}

	public synchronized void keepOffline(String account, String xml) {
		List<String> list = offline.get(account);
		if (list == null) {
			offline.put(account, list = new ArrayList<String>());
		}
		list.add(xml);
	}

	public synchronized List<String> takeOffline(String account) {
		List<String> list = offline.remove(account);
		return list == null ? new ArrayList<String>() : list;
	}
}
