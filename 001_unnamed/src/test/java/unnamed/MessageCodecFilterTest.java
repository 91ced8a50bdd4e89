package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import base.tina.core.task.infc.ITaskListener;
import base.tina.external.io.IoFilter;
import base.tina.external.io.IoSession;

/** The kernel's frame codec: what its encoder writes, its decoder reads back. */
@RunWith(RobolectricTestRunner.class)
public class MessageCodecFilterTest {
	private final List<String> received = new ArrayList<String>();
	private ServerSocket server;
	private Socket a, b;
	private IoSession session;

	@Before
	public void connect() throws Exception {
		server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		a = new Socket("127.0.0.1", server.getLocalPort());
		b = server.accept();
		session = new IoSession(a);
	}

	@After
	public void close() throws Exception {
		a.close();
		b.close();
		server.close();
	}

	private IoFilter decoder() {
		return MessageCodecFilter.create(new MessageHandler2() {
			@Override
			public void registerListener(int serialNum, ITaskListener l) {
			}

			@Override
			public EcpRequest parseMessage(String xml) {
				received.add(xml);
				return CommonMessage.create();
			}
		});
	}

	private static byte[] encode(EcpRequest request) {
		ByteBuffer out = (ByteBuffer) MessageCodecFilter.create(null).encode(null, null, request);
		byte[] bytes = new byte[out.remaining()];
		out.get(bytes);
		return bytes;
	}

	/** feeds the chunks as socket reads would bring them, decoding until each is used up */
	private void decode(IoFilter filter, byte[]... chunks) {
		for (byte[] chunk : chunks) {
			ByteBuffer in = ByteBuffer.wrap(chunk);
			while (in.hasRemaining()) {
				filter.decode(null, session, in);
			}
		}
	}

	@Test
	public void aRequestComesBackAsTheXmlItWasBuiltFrom() {
		String xml = new AllocsCmd("00:11", "2.0").buildRequest();
		byte[] frame = encode(new AllocsCmd("00:11", "2.0"));
		assertTrue(new String(frame).startsWith("@@" + frame.length + ","));

		decode(decoder(), frame);

		assertEquals(Arrays.asList(xml), received);
	}

	@Test
	public void aLongRequestTravelsInPartsAndIsJoinedOnce() {
		StringBuilder mac = new StringBuilder();
		for (int i = 0; i < 3000; i++) {
			mac.append((char) ('a' + i % 26));
		}
		String xml = new AllocsCmd(mac.toString(), "2.0").buildRequest();
		byte[] frames = encode(new AllocsCmd(mac.toString(), "2.0"));
		assertEquals((int) Math.ceil(xml.length() * 2 / 4095.0), new String(frames).split("@@").length - 1);

		decode(decoder(), frames);

		assertEquals(Arrays.asList(xml), received);
	}

	@Test
	public void aFrameCutAcrossReadsIsDecodedWhenItsLastByteCame() {
		String xml = new AllocsCmd("00:11", "2.0").buildRequest();
		byte[] frame = encode(new AllocsCmd("00:11", "2.0"));
		IoFilter filter = decoder();

		decode(filter, Arrays.copyOfRange(frame, 0, 4), Arrays.copyOfRange(frame, 4, 40));
		assertTrue(received.isEmpty());
		decode(filter, Arrays.copyOfRange(frame, 40, frame.length));

		assertEquals(Arrays.asList(xml), received);
	}

	@Test
	public void bytesThatAreNoFrameAreDropped() {
		IoFilter filter = decoder();
		assertNull(filter.decode(null, session, ByteBuffer.wrap("hello!".getBytes())));
		decode(filter, encode(new AllocsCmd("00:11", "2.0")));

		assertEquals(1, received.size());
	}
}
