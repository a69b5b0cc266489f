/*
 * Holds CachedBitmap entries by string key with least-recently-used eviction, weighing each by its
 * bitmap's allocation in kilobytes, so the maximum given to the constructor is a kilobyte budget.
 */
package com.pelrara.sync.traveler.android.common;

import androidx.collection.LruCache;

public final class ThumbnailCache extends LruCache {
    ThumbnailCache(int maxSize) {
        super(maxSize);
    }

    // Size of an entry in kilobytes, at least one.
    protected int entrySize(String key, CachedBitmap item) {
        int size = ThumbnailProvider.Companion.getBitmapSize(item.bitmap) / 1024;
        return size == 0 ? 1 : size;
    }

    @Override
    public int sizeOf(Object key, Object value) {
        return entrySize((String) key, (CachedBitmap) value);
    }
}
