/*
 * Measures text width with a cached result and applies a text style to its own anti-aliased
 * TextPaint, notifying a host held by weak reference. h installs a style by applying its measure
 * state, copying the host's drawable state onto the paint, then applying its draw state. It then
 * marks the width stale and calls the host's a() and onStateChange. The font callback marks the
 * width stale and notifies the host when a font load fails or finishes asynchronously. f
 * recomputes the width only while that stale flag is set.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

import textstyle.FontCallback;
import textstyle.TextStyle;

/**
 * Measures text and applies a text style to the paint used for drawing it.
 */
public class h_2 {

    private final TextPaint a = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Last measured width, valid only while d is false.
     */
    private float c;

    /**
     * The font-aware text appearance.
     */
    private TextStyle f;

    /**
     * Whether the measured text width needs to be recomputed.
     */
    private boolean d = true;

    /**
     * Starts empty until the constructor calls g, and every use checks get() for null, so a
     * collected host just skips notification.
     */
    private WeakReference<b_2> e = new WeakReference<>(null);

    /** The font callback for this text drawable. */
    private final FontCallback b =
            new FontCallback() {
                @Override
                public void onFontLoadFailed(int reason) {
                    h_2.this.d = true;
                    b_2 host = h_2.this.e.get();
                    if (host != null) {
                        host.a();
                    }
                }

                @Override
                public void onFontLoaded(Typeface font, boolean fontResolvedSynchronously) {
                    // Only an asynchronous load marks the width stale and notifies the host here.
                    if (!fontResolvedSynchronously) {
                        h_2.this.d = true;
                        b_2 host = h_2.this.e.get();
                        if (host != null) {
                            host.a();
                        }
                    }
                }
            };

    public h_2(b_2 host) {
        g(host);
    }

    private float c(CharSequence text) {
        if (text == null) {
            return 0F;
        }
        return a.measureText(text, 0, text.length());
    }

    public TextStyle d() {
        return f;
    }

    public TextPaint e() {
        return a;
    }

    /**
     * The cache is keyed on the flag, not the text, so a caller passing different text must call
     * i(true) first or it gets the old width.
     */
    public float f(String text) {
        if (!d) {
            return c;
        }
        c = c(text);
        d = false;
        return c;
    }

    public void g(b_2 host) {
        e = new WeakReference<>(host);
    }

    public void h(TextStyle textAppearance, Context context) {
        // Compares by identity. Passing null clears the style, leaves the paint untouched, and
        // still notifies the host.
        if (this.f != textAppearance) {
            this.f = textAppearance;
            if (textAppearance != null) {
                textAppearance.applyMeasureState(context, a, b);
                b_2 delegate = e.get();
                if (delegate != null) {
                    // Set between the measure and draw steps so the draw state is applied against
                    // the host's current drawable state.
                    a.drawableState = delegate.getState();
                }
                textAppearance.applyDrawState(context, a, b);
                d = true;
            }

            b_2 delegate = e.get();
            if (delegate != null) {
                delegate.a();
                delegate.onStateChange(delegate.getState());
            }
        }
    }

    public void i(boolean textDirty) {
        this.d = textDirty;
    }

    /**
     * Needs a style set through h first; with f still null this throws.
     */
    public void j(Context context) {
        f.applyDrawState(context, a, b);
    }

    public interface b_2 {
         void a();
         int[] getState();
         boolean onStateChange(int[] state);
    }
}
