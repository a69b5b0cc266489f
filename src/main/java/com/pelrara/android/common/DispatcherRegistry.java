/*
 * Keeps one NamedThreadPoolDispatcher per uuid in a process-wide concurrent map and creates it on
 * first request. Callers without a uuid get the dispatcher of whichever uuid LotusApplication
 * reports as active at call time.
 */
package com.pelrara.android.common;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DispatcherRegistry {
    public static final DispatcherRegistry INSTANCE = new DispatcherRegistry();
    private static final ConcurrentHashMap dispatchers = new ConcurrentHashMap();

    private DispatcherRegistry() {
    }

    /**
     * When bit 0 of mask is set, the uuid argument is replaced by the active uuid; marker is not
     * read.
     */
    public static NamedThreadPoolDispatcher getOrCreateDefault$default(DispatcherRegistry dispatcherRegistry, String uuid, int mask, Object marker) {
        if ((mask & 1) != 0) {
            uuid = (String) LotusApplication.Companion.getActiveUuid().invoke();
        }
        return dispatcherRegistry.getOrCreate(uuid);
    }

    private static final NamedThreadPoolDispatcher createDispatcher(String uuid, String key) {
        Intrinsics.checkNotNullParameter(key, "it");
        // The map key is ignored here; the captured uuid, which equals it, names the threads.
        return new NamedThreadPoolDispatcher(uuid);
    }

    private static final NamedThreadPoolDispatcher callCreator(Function1 creator, Object key) {
        return (NamedThreadPoolDispatcher) creator.invoke(key);
    }

    /**
     * The dispatcher of the active uuid.
     */
    public static NamedThreadPoolDispatcher getOrCreate() {
        return getOrCreate((String) LotusApplication.Companion.getActiveUuid().invoke());
    }

    public static NamedThreadPoolDispatcher getOrCreate(String uuid) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        Function1 creator = key -> createDispatcher(uuid, (String) key);
        // computeIfAbsent creates the dispatcher atomically, so concurrent callers with the same
        // uuid all get the same one; nothing in this class removes entries.
        Object dispatcher = dispatchers.computeIfAbsent(uuid, key -> callCreator(creator, key));
        Intrinsics.checkNotNullExpressionValue(dispatcher, "computeIfAbsent(...)");
        return (NamedThreadPoolDispatcher) dispatcher;
    }
}
