/*
 * Maps a serial number to a BasePacket and registers task listeners per serial number.
 */
package unnamed;

import base.tina.core.task.infc.ITaskListener;

/**
 * 路由代理
 */
public interface PacketRouter {

	BasePacket getPacket(int serialNum);

	void registerListener(int serialNum, ITaskListener l);
}
