package com.quavivex.android.ecp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.kernel.KernelServer;
import logic.extenal.android.bean.Message_History;
import unnamed.AppSession;
import unnamed.CommonInfoDao;
import unnamed.EcpDao;
import unnamed.GpimMessage;
import unnamed.LoginTask;
import unnamed.SocketConnectTask;
import unnamed.SyncKey;
import unnamed.SystemSettingDao;
import unnamed.UserDao;

/** The account, profile and IM jobs of the kernel, from a caller's bridge against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {
	private static final String A = "13900000001", B = "13900000002", C = "13900000003";
	private static KernelServer server;
	private KernelService kernel;
	private Bridge caller;
	private final List<Message> heard = new ArrayList<Message>();

	@Before
	public void start() throws Exception {
		server = JobServer.get();
		// a new kernel process: no server allocated, nothing logged in, no credentials in memory
		LoginTask.clearCredentials();
		AppSession.allocated = false;
		AppSession.serverAddress = null;
		SocketConnectTask.resetBackoff();
		AppSession.loggedIn = false;
		AppSession.syncing = false;
		AppSession.dirty = false;
		AppSession.clearCaches();
		Application app = RuntimeEnvironment.getApplication();
		kernel = Robolectric.setupService(KernelService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KernelService.class),
				kernel.onBind(new Intent(app.getString(R.string.bootAction))));
		caller = new Bridge(app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				heard.add(Message.obtain(msg));
			}
		});
		caller.doBridge();
		idle();
	}

	@After
	public void stop() throws InterruptedException {
		// the process ends: no credentials to log in again with, nothing logged in
		LoginTask.clearCredentials();
		LoginTask.restartMain = false;
		kernel.onDestroy();
		// its connection's end is handled (its login task let go) before the next test's kernel starts: the handler
		// changes the login state and credentials the whole process shares
		for (long end = System.currentTimeMillis() + 10000; (kernel.ioSession != null || kernel.loginTask != null)
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(50);
		}
		AppSession.loggedIn = false;
		AppSession.syncing = false;
		AppSession.dirty = false;
		// the server other job tests share keeps only its seeded accounts
		server.store.accounts.keySet().removeAll(java.util.Arrays.asList(A, B, C));
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the kernel answered code, or fails after 30 s. */
	private Bundle await(int code) throws InterruptedException {
		return JobServer.answer(heard, code, 30);
	}

	private void awaitLogin() throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!AppSession.syncing && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		assertTrue(AppSession.syncing);
	}

	private Bundle login(String account, String password) throws InterruptedException {
		Bundle b = new Bundle();
		b.putString("account", account);
		b.putString("password", password);
		b.putBoolean("isFirstLogin", true);
		caller.sendCMD(KernelService.CMD_LOGIN, b);
		return await(KernelService.CMD_LOGIN);
	}

	@Test
	public void wrongPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
		Bundle refused = login("bob@chat.example", "nope");
		assertFalse(refused.getBoolean("ok"));
		assertEquals("401", refused.getString("code"));

		// the kernel tries the refused password again as it reconnects; the right one then logs in
		Bundle accepted = login("bob@chat.example", "bob123");
		while (!accepted.getBoolean("ok")) {
			accepted = await(KernelService.CMD_LOGIN);
		}
		awaitLogin();
		assertEquals("10002", accepted.getString("ecpnumber"));
	}

	private void awaitConnected() throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!AppSession.loggedIn && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		assertTrue(AppSession.loggedIn);
	}

	/** registers phone; the kernel logs the new user in unless one is logged in already */
	private void register(String phone, String password) throws InterruptedException {
		awaitConnected();
		boolean loggedIn = AppSession.syncing;
		Bundle b = new Bundle();
		b.putString("phone", phone);
		b.putString("key", "");
		b.putString("username", phone);
		b.putString("realName", "User " + phone);
		b.putString("password", password);
		caller.sendCMD(14, b);
		assertTrue(await(14).getBoolean("ok"));
		if (!loggedIn) {
			assertTrue(await(KernelService.CMD_LOGIN).getBoolean("ok"));
			awaitLogin();
		}
	}

	/** logs the current user out (switch account); the next login command connects again */
	private void switchAccount() throws InterruptedException {
		Bundle b = new Bundle();
		b.putBoolean("changeAccoutnRestartMain", true);
		caller.sendCMD(274, b);
		assertTrue(await(274).getBoolean("ok"));
		long end = System.currentTimeMillis() + 30000;
		while (AppSession.syncing && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		assertFalse(AppSession.syncing);
	}

	private Cursor history(String user) {
		return RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse(EcpDao.MESSAGE_HISTORY_URI), null, "user_id = ?", new String[] { user }, "_id");
	}

	@Test
	public void registeredUsersImReachesTheOtherOnLoginAndStaysInBothHistories() throws Exception {
		String a = A, b = B;
		register(b, "pb");
		register(a, "pa");

		Bundle im = MessageUtil.sendTextMessage("hello a", b, a, b, null, RuntimeEnvironment.getApplication());
		caller.sendCMD(54, im);
		assertTrue(await(54).getBoolean("ok"));
		Cursor sent = history(b);
		assertTrue(sent.moveToFirst());
		assertEquals("sent", sent.getString(sent.getColumnIndex("status")));
		sent.close();

		// the handset's storage is mounted (the host's part)
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// an image: the first try fetches the upload address (72), the second uploads it and sends the IM
		java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "p.jpg");
		java.io.FileOutputStream out = new java.io.FileOutputStream(photo);
		out.write(new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3 });
		out.close();
		Bundle image = MessageUtil.createHistory(photo, b, a, b, null, RuntimeEnvironment.getApplication());
		caller.sendCMD(199, image);
		assertTrue(await(72).getBoolean("ok"));
		caller.sendCMD(199, image);
		assertEquals(2, await(199).getInt("http_status"));
		assertTrue(await(54).getBoolean("ok"));

		switchAccount();
		assertTrue(login(a, "pa").getBoolean("ok"));
		// both IMs arrive as new messages from b (in either order)
		List<String> pushed = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			Bundle received = await(53);
			assertEquals(b, received.getString("account"));
			pushed.add(received.getString("content"));
		}
		assertTrue(pushed.toString(), pushed.contains("hello a") && pushed.contains("图片"));
		Cursor kept = history(a);
		List<String> contents = new ArrayList<String>();
		while (kept.moveToNext()) {
			assertEquals(b, kept.getString(kept.getColumnIndex("dest_id")));
			contents.add(kept.getString(kept.getColumnIndex("content")));
		}
		kept.close();
		assertTrue(contents.toString(), contents.contains("hello a") && contents.contains("图片"));
	}

	@Test
	public void anImageLeftUnsentIsUploadedAgainAndAnsweredWithItsAddress() throws Exception {
		register(A, "pa");
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "q.jpg");
		java.nio.file.Files.write(photo.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, 1 });
		// the first try only fetches the upload address (72); the kernel's retry of unsent IMs then uploads it
		caller.sendCMD(199, MessageUtil.createHistory(photo, A, B, A, null, RuntimeEnvironment.getApplication()));
		assertTrue(await(72).getBoolean("ok"));
		Bundle uploaded = await(199);
		assertEquals(2, uploaded.getInt("http_status"));
		String url = String.valueOf(uploaded.getString("file_url"));
		assertTrue(url, url.startsWith("http://"));
	}

	@Test
	public void editedProfileReadsBackAndChangedPasswordHoldsOnNextLogin() throws Exception {
		String c = C;
		register(c, "pc");
		Bundle edit = new Bundle();
		edit.putString("account", c);
		edit.putString("nickName", "Cee");
		caller.sendCMD(185, edit);
		assertTrue(await(185).getBoolean("ok"));
		Bundle read = new Bundle();
		read.putString("account", c);
		caller.sendCMD(9, read);
		assertEquals("Cee", await(9).getString("nickName"));

		Bundle change = new Bundle();
		change.putString("account", c);
		change.putString("ecpnumber", c);
		change.putString("newPasswd", "pc2");
		caller.sendCMD(186, change);
		Bundle changed = await(186);
		assertTrue(String.valueOf(changed), changed.getBoolean("ok"));
		switchAccount();
		assertEquals("401", login(c, "pc").getString("code"));
		Bundle accepted = login(c, "pc2");
		while (!accepted.getBoolean("ok")) {
			accepted = await(KernelService.CMD_LOGIN);
		}
	}
	@Test
	public void theUsersOwnCardKeepsHerMobileAsHerMobile() throws Exception {
		assertTrue(login("alice@chat.example", "alice123").getBoolean("ok"));
		awaitLogin();
		Bundle own = new Bundle();
		own.putString("account", "alice@chat.example");
		own.putString("ecp_account", "alice@chat.example");
		caller.sendCMD(226, own);
		assertTrue(await(9).getBoolean("ok"));
		assertEquals("13800000001", new UserDao(kernel).getUserColumn("alice@chat.example", "mobile"));
	}

	@Test
	public void aForgottenPasswordIsSetWithTheSmsCodeAndTheNewOneLogsIn() throws Exception {
		register(B, "pb");
		Bundle sms = new Bundle();
		sms.putString("phone", B);
		sms.putInt("type", 1);
		caller.sendCMD(153, sms);
		assertTrue(await(153).getBoolean("ok"));
		String code = null; // the code the server sent to the phone, as the kernel's packet log shows it
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("packin")) {
			Matcher m = Pattern.compile("recvsms.*content=\"(\\d+)\"").matcher(item.msg);
			code = m.find() ? m.group(1) : code;
		}
		Bundle find = new Bundle();
		find.putString("login", B);
		find.putString("passwd", "pb2");
		find.putString("smscode", code);
		caller.sendCMD(282, find);
		assertTrue(await(282).getBoolean("ok"));
		switchAccount();
		assertTrue(login(B, "pb2").getBoolean("ok"));
	}

	@Test
	public void historyReadsBackTheImsGroupImsAndPublicMessagesTheServerRelayed() throws Exception {
		String alice = "alice@chat.example";
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(login(alice, "alice123").getBoolean("ok"));
		awaitLogin();
		caller.sendCMD(54, MessageUtil.sendTextMessage("for the record", alice, "13800000005", alice, null, app));
		assertTrue(await(54).getBoolean("ok"));
		String im = server.store.ims.get(server.store.ims.size() - 1).id;
		caller.sendCMD(GpimMessage.CODE, MessageUtil.sendGTextMessage(alice, "", "900001", "900001", "to all", app, false));
		assertTrue(await(GpimMessage.CODE).getBoolean("ok"));
		String gim = server.store.ims.get(server.store.ims.size() - 1).id;
		Bundle follow = new Bundle();
		follow.putString("ecp_account", "news@public.ecplive.com");
		caller.sendCMD(1159, follow);
		await(53);

		Bundle page = new Bundle();
		page.putString("account", alice);
		page.putString("ecp_account", "10001");
		page.putString("type", "both");
		page.putString("page", "1");
		page.putString("vol", "20");
		caller.sendCMD(56, page);
		// the history the kernel keeps as public IMs: the public account's, not the 1:1 IM (it has no public side)
		ArrayList<String> ids = await(56).getStringArrayList("id");
		assertTrue(ids.contains(server.store.ims.stream().filter(m -> m.sender.startsWith("news@")).findFirst().get().id));
		assertFalse(ids.contains(im));

		Bundle group = new Bundle();
		group.putString("groupId", "900001");
		caller.sendCMD(268, group);
		ArrayList<Message_History> kept = await(268).getParcelableArrayList("temp_s");
		assertEquals(gim, kept.get(kept.size() - 1).msgId);
		assertEquals("to all", kept.get(kept.size() - 1).content);

		// the public accounts' messages are fetched since the stored etag, which moves on to the newest
		Bundle pub = new Bundle();
		pub.putString("account", alice);
		pub.putString("ecp_account", "10001");
		pub.putString("etag", "0");
		caller.sendCMD(123, pub);
		assertTrue(await(123).getBoolean("ok"));
		assertTrue(Long.parseLong(new CommonInfoDao(kernel).getValue(alice, SyncKey.fetch_im_pub_etag)) > 0);
	}

	@Test
	public void businessStatusBoundPhoneSmsUpAndSettingsComeFromTheServer() throws Exception {
		String carol = "carol@chat.example";
		assertTrue(login(carol, "carol123").getBoolean("ok"));
		awaitLogin();
		Bundle b = new Bundle();
		b.putString("account", carol);
		caller.sendCMD(110, b);
		assertEquals("I0014", await(110).getString("businesscode"));
		// a request that asks for the client's update gets it too
		Bundle update = new Bundle();
		update.putString("account", carol);
		update.putBoolean("updateClient", true);
		caller.sendCMD(110, update);
		assertEquals("I0014", await(110).getString("businesscode"));
		b.putString("sms", "000000");
		caller.sendCMD(111, b);
		assertFalse(await(111).getBoolean("ok"));

		String mobile = server.store.accounts.get(carol).mobile;
		b.putString("bindPhone", "13811112222");
		caller.sendCMD(154, b);
		assertTrue(await(154).getBoolean("ok"));
		assertEquals("13811112222", server.store.accounts.get(carol).mobile);
		server.store.accounts.get(carol).mobile = mobile;

		caller.sendCMD(107, b);
		Bundle up = await(107);
		assertEquals("10000", up.getString("receiver"));
		assertTrue(up.getString("content").startsWith("10003@"));

		b.putStringArrayList("configtype", new ArrayList<String>(java.util.Arrays.asList("sms_push", "search_allow")));
		caller.sendCMD(201, b);
		await(201);
		assertEquals("1", new SystemSettingDao(kernel).querySetting(carol).smspushAllow);
	}

	@Test
	public void aConferenceCallAndADoNotDisturbRequestAreAnswered() throws Exception {
		assertTrue(login("alice@chat.example", "alice123").getBoolean("ok"));
		awaitLogin();
		Bundle call = new Bundle();
		call.putString("name", "Alice");
		call.putString("phone", "13800000001");
		call.putStringArray("names", new String[] { "Bob", "Carol" });
		call.putStringArray("phones", new String[] { "13800000002", "13800000003" });
		caller.sendCMD(155, call);
		assertTrue(await(155).getBoolean("ok"));

		Bundle dnd = new Bundle();
		dnd.putByteArray("plugin_payload", "<req cmd=\"DND\" id=\"0144\"><dnd state=\"on\"/></req>".getBytes());
		dnd.putString("plugin_msgid", "0144");
		caller.sendCMD(1048577, dnd);
		assertTrue(await(1048577).getString("plugin_payload").contains("<dnd state=\"on\"/>"));
	}

	@Test
	public void aPhoneControlIsAnsweredToTheCaller() throws Exception {
		assertTrue(login("alice@chat.example", "alice123").getBoolean("ok"));
		awaitLogin();
		Bundle control = new Bundle();
		control.putInt("seq", 1);
		control.putString("phone", "13800000002");
		caller.sendCMD(1107, control);
		assertTrue(await(1107).getBoolean("ok"));
	}

	@Test
	public void theStoredUserLogsInWhenTheKernelStartsAgain() throws Exception {
		assertTrue(login("alice@chat.example", "alice123").getBoolean("ok"));
		awaitLogin();
		// the kernel's process ends and starts anew, with none of its memory
		kernel.onDestroy();
		LoginTask.clearCredentials();
		AppSession.clearCaches();
		AppSession.loggedIn = AppSession.syncing = AppSession.allocated = false;
		kernel = Robolectric.setupService(KernelService.class);

		awaitLogin();
		for (long end = System.currentTimeMillis() + 10000; AppSession.getUserBundle() == null
				&& System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS); // the user read from ecp.db
		}
		assertEquals("alice@chat.example", AppSession.getUserBundle().getString("account"));
	}

	@Test
	public void aSentSmsIsReportedSentToTheCaller() throws Exception {
		assertTrue(login("alice@chat.example", "alice123").getBoolean("ok"));
		awaitLogin();
		Message_History sms = new Message_History();
		sms.userId = sms.sourceId = "alice@chat.example";
		sms.msgRecvId = "sms-out-1";
		sms.destId = sms.destNo = "13800000003";
		sms.content = "running late";
		sms.type = unnamed.ChatChannel.sms.getValue();
		sms.direction = unnamed.CodeType.O.getValue();
		sms.status = unnamed.MessageState.unsent.getValue();
		sms.createdTime = new java.util.Date();
		int id = new unnamed.MessageHistoryDao2(kernel).insert(sms).index;

		// the phone's report that the SMS went out
		kernel.sendOrderedBroadcast(new Intent(KernelService.SMS_SENT_ACTION).setPackage(kernel.getPackageName())
				.putExtra("message_id", id), null, null, null, android.app.Activity.RESULT_OK, null, null);
		Bundle sent = await(57);
		assertEquals(id, sent.getInt("message_id"));
		assertEquals("sent", sent.getString("status"));
	}

	@Test
	public void anImSentWhileLoggedOutGoesOutOnceLoggedIn() throws Exception {
		caller.sendCMD(54, MessageUtil.sendTextMessage("are you back?", "13800000004", "13800000005", "13800000004", null,
				RuntimeEnvironment.getApplication()));
		assertFalse(await(54).getBoolean("ok"));

		assertTrue(login("13800000004", "dave123").getBoolean("ok"));
		Bundle resent = await(54);
		assertTrue(resent.getBoolean("ok"));
		assertEquals("are you back?", resent.getString("content"));
	}

	@Test
	public void onWifiAnUploadTakesNoMobileProxy() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
						android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0,
						true, android.net.NetworkInfo.State.CONNECTED));
		System.setProperty("http.proxyHost", "10.0.0.172"); // the operator's proxy
		try {
			assertEquals(unnamed.NetworkUtil.TYPE_WIFI, unnamed.NetworkUtil.getApnType(app)); // the upload address's pick
			assertNull(unnamed.NetworkUtil.getDefaultProxyHost());
		} finally {
			System.clearProperty("http.proxyHost");
		}
	}
}
