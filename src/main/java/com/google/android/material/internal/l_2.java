package com.google.android.material.internal;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.google.android.material.internal.InsetsListener;
import viewsupport.ScalingWebViewClient;
import viewsupport.ServerError;
import viewsupport.ViewSupport;

/**
 * Provides common view related utility methods for use internally in this library.
 */
public abstract class l_2 {

    /**
     * Listener for applying window insets on a view with predetermined initial relative padding.
     *
     * <p>When using this listener, it is not necessary to request insets on the view since this
     * will happen automatically.
     */
    public interface d_2 {

        /**
         * Called when window insets have been dispatched to the view.
         *
         * @param v The view the listener is attached to.
         * @param insets The new window insets.
         * @param initialPadding The view's initial relative padding.
         * @return The insets to be returned.
         */
        ScalingWebViewClient a(
                View v, ScalingWebViewClient insets, e_2 initialPadding);
    }

    /**
     * Records the view's initial relative padding and hands a copy of it to the listener each time
     * insets are applied, then requests insets.
     */
    public static void a(View view, d_2 listener) {
        // The padding is captured once, at call time, and serves as the baseline for every later
        // insets pass.
        final e_2 initialPadding =
                new e_2(
                        ViewSupport.getPaddingStart(view),
                        view.getPaddingTop(),
                        ViewSupport.getPaddingEnd(view),
                        view.getPaddingBottom());
        ViewSupport.setInsetsListener(
                view,
                new InsetsListener() {
                    @Override
                    public ScalingWebViewClient onApplyInsets(View v, ScalingWebViewClient insets) {
                        // Each dispatch gets a fresh copy, so a listener that changes it cannot
                        // shift the baseline of the next pass.
                        return listener.a(v, insets, new e_2(initialPadding));
                    }
                });
        // Insets are requested after the listener is installed so the first dispatch reaches it.
        j(view);
    }

    /**
     * Converts a dp value to its pixel value.
     */
    public static float b(Context context, int dp) {
        // For example, 8 dp on a display with density 2.0 gives 16 px.
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns color of the {@link android.graphics.drawable.ColorDrawable} background of a
     * {@link View}.
     */
    public static Integer c(View view) {
        // Returns null when the view has no background or it is not a ColorDrawable.
        return view.getBackground() instanceof ColorDrawable
                ? ((ColorDrawable) view.getBackground()).getColor()
                : null;
    }

    private static InputMethodManager d(View view) {
        return ContextCompat.getSystemService(view.getContext(), InputMethodManager.class);
    }

    // Sums the elevation of all parent views of the given view.
    public static float e(View view) {
        // The view's own elevation is not counted, and the walk stops at the first parent that is
        // not a View.
        float offset = 0;
        ViewParent currentParent = view.getParent();
        while (currentParent instanceof View) {
            offset += ViewSupport.getElevation((View) currentParent);
            currentParent = currentParent.getParent();
        }

        return offset;
    }

    /**
     * Hides the keyboard.
     * @param view is any view in the app.
     */
    public static void f(View view) {
        g(view, true);
    }

    /**
     * With tryInsets the insets controller is used; InputMethodManager is the fallback only when
     * no controller is found or tryInsets is false.
     */
    public static void g(View view, boolean tryInsets) {
        boolean deferredToInsets = false;
        if (tryInsets) {
            ServerError controller = ViewSupport.getInsetsController(view);
            if (controller != null) {
                controller.hide(ScalingWebViewClient.InsetKinds.keyboard());
                deferredToInsets = true;
            }
        }
        if (!deferredToInsets) {
            InputMethodManager inputMethodManager = d(view);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Returns {@code true} if the view has a right-to-left layout direction.
     */
    public static boolean h(View view) {
        return ViewSupport.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Only the six listed values map to a mode; any other value yields defaultMode.
     */
    public static PorterDuff.Mode i(int intMode, PorterDuff.Mode defaultMode) {
        switch (intMode) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return defaultMode;
        }
    }

    /**
     * Requests WindowInsets to be applied on the view.
     *
     * <p>If the view is attached, this function requests the insets immediately, otherwise it
     * requests them once the view gets attached.
     */
    public static void j(View view) {

        if (ViewSupport.isAttachedToWindow(view)) {
            ViewSupport.requestInsets(view);
        } else {
            // If we're not attached, request the insets once attached
            view.addOnAttachStateChangeListener(
                    new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                            // The listener removes itself first, so insets are requested on the
                            // first attach only, not on each later attach.
                            v.removeOnAttachStateChangeListener(this);
                            ViewSupport.requestInsets(v);
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {}
                    });
        }
    }

    /**
     * Can be used to show the keyboard for views that have focus (such as an EditText).
     */
    public static void k(final View view) {
        // Focus is requested before the post, so the keyboard request runs later from the view's
        // message queue against the focused view.
        view.requestFocus();
        // Shows the keyboard in a posted runnable.
        view.post(
                new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager inputMethodManager =
                                (InputMethodManager)
                                        view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
    }

    // Relative padding of a view: start, top, end and bottom.
    public static class e_2 {
        public int a;
        public int b;
        public int c;
        public int d;

        public e_2(int start, int top, int end, int bottom) {
            this.a = start;
            this.b = top;
            this.c = end;
            this.d = bottom;
        }

        /**
         * Copies the padding, giving each insets dispatch its own instance.
         */
        public e_2(e_2 other) {
            this.a = other.a;
            this.b = other.b;
            this.c = other.c;
            this.d = other.d;
        }
    }
}
