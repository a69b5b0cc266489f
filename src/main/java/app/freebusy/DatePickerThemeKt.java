/*
 * Wraps content in l1_2.a with a date-picker ColorScheme. When the caller leaves the scheme
 * defaulted, DatePickerTheme picks DarkColors or LightColors from
 * AppEnvironment.INSTANCE.isDarkMode(). Both schemes are fixed values built once when the class
 * loads and shared by every call. The change-bit handling follows CalendarComposableTheme, with
 * the resolved scheme captured for the re-run lambda.
 */
package app.freebusy;

import androidx.compose.runtime.j2_2;
import androidx.compose.runtime.l_2;
import androidx.compose.runtime.o_2;
import androidx.compose.runtime.v2_2;

import app.calendar.AppEnvironment;

import gc.Unit;

import t1.o1_2;
import t1.q1_2;

import uc.Function2;

import v0.ColorScheme;
import v0.l1_2;
import v0.v_2;

import vc.Intrinsics;

/* compiled from: DatePickerTheme.kt */
public abstract class DatePickerThemeKt {
    /**
     * Assigned in the static block below rather than here.
     */
    private static final ColorScheme LightColors;

    /**
     * Slot six holds the same q1_2.d(4280830566L) value as LightColors' darkSteelBlue, and slots
     * two and seven swap a() and i() between the two schemes.
     */
    private static final ColorScheme DarkColors = v_2.e(q1_2.d(4283799270L), o1_2.b.a(), q1_2.d(4279505432L), 0L, 0L,
            q1_2.d(4280830566L), o1_2.b.i(), 0L, 0L, o1_2.b.e(), 0L, 0L, 0L, 0L, 0L, q1_2.d(4280887593L),
            0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
            0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -33384, 15, null);

    public static final void DatePickerTheme(ColorScheme colorScheme, final Function2 content, l_2 outerComposer, final int changed, final int defaults) {
        int dirtyIn;
        int dirty;
        Intrinsics.g(content, "content");
        l_2 composer = outerComposer.o(1983175507);
        if ((changed & 6) == 0) {
            dirtyIn = (((defaults & 1) == 0 && composer.R(colorScheme)) ? 4 : 2) | changed;
        } else {
            dirtyIn = changed;
        }
        if ((defaults & 2) != 0) {
            dirty = dirtyIn | 48;
        } else if ((changed & 48) == 0) {
            dirty = dirtyIn | (composer.k(content) ? 32 : 16);
        } else {
            dirty = dirtyIn;
        }
        // Same skip rule as CalendarComposableTheme: dirty=18 can skip, and dirty=20 always runs.
        if ((dirty & 19) != 18 || !composer.r()) {
            composer.n();
            if ((changed & 1) == 0 || composer.F()) {
                if ((defaults & 1) != 0) {
                    boolean darkMode = AppEnvironment.INSTANCE.isDarkMode();
                    dirty &= -15;
                    // The passed scheme is discarded; this happens only on the first pass or when
                    // composer.F() is true.
                    colorScheme = darkMode ? DarkColors : LightColors;
                }
            } else {
                composer.z();
                if ((defaults & 1) != 0) {
                    dirty &= -15;
                }
            }
            composer.Q();
            if (o_2.H()) {
                o_2.P(1983175507, dirty, -1, "com.example.mobile.common.freebusy.DatePickerTheme (DatePickerTheme.kt:46)");
            }
            // Unlike CalendarComposableTheme, the colorScheme field (dirty & 14) is forwarded
            // along with the shifted content field; for example, dirty=20 gives 4 | (1280 & 7168)
            // = 1028.
            l1_2.a(colorScheme, null, null, content, composer, ((dirty << 6) & 7168) | (dirty & 14), 6);
            if (o_2.H()) {
                o_2.O();
            }
        } else {
            composer.z();
        }
        // Captures the scheme that may have been replaced, so the re-run passes DarkColors or
        // LightColors rather than the original argument.
        final ColorScheme resolvedScheme = colorScheme;
        v2_2 scopeUpdate = composer.w();
        if (scopeUpdate != null) {
            // Re-runs this composable with the same arguments when its scope is recomposed
            scopeUpdate.a(new Function2() {
                @Override // uc.Function2
                public final Object invoke(Object obj, Object obj2) {
                    return DatePickerThemeKt.renderDatePickerTheme(resolvedScheme, content, changed, defaults, (l_2) obj, ((Integer) obj2).intValue());
                }
            });
        }
    }

    static {
        long steelBlue = q1_2.d(4281490560L);
        long darkSteelBlue = q1_2.d(4280830566L);
        long offWhite = q1_2.d(4294440951L);
        long white = q1_2.d(4294967295L);
        o1_2.a_2 colors = o1_2.b;
        LightColors = v_2.j(steelBlue, colors.i(), white, 0L, 0L, darkSteelBlue, colors.a(), 0L, 0L, colors.c(),
                0L, 0L, 0L, 0L, 0L, offWhite,
                0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -33384, 15, null);
    }

    private static final Unit renderDatePickerTheme(ColorScheme colorScheme, Function2 content, int changed, int defaults, l_2 composer, int scopeChanged) {
        DatePickerTheme(colorScheme, content, composer, j2_2.a(changed | 1), defaults);
        return Unit.INSTANCE;
    }
}
