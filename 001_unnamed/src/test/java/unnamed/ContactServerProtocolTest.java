package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskListener;
import base.tina.core.task.infc.ITaskResult;
import base.tina.external.io.IoFilter;
import base.tina.external.io.IoService;
import base.tina.external.io.IoSession;
import base.tina.external.io.net.socket.CSocketTask;
import base.tina.external.io.net.socket.SocketFeture;
import server.kernel.KernelServer;

/** The roster download, the enterprise address book and the handset phones' upload: the kernel's requests and parsers
 * against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ContactServerProtocolTest {
	private KernelServer server;
	private TaskService tasks;
	private IoService io;
	private IoFilter filter;
	private Connection connection;
	private final BlockingQueue<ITaskResult> answers = new LinkedBlockingQueue<ITaskResult>();

	/** the answer classes the kernel's dispatcher makes for these command names */
	private static final MessageHandler2 PARSER = new MessageHandler2() {
		@Override
		public void registerListener(int serialNum, ITaskListener l) {
		}

		@Override
		public EcpRequest parseMessage(String xml) {
			String cmd = XmlUtil.getAttribute(xml, "cmd");
			EcpCommand answer = cmd.equals("login") ? new LoginRequest() : cmd.equals("dlroster") ? new RosterRequest()
					: cmd.equals("ebaget") ? new EabGetRequest()
					: cmd.equals("eba_org_insert") ? new OrgInsertRequest() : cmd.equals("eba_contacts_get") ? new ContactsGetRequest() : cmd.equals("eabsearch")
					? new EabSearchRequest() : cmd.equals("buildrelation") ? new BuildRelation()
					: cmd.equals("pabmobieautoinsert") ? new PabMobileAutoInsertCommand()
					: cmd.equals("pabsyncget") ? new ContactSyncRequest() : cmd.equals("set_mix_group") ? new GroupMixRequest()
					: cmd.equals("get_mix_group") ? new MixGroupRequest() : cmd.equals("findfriends") ? new FindFriendsRequest()
					: cmd.equals("recommend_newfriends") ? new RecommendNewFriendsRequest() : null;
			if (answer != null) {
				answer.parseBody(xml);
			}
			return answer;
		}
	};

	private class Connection extends SocketFeture {
		final CountDownLatch connected = new CountDownLatch(1);

		Connection(String url) {
			super(url, io);
		}

		@Override
		public void onConnected(IoSession session) {
			connected.countDown();
		}

		@Override
		public void onConnnectFaild(CSocketTask task) {
		}

		@Override
		public void onConnectionReset(IoSession session) {
		}

		@Override
		public boolean ioHandle(ITaskResult result, TaskService service) {
			return answers.add(result);
		}
	}

	@Before
	public void logIn() throws Exception {
		server = KernelServer.withSeed().start(0, 0);
		tasks = new TaskService();
		io = new IoService(tasks);
		filter = MessageCodecFilter.create(PARSER);
		connection = new Connection(server.address());
		connection.connect(filter, connection);
		assertTrue(connection.connected.await(5, TimeUnit.SECONDS));
		assertTrue(ask(new LoginRequest("alice@chat.example", "alice123", null, null, true), LoginRequest.class).ok);
	}

	@After
	public void stop() {
		connection.disconnect();
		tasks.stopService();
		server.stop();
	}

	private <T> T ask(EcpRequest request, Class<T> type) throws InterruptedException {
		io.requestService(connection.session, filter, request);
		return next(type);
	}

	private <T> T next(Class<T> type) throws InterruptedException {
		return type.cast(answers.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void theRosterComesAsAPageOfFriendsThenAnEmptyAnswer() throws Exception {
		RosterRequest page = ask(new RosterRequest(), RosterRequest.class);
		assertTrue(page.success);
		assertFalse(page.rspEmpty);
		assertEquals(2, page.detail.rosterList.size());
		ContactInfo2 bob = (ContactInfo2) page.detail.rosterList.get(0);
		assertEquals("bob@chat.example", bob.account);
		assertEquals("10002", bob.ecpNumber);
		assertEquals("20001", bob.matchKey);
		assertEquals("1", bob.group.groupId);

		RosterRequest end = next(RosterRequest.class);
		assertTrue(end.success);
		assertTrue(end.rspEmpty);
		assertTrue(end.detail.rosterList.isEmpty());
	}

	@Test
	public void theEnterpriseAddressBookLoadsThenEnds() throws Exception {
		EabGetRequest book = ask(new EabGetRequest("r1", "01"), EabGetRequest.class);
		assertTrue(book.success);
		assertEquals("r1", book.requestId);
		assertEquals("01", book.eabType);
		assertEquals(1, book.eabResult.organizations.size());
		assertEquals(server.store.accounts.size(), book.eabResult.contacts.size());

		EabGetRequest end = next(EabGetRequest.class);
		assertTrue(end.success);
		assertTrue(end.listsEmpty);
		assertEquals("0", end.reqOrgId);
	}

	@Test
	public void enterpriseContactsAreFetchedByIdAndFoundBySearch() throws Exception {
		ContactsGetRequest byId = ask(new ContactsGetRequest("alice@chat.example",
				new java.util.ArrayList<String>(java.util.Arrays.asList("10002", "10003"))), ContactsGetRequest.class);
		assertTrue(byId.success);
		assertEquals(2, byId.contacts.size());
		assertEquals("Bob", ((ContactDetail) byId.contacts.get(0)).name);

		EabSearchRequest search = ask(new EabSearchRequest("Name", "caro"), EabSearchRequest.class);
		assertTrue(search.success);
		assertEquals(1, search.contacts.size());
		assertEquals("carol@chat.example", ((logic.extenal.android.bean.ContactInfo) search.contacts.get(0)).ecpAccount);
	}

	@Test
	public void anAddedOrganisationIsListedUnderItsParent() throws Exception {
		logic.extenal.android.bean.OrganizationInfo sales = new logic.extenal.android.bean.OrganizationInfo();
		sales.orgId = "2";
		sales.orgName = "Sales";
		sales.parentId = "1";
		sales.orgOrder = 2;
		assertTrue(ask(new OrgInsertRequest(new logic.extenal.android.bean.OrganizationInfo[] { sales }),
				OrgInsertRequest.class).success);

		EabGetRequest book = ask(new EabGetRequest("r2", "1", "", "01"), EabGetRequest.class);
		assertEquals(1, book.eabResult.organizations.size());
		ContactGroup org = (ContactGroup) book.eabResult.organizations.get(0);
		assertEquals("2", org.contactId);
		assertEquals("Sales", org.groupId);
	}

	@Test
	public void uploadedHandsetPhonesComeBackWithTheirAccounts() throws Exception {
		logic.extenal.android.bean.BuildrelationPhoneObject dan = new logic.extenal.android.bean.BuildrelationPhoneObject();
		dan.id = "7";
		dan.name = "Dan";
		dan.phone = "+86 138-0000-0002";
		dan.invite = "0";
		logic.extenal.android.bean.BuildrelationPhoneObject none = new logic.extenal.android.bean.BuildrelationPhoneObject();
		none.id = "8";
		none.name = "Nobody";
		none.phone = "10086";
		none.invite = "1";
		BuildRelation answer = ask(new BuildRelation("alice@chat.example", "10001", "Alice",
				java.util.Arrays.asList(dan, none)), BuildRelation.class);
		assertTrue(answer.success);
		assertEquals(1, answer.getEntries().size());
		UploadInfo entry = (UploadInfo) answer.getEntries().get(0);
		assertEquals("7", entry.id);
		assertEquals("add", entry.title);
		assertEquals("bob@chat.example", entry.md5);
	}

	@Test
	public void handsetContactsPutInTheAddressBookSyncByVersion() throws Exception {
		ask(new PabMobileAutoInsertCommand(new java.util.ArrayList<String>(java.util.Arrays.asList("13900000001",
				"+8613800000002")), new java.util.ArrayList<String>(java.util.Arrays.asList("Dan", "Bob"))),
				PabMobileAutoInsertCommand.class);

		ContactSyncRequest changes = ask(new ContactSyncRequest("s1", "0"), ContactSyncRequest.class);
		assertEquals("s1", changes.syncId);
		assertEquals(2, changes.pabData.contacts.size());
		ContactDetail bob = (ContactDetail) changes.pabData.contacts.get(1);
		assertEquals("Bob", bob.name);
		assertEquals("bob@chat.example", bob.ecpAccount);
		ContactSyncRequest end = next(ContactSyncRequest.class);
		assertTrue(end.pabData.contacts.isEmpty());
		assertFalse(end.serverVersion.isEmpty());

		ContactSyncRequest since = ask(new ContactSyncRequest("s2", end.serverVersion), ContactSyncRequest.class);
		assertTrue(since.success);
		assertTrue(since.pabData.contacts.isEmpty());
	}

	@Test
	public void aCircleIsMadeGivenAMemberRenamedAndLoaded() throws Exception {
		GroupMixRequest made = ask(new GroupMixRequest("alice@chat.example", "0", "c1", "Family", null, 117),
				GroupMixRequest.class);
		assertTrue(made.success);
		assertEquals(117, made.requestId);
		logic.bean.CircleContact bob = new logic.bean.CircleContact();
		bob.name = "friend";
		bob.phone = "bob@chat.example";
		assertEquals(120, ask(new GroupMixRequest("alice@chat.example", made.etag, new java.util.ArrayList<Object>(
				java.util.Arrays.asList(bob)), "c1", "Family", 120), GroupMixRequest.class).requestId);
		GroupMixRequest renamed = ask(new GroupMixRequest("alice@chat.example", made.etag, "c1", "Home", 119),
				GroupMixRequest.class);

		MixGroupRequest circles = ask(new MixGroupRequest("0", null), MixGroupRequest.class);
		assertTrue(circles.success);
		assertEquals(renamed.etag, circles.mixGroups.etag);
		assertEquals("Home", ((ContactGroup2) circles.mixGroups.groups.get(0)).groupName);
		assertEquals(java.util.Arrays.asList("bob@chat.example"), circles.mixGroups.friendsByGroup.get("c1"));
	}

	@Test
	public void friendsOfFriendsAndThoseWhoAddedTheUserAreSuggested() throws Exception {
		server.store.addRoster("bob@chat.example", "13800000004", null, null, null);
		server.store.addRoster("13800000005", "alice@chat.example", null, null, null);

		FindFriendsRequest found = ask(new FindFriendsRequest("alice@chat.example", "10001", "20", "1", ""),
				FindFriendsRequest.class);
		assertEquals(1, found.getFriends().size());
		assertEquals("13800000004", ((logic.extenal.android.bean.Friend) found.getFriends().get(0)).account);

		RecommendNewFriendsRequest recommended = ask(new RecommendNewFriendsRequest("alice@chat.example", "10001"),
				RecommendNewFriendsRequest.class);
		assertEquals(1, recommended.recommendList.size());
		assertEquals("13800000005", ((ContactEntry) recommended.recommendList.get(0)).label);
	}
}
