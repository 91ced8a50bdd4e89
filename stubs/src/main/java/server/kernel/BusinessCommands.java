/* Replacement messaging server for part one: the business (value-added service) account — its status (and the
 * account's: any business opened), the SMS code that opens it and the opening; binding a phone; the account's
 * company and its number's area code; the account's settings (seeded from server/kernel/config.txt); the
 * upstream-SMS session and web SMS pushes of a file link; the do-not-disturb setting (DND, sent through the
 * kernel's plugin proxy). */
package server.kernel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import server.kernel.Store.Account;

import static server.kernel.Wire.esc;

public final class BusinessCommands implements CommandGroup {
	/** a business's state: opened, or not (yet) */
	static final String OPENED = "I0013", NOT_OPENED = "I0014";
	/** the wrong SMS code for an opening */
	static final String WRONG_CODE = "E0004";
	/** the number the server's SMS come from and go to */
	static final String SMS_NUMBER = "10000";

	/** account + business code -> state */
	final Map<String, String> business = new ConcurrentHashMap<String, String>();
	/** account + business code -> the SMS code sent for opening it */
	final Map<String, String> openCodes = new ConcurrentHashMap<String, String>();
	/** account -> its settings */
	final Map<String, Map<String, String>> configs = new ConcurrentHashMap<String, Map<String, String>>();
	final Map<String, String> seedConfig = new LinkedHashMap<String, String>();
	/** upstream-SMS session id -> account */
	final Map<String, String> smsSessions = new ConcurrentHashMap<String, String>();
	/** account -> its do-not-disturb setting, the DND request's markup as sent */
	final Map<String, String> dnd = new ConcurrentHashMap<String, String>();
	final Random random = new Random();

