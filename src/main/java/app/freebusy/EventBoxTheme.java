/*
 * Applies the event-box color scheme around content. A caller-supplied scheme wins; otherwise
 * AppEnvironment's dark mode flag picks DarkTheme or LightTheme before scheme and content go to
 * l1_2.a. The $changed and $default bitmasks steer skipping and defaulting, and a restart lambda
 * re-invokes the function with the resolved scheme.
 */
package app.freebusy;

import androidx.compose.runtime.j2_2;
import androidx.compose.runtime.l_2;
import androidx.compose.runtime.o_2;
import androidx.compose.runtime.v2_2;

import gc.m0_2;

import app.calendar.AppEnvironment;

import t1.q1_2;

import uc.p_2;

import v0.l1_2;
import v0.u_2;
import v0.v_2;

public abstract class EventBoxTheme {

    /**
     * Light and dark share the second color argument and differ in the first and third; they also
     * differ in the builder used, v_2.j versus v_2.e.
     */
    private static final u_2 LightTheme = v_2.j(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, q1_2.d(4293322470L),
            q1_2.d(4288124823L), 0L, q1_2.d(4284506208L), 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
            0L, 0L, 0L, 0L, -90113, 15, null);

    private static final u_2 DarkTheme = v_2.e(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, q1_2.d(4281874488L),
            q1_2.d(4288124823L), 0L, q1_2.d(4291414473L), 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
            0L, 0L, 0L, 0L, -90113, 15, null);

    public static final void EventBoxThemeContent(u_2 colorScheme, p_2 content, l_2 $composer, int $changed, int $default) {
        vc.v_2.g(content, "content");

        $composer = $composer.o(-2120302779);
        int dirty;
        // The scheme's state goes into bits 2 and 4: 4 if it was passed in and
        // $composer.R(colorScheme) is true, else 2, which is also the value for a defaulted
        // scheme.
        if (($changed & 6) == 0) {
            dirty = (($default & 1) == 0 && $composer.R(colorScheme) ? 4 : 2) | $changed;
        } else {
            dirty = $changed;
        }
        if (($default & 2) != 0) {
            dirty |= 48;
        } else if (($changed & 48) == 0) {
            dirty |= $composer.k(content) ? 32 : 16;
        }
        // Checks that bit 1 is clear and that bits 2 and 16 are both set, so neither argument is
        // in its high state, before $composer.r() is consulted for a skip.
        if ((dirty & 19) == 18 && $composer.r()) {
            $composer.z();
        } else {
            $composer.n();
            if (($changed & 1) != 0 && !$composer.F()) {
                $composer.z();
                if (($default & 1) != 0) {
                    // Masking with -15 (that is, ~14) drops the colorScheme change bits when the
                    // scheme was defaulted.
                    dirty &= -15;
                }
            } else if (($default & 1) != 0) {
                // Default scheme follows the app's dark mode setting
                colorScheme = AppEnvironment.Companion.isDarkModeActive() ? DarkTheme : LightTheme;
                dirty &= -15;
            }

            $composer.Q();
            if (o_2.H()) {
                o_2.P(-2120302779, dirty, -1, "com.hcl.mobile.common.freebusy.EventBoxTheme (FindFreeTimeEventBoxTheme.kt:27)");
            }

            // The scheme bits pass through as dirty & 14, and the content bits are shifted six
            // places into 1024 and 2048; for example, dirty 34 gives 2 | 2048 = 2050.
            l1_2.a(colorScheme, null, null, content, $composer, dirty & 14 | ((dirty << 6) & 7168), 6);
            if (o_2.H()) {
                o_2.O();
            }
        }
        v2_2 scope = $composer.w();
        if (scope != null) {
            u_2 resolvedColorScheme = colorScheme;
            // Re-invokes this function with the resolved scheme, unchanged content and $default,
            // and $changed with bit 1 set.
            scope.a((nextComposer, changedFlags) -> {
                EventBoxThemeContent(resolvedColorScheme, content, (l_2) nextComposer, j2_2.a($changed | 1), $default);
                return m0_2.a;
            });
        }
    }
}
