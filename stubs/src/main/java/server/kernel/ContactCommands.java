/* Replacement messaging server for part one: the contacts commands - the roster download in pages,
 * the user and followee search, the enterprise address book (organisations kept here, every account a member of the
 * first: load, edit, get by id, search, a contact edited), the address book kept for the handset (its contacts put
 * in, synced by version) with their relations to contact groups, and the accounts its phones belong to. Answers come
 * from the store. */
package server.kernel;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import server.kernel.Store.Account;
import server.kernel.Store.RosterItem;

import static server.kernel.Wire.esc;

public final class ContactCommands implements CommandGroup {
	/** the enterprise address book's one organisation */
	static final String ORG_ID = "1", ORG_NAME = "Company";
	/** the enterprise address book's organisations: id -> { name, parent id, order }; every account is in ORG_ID */
	final Map<String, String[]> orgs = new LinkedHashMap<String, String[]>();
	/** owner -> contact id -> the contact groups it is related to (pabrelation / pabmovrelation) */
	final Map<String, Map<String, Set<String>>> relations = new LinkedHashMap<String, Map<String, Set<String>>>();
	/** owner -> the address book's contacts kept on the server: id -> { name, phone, version it changed at } */
	final Map<String, Map<String, String[]>> book = new LinkedHashMap<String, Map<String, String[]>>();

