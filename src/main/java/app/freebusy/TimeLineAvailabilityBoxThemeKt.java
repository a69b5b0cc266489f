/*
 * Applies a color scheme to timeline availability box content, using the same calling convention
 * as AttendeeDetailsTheme. When defaults bit 1 shows colors was omitted, AppEnvironment's
 * dark-theme flag picks DarkTheme or LightTheme. The merged changed bits decide whether l1_2.a
 * receives the scheme and content or the body is skipped. In either case the recompose scope gets
 * a lambda that re-enters through renderWithChanged.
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

public abstract class TimeLineAvailabilityBoxThemeKt {

    /**
     * Differs from DarkTheme only in builder (v_2.j versus v_2.e) and in its first argument
     * (o1_2.b.a() versus o1_2.b.i()). The four colors after the twelve zeros are identical in
     * both.
     */
    private static final u_2 LightTheme = v_2.j(
            o1_2.b.a(), 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
            q1_2.b(1302854374), q1_2.d(4278224241L), q1_2.b(1442234676), q1_2.d(4289609222L),
            0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
            0L, 0L, 0L, -122882, 15, null
    );

    private static final u_2 DarkTheme = v_2.e(
            o1_2.b.i(), 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
            q1_2.b(1302854374), q1_2.d(4278224241L), q1_2.b(1442234676), q1_2.d(4289609222L),
            0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
            0L, 0L, 0L, -122882, 15, null
    );

    public static void TimeLineAvailabilityBoxTheme(u_2 colors, p_2 content, Composer composer, int changed, int defaults) {
        int fillChangedBit;
        int shouldExecute2;
        vc.v_2.g(content, "content");
        Composer $composer = composer.o(-1234026421);
        if ((changed & 6) == 0) {
            // An omitted colors always yields 2. An explicit one yields 4 only when
            // $composer.R(colors) returns true.
            int colorsChanged = (defaults & 1) == 0 && $composer.R(colors) ? 4 : 2;
            fillChangedBit = colorsChanged | changed;
        } else {
            fillChangedBit = changed;
        }
        if ((defaults & 2) != 0) {
            fillChangedBit |= 48;
        } else if ((changed & 48) == 0) {
            // When neither defaults nor the caller has settled content's group, k(content) chooses
            // between 32 and 16.
            fillChangedBit |= $composer.k(content) ? 32 : 16;
        }
        // Example with changed 0, defaults 0, R true and k false: the bits are 4 | 16 = 20, and 20
        // & 19 is 16, not 18, so the body runs. Skipping needs 18 and a true $composer.r().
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
                    // The colors group is cleared because the scheme was picked here rather than
                    // supplied. For 18 the result is 16.
                    shouldExecute2 = fillChangedBit & (~14);
                } else {
                    shouldExecute2 = fillChangedBit;
                }
            } else {
                $composer.z();
                if ((defaults & 1) != 0) {
                    shouldExecute2 = fillChangedBit & (~14);
                } else {
                    shouldExecute2 = fillChangedBit;
                }
            }
            $composer.Q();
            if (ComposerKt.H()) {
                ComposerKt.traceEventStart(-1234026421, shouldExecute2, -1, "com.hcl.mobile.common.freebusy.TimeLineAvailabilityBoxTheme (TimelineAvailabilityBoxTheme.kt:29)");
            }
            // Moves the content group up six bits (16 becomes 1024, 32 becomes 2048) while leaving
            // the colors group in place.
            int materialThemeChanged = (shouldExecute2 & 14) | ((shouldExecute2 << 6) & 7168);
            l1_2.a(colors, null, null, content, $composer, materialThemeChanged, 6);
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        } else {
            $composer.z();
        }
        ScopeUpdateScope endRestartGroup = $composer.w();
        if (endRestartGroup != null) {
            // Captures the possibly replaced scheme in an effectively final local so the lambda
            // can use it.
            u_2 scopeColors = colors;
            endRestartGroup.updateScope((composer2, changed2) -> {
                m0_2 renderWithChanged;
                renderWithChanged = renderWithChanged(scopeColors, content, changed, defaults, (Composer) composer2, ((Integer) changed2).intValue());
                return renderWithChanged;
            });
        }
    }

    /**
     * Called from the scope lambda with changed | 1, so the re-entered call takes the z() branch
     * unless $composer.F() is true.
     */
    private static final m0_2 renderWithChanged(u_2 $colors, p_2 $content, int $hostChanged, int $layoutShouldInvalidateBootstrapped, Composer $composer, int scopeChanged) {
        TimeLineAvailabilityBoxTheme($colors, $content, $composer, RecomposeScopeImplKt.updateChangedFlags($hostChanged | 1), $layoutShouldInvalidateBootstrapped);
        return m0_2.a;
    }
}
