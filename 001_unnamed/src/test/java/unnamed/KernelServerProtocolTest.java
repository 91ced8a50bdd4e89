package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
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

/** The kernel's requests, through its codec and IO, against the replacement server started here. */
@RunWith(RobolectricTestRunner.class)
public class KernelServerProtocolTest {
	private KernelServer server;
	private TaskService tasks;
	private IoService io;
	private IoFilter filter;
	private final BlockingQueue<ITaskResult> answers = new LinkedBlockingQueue<ITaskResult>();
	private Connection connection;

	/** the kernel's answer classes, as its dispatcher makes them from the name in the answer */
	private static final MessageHandler2 PARSER = new MessageHandler2() {
		@Override
		public void registerListener(int serialNum, ITaskListener l) {
		}

		@Override
		public EcpRequest parseMessage(String xml) {
			String cmd = XmlUtil.getAttribute(xml, "cmd");
			EcpCommand answer = cmd.equals("allocs") ? new AllocsCmd()
					: cmd.equals("login") ? new LoginRequest() : cmd.equals("heartbeat") ? CommonMessage.create()
					: cmd.equals("putuserphoto") ? new PutUserPhotoRequest() : cmd.equals("getuserphoto") ? new UserPhotoRequest() : null;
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
	public void start() throws Exception {
		server = KernelServer.withSeed().start(0, 0);
		tasks = new TaskService();
		io = new IoService(tasks);
		filter = MessageCodecFilter.create(PARSER);
		connection = new Connection(server.address());
		connection.connect(filter, connection);
		assertTrue(connection.connected.await(5, TimeUnit.SECONDS));
	}

	@After
	public void stop() {
		connection.disconnect();
		tasks.stopService();
		server.stop();
	}

	private <T> T ask(EcpRequest request, Class<T> type) throws InterruptedException {
		io.requestService(connection.session, filter, request);
		ITaskResult answer = answers.poll(5, TimeUnit.SECONDS);
		return type.cast(answer);
	}

	@Test
	public void allocationPointsAtTheServerItself() throws Exception {
		AllocsCmd allocs = ask(new AllocsCmd("", "2.0"), AllocsCmd.class);

		assertTrue(allocs.succeeded);
		assertEquals(Arrays.asList("127.0.0.1:" + server.port()), allocs.servers);
	}

	@Test
	public void aWrongPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
		LoginRequest refused = ask(new LoginRequest("alice@chat.example", "wrong", null, null, true),
				LoginRequest.class);
		assertFalse(refused.ok);
		assertEquals("401", refused.code);

		LoginRequest accepted = ask(new LoginRequest("alice@chat.example", "alice123", null, null, true),
				LoginRequest.class);
		assertTrue(accepted.ok);
		assertEquals("10001", accepted.ecpNumber);
		assertEquals("alice@chat.example", accepted.ecpAccount);
	}

	@Test
	public void anAvatarOfTenFramePartsIsKeptAsSent() throws Exception {
		ask(new LoginRequest("alice@chat.example", "alice123", null, null, true), LoginRequest.class);
		byte[] photo = new byte[15000];
		new java.util.Random(1).nextBytes(photo);

		assertTrue(ask(new PutUserPhotoRequest("alice@chat.example", "file_1", photo), PutUserPhotoRequest.class).success);
		UserPhotoRequest back = ask(new UserPhotoRequest("alice@chat.example", "file_1"), UserPhotoRequest.class);
		org.junit.Assert.assertArrayEquals(photo, back.data);
	}

	@Test
	public void theHeartbeatAsTheKernelWritesItIsAnswered() throws Exception {
		CommonMessage answer = ask(CommonMessage.heartbeat(), CommonMessage.class);

		assertFalse(answer.resultEmpty);
		assertEquals("", answer.errorCode);
	}
}
