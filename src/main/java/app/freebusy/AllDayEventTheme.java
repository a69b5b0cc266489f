/*
 * Wraps content in a color scheme for all-day and anniversary rows. It uses the caller's scheme
 * when one is given, otherwise a light or dark scheme chosen from AppEnvironment's dark mode flag,
 * and passes scheme and content to l1_2.a. The $changed and $default bitmasks decide whether the
 * body runs or is skipped. A lambda registered at the end calls the function again with the scheme
 * resolved here.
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

public abstract class AllDayEventTheme {

    /**
     * Both schemes pass identical color arguments, so light and dark differ only in whether v_2.j
     * or v_2.e builds them.
     */
    private static final u_2 LightTheme = v_2.j(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, q1_2.d(4294304875L),
            q1_2.d(4293848535L), q1_2.d(4290216928L), q1_2.d(4293255148L), 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
            0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -122881, 15, null);

    private static final u_2 DarkTheme = v_2.e(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, q1_2.d(4294304875L),
            q1_2.d(4293848535L), q1_2.d(4290216928L), q1_2.d(4293255148L), 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
            0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -122881, 15, null);

    public static final void AllDayEventThemeContent(u_2 colorScheme, p_2 content, l_2 $composer, int $changed, int $default) {
        vc.v_2.g(content, "content");

        $composer = $composer.o(403303412);
        int dirty;
        // Bits 2 and 4 of dirty hold the colorScheme state: 4 when the scheme was supplied and
        // $composer.R(colorScheme) returns true, otherwise 2, including whenever bit 1 of $default
        // marks it as defaulted.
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
        // 19 selects bits 1, 2 and 16, so a result of 18 means bit 1 is clear and both arguments
        // sit in their low state (2 and 16); only then can $composer.r() lead to skipping the
        // body.
        if ((dirty & 19) == 18 && $composer.r()) {
            $composer.z();
        } else {
            $composer.n();
            if (($changed & 1) != 0 && !$composer.F()) {
                $composer.z();
                if (($default & 1) != 0) {
                    // -15 equals ~14, so this clears the colorScheme bits 2, 4 and 8 once the
                    // scheme comes from the default rather than an argument.
                    dirty &= -15;
                }
            } else if (($default & 1) != 0) {
                // Default scheme follows the app's dark mode setting
                colorScheme = AppEnvironment.Companion.isDarkModeActive() ? DarkTheme : LightTheme;
                dirty &= -15;
            }
            $composer.Q();
            if (o_2.H()) {
                o_2.P(403303412, dirty, -1, "com.hcl.mobile.common.freebusy.AllDayOrAnniversaryEventTheme (TimelineAllDayOrAnniversaryEventTheme.kt:27)");
            }

            // dirty & 14 keeps the scheme bits, and (dirty << 6) & 7168 lifts the content bits 16
            // and 32 to 1024 and 2048; for example, dirty 18 becomes 2 | 1024 = 1026.
            l1_2.a(colorScheme, null, null, content, $composer, dirty & 14 | ((dirty << 6) & 7168), 6);
            if (o_2.H()) {
                o_2.O();
            }
        }
        v2_2 scope = $composer.w();
        if (scope != null) {
            u_2 resolvedColorScheme = colorScheme;
            // The registered lambda reruns this function with the scheme chosen above, the same
            // content and $default, and $changed with bit 1 set.
            scope.a((nextComposer, changedFlags) -> {
                AllDayEventThemeContent(resolvedColorScheme, content, (l_2) nextComposer, j2_2.a($changed | 1), $default);
                return m0_2.a;
            });
        }
    }
}
