package com.quavivex.android.ecp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;

import server.handset.HandsetProvider;
import server.kernel.KernelServer;
import unnamed.AppSession;
import unnamed.ContactGroup3;
import unnamed.EcpDao;
import unnamed.SocketConnectTask;

/** Logged in at the replacement server, the kernel syncs the roster into ecp.db and edits it on the server. */
@RunWith(RobolectricTestRunner.class)
public class RosterJobsTest {
	private static final String ME = "alice@chat.example", BOB = "bob@chat.example";
	private KernelServer server;
	private KernelService kernel;

	private final List<Message> heard = new ArrayList<Message>();

	@Before
	public void logIn() throws Exception {
		server = JobServer.get();
		// a fresh process: no server allocated, nobody logged in
		AppSession.allocated = false;
		AppSession.serverUrls = null;
		AppSession.serverIndex = 0;
		AppSession.serverAddress = null;
		AppSession.loggedIn = false;
		SocketConnectTask.resetBackoff();
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<KernelService> host = Robolectric.buildService(KernelService.class);
		kernel = host.get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KernelService.class),
				kernel.onBind(new Intent(app.getString(R.string.bootAction))));
		host.create();
		Bundle login = new Bundle();
		login.putString("account", ME);
		login.putString("password", "alice123");
		login.putBoolean("isFirstLogin", true);
		kernel.onCommand(KernelService.CMD_LOGIN, login);
		assertTrue(eventually(() -> AppSession.loggedIn));
	}

	@After
	public void stop() {
		kernel.onDestroy();
		AppSession.loggedIn = false;
	}

	private static boolean eventually(Callable<Boolean> check) throws Exception {
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (check.call()) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	/** a caller's bridge to the kernel, hearing its answers */
	private Bridge caller() {
		Bridge bridge = new Bridge(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				heard.add(Message.obtain(msg));
			}
		});
		bridge.doBridge();
		shadowOf(Looper.getMainLooper()).idle();
		return bridge;
	}

	private Bundle heard(int code, String key) {
		for (Message m : heard) {
			if (m.what == code && m.getData().containsKey(key)) {
				return m.getData();
			}
		}
		return null;
	}

	private static boolean stored(String showname) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse(EcpDao.CONTACT_URI),
				new String[] { "showname" }, "user_id = ? and showname = ?", new String[] { ME, showname }, null);
		try {
			return c != null && c.moveToFirst();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	private static Bundle args(String... pairs) {
		Bundle b = new Bundle();
		b.putString("account", ME);
		for (int i = 0; i < pairs.length; i += 2) {
			b.putString(pairs[i], pairs[i + 1]);
		}
		return b;
	}

	/** one login for the whole job: the kernel keeps its session state for the process */
	@Test
	public void theRosterSyncsAtLoginThenAFriendIsDeletedAddedRenamedAndMoved() throws Exception {
		assertTrue(eventually(() -> stored("Bob") && stored("Carol")));
		// the friends the server lists as changed within two days are kept as recent contacts
		assertTrue(eventually(() -> {
			Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
					Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.new_roster"), null,
					"user_id = ?", new String[] { ME }, null);
			try {
				return c != null && c.getCount() == 2;
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}));

		kernel.onCommand(147, args("mId", BOB));
		assertTrue(eventually(() -> !server.store.roster(ME).containsKey(BOB)));

		kernel.onCommand(60, args("arid", BOB, "group", "2", "gpname", "Work"));
		assertTrue(eventually(() -> server.store.roster(ME).containsKey(BOB)));
		assertEquals("2", server.store.roster(ME).get(BOB).groupId);

		kernel.onCommand(146, args("mId", BOB, "displayname", "Bobby B"));
		assertTrue(eventually(() -> "Bobby B".equals(server.store.roster(ME).get(BOB).displayName)));

		kernel.onCommand(48, args("currentGid", "2", "currentName", "Work", "newGid", "7", "newName", "Close"));
		assertTrue(eventually(() -> "7".equals(server.store.roster(ME).get(BOB).groupId)));
		assertEquals("Close", server.store.groups(ME).get("7"));
		// the circles' refresh brings the moved group and its friends into ecp.db
		kernel.onCommand(235, args());
		assertTrue(eventually(() -> {
			Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse(EcpDao.ROSTER_VIEW_URI),
					null, "user_id = ? and ecp_account = ? and (group_mask & (select group_mask from groups where "
							+ "user_id = ? and group_uid = '7' and group_name = 'Close')) <> 0",
					new String[] { ME, "carol@chat.example", ME }, null);
			try {
				return c != null && c.getCount() == 1;
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}));
	}

	@Test
	public void aSecondFriendGroupIsAddedUnderTheCodeWhoseHandlerEndedWithTheFirst() throws Exception {
		Bridge caller = caller();
		String[] names = { "Family", "School" };
		for (int i = 0; i < names.length; i++) {
			caller.sendCMD(174, args("gid", "3" + i, "name", names[i]));
			assertEquals(names[i], JobServer.answer(heard, 174, 10).getString("gname"));
		}
		assertEquals("School", server.store.groups(ME).get("31"));
	}

	/** 30 remove, 31 add, 32 and 36 move: the handler of each code hears its own answer (and ends), each time */
	@Test
	public void eachContactGroupRelationCodesHandlerHearsItsOwnAnswer() throws Exception {
		java.lang.reflect.Field routed = KernelService.class.getDeclaredField("commands");
		routed.setAccessible(true);
		android.util.SparseArray<?> commands = (android.util.SparseArray<?>) routed.get(kernel);
		for (int code : new int[] { 31, 30, 32, 36, 36, 32, 30, 31 }) {
			kernel.onCommand(code, args("contactID", "1", "preGroupID", "7", "groupID", "8"));
			unnamed.ServiceTaskListener handler = (unnamed.ServiceTaskListener) commands.get(code);
			assertTrue(code + " unanswered", eventually(handler::isDisposable));
		}
	}

	@Test
	public void theHandsetsPhonesAreCheckedAtTheServerOnceTheProfileSyncs() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		HandsetProvider.register(app, ShadowContentResolver::registerProviderInternal);
		ContentValues values = new ContentValues();
		values.put(RawContacts.VERSION, 1);
		long id = ContentUris.parseId(app.getContentResolver().insert(RawContacts.CONTENT_URI, values));
		values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, id);
		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, "13800000002");
		app.getContentResolver().insert(Data.CONTENT_URI, values);
		Uri local = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.local_view");
		String[] handsets = { ME, String.valueOf(id) };
		assertTrue(eventually(() -> count(local, "user_id = ? and local_contact_id = ?", handsets) == 1));

		kernel.onCommand(9, args());
		assertTrue(eventually(() -> count(local, "user_id = ? and local_contact_id = ? and phone_checked = 1 and "
				+ "phone_ecpaccount = '" + BOB + "'", handsets) == 1));
	}

	private static int count(Uri uri, String selection, String[] args) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, selection, args, null);
		try {
			return c == null ? 0 : c.getCount();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/** friends put in a circle by their numbers (120) come back with the circles' refresh (235) as its members */
	@Test
	public void aCirclesFriendsAreItsMembersAfterTheRefresh() throws Exception {
		String[] friends = { ME, BOB, "carol@chat.example" };
		assertTrue(eventually(() -> count(Uri.parse(EcpDao.ROSTER_VIEW_URI), "user_id = ? and ecp_account in (?, ?)",
				friends) == 2));
		Bridge caller = caller();
		Bundle circle = args("gid", "27", "gname", "Close");
		circle.putInt("cmd_int", 117);
		caller.sendCMD(117, circle);
		JobServer.answer(heard, 174, 10);
		circle.putInt("cmd_int", 120);
		circle.putStringArrayList("ecpNumber_array", new ArrayList<String>(List.of("13800000002", "13800000003")));
		circle.putStringArrayList("typesarray", new ArrayList<String>(List.of("friend", "friend")));
		circle.putIntegerArrayList("contactIdAddarray", new ArrayList<Integer>(List.of(1, 2)));
		circle.putStringArrayList("netContactIdArray", new ArrayList<String>(List.of("", "")));
		caller.sendCMD(120, circle);
		assertTrue(JobServer.answer(heard, 177, 10).getBoolean("ok"));
		caller.sendCMD(235, args());
		JobServer.answer(heard, 235, 10);
		// the refresh's own rows: each member by its account
		assertEquals(2, count(Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.data"),
				"user_id = ? and mimetype = 17 and data5 in (?, ?) and data0 = (select _id from groups where user_id = ? "
						+ "and group_uid = '27')", new String[] { ME, BOB, "carol@chat.example", ME }));
	}

	@Test
	public void aSearchFindsASeededUserAndTheEnterpriseAddressBookLoads() throws Exception {
		Bridge caller = caller();
		Bundle search = args("condition", "", "search", "bob");
		search.putInt("page", 1);
		search.putInt("per", 20);
		caller.sendCMD(105, search);
		assertTrue(eventually(() -> heard(105, "account_array") != null));
		assertEquals(BOB, heard(105, "account_array").getStringArray("account_array")[0]);

		caller.sendCMD(158, args("EabType", "01", "orgID", "0"));
		assertTrue(eventually(() -> {
			// every seeded account is a member of the company, once; the kernel may load the shared book (type 30)
			// beside it, and the shared server may hold accounts other tests registered
			Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
					Uri.parse(EcpDao.CLOUD_CONTACT_URI), null, "user_id = ? and type = ? and ecp_account in (?, ?, ?)",
					new String[] { ME, ContactGroup3.COMPANY.getLabel(), ME, BOB, "carol@chat.example" }, null);
			try {
				return c != null && c.getCount() == 3;
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}));
	}
}
