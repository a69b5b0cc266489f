package app.sync;

import com.pelrara.sync.syncml4j.Item;

import java.util.Vector;

/**
 * A SyncTarget that keeps the map items not yet acknowledged by the server, so they can be sent
 * again in a later session.
 */
public interface CachingTarget {
    void cacheMap(Item map);

    void uncacheMap(Item map);

    void clearCache();

    Vector<Item> getCachedMaps();
}
