/* Stand-in for the tina IO framework (no served package): one codec stage. Filters are chained with
 * linkAfter; outgoing objects go from the filter a request names down to the socket, incoming bytes from the
 * lowest filter up. */
package base.tina.external.io;

import base.tina.core.task.Task;

public abstract class IoFilter {
	public enum ResultType {
		/** not for this filter: passed on unchanged (encoding) or decoded here (decoding) */
		OK,
		/** the object can't go on */
		NOT_OK,
		/** this filter takes the object */
		HANDLED
	}

	protected final String name;
	protected final boolean manual;
	/** the stage nearer the socket */
	private IoFilter lower;
	/** the stage nearer the application */
	private IoFilter upper;
	private final Object decodeLock = new Object();

	public IoFilter(String name) {
		this(name, false);
	}

	public IoFilter(String name, boolean manual) {
		this.name = name;
		this.manual = manual;
	}

	/** Puts this filter above lower: what lower decodes comes here, what this encodes goes to lower. */
	public void linkAfter(IoFilter lower) {
		this.lower = lower;
		if (lower != null) {
			lower.upper = this;
		}
	}

	public abstract ResultType preEncode(Task task, IoSession session, Object content);

	public abstract Object encode(Task task, IoSession session, Object content);

	public abstract ResultType preDecode(Task task, IoSession session, Object content);

	public abstract Object decode(Task task, IoSession session, Object content);

	/**
	 * Runs content down the chain from this filter; null when a stage refused it. Callers hold the filter's
	 * lock until the result is written, since a stage may hand back its own buffer.
	 */
	public final Object encodeChain(Task task, IoSession session, Object content) {
		for (IoFilter f = this; f != null && content != null; f = f.lower) {
			ResultType r = f.preEncode(task, session, content);
			if (r == ResultType.NOT_OK) {
				return null;
			}
			if (r == ResultType.HANDLED) {
				content = f.encode(task, session, content);
			}
		}
		return content;
	}

	/** Runs received content up the chain from the lowest filter; null while a frame is incomplete. */
	public final Object decodeChain(Task task, IoSession session, Object content) {
		IoFilter f = this;
		while (f.lower != null) {
			f = f.lower;
		}
		for (; f != null && content != null; f = f.upper) {
			if (f.preDecode(task, session, content) == ResultType.NOT_OK) {
				return null;
			}
			synchronized (f.decodeLock) {
				content = f.decode(task, session, content);
			}
		}
		return content;
	}
}
