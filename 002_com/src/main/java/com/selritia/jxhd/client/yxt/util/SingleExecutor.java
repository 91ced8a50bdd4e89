package com.selritia.jxhd.client.yxt.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 单线程后台任务队列：任务按提交顺序依次执行。
 */
public class SingleExecutor {
	private static final SingleExecutor instance = new SingleExecutor();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static SingleExecutor getInstance() {
		return instance;
	}

	public Future<?> submit(Runnable task) {
		return executor.submit(task);
	}
}
