/*
 * Parses decrypted message text into an EcpRequest and registers listeners per serial number.
 */
package unnamed;

import base.tina.core.task.infc.ITaskListener;

/**
 * 消息代理
 */
public interface MessageHandler2 {
	void registerListener(int serialNum, ITaskListener l);

	EcpRequest parseMessage(String xmlBody);
}
