/*
 * Pairs a bitmap with a required non-null key and a timestamp; the key is fixed, while the bitmap
 * and timestamp can be reassigned.
 */
package com.pelrara.sync.traveler.android.common;

import android.graphics.Bitmap;

public final class CachedBitmap {
    public Bitmap bitmap;
    public final String key;
    public long timestamp;

    public CachedBitmap(String key, Bitmap bitmap, long timestamp) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
        this.bitmap = bitmap;
        this.timestamp = timestamp;
    }
}
