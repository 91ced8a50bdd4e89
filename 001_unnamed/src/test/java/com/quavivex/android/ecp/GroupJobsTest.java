package com.quavivex.android.ecp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;
import base.tina.external.io.IoFilter;
import base.tina.external.io.IoService;
import base.tina.external.io.IoSession;
import base.tina.external.io.net.socket.CSocketTask;
import base.tina.external.io.net.socket.SocketFeture;
import server.kernel.KernelServer;
import logic.extenal.android.bean.Message_History;
import unnamed.AddGroupMemberCmd;
import unnamed.AddIntoGroupCmd;
import unnamed.AddRosterCmd;
import unnamed.AnsAddGroupMemberCmd;
import unnamed.AppSession;
import unnamed.ChatChannel;
import unnamed.CreateGm;
import unnamed.DeleteGmMemberEvent;
import unnamed.EcpDao;
import unnamed.EcpMessageFactory;
import unnamed.EcpRequest;
import unnamed.GmInvitedEvent;
import unnamed.GpimMessage;
import unnamed.LoginRequest;
import unnamed.MessageCodecFilter;
import unnamed.ModGroupGmEvent;
import unnamed.ModGroupGmRequest;
import unnamed.NameInGroupCommand;
import unnamed.NameInGroupEvent;
import unnamed.QuitGroupRequest;
import unnamed.LogoStore;
import unnamed.ReceiveGroupIm;
import unnamed.SendGpImCmd;
import unnamed.SocketConnectTask;

