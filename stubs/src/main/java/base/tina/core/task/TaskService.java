/* Stand-in for the tina task framework (no served package): runs tasks on worker threads (at once or after
 * a delay), watches their time limits, and hands what they commit, in order, on one dispatch thread, to the
 * listener whose bind serial matches (serial 0: to each listener until one claims it). */
package base.tina.core.task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import base.tina.core.task.infc.ITaskListener;
import base.tina.core.task.infc.ITaskResult;
import base.tina.core.task.infc.ITaskRun.CommitAction;
import base.tina.core.task.infc.ITaskTimeout;
import base.tina.core.task.timer.TimerTask;

public class TaskService {
	private final Map<Integer, ITaskListener> listeners = new LinkedHashMap<Integer, ITaskListener>();
	private final AtomicInteger nextBindSerial = new AtomicInteger(1);
	private final ExecutorService workers;
	private final ScheduledExecutorService timer;
	private final LinkedBlockingQueue<Runnable> dispatch = new LinkedBlockingQueue<Runnable>();
	private final Thread dispatcher;
	private volatile boolean stopped;

	public TaskService() {
		workers = Executors.newCachedThreadPool(daemon("task-worker"));
		timer = Executors.newSingleThreadScheduledExecutor(daemon("task-timer"));
		dispatcher = daemon("task-dispatch").newThread(new Runnable() {
			@Override
			public void run() {
				while (!stopped) {
					try {
						dispatch.take().run();
					} catch (InterruptedException e) {
						return;
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		});
		dispatcher.start();
	}

	private static ThreadFactory daemon(final String name) {
		final AtomicInteger n = new AtomicInteger();
		return new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, name + "-" + n.incrementAndGet());
				t.setDaemon(true);
				return t;
			}
		};
	}

	/** Adds a listener; one without a bind serial gets the next free one. False when the serial is taken. */
	public boolean addListener(ITaskListener listener) {
		synchronized (listeners) {
			if (listener.getBindSerial() == 0) {
				int serial;
				do {
					serial = nextBindSerial.getAndIncrement();
				} while (listeners.containsKey(serial));
				listener.setBindSerial(serial);
			}
			ITaskListener old = listeners.get(listener.getBindSerial());
			if (old != null && old != listener) {
				return false;
			}
			listeners.put(listener.getBindSerial(), listener);
			return true;
		}
	}

	public void removeListener(int bindSerial) {
		synchronized (listeners) {
			listeners.remove(bindSerial);
		}
	}

	public boolean requestService(Task task, int listenSerial) {
		return requestService(task, 0L, listenSerial);
	}

	/** @param schedule accepted for the callers' form; the task runs at once either way */
	public boolean requestService(Task task, boolean schedule, int listenSerial) {
		return requestService(task, 0L, listenSerial);
	}

	public boolean requestService(final Task task, long delayMs, int listenSerial) {
		if (stopped || task == null || task.isInvalid()) {
			return false;
		}
		synchronized (task) {
			if (task.queued) {
				return true;
			}
			task.queued = true;
		}
		task.scheduleService = this;
		task.setListenSerial(listenSerial);
		task.setDone(false);
		Runnable start = new Runnable() {
			@Override
			public void run() {
				workers.execute(new Runnable() {
					@Override
					public void run() {
						runTask(task);
					}
				});
			}
		};
		if (delayMs > 0) {
			timer.schedule(start, delayMs, TimeUnit.MILLISECONDS);
		} else {
			start.run();
		}
		watchTimeOut(task);
		return true;
	}

	/** Runs a task again for the listener it had, with a fresh time limit of timeoutSec where it has one. */
	public boolean requestServiceRetry(Task task, int timeoutSec) {
		if (task.getTimeOut() != null) {
			task.setTimeOut(TimeUnit.SECONDS.toMillis(timeoutSec), task.getTimeOut());
		}
		return requestService(task, 0L, task.getListenSerial());
	}

	private void runTask(final Task task) {
		synchronized (task) {
			task.queued = false;
		}
		try {
			task.initTask();
			task.run();
		} catch (Throwable e) {
			task.setError(e);
			dispatch.add(new Runnable() {
				@Override
				public void run() {
					deliver(task, true);
				}
			});
		} finally {
			try {
				task.finishTask();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			task.setDone(true);
			if (task instanceof TimerTask && !task.isInvalid()) {
				requestService(task, ((TimerTask) task).getDelayMillis(), task.getListenSerial());
			} else {
				// disposed after whatever it committed was handed on
				dispatch.add(new Runnable() {
					@Override
					public void run() {
						if (task.isDone() && task.isDisposable()) {
							task.dispose();
						}
					}
				});
			}
		}
	}

	private void watchTimeOut(final Task task) {
		final ITaskTimeout timeout = task.getTimeOut();
		if (timeout == null) {
			return;
		}
		long wait = timeout.toWait(System.currentTimeMillis(), task);
		timer.schedule(new Runnable() {
			@Override
			public void run() {
				if (task.getTimeOut() != timeout || stopped) {
					return;
				}
				if (task.isInvalid()) {
					task.setTimeOut(0, null);
					timeout.onInvalid(task);
				} else if (timeout.isTimeout(System.currentTimeMillis(), task)) {
					task.setTimeOut(0, null);
					timeout.doTimeout(task);
				} else {
					watchTimeOut(task);
				}
			}
		}, Math.max(1, wait), TimeUnit.MILLISECONDS);
	}

	/** Queues a result for its listener; the IO side commits what it reads through here too. */
	public void commitResult(final ITaskResult result, CommitAction action) {
		dispatch.add(new Runnable() {
			@Override
			public void run() {
				deliver(result, result.getError() != null && result instanceof Task);
			}
		});
	}

	private void deliver(ITaskResult result, boolean failed) {
		List<ITaskListener> targets = new ArrayList<ITaskListener>();
		synchronized (listeners) {
			if (result.getListenSerial() != 0) {
				ITaskListener l = listeners.get(result.getListenSerial());
				if (l != null) {
					targets.add(l);
				}
			} else {
				targets.addAll(listeners.values());
			}
		}
		for (ITaskListener l : targets) {
			if (!l.isEnable()) {
				continue;
			}
			try {
				if (failed ? l.exceptionCaught(result, this) : l.ioHandle(result, this)) {
					return;
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				return;
			}
		}
		if (failed && result.getError() != null) {
			result.getError().printStackTrace();
		}
	}

	public void stopService() {
		stopped = true;
		workers.shutdownNow();
		timer.shutdownNow();
		dispatcher.interrupt();
	}
}
