/*
 * Wraps caller content in the calendar coach-mark theme. calendarCoachMarkTheme works out dirty
 * flags from changed and runs its body only under set conditions. When the body runs, it hands the
 * ColorScheme from getCalendarCoachmarkColors and the content to MaterialThemeKt.a. Afterwards it
 * registers a lambda on the ScopeUpdateScope from restartComposer.w(); that lambda re-enters
 * through calendarCoachMarkThemeWithArgs with the same content and flags.
 */
package app.ui.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;

import com.pelrara.sync.traveler.StringIds;

import kotlin.Unit;

import t1.Color;

import kotlin.jvm.functions.Function2;

import v0.ColorScheme;
import v0.ColorSchemeKt;
import v0.MaterialThemeKt;

import kotlin.jvm.internal.Intrinsics;

public abstract class CalendarCoachMarkThemeKt {
    public static final void calendarCoachMarkTheme(Function2 content, Composer composer, final int changed) {
        int dirty;
        // A null content throws here, before any composer call is made.
        Intrinsics.checkNotNullParameter(content, "content");
        Composer restartComposer = composer.o(-1210544017);
        if ((changed & 6) == 0) {
            // Content is measured only when bits 1 and 2 of changed are clear. For example,
            // changed 0 with k false gives dirty 2, so dirty & 3 is 2 and the body is skipped only
            // if r() is true. With k true, dirty is 4, 4 & 3 is 0, and the body runs.
            dirty = (restartComposer.k(content) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // Skip the body when inputs are unchanged and skipping is allowed
        if ((dirty & 3) != 2 || !restartComposer.r()) {
            if (ComposerKt.H()) {
                ComposerKt.P(-1210544017, dirty, -1, "com.pelrara.sync.traveler.newwidgets.theme.GlanceCalendarCoachMarkTheme (GlanceCalendarCoachmarkTheme.kt:20)");
            }
            // (dirty << 9) & 7168 moves dirty's bits 1–3 up to bits 10–12, matching content's
            // fourth position in this call; dirty 4 becomes 2048.
            MaterialThemeKt.a(getCalendarCoachmarkColors(restartComposer, 0), null, null, content, restartComposer, (dirty << 9) & 7168, 6);
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        } else {
            // Reached only when dirty & 3 is 2 and r() returns true.
            restartComposer.z();
        }
        ScopeUpdateScope scope = restartComposer.w();
        if (scope != null) {
            scope.a(new Function2() {
                @Override
                public final Object invoke(Object scopeComposer, Object updatedFlags) {
                    return CalendarCoachMarkThemeKt.calendarCoachMarkThemeWithArgs(content, changed, (Composer) scopeComposer, ((Integer) updatedFlags).intValue());
                }
            });
        }
    }

    private static final Unit calendarCoachMarkThemeWithArgs(Function2 content, int changed, Composer composer, int force) {
        // changed | 1 sets the lowest bit. Whenever that bit reaches dirty, dirty & 3 is odd and
        // so never 2, and the body runs whatever r() returns.
        calendarCoachMarkTheme(content, composer, RecomposeScopeImplKt.a(changed | 1));
        return Unit.INSTANCE;
    }

    private static final ColorScheme getCalendarCoachmarkColors(Composer composer, int changed) {
        composer.S(-185943201);
        if (ComposerKt.H()) {
            ComposerKt.P(-185943201, changed, -1, "com.pelrara.sync.traveler.newwidgets.theme.getCoachmarkColors (GlanceCalendarCoachmarkTheme.kt:12)");
        }
        // Only two slots carry real values: the lookup of calendarCoachmarkBackground and
        // Color.b.i(). Every other color is 0L, followed by -24577, 15 and null.
        ColorScheme colorScheme = ColorSchemeKt.j(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, q2.a_2.a(StringIds.calendarCoachmarkBackground, composer, 0), Color.b.i(),
                0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -24577, 15, null);
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
        composer.I();
        return colorScheme;
    }
}
