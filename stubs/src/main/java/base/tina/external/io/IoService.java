/* Stand-in for the tina IO framework (no served package): the service behind ioService.requestService(...).
 * Each request becomes a SocketTask that writes one object through the filter chain onto a session; what
 * the sessions read and decode is committed to the same TaskService, so it reaches the listener its
 * listen serial names. */
package base.tina.external.io;

import base.tina.core.task.Task;
import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;
import base.tina.core.task.infc.ITaskRun.CommitAction;
import base.tina.core.task.infc.ITaskTimeout;
import base.tina.external.io.net.socket.SocketTask;

public class IoService {
	/** operation code of requestService(IoSession, int, boolean, long): close the session */
	public static final int OP_CLOSE = 8;

	public final TaskService taskService;

	public IoService(TaskService taskService) {
		this.taskService = taskService;
	}

	public IoTask requestService(IoSession session, IoFilter filter, Object content) {
		return write(session, filter, content, 0L, 0, null);
	}

	public IoTask requestService(IoSession session, IoFilter filter, Object content, long delayMs) {
		return write(session, filter, content, delayMs, 0, null);
	}

	/** @param schedule accepted for the callers' form */
	public IoTask requestService(IoSession session, IoFilter filter, Object content, boolean schedule,
			int timeoutSec, ITaskTimeout timeout) {
		return write(session, filter, content, 0L, timeoutSec, timeout);
	}

	/** @param priority accepted for the callers' form */
	public IoTask requestService(IoSession session, IoFilter filter, Object content, long delayMs,
			int timeoutSec, ITaskTimeout timeout, byte priority) {
		return write(session, filter, content, delayMs, timeoutSec, timeout);
	}

	/** An operation on the session itself, after delayMs: OP_CLOSE closes it. */
	public void requestService(final IoSession session, final int op, boolean schedule, long delayMs) {
		if (session == null) {
			return;
		}
		taskService.requestService(new Task(op) {
			@Override
			public void run() {
				if (op == OP_CLOSE) {
					session.close();
				}
			}
		}, delayMs, 0);
	}

	private IoTask write(IoSession session, IoFilter filter, Object content, long delayMs, int timeoutSec,
			ITaskTimeout timeout) {
		SocketTask task = new SocketTask(session, filter, content);
		if (timeout != null && timeoutSec > 0) {
			task.setTimeOut(timeoutSec * 1000L + delayMs, timeout);
		}
		taskService.requestService(task, delayMs, 0);
		return task;
	}

	/** Hands a decoded answer or event to its listener. */
	public void commit(IoSession session, ITaskResult result) {
		session.answered(result);
		taskService.commitResult(result, CommitAction.WAKE_UP);
	}
}
