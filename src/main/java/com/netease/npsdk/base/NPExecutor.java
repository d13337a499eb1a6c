package com.netease.npsdk.base;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Background executors: networkIO for HTTP tasks, disIO for disk work. Their threads are daemons
 * so they do not keep the process alive.
 */
public class NPExecutor {
	private static final ThreadFactory DAEMON = new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}
	};

	public static Executor networkIO = Executors.newCachedThreadPool(DAEMON);
	public static Executor disIO = Executors.newSingleThreadExecutor(DAEMON);
}
