/*
 * Builds a dismissible folder chiclet. Content keeps a Boolean visibility state that starts true,
 * then nests ChicletViewTheme.themed, ChicletContentLambda, AnimatedContentLambda and
 * ContentRowLambda, and the last of these places FolderTextView beside ChicletCloseButton.
 * Pressing the close icon runs ContentRowLambda.dismissChiclet, which writes false through
 * writeVisible and then calls the dismiss callback, so the animated block sees the chiclet hidden.
 * Each composable registers a restart lambda that calls it again with its captured arguments and
 * bit 0 of $changed set.
 */
package com.pelrara.sync.traveler.mail;

import androidx.compose.foundation.layout.r_2;
import androidx.compose.runtime.j2_2;
import androidx.compose.runtime.l_2;
import androidx.compose.runtime.p3_2;
import androidx.compose.runtime.v2_2;

import com.pelrara.sync.traveler.StringIds;

import i3.h_2;

import o0.t0_2;

import s2.a0_2;
import s2.x_2;

import vc.v_2;

public final class ChicletComposable {
    public static final ChicletComposable INSTANCE = new ChicletComposable();

    private ChicletComposable() {
    }

    /**
     * $changed holds per-parameter bits (6 for folderName, 48 for onDismiss), and $default has bit
     * 1 for folderName and bit 2 for onDismiss. Only the onDismiss default changes behavior,
     * swapping in a cached no-op callback.
     */
    public final void Content(String folderName, uc.a_2 onDismiss, l_2 composer, int $changed, int $default) {
        String str;
        int i;
        v_2.g(folderName, "folderName");
        l_2 $composer = composer.o(-239307649);
        if (($default & 1) != 0) {
            i = $changed | 6;
            str = folderName;
        } else if (($changed & 6) == 0) {
            // With no caller state for folderName, R's result picks 4 or 2 for its bits. The skip
            // test below only accepts the 2 pattern.
            i = $changed | ($composer.R(folderName) ? 4 : 2);
            str = folderName;
        } else {
            i = $changed;
            str = folderName;
        }
        // Bit 2 of $default means onDismiss was omitted. In that case bits 48 are forced, so the
        // argument is never passed to k.
        int defaultDismiss = $default & 2;
        if (defaultDismiss != 0) {
            i |= 48;
        } else if (($changed & 48) == 0) {
            i |= $composer.k(onDismiss) ? 32 : 16;
        }
        uc.a_2 dismissCallback2;
        // Example: folderName marked 2 and onDismiss marked 16 give i & 19 == 18, so if r() also
        // holds, z() skips the body and the passed onDismiss is kept. Any 4, 32 or bit 0 breaks
        // the match.
        if ((i & 19) == 18 && $composer.r()) {
            $composer.z();
            dismissCallback2 = onDismiss;
        } else {
            if (defaultDismiss != 0) {
                // The no-op lambda is built once, stored under group key 1067984095, and reused
                // while the slot holds something other than l_2.a.a().
                $composer.S(1067984095);
                Object value$iv = $composer.f();
                if (value$iv == l_2.a.a()) {
                    value$iv = (uc.a_2) () -> noOpDismiss();
                    $composer.J(value$iv);
                }
                dismissCallback2 = (uc.a_2) value$iv;
                $composer.I();
            } else {
                dismissCallback2 = onDismiss;
            }
            if (androidx.compose.runtime.o_2.H()) {
                androidx.compose.runtime.o_2.P(-239307649, i, -1, "com.pelrara.sync.traveler.mail.ChicletComposable.Content (ChicletComposable.kt:59)");
            }
            // The chiclet's visibility survives recreation and starts out visible.
            Object[] inputs$iv = new Object[0];
            // The initializer lambda is cached the same way and handed to h1.b_2.e with an empty
            // inputs array, so the state is tied to no argument.
            $composer.S(1067985941);
            Object value$iv2 = $composer.f();
            if (value$iv2 == l_2.a.a()) {
                value$iv2 = (uc.a_2) () -> createVisibleState();
                $composer.J(value$iv2);
            }
            uc.a_2 visibleInit = (uc.a_2) value$iv2;
            $composer.I();
            androidx.compose.runtime.q1_2 visible = (androidx.compose.runtime.q1_2) h1.b_2.e(inputs$iv, null, null, visibleInit, $composer, 3072, 6);
            // The themed call omits isSelected, so the selection comes from the app-wide flag. The
            // content lambda captures the state, the name and the resolved callback.
            ChicletViewTheme.themed(false, g1.d_2.d(-54705815, true, new ChicletContentLambda(visible, str, dismissCallback2), $composer, 54), $composer, 48, 1);
            if (androidx.compose.runtime.o_2.H()) {
                androidx.compose.runtime.o_2.O();
            }
        }
        // The restart lambda captures the resolved callback. Because $default still has bit 2 set
        // when onDismiss was omitted, a rerun ignores that value and reads the cached no-op again.
        v2_2 scope = $composer.w();
        if (scope != null) {
            uc.a_2 restartDismiss = dismissCallback2;
            scope.a((next, force) -> restartContent(this, folderName, restartDismiss, $changed, $default, (l_2) next, (Integer) force));
        }
    }

