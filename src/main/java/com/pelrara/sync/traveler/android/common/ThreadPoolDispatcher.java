/*
 * Provides a coroutine dispatcher that forwards every block to a fixed pool of DEFAULT_PARALLELISM
 * / 2 = 4 threads, wrapped by kotlinx ExecutorsKt.from. Threads come from NamedThreadFactory and
 * are placed in a thread group created from the uuid. Each thread is named CTGD- plus a number
 * from one counter shared by all dispatchers, so names stay distinct across pools.
 */
package com.pelrara.sync.traveler.android.common;

import com.pelrara.android.common.ThreadGroupExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

public final class ThreadPoolDispatcher extends CoroutineDispatcher {
	public static final Companion Companion = new Companion(null);

	/**
	 * Each pool uses half of this value, 4 threads, while DispatcherCache exposes the full 8 as
	 * POOL_SIZE.
	 */
	public static final int DEFAULT_PARALLELISM = 8;

	private static final AtomicLong threadCounter = new AtomicLong(1);

	private final ExecutorCoroutineDispatcher delegate;

	/**
	 * @param uuid  A unique string that identifies this dispatcher
	 */
	public ThreadPoolDispatcher(final String uuid) {
		ExecutorService newFixedThreadPool = Executors.newFixedThreadPool(DEFAULT_PARALLELISM / 2,
			new NamedThreadFactory(uuid));
		this.delegate = ExecutorsKt.from(newFixedThreadPool);
	}

	public static final AtomicLong getThreadCounter() {
		return threadCounter;
	}

	@Override  // kotlinx.coroutines.CoroutineDispatcher
	public void dispatch(CoroutineContext context, Runnable block) {
		this.delegate.dispatch(context, block);
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker defaultConstructorMarker) {
			this();
		}
	}

	private static final class NamedThreadFactory implements ThreadFactory {
		private final ThreadGroup group;

		public NamedThreadFactory(final String uuid) {
			this.group = ThreadGroupExecutor.instance.createThreadGroup(uuid);
		}

		@Override // java.util.concurrent.ThreadFactory
		public Thread newThread(Runnable r) {
			// The counter starts at 1, so the first thread made in the process is CTGD-1, then
			// CTGD-2, whichever dispatcher asks. A stack size of 0 leaves the platform default in
			// place.
			Thread thread = new Thread(this.group, r, "CTGD-" + getThreadCounter().getAndIncrement(), 0L);
			// Non-daemon threads keep the process alive while they run.
			thread.setDaemon(false);
			thread.setPriority(Thread.NORM_PRIORITY);
			return thread;
		}
	}
}
