/*
 * Wraps composable content in a color scheme for attendee details. When the caller passes no
 * colors, AppEnvironment's dark-theme flag chooses between two prebuilt u_2 schemes.
 * AttendeeDetailsTheme merges the caller's changed bits with the defaults mask and then either
 * skips its body or hands colors and content to l1_2.a. Before returning it registers a lambda
 * with the recompose scope, and that lambda re-enters AttendeeDetailsTheme through
 * renderWithChanged with the same arguments.
 */
package app.freebusy;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;

import app.calendar.AppEnvironment;

import gc.m0_2;

import t1.o1_2;
import t1.q1_2;

import uc.p_2;

import v0.l1_2;
import v0.u_2;
import v0.v_2;

public abstract class AttendeeDetailsThemeKt {
    /**
     * Shared by LightTheme and DarkTheme, in the same argument slot of each builder call, as is
     * accentColor.
     */
    private static final long outlineColor = q1_2.d(4289608961L);
    private static final long accentColor = q1_2.d(4278281021L);

    /**
     * The two schemes differ in builder (v_2.j here, v_2.e for DarkTheme) and in the pair of
     * o1_2.b colors, whose order is swapped in DarkTheme. The o1_2.n call also differs: it uses
     * o1_2.b.a() with 0.8F here and o1_2.b.c() with 0.9F there.
     */
    private static final u_2 LightTheme = v_2.j(
            accentColor, 0L, 0L, 0L, 0L, 0L, 0L,
            0L, 0L, outlineColor, o1_2.n(o1_2.b.a(), 0.8F, 0.0F, 0.0F, 0.0F, 14, null), 0L, 0L,
            o1_2.b.i(), o1_2.b.a(),
            0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
            0L, 0L, q1_2.d(4285098345L),
            0L, 0L, 0L, 0L, 0L, 0L,
            0L, 0L, 0L,
            -67134978, 15, null
    );

    private static final u_2 DarkTheme = v_2.e(
            accentColor, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
            outlineColor, o1_2.n(o1_2.b.c(), 0.9F, 0.0F, 0.0F, 0.0F, 14, null), 0L, 0L,
            o1_2.b.a(), o1_2.b.i(),
            0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
            0L, 0L, q1_2.d(4285098345L),
            0L, 0L, 0L, 0L, 0L, 0L,
            0L, 0L, 0L,
            -67134978, 15, null
    );

    public static void AttendeeDetailsTheme(u_2 colors, p_2 content, Composer composer, int changed, int defaults) {
        int fillChangedBit;
        int result;
        vc.v_2.g(content, "content");
        Composer $composer = composer.o(-1099437923);
        if ((changed & 6) == 0) {
            // Gives 4 only when colors was supplied and $composer.R(colors) returns true,
            // otherwise 2. With defaults bit 1 set, R is never called.
            int colorsChanged = (defaults & 1) == 0 && $composer.R(colors) ? 4 : 2;
            fillChangedBit = colorsChanged | changed;
        } else {
            fillChangedBit = changed;
        }
        // Defaults bit 2 marks content as omitted and sets both bits of its 48 group.
        if ((defaults & 2) != 0) {
            fillChangedBit |= 48;
        } else if ((changed & 48) == 0) {
            fillChangedBit |= $composer.k(content) ? 32 : 16;
        }
        // Example with changed 0 and defaults 1, where k(content) is true: the colors bits give 2
        // and the content bits give 32, so fillChangedBit is 34. Then 34 & 19 is 2, not 18, and
        // the body runs. The else branch is taken only when the masked bits equal 18 and
        // $composer.r() returns true.
        if ((fillChangedBit & 19) != 18 || !$composer.r()) {
            $composer.n();
            if ((changed & 1) == 0 || $composer.F()) {
                if ((defaults & 1) != 0) {
                    // no colors passed: pick the scheme matching the app theme
                    boolean isDarkTheme = AppEnvironment.Companion.isDarkTheme();
                    if (isDarkTheme) {
                        colors = DarkTheme;
                    } else {
                        colors = LightTheme;
                    }
                    // Clears the 14 mask because colors now comes from DarkTheme or LightTheme
                    // rather than the caller, so 34 becomes 32.
                    result = fillChangedBit & (~14);
                } else {
                    result = fillChangedBit;
                }
            } else {
                // Reached when changed bit 1 is set, as renderWithChanged does, and F() returns
                // false. Colors is kept as passed, but its bits are still cleared when defaults
                // bit 1 is set.
                $composer.z();
                if ((defaults & 1) != 0) {
                    result = fillChangedBit & (~14);
                } else {
                    result = fillChangedBit;
                }
            }
            $composer.Q();
            if (ComposerKt.H()) {
                ComposerKt.traceEventStart(-1099437923, result, -1, "com.hcl.mobile.common.freebusy.AttendeeDetailsTheme (AttendeeDetailsTheme.kt:34)");
            }
            // Keeps the colors group and moves content's group six bits up, from 48 into the 7168
            // group that matches l1_2.a's fourth argument, so 32 becomes 2048.
            int materialThemeChanged = (result & 14) | ((result << 6) & 7168);
            l1_2.a(colors, null, null, content, $composer, materialThemeChanged, 6);
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        } else {
            $composer.z();
        }
        ScopeUpdateScope endRestartGroup = $composer.w();
        if (endRestartGroup != null) {
            // A separate local is needed because colors is reassigned above and a Java lambda may
            // capture only effectively final variables. It holds the scheme chosen in this call.
            u_2 scopeColors = colors;
            endRestartGroup.updateScope((composer2, changed2) -> {
                m0_2 renderWithChanged;
                renderWithChanged = renderWithChanged(scopeColors, content, changed, defaults, (Composer) composer2, ((Integer) changed2).intValue());
                return renderWithChanged;
            });
        }
    }

    /**
     * Re-enters with changed | 1 passed through updateChangedFlags and the original defaults, so
     * the dark-theme check runs again only if $composer.F() returns true.
     */
    private static final m0_2 renderWithChanged(u_2 $colors, p_2 $content, int $hostChanged, int $layoutShouldInvalidateBootstrapped, Composer $composer, int scopeChanged) {
        AttendeeDetailsTheme($colors, $content, $composer, RecomposeScopeImplKt.updateChangedFlags($hostChanged | 1), $layoutShouldInvalidateBootstrapped);
        return m0_2.a;
    }
}
