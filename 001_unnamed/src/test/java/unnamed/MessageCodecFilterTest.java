package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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
import server.kernel.Wire;

/** The kernel's frame codec: what its encoder writes the replacement server reads, what the server writes its decoder reads. */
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

	private static String longMac() {
		StringBuilder mac = new StringBuilder();
		for (int i = 0; i < 3000; i++) {
			mac.append((char) ('a' + i % 26));
		}
		return mac.toString();
	}

	@Test
	public void aRequestIsWrittenWithItsTotalLengthAfterTheFirstCharacterAndReadBackByTheServer()
			throws Exception {
		String xml = new AllocsCmd("00:11", "2.0").buildRequest();
		byte[] frame = encode(new AllocsCmd("00:11", "2.0"));
		String length = String.valueOf(xml.length() * 2);
		assertTrue(new String(frame).startsWith(length.charAt(0) + "" + frame.length + length.substring(1) + ",C,"));

		ByteArrayOutputStream two = new ByteArrayOutputStream();
		two.write(frame);
		two.write(encode(CommonMessage.heartbeat()));
		ByteArrayInputStream in = new ByteArrayInputStream(two.toByteArray());
		Wire wire = new Wire();

		assertEquals(xml, wire.read(in));
		assertEquals(CommonMessage.heartbeat().buildRequest(), wire.read(in));
		assertNull(wire.read(in));
	}

	@Test
	public void aLongRequestTravelsInPartsAndIsJoinedOnce() throws Exception {
		String xml = new AllocsCmd(longMac(), "2.0").buildRequest();
		ByteArrayInputStream in = new ByteArrayInputStream(encode(new AllocsCmd(longMac(), "2.0")));
		Wire wire = new Wire();

		assertEquals(xml, wire.read(in));
		assertNull(wire.read(in));
	}

	@Test
	public void whatTheServerWritesIsDecodedWholeOrInParts() {
		String shortXml = "<rsp cmd=\"heartbeat\" id=\"0000\" result=\"ok\"/>";
		String longXml = "<rsp cmd=\"allocs\" id=\"0001\" result=\"ok\">" + longMac() + "</rsp>";

		decode(decoder(), Wire.encode(shortXml), Wire.encode(longXml));

		assertEquals(Arrays.asList(shortXml, longXml), received);
	}

	@Test
	public void aFrameCutAcrossReadsIsDecodedWhenItsLastByteCame() {
		String xml = "<rsp cmd=\"heartbeat\" id=\"0000\" result=\"ok\"/>";
		byte[] frame = Wire.encode(xml);
		IoFilter filter = decoder();

		decode(filter, Arrays.copyOfRange(frame, 0, 4), Arrays.copyOfRange(frame, 4, 40));
		assertTrue(received.isEmpty());
		decode(filter, Arrays.copyOfRange(frame, 40, frame.length));

		assertEquals(Arrays.asList(xml), received);
	}

	@Test
	public void aFrameWhoseLengthHasThreeDigitsIsReadToItsLastByte() {
		String xml = "<rsp cmd=\"heartbeat\" id=\"0000\" result=\"ok\"/>";
		String hex = MessageCrypto.encryptHex(xml, "");
		String fields = hex.length() + ",C,c1,0,0,1,{" + hex + "},,,5e1!";
		// 0x40 0x40, the three digits of the total length, ',' and the fields
		decode(decoder(), ("@@" + (6 + fields.length()) + "," + fields).getBytes());

		assertEquals(Arrays.asList(xml), received);
	}

	@Test
	public void bytesThatAreNoFrameAreDropped() {
		IoFilter filter = decoder();
		assertNull(filter.decode(null, session, ByteBuffer.wrap("hello!".getBytes())));
		decode(filter, Wire.encode("<rsp cmd=\"heartbeat\" id=\"0000\" result=\"ok\"/>"));

		assertEquals(1, received.size());
	}

	@Test
	public void anSmsPushWithoutItsFileIdIsNotWritten() {
		final WebSmsPushRequest push = new WebSmsPushRequest(-1, "13800000001", "Ali", "alice@chat.example", "",
				new ArrayList<String>(Arrays.asList("13800000002")), null, null, "hello", null, "", "message/sms", 0,
				false, "", false);
		assertThrows(RuntimeException.class, () -> encode(push));
	}
}
