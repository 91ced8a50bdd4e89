/* Replacement messaging server for part one: registration, SMS codes and keys, passwords, own profile and photo,
 * permissions and number lookups (the account and profile jobs of the kernel). Codes, keys and photos are kept
 * here beside the Store's accounts. */
package server.kernel;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import server.kernel.Store.Account;

import static server.kernel.Wire.esc;

public final class ProfileCommands implements CommandGroup {
	/** phone -> last SMS code sent to it */
	final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	/** phone -> its communication key */
	final Map<String, String> keys = new ConcurrentHashMap<String, String>();
	/** account -> photo file name and data as uploaded */
	final Map<String, String[]> photos = new ConcurrentHashMap<String, String[]>();
	final Random random = new Random();

	@Override
	public void register(KernelServer server) {
		// a new account: its login is the phone number, password and real name as given
		server.registerOpen("create_user", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String phone = r.attr("key", "phone");
				String login = phone.length() > 0 ? phone : r.attr("user", "login");
				synchronized (s.store) {
					if (login.length() == 0 || s.store.accounts.containsKey(login)) {
						return r.error(409);
					}
					Account a = new Account();
					a.account = login;
					a.password = Wire.unescape(r.attr("user", "passwd"));
					a.ecpNumber = login;
					a.name = a.nick = Wire.unescape(r.attr("user", "realname"));
					a.mobile = phone;
					a.email = "";
					s.store.accounts.put(login, a);
				}
				return r.ok();
			}
		});
		// the code a phone is sent; it reaches the phone's account as an SMS when that is online
		server.registerOpen("get_sms", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String phone = r.elem("phone");
				String code = String.valueOf(100000 + random.nextInt(900000));
				smsCodes.put(phone, code);
				Account a = s.store.accounts.get(phone);
				if (a != null) {
					s.notifyOnline(a.account, "<event type=\"recvsms\" id=\"" + UUID.randomUUID()
							+ "\" sender=\"10000\" content=\"" + esc(code) + "\"/>");
				}
				return r.ok();
			}
		});
		server.registerOpen("query_key", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String phone = r.elem("phone");
				if (phone.length() == 0) {
					return r.error(400);
				}
				String key = keys.get(phone);
				if (key == null) {
					keys.put(phone, key = UUID.randomUUID().toString().replace("-", ""));
				}
				return r.ok(" phone=\"" + esc(phone) + "\" key=\"" + esc(key) + "\"", null);
			}
		});
		// a forgotten password, set anew with the SMS code the phone got
		server.registerOpen("find_passwd", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String login = r.attr("user", "login");
				Account a = s.store.accounts.get(login);
				String code = smsCodes.get(a == null ? login : a.mobile);
				if (a == null) {
					return r.error(404);
				}
				if (code == null || !code.equals(Wire.unescape(r.elem("smscode")))) {
					return r.error(403);
				}
				smsCodes.remove(a.mobile);
				a.password = Wire.unescape(r.elem("passwd"));
				return r.ok(null, "<send_phone>" + esc(a.mobile) + "</send_phone>");
			}
		});
		server.register("modify_passwd", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				s.store.accounts.get(session.account).password = Wire.unescape(r.elem("passwd"));
				return r.ok();
			}
		});
		server.register("modify_user", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				Account a = s.store.accounts.get(session.account);
				if (r.xml.contains("<nick>")) {
					a.nick = Wire.unescape(r.elem("nick"));
				}
				if (r.xml.contains("<remark>")) {
					a.remark = Wire.unescape(r.elem("remark"));
				}
				if (r.xml.contains("<mobile-tel>")) {
					a.mobile = r.elem("mobile-tel");
				}
				if (r.xml.contains("<email>")) {
					a.email = r.elem("email");
				}
				if (r.xml.contains("<sex>")) {
					a.sex = r.elem("sex");
				}
				a.etag = s.store.nextVersion();
				return r.ok();
			}
		});
		server.register("putuserphoto", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				photos.put(session.account, new String[] { r.attr("data", "filename"), r.elem("data") });
				KernelServer.log("photo " + r.attr("data", "filename") + " kept for " + session.account + ": "
						+ java.util.Base64.getMimeDecoder().decode(r.elem("data")).length + " bytes");
				return r.ok();
			}
		});
		server.register("getuserphoto", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String user = r.attr("param", "userid");
				String[] photo = photos.get(user);
				if (photo == null) {
					return r.error(404);
				}
				return r.ok(" userid=\"" + esc(user) + "\" filename=\"" + esc(photo[0]) + "\" type=\"jpg\"",
						"<data>" + photo[1] + "</data>");
			}
		});
		// no service windows are kept: an empty permission value
		server.register("permissionquery", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				return r.ok(" value=\"\"", null);
			}
		});
		// the account a phone number belongs to
		server.register("queryacc", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				String phone = r.elem("phone");
				for (Account a : s.store.accounts.values()) {
					if (phone.equals(a.mobile) || phone.equals(a.account)) {
						return r.ok(" account=\"" + esc(a.account) + "\"", null);
					}
				}
				return r.ok();
			}
		});
		// which of the numbers are accounts here
		server.register("is_ecp", new Command() {
			@Override
			public String handle(KernelServer s, Session session, Request r) {
				StringBuilder b = new StringBuilder("<user>");
				for (String entry : Wire.tags(r.xml, "entry")) {
					String number = Wire.attr(entry, "number");
					for (Account a : s.store.accounts.values()) {
						if (number.equals(a.mobile) || number.equals(a.account)) {
							b.append("<entry account=\"").append(esc(a.account)).append("\" number=\"")
									.append(esc(number)).append("\"/>");
						}
					}
				}
				return r.ok(null, b.append("</user>").toString());
			}
		});
	}
}
