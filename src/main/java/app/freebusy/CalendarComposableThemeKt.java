/*
 * Supplies calendar color theming for Compose content. CalendarComposableTheme resolves a dark
 * flag, falling back to AppEnvironment.INSTANCE.isDarkMode() when that flag is defaulted. It
 * builds the matching ColorScheme with getCalendarColorsDark or getCalendarColorsLight and hands
 * it, with the content lambda, to l1_2.a. Both builders run on every call and resolve app color
 * resources each time, so no scheme is kept between calls. The two text field color helpers stand
 * apart and take their colors from whatever scheme materialTheme.a returns where they are called.
 */
package app.freebusy;

import android.content.Context;

import androidx.compose.runtime.j2_2;
import androidx.compose.runtime.l_2;
import androidx.compose.runtime.o_2;
import androidx.compose.runtime.v2_2;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.core.content.ContextCompat;

import app.calendar.AppEnvironment;
import app.calendar.ToggleResources;

import gc.Unit;

import t1.o1_2;
import t1.q1_2;

import uc.Function2;

import v0.ColorScheme;
import v0.k1_2;
import v0.l1_2;
import v0.t2_2;
import v0.u2_2;
import v0.v_2;

import vc.Intrinsics;

/* compiled from: CalendarComposableTheme.kt */
public abstract class CalendarComposableThemeKt {
    /**
     * The Black constants, ColorGray224 and ColorRed193 are used only by getCalendarColorsLight,
     * while ColorGray103 and ColorPink255 are used only by getCalendarColorsDark.
     */
    private static final long ColorBlack221 = q1_2.c(0, 0, 0, 221);
    private static final long ColorBlack153 = q1_2.c(0, 0, 0, 153);
    private static final long ColorBlack122 = q1_2.c(0, 0, 0, 122);
    private static final long ColorGray224 = q1_2.c(224, 224, 224, 255);
    private static final long ColorGray103 = q1_2.c(103, 103, 103, 255);
    private static final long ColorRed193 = q1_2.c(193, 12, 13, 255);
    private static final long ColorPink255 = q1_2.c(255, 173, 173, 255);