	@Override
	public void register(KernelServer server) {
		orgs.put(ORG_ID, new String[] { ORG_NAME, "0", "1" });
		// the whole roster: one page of friends, then an empty answer that ends the download
		server.register("dlroster", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				StringBuilder b = new StringBuilder();
				for (RosterItem item : s.store.roster(session.account).values()) {
					Account a = s.store.accounts.get(item.contact);
					b.append("<user account=\"").append(esc(item.contact)).append("\" displayname=\"")
							.append(esc(item.displayName)).append('"');
					if (a != null) {
						b.append(" name=\"").append(esc(a.name)).append("\" ecpnumber=\"").append(esc(a.ecpNumber))
								.append("\" email=\"").append(esc(a.email)).append('"');
					}
					if (item.groupId != null) {
						b.append(" group=\"").append(esc(item.groupId)).append('"');
					}
					b.append("/>");
				}
				if (b.length() > 0) {
					session.send("<rsp cmd=\"" + r.cmd + "\" id=\"" + esc(r.id) + "\" result=\"ok\">" + b + "</rsp>");
				}
				return "<rsp cmd=\"" + r.cmd + "\" id=\"" + esc(r.id) + "\" result=\"ok\"/>";
			}
		});
		// users whose account, name, nick, ecp number or mobile holds the search string, a page at a time
		server.register("searchroster", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String what = r.elem("searchstring").toLowerCase();
				int per = (int) RosterCommands.number(r.attr("page", "per"));
				int page = (int) RosterCommands.number(r.elem("page"));
				int skip = per > 0 ? Math.max(0, page - 1) * per : 0;
				StringBuilder b = new StringBuilder();
				int n = 0;
				for (Account a : s.store.accounts.values()) {
					if (what.length() == 0 || a.account.equals(session.account) || !(contains(a.account, what)
							|| contains(a.name, what) || contains(a.nick, what) || contains(a.ecpNumber, what)
							|| contains(a.mobile, what))) {
						continue;
					}
					if (n++ < skip || (per > 0 && n > skip + per)) {
						continue;
					}
					b.append("<rosterinfo><uri>").append(esc(a.account)).append("</uri><name>").append(esc(a.name))
							.append("</name><display-name>").append(esc(a.nick)).append("</display-name><nick-name>")
							.append(esc(a.nick)).append("</nick-name><business-tel>").append(esc(a.mobile))
							.append("</business-tel></rosterinfo>");
				}
				// one root inside rsp: the kernel parses the answer's inner markup as a document
				return "<rsp cmd=\"" + r.cmd + "\" id=\"" + esc(r.id) + "\" result=\"ok\"><rosterlist>" + b
						+ "</rosterlist></rsp>";
			}
		});
		// the enterprise address book: the organisation list and its members, then an empty answer that ends it
		server.register("ebaget", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String org = r.elem("OrgID");
				String type = r.elem("EabType");
				String attrs = " EabType=\"" + esc(type) + "\"";
				StringBuilder b = new StringBuilder();
				String parent = org.length() == 0 ? "0" : org;
				b.append("<OrganizationList>");
				synchronized (orgs) {
					for (Map.Entry<String, String[]> o : orgs.entrySet()) {
						if (o.getValue()[1].equals(parent)) {
							b.append(orgInfo(o.getKey(), o.getValue()));
						}
					}
				}
				b.append("</OrganizationList>");
				if (org.equals(ORG_ID) || org.length() == 0 || org.equals("0")) {
					b.append("<ContactList>");
					int order = 0;
					for (Account a : s.store.accounts.values()) {
						b.append(contactInfo(a, ++order));
					}
					b.append("</ContactList>");
				}
				session.send(r.ok(attrs, b.toString()));
				return r.ok(attrs, "<ReqOrgID>" + esc(org) + "</ReqOrgID>");
			}
		});
		// enterprise contacts by id (their ecp number), several or one
		server.register("eba_contacts_get", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				StringBuilder b = new StringBuilder("<ContactList>");
				for (String id : ids(r.elem("ContactInfo"))) {
					Account a = byContactId(s, id);
					if (a != null) {
						b.append(contactInfo(a, 0));
					}
				}
				return r.ok(null, b.append("</ContactList>").toString());
			}
		});
		server.register("eba_contact_get", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				Account a = byContactId(s, r.elem("ContactID"));
				return a == null ? r.error(404) : r.ok(null, "<ContactList>" + contactInfo(a, 0) + "</ContactList>");
			}
		});
		// the enterprise address book searched by name, number or mobile
		server.register("eabsearch", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String what = r.elem("SearchString").toLowerCase();
				StringBuilder b = new StringBuilder("<ContactList>");
				for (Account a : s.store.accounts.values()) {
					if (what.length() > 0 && (contains(a.name, what) || contains(a.ecpNumber, what)
							|| contains(a.mobile, what) || contains(a.account, what))) {
						b.append(contactInfo(a, 0));
					}
				}
				return r.ok(null, b.append("</ContactList>").toString());
			}
		});
		// the accounts the user follows (the roster) whose account, name or nick holds the match string
		server.register("search_followees", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String what = r.attr("followees", "match").toLowerCase();
				StringBuilder b = new StringBuilder("<userlist>");
				for (RosterItem item : s.store.roster(session.account).values()) {
					Account a = s.store.accounts.get(item.contact);
					if (a != null && (contains(a.account, what) || contains(a.name, what) || contains(a.nick, what))) {
						b.append("<user account=\"").append(esc(a.account)).append("\" ecpnumber=\"")
								.append(esc(a.ecpNumber)).append("\" name=\"").append(esc(a.name)).append("\" nick=\"")
								.append(esc(a.nick)).append("\"/>");
					}
				}
				return r.ok(null, b.append("</userlist>").toString());
			}
		});
		// organisations of the enterprise address book: added or renamed, removed, read
		Command putOrgs = new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				synchronized (orgs) {
					for (String[] o : orgList(r.elem("OrganizationList"))) {
						orgs.put(o[0], new String[] { o[1], o[2].length() == 0 ? "0" : o[2], o[3] });
					}
				}
				return r.ok();
			}
		};
		server.register("eba_org_insert", putOrgs);
		server.register("eba_org_update", putOrgs);
		server.register("eba_org_delete", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				synchronized (orgs) {
					for (String[] o : orgList(r.elem("OrganizationList"))) {
						orgs.remove(o[0]);
					}
				}
				return r.ok();
			}
		});
		server.register("eba_org_get", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String id = r.elem("OrgID");
				String[] o;
				synchronized (orgs) {
					o = orgs.get(id);
				}
				return o == null ? r.error(404) : r.ok(null, "<OrganizationList>" + orgInfo(id, o) + "</OrganizationList>");
			}
		});
		// a handset contact put in / taken out of a contact group (301 adds, 303 removes), moved between groups; the
		// kernel names an answer's class by its cmd, so the handset's own codes are answered as pabmobile…
		server.register("pabrelation", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				Set<String> groups = groupsOf(session.account, r.elem("ContactID"));
				if (r.xml.contains("303")) {
					groups.remove(r.elem("GroupID"));
				} else {
					groups.add(r.elem("GroupID"));
				}
				return mobile(r, "0031");
			}
		});
		// the handset's phones matched to accounts by mobile number: an entry for each phone that has one, its text
		// the account; the kernel reads the result attribute, then the <result> element's content as a document
		server.register("buildrelation", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				StringBuilder b = new StringBuilder("<result xmlns=\"http://www.ecplive.com/ecp/add_friend1.0\">");
				for (String part : r.xml.split("</phone>")) {
					int i = part.indexOf("<phone");
					if (i < 0) {
						continue;
					}
					String tag = part.substring(i, part.indexOf('>', i) + 1);
					String phone = Wire.unescape(part.substring(i + tag.length())).replaceAll("[^0-9]", "");
					for (Account a : s.store.accounts.values()) {
						if (a.mobile.length() > 0 && phone.endsWith(a.mobile)) {
							b.append("<entry action=\"add\" error_code=\"0\" id=\"").append(esc(Wire.attr(tag, "id")))
									.append("\" phone=\"").append(esc(phone)).append("\">").append(esc(a.account))
									.append("</entry>");
						}
					}
				}
				return "<rsp cmd=\"" + r.cmd + "\" id=\"" + esc(r.id) + "\" result=\"ok\"><result>" + b
						+ "</result></result></rsp>";
			}
		});
		server.register("pabmovrelation", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				Set<String> groups = groupsOf(session.account, r.elem("ContactID"));
				groups.remove(r.elem("preGroupID"));
				groups.add(r.elem("GroupID"));
				return mobile(r, "0033");
			}
		});
		// the handset's contacts not yet in the address book put in it, each under a new id
		server.register("pabmobieautoinsert", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				long version = s.store.nextVersion();
				synchronized (ContactCommands.this) {
					Map<String, String[]> mine = bookOf(session.account);
					next: for (String user : Wire.tags(r.xml, "user")) {
						String phone = Wire.attr(user, "phone");
						for (String[] c : mine.values()) {
							if (c[1].equals(phone)) {
								continue next;
							}
						}
						mine.put(String.valueOf(version + mine.size()), new String[] { Wire.attr(user, "name"), phone,
								String.valueOf(version) });
					}
				}
				return r.ok();
			}
		});
		// the address book's changes since the client's version, then an empty answer with the server's version
		server.register("pabsyncget", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String changed = bookSince(s, session.account, RosterCommands.number(r.elem("version")));
				if (changed.length() > 0) {
					session.send(r.ok(null, "<ContactList>" + changed + "</ContactList>"));
				}
				return r.ok(" version=\"" + bookVersion(session.account) + "\"", null);
			}
		});
		// the whole address book for the handset, with its version (none while the book is empty)
		server.register("pabmobilesyncget", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				return r.ok(null, "<version>" + bookVersion(session.account) + "</version><ContactList>"
						+ bookSince(s, session.account, 0) + "</ContactList>");
			}
		});
		// an enterprise contact (an account, by its ecp number) edited: the fields given are changed
		server.register("eba_contact_update", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				Account a = byContactId(s, r.elem("ContactID"));
				if (a == null) {
					return r.error(404);
				}
				a.name = r.xml.contains("<Name>") ? r.elem("Name") : a.name;
				a.mobile = r.xml.contains("<Mobile>") ? r.elem("Mobile") : a.mobile;
				a.email = r.xml.contains("<Email>") ? r.elem("Email") : a.email;
				a.etag = s.store.nextVersion();
				return r.ok();
			}
		});
	}

	/** the address book's contacts, those that changed after version since, with the accounts of their phones */
	synchronized String bookSince(KernelServer s, String owner, long since) {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, String[]> c : bookOf(owner).entrySet()) {
			if (Long.parseLong(c.getValue()[2]) <= since) {
				continue;
			}
			b.append("<ContactInfo><ContactID>").append(esc(c.getKey())).append("</ContactID><Name>")
					.append(esc(c.getValue()[0])).append("</Name><Mobile>").append(esc(c.getValue()[1]))
					.append("</Mobile>");
			for (String group : groupsOf(owner, c.getKey())) {
				b.append("<GroupID>").append(esc(group)).append("</GroupID>");
			}
			for (Account a : s.store.accounts.values()) {
				if (a.mobile.length() > 0 && c.getValue()[1].endsWith(a.mobile)) {
					b.append("<EcpAccount>").append(esc(a.account)).append("</EcpAccount><EcpNumber>")
							.append(esc(a.ecpNumber)).append("</EcpNumber>");
				}
			}
			b.append("</ContactInfo>");
		}
		return b.toString();
	}

	/** the newest version of owner's address book; "" while it holds nothing */
	synchronized String bookVersion(String owner) {
		long v = 0;
		for (String[] c : bookOf(owner).values()) {
			v = Math.max(v, Long.parseLong(c[2]));
		}
		return v == 0 ? "" : String.valueOf(v);
	}

	synchronized Map<String, String[]> bookOf(String owner) {
		Map<String, String[]> mine = book.get(owner);
		if (mine == null) {
			book.put(owner, mine = new LinkedHashMap<String, String[]>());
		}
		return mine;
	}

	/** ok, named pabmobilerelation / pabmobilemovrelation when the request came under the handset's code */
	static String mobile(Request r, String code) {
		return r.id.equals(code) ? r.ok().replaceFirst("cmd=\"pab", "cmd=\"pabmobile") : r.ok();
	}

	static String orgInfo(String id, String[] o) {
		return "<OrganizationInfo><OrgID>" + esc(id) + "</OrgID><OrgName>" + esc(o[0]) + "</OrgName><ParentID>"
				+ esc(o[1]) + "</ParentID><OrgOrder>" + esc(o[2]) + "</OrgOrder></OrganizationInfo>";
	}

	/** { id, name, parent id, order } of each organisation written one field after the other, as the kernel does */
	static java.util.List<String[]> orgList(String xml) {
		java.util.List<String[]> list = new java.util.ArrayList<String[]>();
		String[] current = null;
		for (String part : xml.split("<")) {
			int gt = part.indexOf('>');
			if (gt < 0 || part.startsWith("/")) {
				continue;
			}
			String tag = part.substring(0, gt);
			String value = Wire.unescape(part.substring(gt + 1));
			if (tag.equals("OrgID")) {
				list.add(current = new String[] { value, "", "", "" });
			} else if (current != null && tag.equals("OrgName")) {
				current[1] = value;
			} else if (current != null && tag.equals("ParentID")) {
				current[2] = value;
			} else if (current != null && tag.equals("OrgOrder")) {
				current[3] = value;
			}
		}
		return list;
	}

	static String contactInfo(Account a, int order) {
		return "<ContactInfo><ContactID>" + esc(a.ecpNumber) + "</ContactID><Name>" + esc(a.name) + "</Name><OrgID>"
				+ ORG_ID + "</OrgID><EcpNumber>" + esc(a.ecpNumber) + "</EcpNumber><EcpAccount>" + esc(a.account)
				+ "</EcpAccount><Mobile>" + esc(a.mobile) + "</Mobile><Email>" + esc(a.email) + "</Email>"
				+ (order > 0 ? "<RelationOrder>" + order + "</RelationOrder>" : "") + "</ContactInfo>";
	}

	/** an enterprise contact's id is its ecp number */
	static Account byContactId(KernelServer s, String id) {
		for (Account a : s.store.accounts.values()) {
			if (a.ecpNumber.equals(id)) {
				return a;
			}
		}
		return null;
	}

	static java.util.List<String> ids(String xml) {
		java.util.List<String> ids = new java.util.ArrayList<String>();
		for (String part : xml.split("</ContactID>")) {
			int i = part.indexOf("<ContactID>");
			if (i >= 0) {
				ids.add(Wire.unescape(part.substring(i + "<ContactID>".length())));
			}
		}
		return ids;
	}

	synchronized Set<String> groupsOf(String owner, String contactId) {
		Map<String, Set<String>> mine = relations.get(owner);
		if (mine == null) {
			relations.put(owner, mine = new LinkedHashMap<String, Set<String>>());
		}
		Set<String> groups = mine.get(contactId);
		if (groups == null) {
			mine.put(contactId, groups = new LinkedHashSet<String>());
		}
		return groups;
	}

	static boolean contains(String value, String what) {
		return value != null && value.toLowerCase().contains(what);
	}
}
