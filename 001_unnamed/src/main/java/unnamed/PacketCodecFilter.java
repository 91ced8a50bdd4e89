/*
 * Maps BasePacket objects to Packet frames going out, and Packet frames back to BasePacket objects
 * coming in. preEncode stores the single packet or the array in a field and returns HANDLED.
 * encode then reads that field rather than its own argument, so the two calls must come in that
 * order on the same instance. Incoming frames use their flag byte as a serial number, which the
 * router turns into a BasePacket.
 */
package unnamed;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskResult;
import base.tina.external.io.IoFilter;
import base.tina.external.io.IoSession;

/**
 *<li>发送方向uplink: 从上到下,从上层到2层,即调用preEncode和encode</li>
 *<li>接收方向downlink: 从下到上,从2层到上层,即调用preDecode和decode</li>
 */
public final class PacketCodecFilter extends IoFilter {

	/**
	 * Reused for every single-packet encode, so a returned frame is overwritten by the next one.
	 */
	private final Packet	outFrame;

	PacketRouter router;

	PacketCodecFilter(String name, IoFilter next) {
		super(name, true);

		linkAfter(next);

		outFrame = new Packet();
	}

	//// for outgoing
	private BasePacket pendingPacket;
	private BasePacket[] pendingPackets;

	@Override
	public ResultType preEncode(Task task, IoSession session, Object uplinkPacket) {
		if (uplinkPacket == null) {
			return ResultType.NOT_OK;
		}

		if (uplinkPacket instanceof BasePacket) {
			pendingPacket = (BasePacket) uplinkPacket;

			return ResultType.HANDLED;
		}

		if (uplinkPacket instanceof BasePacket[]) {
			pendingPackets = (BasePacket[]) uplinkPacket;

			return ResultType.HANDLED;
		}

		return ResultType.OK;
	}

	@Override
	public Object encode(Task task, IoSession session, Object uplinkPacket) {
		if (pendingPacket != null) {
			// Only the low 8 bits of serialNum are sent, and decode reads them back as 0 to 255.
			outFrame.flag = (byte) pendingPacket.serialNum;
			byte[] body = pendingPacket.getBody();
			// A null body is accepted only when the flag byte is 0; array entries have no such
			// exception.
			if (body == null && outFrame.flag != 0) {
				throw new NullPointerException();
			}
			outFrame.setPayload(body);
			// 回收
			pendingPacket = null;

			return outFrame;
		}

		if (pendingPackets != null) {
			Packet[] outFrames = new Packet[pendingPackets.length];
			for (int i = 0; i < pendingPackets.length; i++) {
				outFrames[i] = new Packet();
				outFrames[i].flag = (byte) pendingPackets[i].serialNum;
				byte[] body = pendingPackets[i].getBody();
				if (body == null) {
					throw new NullPointerException();
				}
				outFrames[i].setPayload(body);
			}
			// 回收
			pendingPacket = null;

			return outFrames;
		}

		return null;
	}

	//// for incoming

	@Override
	public ResultType preDecode(Task task, IoSession session, Object downlinkPacket) {
		if (downlinkPacket == null) {
			return ResultType.NOT_OK;
		}

		if (downlinkPacket instanceof EmptyResult) {
			return ResultType.HANDLED;
		}
		if (downlinkPacket instanceof Packet) {
			return ResultType.HANDLED;
		}

		return ResultType.OK;
	}

	@Override
	public Object decode(Task task, IoSession session, Object downlinkPacket) {
		if (downlinkPacket instanceof EmptyResult) {
			return (ITaskResult) downlinkPacket;
		}

		Packet inFrame = (Packet) downlinkPacket;

		// Masking turns the signed flag byte back into 0-255; for example, byte -1 becomes 255.
		int serialNum = inFrame.flag & 0xFF;
		BasePacket packet = router.getPacket(serialNum);
		if (packet != null) {
			// An unknown serial number gives null and the payload is dropped.
			packet.setBody(inFrame.payload);
		}

		return packet;
	}

	@SuppressWarnings("unused")
	private void setRouter(PacketRouter router) {
		this.router = router;
	}
}