    /**
     * Only folderName is tracked. (i & 3) == 2 needs it marked 2 with bit 0 clear before r() may
     * skip the body.
     */
    public final void FolderTextView(String folderName, l_2 composer, int $changed) {
        int i;
        v_2.g(folderName, "folderName");
        l_2 $composer = composer.o(339160304);
        if (($changed & 6) == 0) {
            i = $changed | ($composer.R(folderName) ? 4 : 2);
        } else {
            i = $changed;
        }
        if ((i & 3) == 2 && $composer.r()) {
            $composer.z();
        } else {
            if (androidx.compose.runtime.o_2.H()) {
                androidx.compose.runtime.o_2.P(339160304, i, -1, "com.pelrara.sync.traveler.mail.ChicletComposable.FolderTextView (ChicletComposable.kt:81)");
            }
            // Going through themed with its default keeps the text style on the same selection
            // flag as Content.
            ChicletViewTheme.themed(false, g1.d_2.d(1438750790, true, new FolderTextLambda(folderName), $composer, 54), $composer, 48, 1);
            if (androidx.compose.runtime.o_2.H()) {
                androidx.compose.runtime.o_2.O();
            }
        }
        v2_2 scope = $composer.w();
        if (scope != null) {
            scope.a((next, force) -> restartFolderTextView(this, folderName, $changed, (l_2) next, (Integer) force));
        }
    }

    /**
     * Draws the close icon from p0.b_2.b_3.a with padding 0, 6, 12, 6 and size 22 (h_2.k units).
     * It adds a click handler that calls the listener and a fixed semantics block, and tints the
     * icon with StringIds.chicletCloseIconTint.
     */
    public final void ChicletCloseButton(uc.a_2 onChicletRemovedListener, l_2 composer, int $changed) {
        int i = $changed;
        v_2.g(onChicletRemovedListener, "onChicletRemovedListener");
        l_2 $composer = composer.o(141732337);
        if (($changed & 6) == 0) {
            i = $changed | ($composer.k(onChicletRemovedListener) ? 4 : 2);
        }
        if ((i & 3) == 2 && $composer.r()) {
            $composer.z();
        } else {
            if (androidx.compose.runtime.o_2.H()) {
                androidx.compose.runtime.o_2.P(141732337, i, -1, "com.pelrara.sync.traveler.mail.ChicletComposable.ChicletCloseButton (ChicletComposable.kt:97)");
            }
            z1.d_2 rememberVectorPainter = s0.e_2.a(p0.b_2.b_3.a);
            androidx.compose.ui.d_2 padding = androidx.compose.foundation.layout.o_2.l(androidx.compose.ui.d_2.a_5, h_2.k(0), h_2.k(6), h_2.k(12), h_2.k(6));
            androidx.compose.ui.d_2 sizedModifier = r_2.q(padding, h_2.k(22));
            $composer.S(101802920);
            // invalid is 1 only when the listener's bits equal 4, so a listener marked as new
            // rebuilds the cached click lambda. Otherwise the slot's lambda is reused even if it
            // wraps an older listener.
            int invalid = (i & 14) == 4 ? 1 : 0;
            Object clickValue = $composer.f();
            if (invalid != 0 || clickValue == l_2.a.a()) {
                clickValue = (uc.a_2) () -> onCloseClicked(onChicletRemovedListener);
                $composer.J(clickValue);
            }
            uc.a_2 onClick = (uc.a_2) clickValue;
            $composer.I();
            androidx.compose.ui.d_2 clickableModifier = androidx.compose.foundation.d_2.f(sizedModifier, false, null, null, onClick, 7, null);
            $composer.S(101804778);
            // The semantics block captures nothing, so it is built once and kept for the life of
            // the slot.
            Object semanticsValue = $composer.f();
            if (semanticsValue == l_2.a.a()) {
                semanticsValue = (uc.l_2) receiver -> closeIconSemantics((a0_2) receiver);
                $composer.J(semanticsValue);
            }
            uc.l_2 semantics = (uc.l_2) semanticsValue;
            $composer.I();
            t0_2.b(rememberVectorPainter, "chiclet close icon", s2.q_2.d(clickableModifier, false, semantics, 1, null), q2.a_2.a(StringIds.chicletCloseIconTint, $composer, 0), $composer, 48, 0);
            if (androidx.compose.runtime.o_2.H()) {
                androidx.compose.runtime.o_2.O();
            }
        }
        v2_2 scope = $composer.w();
        if (scope != null) {
            scope.a((next, force) -> restartChicletCloseButton(this, onChicletRemovedListener, $changed, (l_2) next, (Integer) force));
            return;
        }
    }

