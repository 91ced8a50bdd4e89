package com.quavivex.android.ecp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import com.android.internal.telephony.ISms;

import logic.extenal.android.bean.BuildrelationPhoneObject;
import logic.extenal.android.bean.Message_History;
import server.handset.HandsetProvider;
import unnamed.AppSession;
import unnamed.CallIdGenerator;
import unnamed.ChatChannel;
import unnamed.CodeType;
import unnamed.ConfigDao;
import unnamed.GpimMessage;
import unnamed.LoginTask;
import unnamed.MessageHistoryDao2;
import unnamed.MessageState;
import unnamed.PreferenceKey;

/**
 * Starts part one as the host would: Robolectric creates EcpApp from the manifest, EcpApp binds the kernel
 * through its bridge; the launcher does the host's share of the bind (creating the remote KernelService and
 * handing its binder to the connection), runs the main looper for a while and prints what the app sees.
 * The messaging server's address comes from -Decp.server.addrs (start.sh sets it); with -Dstart.account and
 * -Dstart.password the launcher logs in the way the login screen does, with command 6 through the app's bridge.
 * It also acts as a caller (another app) with a bridge of its own, printing the new IMs (53) and send results (54)
 * it hears; with -Dstart.to and -Dstart.text, once logged in, it sends that text IM (command 54).
 * With -Dstart.script="step; step; ..." the caller sends commands once logged in (or, without -Dstart.account,
 * once bridged) and prints every answer it hears. A step is one of:
 * <ul>
 * <li>{@code CODE key=value key:b=true key:i=5 key:a=x,y} sends CODE with a Bundle of strings (b boolean, i int,
 * a string list, {@code key:a=} an empty one; the other forms at {@link #put}); values are URL-decoded ({@code +}
 * is a space); {@code $CODE.key} is that key of the last answer heard under CODE (also as TO or GID below);
 * {@code account} is the logged-in
 * account unless given;</li>
 * <li>{@code ?CODE} waits until the caller hears CODE after the step before;</li>
 * <li>{@code sleep SECONDS};</li>
 * <li>{@code im TO TEXT}, {@code image TO FILE}, {@code voice TO FILE SECONDS}, {@code gim GID TEXT}: a text IM (54),
 * an image or voice IM (199) or a group text IM as MessageUtil builds them; {@code smsto TO TEXT} keeps an unsent
 * SMS in the history as MessageUtil keeps an IM;</li>
 * <li>the host's part: {@code restart} (the kernel's process ends and starts anew), {@code sms FROM TEXT} (the
 * handset receives an SMS), {@code server off} / {@code server on} (start.sh's server ends, or starts again on its
 * port). The phone sends the kernel's SMS and reports them sent and delivered.</li>
 * </ul>
 * With -Dstart.handset="Name:phone,..." it registers the handset's stores (HandsetProvider) and, once logged in, puts
 * those contacts on the handset and sends their phones to be matched (64); once the kernel has the contacts, a call
 * to each goes into the call log, one after the kernel has read the one before; with
 * -Dstart.show=table,... it prints, at the end, the account's rows of those ecp.db tables or views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.SmsService.class)
public class StartApp {
	private static final long RUN_SECONDS = Long.getLong("start.seconds", 20);

	/** the phone's SMS service: it keeps each SMS the kernel hands it, in order, until the phone sends it (Robolectric's keeps only the last) */
	@Implements(SmsManager.class)
	public static class SmsService extends ShadowSmsManager {
		static final List<TextMultipartParams> sent = Collections.synchronizedList(new ArrayList<TextMultipartParams>());

		@Implementation
		@Override
		protected void sendMultipartTextMessage(String to, String center, ArrayList<String> parts,
				ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
			sent.add(new TextMultipartParams(to, center, parts, sentIntents, deliveryIntents));
		}
	}

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		// the handset's storage is mounted (the host's part): pictures and voice go through it
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a phone: its SMS service names the subscription SMS go out on (Robolectric has no such service)
		final Binder smsBinder = new Binder();
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[] { ISms.class }, (proxy, method, args) -> method.getReturnType() == int.class ? (Object) 1
						: method.getReturnType() == boolean.class ? (Object) false
						: method.getReturnType() == IBinder.class ? smsBinder : null));
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("[start] application: " + app.getClass().getName());
		System.out.println("[start] server: " + System.getProperty("ecp.server.addrs"));

		String handset = System.getProperty("start.handset");
		String[] contacts = handset == null ? new String[0] : handset.split(",");
		ArrayList<String> calls = new ArrayList<String>();
		long lastCall = -1;
		if (handset != null || System.getProperty("start.script", "").matches("(?s).*\\bsms(to)? .*")) {
			HandsetProvider.register(app, ShadowContentResolver::registerProviderInternal);
		}
		KernelService kernel = startKernel(app);
		final Map<Integer, Bundle> last = new HashMap<Integer, Bundle>();
		final Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
		// the sent reports the kernel has taken (its update 57 "sent"), by message_id
		final Map<Integer, Integer> taken = new HashMap<Integer, Integer>();
		Bridge caller = new Bridge(app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				last.put(msg.what, b);
				counts.put(msg.what, counts.getOrDefault(msg.what, 0) + 1);
				if (msg.what == 53) {
					System.out.println("[start] new IM from " + b.getString("account") + ": " + b.getString("content"));
				} else if (msg.what == 54) {
					System.out.println("[start] IM sent: " + b.getBoolean("ok"));
				} else if (msg.what == 57 && MessageState.sent.getValue().equals(b.getString("status"))) {
					taken.merge(b.getInt("message_id"), 1, Integer::sum);
				}
				StringBuilder shown = new StringBuilder();
				for (String key : new TreeSet<String>(b.keySet())) {
					String value = b.get(key) instanceof String[] ? Arrays.toString((String[]) b.get(key))
							: b.get(key) instanceof byte[] ? "(" + ((byte[]) b.get(key)).length + " bytes)" : String.valueOf(b.get(key));
					shown.append(' ').append(key).append('=').append(value.length() > 120 ? value.substring(0, 120) + "…" : value);
				}
				System.out.println("[start] heard " + msg.what + ":" + shown);
			}
		});
		caller.doBridge();

		String account = System.getProperty("start.account");
		if (account != null) {
			Bundle login = new Bundle();
			login.putString("account", account);
			login.putString("password", System.getProperty("start.password"));
			login.putBoolean("isFirstLogin", true);
			((EcpApp) app).getBridge().sendCMD(KernelService.CMD_LOGIN, login);
			System.out.println("[start] login sent for " + account);
		}

		String to = System.getProperty("start.to");
		ArrayList<String> script = new ArrayList<String>();
		for (String step : System.getProperty("start.script", "").split(";")) {
			if (!step.trim().isEmpty()) {
				script.add(step.trim());
			}
		}
		Map<Integer, Integer> before = new HashMap<Integer, Integer>(counts);
		List<ShadowSmsManager.TextMultipartParams> sending = new ArrayList<ShadowSmsManager.TextMultipartParams>();
		Process server = null;
		long resume = 0;
		String shown = null;
		boolean connected = false;
		long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(RUN_SECONDS);
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
			if (AppSession.remoteConnected != connected) {
				connected = AppSession.remoteConnected;
				System.out.println("[start] bridge to the kernel: " + (connected ? "connected" : "lost"));
			}
			if (AppSession.networkType != null && !AppSession.networkType.equals(shown)) {
				shown = AppSession.networkType;
				System.out.println("[start] network state shown: " + shown);
			}
			while (!SmsService.sent.isEmpty()) {
				// the phone sends each of the kernel's SMS and reports it sent
				ShadowSmsManager.TextMultipartParams sent = SmsService.sent.remove(0);
				System.out.println("[start] handset SMS to " + sent.getDestinationAddress() + ": " + String.join("", sent.getParts()));
				for (PendingIntent report : sent.getSentIntents()) {
					report.send(Activity.RESULT_OK);
				}
				sending.add(sent);
			}
			for (Iterator<ShadowSmsManager.TextMultipartParams> it = sending.iterator(); it.hasNext();) {
				// the network's delivery report follows the send: the phone reports an SMS delivered once the kernel
				// has taken its sent reports
				ShadowSmsManager.TextMultipartParams sent = it.next();
				int id = shadowOf(sent.getSentIntents().get(0)).getSavedIntent().getIntExtra("message_id", 0);
				if (taken.getOrDefault(id, 0) >= sent.getSentIntents().size()) {
					taken.remove(id);
					it.remove();
					for (PendingIntent report : sent.getDeliveryIntents()) {
						report.send(Activity.RESULT_OK);
					}
				}
			}
			if (to != null && AppSession.syncing) {
				caller.sendCMD(54, MessageUtil.sendTextMessage(System.getProperty("start.text"), account, to, account,
						null, app));
				System.out.println("[start] IM to " + to + " sent");
				to = null;
			}
			boolean ready = account == null ? AppSession.remoteConnected : last.get(6) != null && last.get(6).getBoolean("ok");
			if (ready && handset != null) {
				calls = putIntoHandset(app, handset, caller);
				handset = null;
			}
			if (!calls.isEmpty() && rows(app, "local_view", account) >= contacts.length
					&& Long.parseLong(new ConfigDao(app).getConfig(PreferenceKey.last_calllogId)) >= lastCall) {
				// the user calls the contacts once the kernel has them, one call after the kernel has read the one before
				lastCall = call(app, calls.remove(0));
			}
			if (ready && !script.isEmpty() && System.currentTimeMillis() >= resume) {
				String[] words = script.get(0).split("\\s+");
				Bundle user = AppSession.getUserBundle();
				String me = user != null && user.getString("account") != null ? user.getString("account") : account;
				if (words[0].startsWith("?")) {
					int code = Integer.parseInt(words[0].substring(1));
					if (counts.getOrDefault(code, 0) <= before.getOrDefault(code, 0)) {
						continue;
					}
				} else if (words[0].equals("restart")) {
					// the host ends the kernel's process and starts it anew: the service is destroyed, the memory its
					// process held (the login, the session's caches) is gone, and the bound bridges are connected again
					kernel.onDestroy();
					LoginTask.clearCredentials();
					AppSession.clearCaches();
					AppSession.loggedIn = AppSession.syncing = AppSession.allocated = false;
					kernel = startKernel(app);
					ComponentName name = new ComponentName(app, KernelService.class);
					for (ServiceConnection bound : shadowOf(app).getBoundServiceConnections()) {
						bound.onServiceDisconnected(name);
						bound.onServiceConnected(name, kernel.onBind(null));
					}
				} else if (words[0].equals("sleep")) {
					resume = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(Long.parseLong(words[1]));
				} else if (words[0].equals("sms")) {
					// the handset receives an SMS: the phone puts it into its SMS store's inbox
					ContentValues values = new ContentValues();
					values.put("address", words[1]);
					values.put("body", URLDecoder.decode(String.join(" ", Arrays.copyOfRange(words, 2, words.length)), "UTF-8"));
					values.put("date", System.currentTimeMillis());
					values.put("type", 1);
					app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
				} else if (words[0].equals("smsto")) {
					// the caller keeps an SMS to send in the history, unsent, as MessageUtil keeps an IM
					Message_History sms = new Message_History();
					sms.userId = sms.sourceId = me;
					sms.msgRecvId = CallIdGenerator.randomUuidCompact();
					sms.destId = sms.destNo = words[1];
					sms.content = URLDecoder.decode(String.join(" ", Arrays.copyOfRange(words, 2, words.length)), "UTF-8");
					sms.type = ChatChannel.sms.getValue();
					sms.direction = CodeType.O.getValue();
					sms.status = MessageState.unsent.getValue();
					sms.createdTime = new Date();
					new MessageHistoryDao2(app).insert(sms);
				} else if (words[0].equals("server")) {
					// the messaging server goes away (its process ends) or comes back on its port, as start.sh started it
					if (words[1].equals("off")) {
						ProcessHandle.of(server == null ? Long.getLong("start.server.pid") : server.pid()).ifPresent(ProcessHandle::destroy);
						Thread.sleep(1000);
					} else {
						server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "../stubs/target/classes",
								"server.kernel.KernelServer", Uri.parse(System.getProperty("ecp.server.addrs")).getPort() + "").inheritIO().start();
					}
				} else if (words[0].equals("voice")) {
					caller.sendCMD(199, MessageUtil.createAudioHistory(new File(words[2]), Integer.parseInt(words[3]) * 1000, me,
							heard(last, words[1]), me, null, app));
				} else if (words[0].equals("im") || words[0].equals("image") || words[0].equals("gim")) {
					String rest = URLDecoder.decode(String.join(" ", Arrays.copyOfRange(words, 2, words.length)), "UTF-8");
					words[1] = heard(last, words[1]);
					if (words[0].equals("im")) {
						caller.sendCMD(54, MessageUtil.sendTextMessage(rest, me, words[1], me, null, app));
					} else if (words[0].equals("image")) {
						caller.sendCMD(199, MessageUtil.createHistory(new File(rest), me, words[1], me, null, app));
					} else {
						caller.sendCMD(GpimMessage.CODE, MessageUtil.sendGTextMessage(me, "", words[1], words[1], rest,
								app, false));
					}
				} else {
					Bundle command = new Bundle();
					command.putString("account", me);
					for (int i = 1; i < words.length; i++) {
						String key = words[i].substring(0, words[i].indexOf('='));
						String value = URLDecoder.decode(words[i].substring(key.length() + 1), "UTF-8");
						put(command, key, heard(last, value));
					}
					caller.sendCMD(Integer.parseInt(words[0]), command);
				}
				System.out.println("[start] step: " + script.remove(0));
				before = new HashMap<Integer, Integer>(counts);
			}
		}
		Bundle user = AppSession.getUserBundle();
		System.out.println("[start] logged in: " + AppSession.syncing + ", account: "
				+ (user == null ? null : user.getString("account")) + ", number: " + (user == null ? null : user.getString(AppSession.ECP_NUMBER)));
		show(app, System.getProperty("start.show"), user == null ? account : user.getString("account"));
		kernel.onDestroy();
		if (server != null) {
			server.destroy();
		}
	}

	/**
	 * Puts a step's {@code key[:form]=value} into the command: a string; {@code :b} boolean, {@code :i} int,
	 * {@code :a} string list, {@code :s} string array, {@code :ia} integer list (each a,b,...); {@code :f} the bytes
	 * of the file named; {@code :m} a HashMap of k=v,k=v; {@code :CLASS[]} an array of that Parcelable class, one
	 * element f=v/f=v per comma, its public fields set.
	 */
	private static void put(Bundle command, String key, String value) throws Exception {
		String form = key.contains(":") ? key.substring(key.indexOf(':') + 1) : "";
		key = key.contains(":") ? key.substring(0, key.indexOf(':')) : key;
		String[] items = value.isEmpty() ? new String[0] : value.split(",", -1);
		if (form.equals("b")) {
			command.putBoolean(key, Boolean.parseBoolean(value));
		} else if (form.equals("i")) {
			command.putInt(key, Integer.parseInt(value));
		} else if (form.equals("a")) {
			command.putStringArrayList(key, new ArrayList<String>(Arrays.asList(items)));
		} else if (form.equals("s")) {
			command.putStringArray(key, items);
		} else if (form.equals("ia")) {
			ArrayList<Integer> ints = new ArrayList<Integer>();
			for (String item : items) {
				ints.add(Integer.valueOf(item));
			}
			command.putIntegerArrayList(key, ints);
		} else if (form.equals("f")) {
			command.putByteArray(key, Files.readAllBytes(Paths.get(value)));
		} else if (form.equals("m")) {
			HashMap<String, String> map = new HashMap<String, String>();
			for (String item : items) {
				map.put(item.substring(0, item.indexOf('=')), item.substring(item.indexOf('=') + 1));
			}
			command.putSerializable(key, map);
		} else if (form.endsWith("[]")) {
			Class<?> type = Class.forName(form.substring(0, form.length() - 2));
			Parcelable[] array = (Parcelable[]) Array.newInstance(type, items.length);
			for (int i = 0; i < items.length; i++) {
				array[i] = (Parcelable) type.getDeclaredConstructor().newInstance();
				for (String field : items[i].split("/")) {
					Field f = type.getField(field.substring(0, field.indexOf('=')));
					String v = field.substring(field.indexOf('=') + 1);
					f.set(array[i], f.getType() == int.class ? (Object) Integer.valueOf(v) : v);
				}
			}
			command.putParcelableArray(key, array);
		} else {
			command.putString(key, value);
		}
	}

	/** the host's part of bindService: the kernel's process creates the service, its binder goes to the bridges */
	private static KernelService startKernel(Application app) {
		ServiceController<KernelService> host = Robolectric.buildService(KernelService.class);
		KernelService kernel = host.get();
		Intent bind = new Intent(app.getString(R.string.bootAction)).setPackage(app.getPackageName());
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KernelService.class),
				kernel.onBind(bind));
		host.create();
		return kernel;
	}

	/** value, or for {@code $CODE.key} that key of the last answer heard under CODE */
	private static String heard(Map<Integer, Bundle> last, String value) {
		if (!value.startsWith("$")) {
			return value;
		}
		Bundle heard = last.get(Integer.valueOf(value.substring(1, value.indexOf('.'))));
		return heard == null ? null : String.valueOf(heard.get(value.substring(value.indexOf('.') + 1)));
	}

	/** What the app keeps (-Dstart.show=table,view,...): each row of those ecp.db tables or views for the account (all of one without user_id). */
	private static void show(Application app, String tables, String account) {
		for (String table : tables == null ? new String[0] : tables.split(",")) {
			Cursor c = app.getContentResolver().query(Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp." + table), null, null,
					null, null);
			while (c != null && c.moveToNext()) {
				if (c.getColumnIndex("user_id") >= 0 && !String.valueOf(account).equals(c.getString(c.getColumnIndex("user_id")))) {
					continue;
				}
				StringBuilder row = new StringBuilder();
				for (int i = 0; i < c.getColumnCount(); i++) {
					row.append(' ').append(c.getColumnName(i)).append('=').append(c.getType(i) == Cursor.FIELD_TYPE_BLOB ? "(" + c.getBlob(i).length + " bytes)" : c.getString(i));
				}
				System.out.println("[start] " + table + ":" + row);
			}
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * The handset's part (-Dstart.handset="Name:phone,..."): Robolectric has no contacts or call-log store, so the
	 * launcher registers the stand-in; once logged in it puts each contact on the handset as its user would, and as
	 * the caller sends the handset's phones to be matched to accounts (64); it answers the numbers to call.
	 */
	private static ArrayList<String> putIntoHandset(Application app, String entries, Bridge caller) {
		ArrayList<BuildrelationPhoneObject> phones = new ArrayList<BuildrelationPhoneObject>();
		for (String entry : entries.split(",")) {
			String name = entry.substring(0, entry.indexOf(':')), number = entry.substring(entry.indexOf(':') + 1);
			ContentValues values = new ContentValues();
			values.put(RawContacts.VERSION, 1);
			long id = ContentUris.parseId(app.getContentResolver().insert(RawContacts.CONTENT_URI, values));
			values = new ContentValues();
			values.put(Data.RAW_CONTACT_ID, id);
			values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			values.put(StructuredName.DISPLAY_NAME, name);
			app.getContentResolver().insert(Data.CONTENT_URI, values);
			values = new ContentValues();
			values.put(Data.RAW_CONTACT_ID, id);
			values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, number);
			values.put(Phone.TYPE, Phone.TYPE_MOBILE);
			app.getContentResolver().insert(Data.CONTENT_URI, values);
			BuildrelationPhoneObject phone = new BuildrelationPhoneObject();
			phone.id = String.valueOf(id);
			phone.name = name;
			phone.phone = number;
			phone.invite = "0";
			phones.add(phone);
		}
		System.out.println("[start] handset: " + phones.size() + " contacts put in");
		Bundle upload = new Bundle();
		upload.putString("account", AppSession.getUserBundle().getString("account"));
		upload.putParcelableArrayList("phone", phones);
		caller.sendCMD(64, upload);
		System.out.println("[start] handset phones sent to be matched (64)");
		ArrayList<String> numbers = new ArrayList<String>();
		for (BuildrelationPhoneObject phone : phones) {
			numbers.add(phone.phone);
		}
		return numbers;
	}

	/** An outgoing call of a minute to that number goes into the handset's call log; answers its row id. */
	private static long call(Application app, String number) {
		ContentValues values = new ContentValues();
		values.put(Calls.NUMBER, number);
		values.put(Calls.DATE, System.currentTimeMillis());
		values.put(Calls.DURATION, 60);
		values.put(Calls.TYPE, Calls.OUTGOING_TYPE);
		System.out.println("[start] handset call to " + number);
		return ContentUris.parseId(app.getContentResolver().insert(Calls.CONTENT_URI, values));
	}

	/** how many rows that ecp.db table or view holds for the account */
	private static int rows(Application app, String table, String account) {
		Cursor c = app.getContentResolver().query(Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp." + table),
				null, "user_id = ?", new String[] { account }, null);
		try {
			return c == null ? 0 : c.getCount();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
