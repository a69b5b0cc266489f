package com.pelrara.android.common;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds one dispatcher per uuid for the life of the process, and this class never removes an
 * entry.
 */
public final class DispatcherRegistry {
    public static final DispatcherRegistry INSTANCE = new DispatcherRegistry();
    private static final ConcurrentHashMap dispatchers = new ConcurrentHashMap();

    private DispatcherRegistry() {
    }

    /**
     * Bridge for a Kotlin default argument. Bit 0 of mask set means the uuid was omitted, so the
     * application's default uuid is used.
     */
    public static NamedThreadPoolDispatcher getOrCreateDefault$default(DispatcherRegistry dispatcherRegistry, String str, int mask, Object marker) {
        if ((mask & 1) != 0) {
            str = (String) LotusApplication.Companion.getActiveUuid().invoke();
        }
        return dispatcherRegistry.getOrCreate(str);
    }

    private static final NamedThreadPoolDispatcher getOrCreate$create(String uuid, String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return new NamedThreadPoolDispatcher(uuid);
    }

    private static final NamedThreadPoolDispatcher getOrCreate$lambda$0(Function1 creator, Object p0) {
        return (NamedThreadPoolDispatcher) creator.invoke(p0);
    }

    /**
     * The dispatcher of the active uuid.
     */
    public static NamedThreadPoolDispatcher getOrCreate() {
        return getOrCreate((String) LotusApplication.Companion.getActiveUuid().invoke());
    }

    public static NamedThreadPoolDispatcher getOrCreate(String uuid) {
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        ConcurrentHashMap concurrentHashMap = dispatchers;
        Function1 creator = key -> getOrCreate$create(uuid, (String) key);
        // computeIfAbsent creates at most one dispatcher per uuid even under concurrent calls, and
        // later callers get the same instance.
        Object computeIfAbsent = concurrentHashMap.computeIfAbsent(uuid, key -> getOrCreate$lambda$0(creator, key));
        Intrinsics.checkNotNullExpressionValue(computeIfAbsent, "computeIfAbsent(...)");
        return (NamedThreadPoolDispatcher) computeIfAbsent;
    }
}
