/* Stand-in for the tina IO framework (no served package): the owner of one connection to a "socket://host:port/"
 * address. connect opens it on the task service; subclasses hear onConnected, onConnnectFaild and
 * onConnectionReset, and, as a listener, the results the dispatcher routes to them. */
package base.tina.external.io.net.socket;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import base.tina.core.task.AbstractListener;
import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskListener;
import base.tina.core.task.infc.ITaskResult;
import base.tina.external.io.IoFilter;
import base.tina.external.io.IoService;
import base.tina.external.io.IoSession;

public abstract class SocketFeture extends AbstractListener {
	private static final Pattern ADDRESS = Pattern.compile("^(?:\\w+://)?([^:/]+):(\\d+)");

	protected final String url;
	protected final IoService ioService;
	public IoSession session;
	protected IoFilter filter;

	public SocketFeture(String url, IoService ioService) {
		this.url = url;
		this.ioService = ioService;
	}

	/** Opens the connection; receiver also hears of the connect task's failures. */
	public void connect(IoFilter filter, ITaskListener receiver) {
		this.filter = filter;
		TaskService service = ioService.taskService;
		service.addListener(this);
		if (receiver != null && receiver != this) {
			service.addListener(receiver);
		}
		Matcher m = url == null ? null : ADDRESS.matcher(url);
		if (m == null || !m.find()) {
			onConnnectFaild(new CSocketTask(this, url, -1, filter));
			return;
		}
		service.requestService(new CSocketTask(this, m.group(1), Integer.parseInt(m.group(2)), filter), false,
				getBindSerial());
	}

	public void disconnect() {
		if (session != null) {
			session.close();
		}
	}

	/** seconds to wait before the next connect */
	public int getNextDelay() {
		return 0;
	}

	/** true when no further connection of this kind is wanted now */
	public boolean single() {
		return false;
	}

	public abstract void onConnected(IoSession session);

	public abstract void onConnnectFaild(CSocketTask task);

	public abstract void onConnectionReset(IoSession session);

	void connectFailed(CSocketTask task) {
		ioService.taskService.removeListener(getBindSerial());
		onConnnectFaild(task);
	}

	void connectionReset(IoSession closed) {
		ioService.taskService.removeListener(getBindSerial());
		onConnectionReset(closed);
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		return false;
	}

	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService service) {
		return false;
	}
}