    /**
     * These public bridges let the lambda classes read and write the state without reaching the
     * private helpers below.
     */
    public static final boolean readVisible(androidx.compose.runtime.q1_2 visible) {
        return getVisible(visible);
    }

    public static final void writeVisible(androidx.compose.runtime.q1_2 visible, boolean value) {
        setVisibleValue(visible, value);
    }

    private static final gc.m0_2 closeIconSemantics(a0_2 $this$semantics) {
        v_2.g($this$semantics, "$this$semantics");
        // Attaches the fixed string chicletCloseIcon to the icon's semantics through x_2.n0,
        // independent of any argument.
        x_2.n0($this$semantics, "chicletCloseIcon");
        return gc.m0_2.a;
    }

    private static final gc.m0_2 restartChicletCloseButton(ChicletComposable composable, uc.a_2 listener, int changed, l_2 composer, int force) {
        // Reruns with the captured listener and changed | 1 passed through j2_2.a. The force
        // argument is not used.
        composable.ChicletCloseButton(listener, composer, j2_2.a(changed | 1));
        return gc.m0_2.a;
    }

    private static final gc.m0_2 onCloseClicked(uc.a_2 listener) {
        // When wired from ContentRowLambda, d() here runs dismissChiclet, so the chiclet hides
        // before the outer callback fires.
        listener.d();
        return gc.m0_2.a;
    }

    private static final gc.m0_2 noOpDismiss() {
        return gc.m0_2.a;
    }

    private static final androidx.compose.runtime.q1_2 createVisibleState() {
        return p3_2.i(Boolean.TRUE, null, 2, null);
    }

    private static final boolean getVisible(androidx.compose.runtime.q1_2 visible) {
        // setValue is only ever given a boxed boolean, and createVisibleState stores TRUE, so the
        // unboxing here does not meet null.
        return (Boolean) visible.getValue();
    }

    private static final void setVisibleValue(androidx.compose.runtime.q1_2 visible, boolean value) {
        visible.setValue(value);
    }

    private static final gc.m0_2 restartContent(ChicletComposable composable, String folderName, uc.a_2 onDismiss, int changed, int defaults, l_2 composer, int force) {
        // defaults goes back unchanged, so a rerun resolves omitted parameters the same way as the
        // first call.
        composable.Content(folderName, onDismiss, composer, j2_2.a(changed | 1), defaults);
        return gc.m0_2.a;
    }

    private static final gc.m0_2 restartFolderTextView(ChicletComposable composable, String folderName, int changed, l_2 composer, int force) {
        composable.FolderTextView(folderName, composer, j2_2.a(changed | 1));
        return gc.m0_2.a;
    }
}
