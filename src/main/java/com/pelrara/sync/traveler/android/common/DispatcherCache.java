package com.pelrara.sync.traveler.android.common;

import com.pelrara.sync.traveler.android.service.Settings;

import java.util.concurrent.ConcurrentHashMap;

public final class DispatcherCache {

    public static final DispatcherCache INSTANCE = new DispatcherCache();

    /**
     * Calls {@link #dispatcherFor(String)}, using the active UUID for accounts
     * when bit 0 of mask is set
     */
    public static ThreadPoolDispatcher dispatcherFor$default(final DispatcherCache cache, final String uuid,
            final int mask, final Object marker) {
        // Kotlin default-argument bridge: bit 0 of mask means uuid was omitted, so the active UUID
        // is used. marker is ignored.
        return cache.dispatcherFor((mask & 1) != 0 ? Settings.INSTANCE.getActiveUUID() : uuid);
    }

    /**
     * Returns a dispatcher unique to the supplied UUID.
     */
    public final ThreadPoolDispatcher dispatcherFor(final String uuid) {
        // computeIfAbsent creates at most one dispatcher per UUID, even under concurrent calls. A
        // null uuid throws NullPointerException from ConcurrentHashMap.
        return (ThreadPoolDispatcher) this.instances.computeIfAbsent(uuid, name -> DispatcherCache.createDispatcher(uuid, (String) name));
    }

    private static ThreadPoolDispatcher createDispatcher(final String uuid, final String name) {
        return new ThreadPoolDispatcher(uuid);
    }

    private DispatcherCache() {
    }

    private static final ConcurrentHashMap instances = new ConcurrentHashMap();
 
    /**
     * This is DEFAULT_PARALLELISM (8), not the 4 threads each pool actually runs.
     */
    public final static int POOL_SIZE = ThreadPoolDispatcher.DEFAULT_PARALLELISM;


    /**
     * The dispatcher of the active account, for callers that name no UUID.
     */
    public static ThreadPoolDispatcher dispatcherFor() {
        return INSTANCE.dispatcherFor(Settings.INSTANCE.getActiveUUID());
    }
}
