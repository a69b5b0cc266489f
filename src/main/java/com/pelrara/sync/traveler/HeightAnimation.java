/*
 * Animates a view's layout height from a start value to an end value by rewriting its layout
 * params on each frame and requesting a new layout.
 */
package com.pelrara.sync.traveler;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import kotlin.jvm.internal.Intrinsics;

public final class HeightAnimation extends Animation {
    private final float heightDelta;
    private final int startHeight;
    private final View view;

    public HeightAnimation(View view, int startHeight, int endHeight) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.view = view;
        this.startHeight = startHeight;
        this.heightDelta = endHeight - startHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Intrinsics.checkNotNullParameter(t, "t");
        // Example: start 100, end 300 and interpolated time 0.25 give 100 + 200 × 0.25 = 150.
        // Fractions are truncated by the int cast.
        this.view.getLayoutParams().height = (int) (this.startHeight + (this.heightDelta * interpolatedTime));
        this.view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