/**
 * Group, public-account and update jobs, and a friend's add: Alice's kernel, bound by a caller's bridge, against
 * the replacement server started here; Bob, Carol and others are more users on their own connections, speaking the
 * kernel's protocol classes.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {
	/** the run's server: the kernel reads its address setting once */
	private static KernelServer server;
	private KernelService kernel;
	private Bridge alice;
	private final List<Message> heard = new ArrayList<Message>();
	private final List<User> users = new ArrayList<User>();

	/** another user's connection: it hears the server's answers and events as the kernel's classes */
	private class User extends SocketFeture {
		final CountDownLatch connected = new CountDownLatch(1);
		final BlockingQueue<ITaskResult> received = new LinkedBlockingQueue<ITaskResult>();
		final IoFilter filter = MessageCodecFilter.create(new EcpMessageFactory());
		final IoService io;

		/** each user has its own task service, as each kernel does */
		User(String account, String password) throws InterruptedException {
			this(account, password, new TaskService());
		}

		private User(String account, String password, TaskService tasks) throws InterruptedException {
			super(server.address(), new IoService(tasks));
			users.add(this);
			io = ioService;
			connect(filter, this);
			assertTrue(connected.await(5, TimeUnit.SECONDS));
			LoginRequest login = next(new LoginRequest(account, password, null, null, true), LoginRequest.class);
			assertTrue(login.ok);
		}

		@Override
		public void onConnected(IoSession s) {
			connected.countDown();
		}

		@Override
		public void onConnnectFaild(CSocketTask task) {
		}

		@Override
		public void onConnectionReset(IoSession s) {
		}

		@Override
		public boolean ioHandle(ITaskResult result, TaskService service) {
			return received.add(result);
		}

		<T> T next(EcpRequest request, Class<T> type) throws InterruptedException {
			if (request != null) {
				io.requestService(session, filter, request);
			}
			long end = System.currentTimeMillis() + 5000;
			ITaskResult r;
			while ((r = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
				if (type.isInstance(r)) {
					return type.cast(r);
				}
			}
			return null;
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		server = JobServer.get();
	}

	@Before
	public void start() throws Exception {
		// a fresh kernel process: no server allocated yet, nobody logged in
		AppSession.allocated = false;
		AppSession.serverUrls = null;
		AppSession.serverIndex = 0;
		AppSession.serverAddress = null;
		AppSession.loggedIn = false;
		SocketConnectTask.resetBackoff();
		AppSession.clearCaches();

		Application app = RuntimeEnvironment.getApplication();
		kernel = Robolectric.setupService(KernelService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KernelService.class),
				kernel.onBind(new Intent(app.getString(R.string.bootAction))));
		alice = new Bridge(app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				heard.add(Message.obtain(msg));
			}
		});
		alice.doBridge();
		Bundle login = new Bundle();
		login.putString("account", "alice@chat.example");
		login.putString("password", "alice123");
		login.putBoolean("isFirstLogin", true);
		alice.sendCMD(KernelService.CMD_LOGIN, login);
		assertTrue(answer(6).getBoolean("ok"));
	}

	@After
	public void stop() {
		kernel.onDestroy();
		for (User u : users) {
			u.disconnect();
			u.io.taskService.stopService();
		}
	}

	/** the next answer Alice's caller hears under code, waiting for it up to ten seconds */
	/** Alice creates a group of that name; its gid. */
	private String createGroup(String gname) throws InterruptedException {
		Bundle create = new Bundle();
		create.putString("account", "alice@chat.example");
		create.putString("type", "1");
		create.putString("gname", gname);
		create.putString("dispname", "Alice");
		alice.sendCMD(42, create);
		Bundle created = answer(42);
		assertTrue(created.getBoolean("ok"));
		return created.getString("gid");
	}

	private Bundle answer(int code) throws InterruptedException {
		return JobServer.answer(heard, code, 10);
	}

	@Test
	public void aGroupIsCreatedJoinedTalkedInRenamedAndLeft() throws Exception {
		User bob = new User("bob@chat.example", "bob123");
		User carol = new User("carol@chat.example", "carol123");

		String gid = createGroup("Trip");

		Bundle invite = new Bundle();
		invite.putString("account", "alice@chat.example");
		invite.putString("gid", gid);
		invite.putString("gname", "Trip");
		invite.putStringArrayList("rosterid_array", new ArrayList<String>(Arrays.asList("bob@chat.example",
				"carol@chat.example")));
		invite.putStringArrayList("dispname_array", new ArrayList<String>(Arrays.asList("Bob", "Carol")));
		alice.sendCMD(43, invite);
		assertEquals(2, answer(43).getInt("counts"));

		for (User u : Arrays.asList(bob, carol)) {
			GmInvitedEvent invited = u.next(null, GmInvitedEvent.class);
			assertNotNull(invited);
			assertEquals(gid, invited.groupId);
			assertEquals("alice@chat.example", invited.groupOwner);
			assertTrue(u.next(new AnsAddGroupMemberCmd(gid, invited.groupOwner, "", "", "1"),
					AnsAddGroupMemberCmd.class).success);
		}
		// Alice's kernel loaded the members the server holds
		assertEquals(gid, answer(338).getString("gid"));

		alice.sendCMD(GpimMessage.CODE, MessageUtil.sendGTextMessage("alice@chat.example", "", gid, "Trip",
				"hello all", RuntimeEnvironment.getApplication(), false));
		assertTrue(answer(GpimMessage.CODE).getBoolean("ok"));
		// both hear it (their parser, shared here in one process, reads a message id once)
		assertNotNull(bob.next(null, ReceiveGroupIm.class));
		assertNotNull(carol.next(null, ReceiveGroupIm.class));

		assertTrue(bob.next(new ModGroupGmRequest(gid, "Trip 2", null, null, null), ModGroupGmRequest.class).success);
		Bundle renamed = answer(45);
		assertEquals(gid, renamed.getString("gid"));
		assertEquals("Trip 2", renamed.getString("gname"));

		shadowOf(Looper.getMainLooper()).idle();
		for (int i = heard.size() - 1; i >= 0; i--) {
			if (heard.get(i).what == 83) { // the joins told before
				heard.remove(i);
			}
		}
		assertTrue(carol.next(new QuitGroupRequest("alice@chat.example", gid), QuitGroupRequest.class).success);
		assertEquals(gid, answer(83).getString("gid"));

		// Bob's message reaches Alice's caller, kept in her history (Carol, gone, doesn't read its id first)
		assertTrue(bob.next(new SendGpImCmd("b1", gid, "hi Alice", false), SendGpImCmd.class).success);
		Bundle got = answer(55);
		assertEquals("hi Alice", got.getString("content"));
		assertTrue(got.getBoolean("ok"));

		// Alice's history of the group tells who came in and who left
		assertTrue(told(gid).contains("Bob(bob@chat.example)加入群聊"));
		assertTrue(told(gid).contains("Carol(carol@chat.example)退出群聊"));
	}

	/** the group's system messages in Alice's history */
	private static List<String> told(String gid) {
		List<String> told = new ArrayList<String>();
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse(EcpDao.MESSAGE_HISTORY_URI),
				new String[] { "content" }, "user_id = ? and source_id = ? and type = ?", new String[] {
						"alice@chat.example", gid, ChatChannel.gpsystem.getValue() }, "_id");
		while (c.moveToNext()) {
			told.add(c.getString(0));
		}
		c.close();
		return told;
	}

	@Test
	public void anInvitationIsTakenUpByTheKernel() throws Exception {
		User bob = new User("bob@chat.example", "bob123");
		CreateGm created = bob.next(new CreateGm("1", "Band", "Bob", "", ""), CreateGm.class);
		assertTrue(created.success);
		assertTrue(bob.next(new AddGroupMemberCmd(created.gid, "Band", new ArrayList<String>(Arrays.asList(
				"alice@chat.example")), new ArrayList<String>(Arrays.asList("Alice"))), AddGroupMemberCmd.class).success);

		// Alice's kernel keeps the group, answers the invitation and loads the members
		Bundle joined = answer(44);
		assertTrue(joined.getBoolean("ok"));
		assertEquals(created.gid, joined.getString("gid"));
		assertEquals("Band", joined.getString("gname"));
		assertTrue(told(created.gid).toString(), told(created.gid).contains("Bob把您加入了群聊，一起畅所欲言吧"));
		assertEquals(created.gid, answer(338).getString("gid"));

		// Alice's kernel renames the group and leaves it; Bob hears each change
		Bundle rename = new Bundle();
		rename.putString("account", "alice@chat.example");
		rename.putString("gid", created.gid);
		rename.putString("gname", "Band 2");
		alice.sendCMD(45, rename);
		assertTrue(answer(45).getBoolean("ok"));
		assertEquals("Band 2", bob.next(null, ModGroupGmEvent.class).gname);
		Bundle quit = new Bundle();
		quit.putString("account", "alice@chat.example");
		quit.putString("gid", created.gid);
		quit.putString("gowner", "bob@chat.example");
		alice.sendCMD(47, quit);
		assertTrue(answer(47).getBoolean("ok"));
		assertEquals("alice@chat.example", bob.next(null, DeleteGmMemberEvent.class).rosterId);
	}

	@Test
	public void aGroupsHistoryNamesItsSendersAsTheGroupHasThem() throws Exception {
		User bob = new User("bob@chat.example", "bob123");
		CreateGm created = bob.next(new CreateGm("1", "Choir", "Bob", "", ""), CreateGm.class);
		assertTrue(bob.next(new AddGroupMemberCmd(created.gid, "Choir", new ArrayList<String>(Arrays.asList(
				"alice@chat.example")), new ArrayList<String>(Arrays.asList("Alice"))), AddGroupMemberCmd.class).success);
		assertEquals(created.gid, answer(338).getString("gid"));
		alice.sendCMD(GpimMessage.CODE, MessageUtil.sendGTextMessage("alice@chat.example", "", created.gid, "Choir",
				"sing at six", RuntimeEnvironment.getApplication(), false));
		assertTrue(answer(GpimMessage.CODE).getBoolean("ok"));

		Bundle page = new Bundle();
		page.putString("groupId", created.gid);
		alice.sendCMD(268, page);
		ArrayList<Message_History> kept = answer(268).getParcelableArrayList("temp_s");
		assertEquals("sing at six", kept.get(kept.size() - 1).content);
		assertEquals("Alice", kept.get(kept.size() - 1).senderName);
	}

	@Test
	public void twoRenamesSentTogetherAreEachAnsweredForTheirOwnGroup() throws Exception {
		String[] gids = { createGroup("Club 0"), createGroup("Club 1") };
		// both renames leave before either reply arrives
		for (int i = 0; i < 2; i++) {
			Bundle rename = new Bundle();
			rename.putString("account", "alice@chat.example");
			rename.putString("gid", gids[i]);
			rename.putString("gname", "Club " + i + " renamed");
			alice.sendCMD(45, rename);
		}
		for (int i = 0; i < 2; i++) {
			Bundle renamed = answer(45);
			assertTrue(renamed.getBoolean("ok"));
			assertEquals(gids[i], renamed.getString("gid"));
			assertEquals("Club " + i + " renamed", renamed.getString("gname"));
		}
	}

	@Test
	public void twoMessageSwitchesSentTogetherAreEachAnsweredForTheirOwnGroup() throws Exception {
		String[] gids = { createGroup("Team 0"), createGroup("Team 1") };
		for (int i = 0; i < 2; i++) {
			Bundle off = new Bundle();
			off.putString("account", "alice@chat.example");
			off.putString("type", "0");
			off.putString("owner", "alice@chat.example");
			off.putString("groupId", gids[i]);
			alice.sendCMD(46, off);
		}
		for (int i = 0; i < 2; i++) {
			Bundle switched = answer(46);
			assertTrue(switched.getBoolean("ok"));
			assertEquals(gids[i], switched.getString("groupId"));
		}
	}

	@Test
	public void aRequestToJoinIsPutToTheOwnerWhoTakesTheAskerIn() throws Exception {
		Bundle create = new Bundle();
		create.putString("account", "alice@chat.example");
		create.putString("type", "1");
		create.putString("gname", "Club");
		create.putString("dispname", "Alice");
		alice.sendCMD(42, create);
		String gid = answer(42).getString("gid");

		User dave = new User("13800000004", "dave123");
		assertTrue(dave.next(new AddIntoGroupCmd(gid, "alice@chat.example", "Dave", "13800000004"),
				AddIntoGroupCmd.class).success);
		assertTrue(answer(87).getBoolean("ok")); // Alice, the owner, is asked: the request is kept in her history

		Bundle yes = new Bundle();
		yes.putString("gid", gid);
		yes.putString("gowner", "alice@chat.example");
		yes.putString("rosterid", "13800000004");
		yes.putString("dispname", "Dave");
		yes.putString("type", "1");
		alice.sendCMD(1098, yes);
		assertEquals(gid, answer(83).getString("gid")); // the members are told Dave came in
		assertTrue(told(gid).contains("Dave(13800000004)加入群聊"));
	}

	@Test
	public void aNameInTheGroupIsSetAfterAGroupImAndTheOthersAreTold() throws Exception {
		User bob = new User("bob@chat.example", "bob123");
		alice.sendCMD(GpimMessage.CODE, MessageUtil.sendGTextMessage("alice@chat.example", "", "900001", "Project",
				"hi", RuntimeEnvironment.getApplication(), false));
		assertTrue(answer(GpimMessage.CODE).getBoolean("ok"));
		Bundle name = new Bundle();
		name.putString("account", "alice@chat.example");
		name.putString("gid", "900001");
		name.putString("gowner", "alice@chat.example");
		name.putString("nameInGroup", "Ally");
		alice.sendCMD(337, name);
		assertTrue(answer(337).getBoolean("ok"));

		NameInGroupEvent told = bob.next(null, NameInGroupEvent.class);
		assertEquals("alice@chat.example", told.rosterId);
		assertEquals("Ally", told.displayName);
		// Bob's own name in the group reaches Alice's caller (338), her last group row being her IM
		assertTrue(bob.next(new NameInGroupCommand("900001", "alice@chat.example", "Bobby"),
				NameInGroupCommand.class).success);
		assertEquals("bob@chat.example", answer(338).getString("rosterid"));
	}

	@Test
	public void anEventsCodeFromACallerLeavesTheLinkUp() throws Exception {
		IoSession link = kernel.ioSession;
		Bundle join = new Bundle();
		join.putString("gid", "900001");
		alice.sendCMD(87, join); // the server's gmjoin event, no command of a caller's
		Bundle check = new Bundle();
		check.putString("account", "alice@chat.example");
		alice.sendCMD(109, check);
		assertEquals("1", answer(109).getString("update_flag"));
		assertSame(link, kernel.ioSession);
	}

	@Test
	public void aFriendsAddIsHeardByTheAddedUsersCaller() throws Exception {
		User erin = new User("13800000005", "erin123");
		assertTrue(erin.next(new AddRosterCmd("alice@chat.example", "1", "Friends", "", 0), AddRosterCmd.class).success);
		assertTrue(answer(143).getBoolean("ok")); // kept as a contact who added her
	}

	@Test
	public void aPublicAccountIsFollowedAndItsMenuRead() throws Exception {
		Bundle follow = new Bundle();
		follow.putString("account", "alice@chat.example");
		follow.putString("ecp_account", "news@public.ecplive.com");
		alice.sendCMD(1159, follow);
		assertNotNull(answer(53)); // its welcome IM

		Bundle menu = new Bundle();
		menu.putString("account", "alice@chat.example");
		menu.putString("ecp_account", "news@public.ecplive.com");
		menu.putString("contact_id", "1");
		alice.sendCMD(349, menu);
		assertTrue(answer(349).getBoolean("localDBOk"));

		Bundle press = new Bundle(); // a menu key: the account replies by its rule
		press.putString("account", "news");
		press.putString("user_id", "alice@chat.example");
		press.putString("contact_id", "1");
		press.putString("ruleName", "today");
		alice.sendCMD(350, press);
		assertTrue(answer(350).getBoolean("localDBOk"));
	}

	@Test
	public void anUpdateCheckAnswersWithTheServersNewestVersion() throws Exception {
		Bundle check = new Bundle();
		check.putString("account", "alice@chat.example");
		alice.sendCMD(109, check);
		Bundle update = answer(109);
		assertEquals("1", update.getString("update_flag"));
		assertEquals("2.0.36.0", update.getString("update_version"));
		// the login heard of it on the update channel too
		assertEquals("2.0.36.0", answer(166).getString("update_version"));
	}

	@Test
	public void theWapPageIsAnsweredWithItsAddressAtTheServer() throws Exception {
		alice.sendCMD(234, new Bundle());
		Bundle wap = answer(234);
		assertTrue(wap.getBoolean("ok"));
		try (InputStream page = new URL(wap.getString("url")).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("School portal"));
		}
	}

	@Test
	public void theStartLogoIsKeptFromTheServer() throws Exception {
		Bundle logo = new Bundle();
		logo.putString("resolution", "720*1280");
		alice.sendCMD(1133, logo);
		LogoStore logos = new LogoStore(RuntimeEnvironment.getApplication());
		long end = System.currentTimeMillis() + 10000;
		while (logos.getLogoFiles(-1).isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		assertEquals(server.httpBase() + "file/logo.png", logos.getLogoFiles(-1).get("1"));
	}
}
