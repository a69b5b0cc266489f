/*
 * A coroutine dispatcher that runs blocks on its own fixed pool of four threads, which join a
 * thread group that ThreadGroupExecutor creates for the uuid. dispatch hands each block to a
 * dispatcher built on that pool. The factory names every thread from one counter that all
 * instances share.
 */
package com.pelrara.android.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

public final class NamedThreadPoolDispatcher extends CoroutineDispatcher {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Shared by every instance, so thread names stay distinct across dispatchers: the first thread
     * anywhere is CTGDIO-1 and the next is CTGDIO-2.
     */
    private static final AtomicLong threadCounter = new AtomicLong(1);
    private final ExecutorCoroutineDispatcher dispatcher;

    public NamedThreadPoolDispatcher(String uuid) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        // The pool starts threads as tasks arrive, up to four, and then queues any further blocks.
        ExecutorService newFixedThreadPool = Executors.newFixedThreadPool(4, new NamedThreadFactory(uuid));
        Intrinsics.checkNotNullExpressionValue(newFixedThreadPool, "newFixedThreadPool(...)");
        this.dispatcher = ExecutorsKt.from(newFixedThreadPool);
    }

    public static final AtomicLong getThreadCounter() {
        return threadCounter;
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(block, "block");
        // Forwarding means the block runs on one of this instance's pool threads.
        this.dispatcher.dispatch(context, block);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    private static final class NamedThreadFactory implements ThreadFactory {
        private final ThreadGroup group;

        public NamedThreadFactory(String uuid) {
            Intrinsics.checkNotNullParameter(uuid, "uuid");
            // One group is requested per factory, so all four threads of a dispatcher share it.
            this.group = ThreadGroupExecutor.instance.createThreadGroup(uuid);
        }

        @Override
        public Thread newThread(Runnable r) {
            Intrinsics.checkNotNullParameter(r, "r");
            // Stack size 0 requests no particular size, and the threads are not daemons.
            Thread thread = new Thread(this.group, r, "CTGDIO-" + NamedThreadPoolDispatcher.getThreadCounter().getAndIncrement(), 0L);
            thread.setDaemon(false);
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    }
}
