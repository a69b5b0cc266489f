/*
 * Draws the wrapped drawable, then stacks the bitmap down the left edge from y=0 until it covers
 * the wrapped drawable's bounds height. Both heights are read once on the first draw and reused
 * afterwards.
 */
package com.pelrara.sync.traveler.android.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

public class TiledBitmapDrawable extends DrawableWrapper {

    Bitmap tile;

    int tileHeight = -1;

    int boundsHeight = -1;

    Drawable drawable;

    public TiledBitmapDrawable(Drawable dr, Bitmap bitmap) {
        super(dr);
        tile = bitmap;
        drawable = dr;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (tileHeight == -1) {
            Rect bounds = new Rect();
            drawable.copyBounds(bounds);
            boundsHeight = bounds.height();
            tileHeight = tile.getHeight();
        }
        // For example, a bounds height of 100 and a tile height of 30 draw tiles at 0, 30, 60 and
        // 90, the last one reaching 120.
        for (int i = 0; i < boundsHeight; i = i + tileHeight) {
            canvas.drawBitmap(tile, 0, i, null);
        }
    }
}
