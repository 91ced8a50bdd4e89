package com.quavivex.android.ecp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import logic.extenal.android.bean.User;
import server.handset.HandsetProvider;
import unnamed.AppSession;
import unnamed.ConfigDao;
import unnamed.ContactField;
import unnamed.ContactFieldIndex;
import unnamed.EcpDao;
import unnamed.PreferenceKey;
import unnamed.UserDao;

/** The handset's contacts and call log, changed on the handset, reach the kernel's store through its observers. */
@RunWith(RobolectricTestRunner.class)
public class HandsetJobsTest {
	private Application app;
	private KernelService kernel;

	@Before
	public void startKernel() throws Exception {
		JobServer.get();
		app = RuntimeEnvironment.getApplication();
		HandsetProvider.register(app, ShadowContentResolver::registerProviderInternal);
		kernel = Robolectric.setupService(KernelService.class);
		// logged in: the account's user row (with its group slots) and session, as LoginTask leaves them
		User me = new User();
		me.user_id = "alice@chat.example";
		me.passwd = "alice123";
		new UserDao(app).insertUser(me);
		AppSession.clearCaches(); // a new kernel's process: no SMS ids seen by an earlier test's
		AppSession.saveFromUser(me);
	}

	@After
	public void stopKernel() {
		kernel.onDestroy();
	}

	/** polls until the check holds, letting the main looper run the observers */
	private static boolean eventually(java.util.concurrent.Callable<Boolean> check) throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (check.call()) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	/** a contact added on the handset: its raw contact's id */
	private long handsetContact(String displayName, String number) {
		ContentValues raw = new ContentValues();
		raw.put(RawContacts.VERSION, 1);
		long id = ContentUris.parseId(app.getContentResolver().insert(RawContacts.CONTENT_URI, raw));
		ContentValues name = new ContentValues();
		name.put(Data.RAW_CONTACT_ID, id);
		name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		name.put(StructuredName.DISPLAY_NAME, displayName);
		app.getContentResolver().insert(Data.CONTENT_URI, name);
		ContentValues phone = new ContentValues();
		phone.put(Data.RAW_CONTACT_ID, id);
		phone.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		phone.put(Phone.NUMBER, number);
		phone.put(Phone.TYPE, Phone.TYPE_MOBILE);
		app.getContentResolver().insert(Data.CONTENT_URI, phone);
		return id;
	}

	/** the account's stored contact linked to the handset's raw contact: its _id and showname, or null */
	private String[] linkedContact(long rawId) {
		Cursor c = app.getContentResolver().query(Uri.parse(EcpDao.CONTACT_URI), new String[] { "_id", "showname" },
				"user_id = ? and local_contact_id = ?", new String[] { "alice@chat.example", String.valueOf(rawId) },
				null);
		try {
			return c != null && c.moveToFirst() ? new String[] { c.getString(0), c.getString(1) } : null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	@Test
	public void aContactAddedOnTheHandsetIsStoredForTheAccount() throws Exception {
		long id = handsetContact("Dan", "+86 139-0000-0001");
		assertTrue(eventually(() -> linkedContact(id) != null && "Dan".equals(linkedContact(id)[1])));
	}

	@Test
	public void aHandsetContactWithARosterContactsNumberIsLinkedToThatContact() throws Exception {
		// Bob on the roster, as its download leaves him: his info row keyed by his number's min-match key
		ContentValues bob = new ContentValues();
		bob.put("user_id", "alice@chat.example");
		long bobId = ContentUris.parseId(app.getContentResolver().insert(Uri.parse(EcpDao.CONTACT_URI), bob));
		ContentValues info = new ContentValues();
		info.put("contact_id", bobId);
		info.put("user_id", "alice@chat.example");
		info.put("mimetype", ContactFieldIndex.getNameToIndex().get(ContactField.ecp_info.getValue()));
		info.put("data0", "10002");
		info.put("data4", "20001");
		info.put("data5", "bob@chat.example");
		info.put("data9", "0");
		info.put("ref_ecp", 1);
		app.getContentResolver().insert(Uri.parse(EcpDao.DATA_URI), info);

		long id = handsetContact("Bobby", "10002");
		assertTrue(eventually(() -> linkedContact(id) != null));
		assertEquals(String.valueOf(bobId), linkedContact(id)[0]);
	}

	@Test
	public void anSmsReceivedOnTheHandsetIsKeptInTheHistory() throws Exception {
		smsIn("13800000002", "see you at 8");
		assertTrue(eventually(() -> historyRows("user_id = ? and type = 'SMS' and content = ?",
				"alice@chat.example", "see you at 8") == 1));
	}

	/** An SMS arriving in the handset's inbox. */
	private void smsIn(String from, String body) {
		ContentValues sms = new ContentValues();
		sms.put("address", from);
		sms.put("body", body);
		sms.put("date", System.currentTimeMillis());
		sms.put("type", 1);
		app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
	}

	private int historyRows(String where, String... args) {
		Uri history = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.message_history");
		Cursor c = app.getContentResolver().query(history, null, where, args, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	@Test
	public void aWapPushSmsBecomesTheImItCarries() throws Exception {
		// the platform's SMS of an IM (id 1) for alice, while she was away
		smsIn("1065986213800000004", "Dave(13800000004)对你说：see you at 8 http://127.0.0.1/AQAAABhSOLI（可直接回复）");
		assertTrue(eventually(() -> historyRows("user_id = ? and content = ? and dest_name = ? and dest_no = ? and sms_do = 1",
				"alice@chat.example", "see you at 8", "Dave", "13800000004") == 1));
	}

	@Test
	public void aWapPushSmsWithTheFooterBecomesTheImItCarries() throws Exception {
		smsIn("1065986213800000004", "Dave(13800000004)对你说：see you at 9 http://127.0.0.1/AQAAABhSOLI【来自中国电信翼推送】");
		assertTrue(eventually(() -> historyRows("user_id = ? and content = ? and dest_name = ? and dest_no = ? and sms_do = 1",
				"alice@chat.example", "see you at 9", "Dave", "13800000004") == 1));
	}

	@Test
	public void aNewCallIsWeighedAndTheLastCallRemembered() throws Exception {
		ContentValues call = new ContentValues();
		call.put(Calls.NUMBER, "13800000002");
		call.put(Calls.DATE, System.currentTimeMillis());
		call.put(Calls.DURATION, 60);
		call.put(Calls.TYPE, Calls.OUTGOING_TYPE);
		long id = ContentUris.parseId(app.getContentResolver().insert(Calls.CONTENT_URI, call));

		ConfigDao config = new ConfigDao(app);
		assertTrue(eventually(() -> String.valueOf(id).equals(config.getConfig(PreferenceKey.last_calllogId))));
		assertEquals(String.valueOf(id), config.getConfig(PreferenceKey.last_calllogId));
	}
}
