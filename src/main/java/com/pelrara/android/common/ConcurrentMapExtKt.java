package com.pelrara.android.common;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;

/**
 * Static helpers for ConcurrentHashMap. A null map throws before anything changes.
 */
public abstract class ConcurrentMapExtKt {
    // A null value removes the key, as ConcurrentHashMap does not accept null values
    public static final void putOrRemove(ConcurrentHashMap concurrentHashMap, Object key, Object value) {
        Intrinsics.checkNotNullParameter(concurrentHashMap, "<this>");
        if (value == null) {
            // Removing an absent key leaves the map unchanged.
            TypeIntrinsics.asMutableMap(concurrentHashMap).remove(key);
        } else {
            concurrentHashMap.put(key, value);
        }
    }
}
