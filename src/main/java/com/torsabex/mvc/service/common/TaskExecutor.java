/*
 * Wraps a ThreadPoolExecutor whose threads are named after the tag, as in tag-1 and tag-2, with an
 * unbounded work queue. startup must run before execute. Every method locks the same object, so a
 * call to execute never sees a pool half replaced.
 */
package com.torsabex.mvc.service.common;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**  
 * @Description 任务线程池，线程以tag命名
 */


public class TaskExecutor {
	private final String mTag;
	private final int mCore;
	private final int mMax;
	private final int mKeepAlive;// 毫秒
	private ThreadPoolExecutor mExecutor;

	public TaskExecutor(String tag, int core, int max, int keepAlive) {
		mTag = tag;
		mCore = core;
		mMax = max;
		mKeepAlive = keepAlive;
	}

	/**
	 * Starts a new pool unless one is running, so a call after shutdown() starts it again.
	 */
	public synchronized void startup() {
		if (mExecutor != null && !mExecutor.isShutdown()) {
			return;
		}
		// A new counter for each pool, so a restarted pool numbers its threads from 1 again.
		final AtomicInteger count = new AtomicInteger();
		// The queue is unbounded and never fills, so the pool starts at most mCore threads and
		// further tasks wait in the queue.
		mExecutor = new ThreadPoolExecutor(mCore, mMax, mKeepAlive, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						return new Thread(r, mTag + "-" + count.incrementAndGet());
					}
				});
	}

	public synchronized void execute(Runnable task) {
		// Before the first startup the field is null; after shutdown the default policy of
		// ThreadPoolExecutor rejects the task with RejectedExecutionException.
		mExecutor.execute(task);
	}

	public synchronized void shutdown() {
		if (mExecutor != null) {
			mExecutor.shutdown();
		}
	}
}