	public BusinessCommands() {
		try (InputStream in = BusinessCommands.class.getResourceAsStream("/server/kernel/config.txt")) {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = r.readLine()) != null) {
				if (line.trim().length() > 0 && !line.startsWith("#")) {
					String[] f = line.trim().split("\\|", -1);
					seedConfig.put(f[0], f[1]);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void register(KernelServer server) {
		server.register("business_status", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String state = state(key(session, r));
				return r.ok(null, "<code>" + state + "</code><desc>" + desc(state) + "</desc>");
			}
		});
		// whether the account has opened any business
		server.register("activity_status", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String state = NOT_OPENED;
				for (Map.Entry<String, String> e : business.entrySet()) {
					if (e.getKey().startsWith(session.account + "|") && e.getValue().equals(OPENED)) {
						state = OPENED;
					}
				}
				return r.ok(null, "<code>" + state + "</code><desc>" + desc(state) + "</desc>");
			}
		});
		// asks to open the business: an SMS code goes to the account's phone
		server.register("business_active", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String key = key(session, r);
				String code = String.valueOf(100000 + random.nextInt(900000));
				openCodes.put(key, code);
				s.notifyOnline(session.account, "<event type=\"recvsms\" id=\"" + UUID.randomUUID() + "\" sender=\""
						+ SMS_NUMBER + "\" content=\"" + esc(code) + "\"/>");
				String state = state(key);
				return r.ok(null, "<code>" + state + "</code><desc>" + desc(state) + "; SMS code sent</desc>");
			}
		});
		// opens the business with the SMS code
		server.register("business_activate", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String key = key(session, r);
				if (!Wire.unescape(r.elem("sms")).equals(openCodes.get(key))) {
					return "<rsp cmd=\"" + r.cmd + "\" id=\"" + esc(r.id) + "\" result=\"error\"><result>error</result><code>"
							+ WRONG_CODE + "</code><desc>wrong SMS code</desc></rsp>";
				}
				openCodes.remove(key);
				business.put(key, OPENED);
				return r.ok(null, "<code>" + OPENED + "</code><desc>" + desc(OPENED) + "</desc>");
			}
		});
		server.register("bind", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				Account a = s.store.accounts.get(session.account);
				a.mobile = r.attr("param", "bindphone");
				a.etag = s.store.nextVersion();
				return r.ok();
			}
		});
		// every account is in the enterprise address book's organisation
		server.register("get_companyid", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				if (!s.store.accounts.containsKey(HistoryCommands.account(s, r.elem("user"), session))) {
					return r.error(404);
				}
				return r.ok(null, "<companyid>" + ContactCommands.ORG_ID + "</companyid>");
			}
		});
		// the area code of a number: its first seven digits
		server.register("get_hcode", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				Account a = s.store.accounts.get(HistoryCommands.account(s, r.elem("ecpnumber"), session));
				if (a == null || a.mobile.length() < 7) {
					return r.error(404);
				}
				return r.ok(null, "<display>" + esc(a.mobile) + "</display><code>" + esc(a.mobile.substring(0, 7)) + "</code>");
			}
		});
		server.register("get_config", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				Map<String, String> config = configs.get(session.account);
				if (config == null) {
					configs.put(session.account, config = new ConcurrentHashMap<String, String>(seedConfig));
				}
				StringBuilder b = new StringBuilder();
				for (String tag : Wire.tags(r.xml, "entry")) {
					String name = Wire.attr(tag, "name");
					String value = config.get(name);
					if (value != null) {
						b.append("<entry name=\"").append(esc(name)).append("\">").append(esc(value)).append("</entry>");
					}
				}
				return r.ok(null, b.toString());
			}
		});
		// an SMS the handset sends to SMS_NUMBER with "prefix@session:" before its text comes from this account
		server.register("smsup", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String id = UUID.randomUUID().toString().replace("-", "");
				smsSessions.put(id, session.account);
				return "<rsp cmd=\"" + r.cmd + "\" id=\"" + esc(r.id) + "\" result=\"ok\" prefix=\""
						+ esc(s.store.accounts.get(session.account).ecpNumber) + "\" session_id=\"" + id
						+ "\"><sms_server>" + SMS_NUMBER + "</sms_server></rsp>";
			}
		});
		// do-not-disturb: a request with markup keeps it as the account's setting; each is answered with the setting kept
		server.register("DND", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				int from = r.xml.indexOf('>') + 1, to = r.xml.lastIndexOf("</");
				if (to > from) {
					dnd.put(session.account, r.xml.substring(from, to));
				}
				return r.ok(null, dnd.get(session.account));
			}
		});
		// a file link sent as an SMS: each recipient that is an account here gets it
		server.register("websmspush", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				Account me = s.store.accounts.get(session.account);
				String url = r.elem("url");
				String content = (Wire.unescape(r.elem("describe")) + " " + Wire.unescape(url)).trim();
				for (String item : r.elem("recipient_list").split("</recipient_item>")) {
					String phone = Wire.elem(item, "phone_no"), ecp = Wire.elem(item, "ecp_no");
					for (Account a : s.store.accounts.values()) {
						if (phone.length() > 0 && (phone.equals(a.mobile) || phone.equals(a.account))
								|| ecp.length() > 0 && ecp.equals(a.ecpNumber)) {
							s.deliver(a.account, "<event type=\"recvsms\" id=\"" + UUID.randomUUID() + "\" sender=\""
									+ esc(session.account) + "\" content=\"" + esc(content) + "\"/>");
						}
					}
				}
				return r.ok(null, "<phone_no>" + esc(me.mobile) + "</phone_no><nick_name>" + esc(me.nick)
						+ "</nick_name><ecp_no>" + esc(me.ecpNumber) + "</ecp_no><send_time>" + HistoryCommands.time(
								System.currentTimeMillis()) + "</send_time><result_id>" + UUID.randomUUID()
						+ "</result_id><file_id>" + r.elem("file_id") + "</file_id><url>" + url + "</url>");
			}
		});
	}

	/** the asking account and the business it names */
	static String key(Session session, Request r) {
		return session.account + "|" + r.elem("code");
	}

	String state(String key) {
		String state = business.get(key);
		return state == null ? NOT_OPENED : state;
	}

	static String desc(String state) {
		return state.equals(OPENED) ? "opened" : "not opened";
	}
}
