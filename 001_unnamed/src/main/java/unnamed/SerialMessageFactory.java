/*
 * Maps a packet type number to a new BasePacket and stamps it with the listener serial bound for
 * that type. bind keeps one serial per type, replacing any earlier one. create returns null for
 * types other than 1, 3, 5 and 9.
 */
package unnamed;

import android.util.SparseArray;

import base.tina.core.task.infc.ITaskListener;

/**
 * Packet Message Factory
 * 
 */
public final class SerialMessageFactory implements MessageFactory {

	private SparseArray<Integer> listenSerials = new SparseArray<Integer>();

	@Override
	public void bind(int type, ITaskListener listener) {
		listenSerials.put(type, listener.getBindSerial());
	}

	@Override
	public BasePacket create(int type) {
		// SparseArray.get returns null for an absent key, which becomes serial 0 here.
		Integer serial = listenSerials.get(type);
		int listenSerial = serial == null ? 0 : serial.intValue();
		BasePacket msg = null;
		switch (type) {
		case NullMessage.TYPE:
			msg = new NullMessage();
			break;
		case 3:
			msg = new TokenPacket();
			break;
		case 5:
			msg = new JsonPacket();
			break;
		case 9:
			msg = new AckPacket();
			break;
		}
		if (msg != null) msg.setListenSerial(listenSerial);
		return msg;
	}
}
