package com.quavivex.android.ecp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.kernel.KernelServer;
import unnamed.AppSession;
import unnamed.EcpDao;
import unnamed.SocketConnectTask;

/** Logged in at the replacement server, the kernel syncs the roster into ecp.db and edits it on the server. */
@RunWith(RobolectricTestRunner.class)
public class RosterJobsTest {
	private static final String ME = "alice@chat.example", BOB = "bob@chat.example";
	private KernelServer server;
	private KernelService kernel;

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
		kernel = Robolectric.setupService(KernelService.class);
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
	}
}