    /**
     * Target of the re-run lambda that CalendarComposableTheme registers: it forwards the captured
     * arguments with changed | 1 passed through j2_2.a, and ignores scopeChanged.
     */
    private static final Unit renderTheme(boolean darkTheme, Function2 content, int changed, int defaults, l_2 composer, int scopeChanged) {
        CalendarComposableTheme(darkTheme, content, composer, j2_2.a(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Builds text field colors through u2_2.a.d and reads the scheme again from
     * materialTheme.a(composer, k1_2.b) for each argument taken from it. It matches
     * eventEditorTextFieldColors except that the fifth and twelfth color arguments come from J()
     * and V() instead of o1_2.b.g(), and the first two flag ints differ.
     */
    public static final t2_2 dialogTextFieldColors(l_2 composer, int changed) {
        composer.S(776894300);
        if (o_2.H()) {
            o_2.P(776894300, changed, -1, "com.example.mobile.common.freebusy.dialogTextFieldColors (CalendarComposableTheme.kt:95)");
        }
        u2_2 textFieldDefaults = u2_2.a;
        k1_2 materialTheme = k1_2.a;
        int stable = k1_2.b;
        t2_2 textFieldColors = textFieldDefaults.d(materialTheme.a(composer, stable).I(), materialTheme.a(composer, stable).I(),
                materialTheme.a(composer, stable).I(), 0L, materialTheme.a(composer, stable).J(), o1_2.b.g(), o1_2.b.g(), 0L,
                materialTheme.a(composer, stable).s(), 0L, null, materialTheme.a(composer, stable).V(), o1_2.b.g(), o1_2.b.g(),
                0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                materialTheme.a(composer, stable).s(), materialTheme.a(composer, stable).s(), materialTheme.a(composer, stable).s(), 0L,
                materialTheme.a(composer, stable).I(), materialTheme.a(composer, stable).I(),
                0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                composer, 1769472, 3456, 0, 0, 3072, 1686095496, 4095);
        if (o_2.H()) {
            o_2.O();
        }
        composer.I();
        return textFieldColors;
    }

    /**
     * Same argument layout as dialogTextFieldColors, but o1_2.b.g() fills each slot where the
     * dialog variant reads J() or V(), so only I() and s() come from the scheme here.
     */
    public static final t2_2 eventEditorTextFieldColors(l_2 composer, int changed) {
        composer.S(-115853191);
        if (o_2.H()) {
            o_2.P(-115853191, changed, -1, "com.example.mobile.common.freebusy.eventEditorTextFieldColors (CalendarComposableTheme.kt:76)");
        }
        u2_2 textFieldDefaults = u2_2.a;
        k1_2 materialTheme = k1_2.a;
        int stable = k1_2.b;
        t2_2 textFieldColors = textFieldDefaults.d(materialTheme.a(composer, stable).I(), materialTheme.a(composer, stable).I(),
                materialTheme.a(composer, stable).I(), 0L, o1_2.b.g(), o1_2.b.g(), o1_2.b.g(), 0L,
                materialTheme.a(composer, stable).s(), 0L, null, o1_2.b.g(), o1_2.b.g(), o1_2.b.g(),
                0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                materialTheme.a(composer, stable).s(), materialTheme.a(composer, stable).s(), materialTheme.a(composer, stable).s(), 0L,
                materialTheme.a(composer, stable).I(), materialTheme.a(composer, stable).I(),
                0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                composer, 1794048, 3504, 0, 0, 3072, 1686095496, 4095);
        if (o_2.H()) {
            o_2.O();
        }
        composer.I();
        return textFieldColors;
    }

    /**
     * Scheme used when useDark is true, built through v_2.e. ContextCompat.getColor throws
     * Resources.NotFoundException if a ToggleResources id cannot be resolved.
     */
    private static final ColorScheme getCalendarColorsDark(l_2 composer, int changed) {
        composer.S(432425430);
        if (o_2.H()) {
            o_2.P(432425430, changed, -1, "com.example.mobile.common.freebusy.getCalendarColorsDark (CalendarComposableTheme.kt:49)");
        }
        // themeColor fills the twelfth argument; idThree is resolved a second time inline for the
        // sixteenth, and ToggleResources.idOne supplies the nineteenth.
        long themeColor = q1_2.b(ContextCompat.getColor((Context) composer.A(AndroidCompositionLocals_androidKt.g()), ToggleResources.idThree));
        o1_2.a_2 colors = o1_2.b;
        ColorScheme darkScheme = v_2.e(colors.e(), colors.e(), 0L, q1_2.d(4281874488L), 0L, colors.i(), 0L, ColorGray103,
                q1_2.d(4294375158L), 0L, q1_2.d(4283190348L), themeColor, colors.i(), q1_2.d(4279505432L), colors.e(),
                q1_2.b(ContextCompat.getColor((Context) composer.A(AndroidCompositionLocals_androidKt.g()), ToggleResources.idThree)),
                colors.i(), colors.e(),
                q1_2.b(ContextCompat.getColor((Context) composer.A(AndroidCompositionLocals_androidKt.g()), ToggleResources.idOne)),
                0L, q1_2.d(4282400832L), 0L, 0L, ColorPink255, 0L, 0L, q1_2.d(4279061321L), q1_2.d(4285098345L),
                0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -211287468, 15, null);
        if (o_2.H()) {
            o_2.O();
        }
        composer.I();
        return darkScheme;
    }

    /**
     * Scheme used when useDark is false, built through v_2.j with the same argument positions as
     * the dark builder: ColorGray224 stands where ColorGray103 is there, ColorRed193 where
     * ColorPink255 is, and idTwo where idOne is.
     */
    private static final ColorScheme getCalendarColorsLight(l_2 composer, int changed) {
        composer.S(-1286128886);
        if (o_2.H()) {
            o_2.P(-1286128886, changed, -1, "com.example.mobile.common.freebusy.getCalendarColorsLight (CalendarComposableTheme.kt:22)");
        }
        long themeColor = q1_2.b(ContextCompat.getColor((Context) composer.A(AndroidCompositionLocals_androidKt.g()), ToggleResources.idThree));
        o1_2.a_2 colors = o1_2.b;
        ColorScheme lightScheme = v_2.j(ColorBlack221, ColorBlack153, 0L, q1_2.d(4294111986L), 0L, colors.a(), 0L, ColorGray224,
                q1_2.d(4294375158L), 0L, q1_2.d(4291217094L), themeColor, colors.i(), q1_2.d(4294967295L), ColorBlack153,
                q1_2.b(ContextCompat.getColor((Context) composer.A(AndroidCompositionLocals_androidKt.g()), ToggleResources.idThree)),
                colors.i(), ColorBlack122,
                q1_2.b(ContextCompat.getColor((Context) composer.A(AndroidCompositionLocals_androidKt.g()), ToggleResources.idTwo)),
                0L, q1_2.d(4282400832L), 0L, 0L, ColorRed193, 0L, 0L, q1_2.d(4279061321L), q1_2.d(4287927444L),
                0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -211287468, 15, null);
        if (o_2.H()) {
            o_2.O();
        }
        composer.I();
        return lightScheme;
    }

    /**
     * Bit 1 of defaults marks darkTheme as defaulted and bit 2 marks content as defaulted. In
     * changed, mask 6 holds the darkTheme field and mask 48 holds the content field; dirty fills
     * any empty field from the composer.
     */
    public static final void CalendarComposableTheme(boolean darkTheme, final Function2 content, l_2 outerComposer, final int changed, final int defaults) {
        int dirty;
        boolean useDark;
        int shiftedDirty;
        Intrinsics.g(content, "content");
        l_2 composer = outerComposer.o(2069502707);
        // An empty darkTheme field becomes 4 when the flag was passed and composer.c(darkTheme) is
        // true, and 2 otherwise; for example changed=0, defaults=0 and c true give dirty=4.
        if ((changed & 6) == 0) {
            dirty = (((defaults & 1) == 0 && composer.c(darkTheme)) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // A defaulted content sets both content bits (48); otherwise an empty content field
        // becomes 32 or 16 from composer.k(content).
        if ((defaults & 2) != 0) {
            dirty |= 48;
        } else if ((changed & 48) == 0) {
            dirty |= composer.k(content) ? 32 : 16;
        }
        // The body is skipped only when bits 2 and 16 are set, bit 1 is clear and composer.r() is
        // true. For example, dirty=18 can skip, while dirty=20 (darkTheme field 4) always runs.
        if ((dirty & 19) != 18 || !composer.r()) {
            composer.n();
            // Defaults apply when bit 1 of changed is clear or composer.F() is true. Otherwise
            // darkTheme stays as passed, which on a re-run is the value captured below, so
            // isDarkMode() is not read again.
            if ((changed & 1) == 0 || composer.F()) {
                if ((defaults & 1) != 0) {
                    darkTheme = AppEnvironment.INSTANCE.isDarkMode();
                    // -15 clears bits 2, 4 and 8, dropping the darkTheme field, because the value
                    // now comes from isDarkMode() rather than from the caller.
                    dirty &= -15;
                }
                useDark = darkTheme;
            } else {
                composer.z();
                if ((defaults & 1) != 0) {
                    dirty &= -15;
                    useDark = darkTheme;
                } else {
                    useDark = darkTheme;
                }
            }
            composer.Q();
            if (o_2.H()) {
                o_2.P(2069502707, dirty, -1, "com.example.mobile.common.freebusy.CalendarComposableTheme (CalendarComposableTheme.kt:117)");
            }
            ColorScheme colorScheme;
            if (useDark) {
                composer.S(-270388563);
                // Shifting by 6 moves the content bits 16 and 32 to 1024 and 2048, and the mask
                // 7168 keeps bits 1024 to 4096. For example, dirty=50 gives 3200, which masks to
                // 3072.
                shiftedDirty = dirty << 6;
                ColorScheme calendarColorsDark = getCalendarColorsDark(composer, 0);
                composer.I();
                colorScheme = calendarColorsDark;
            } else {
                composer.S(-270387634);
                shiftedDirty = dirty << 6;
                colorScheme = getCalendarColorsLight(composer, 0);
                composer.I();
            }
            boolean resolvedDark = useDark;
            l1_2.a(colorScheme, null, null, content, composer, shiftedDirty & 7168, 6);
            if (o_2.H()) {
                o_2.O();
            }
            // Writes the resolved flag back so that the lambda registered below captures the value
            // actually used, including one read from isDarkMode().
            darkTheme = resolvedDark;
        } else {
            composer.z();
        }
        final boolean capturedDark = darkTheme;
        v2_2 scopeUpdate = composer.w();
        if (scopeUpdate != null) {
            // Re-runs this composable with the same arguments when its scope is recomposed
            scopeUpdate.a(new Function2() {
                @Override // uc.Function2
                public final Object invoke(Object obj, Object obj2) {
                    return CalendarComposableThemeKt.renderTheme(capturedDark, content, changed, defaults, (l_2) obj, ((Integer) obj2).intValue());
                }
            });
        }
    }
}
