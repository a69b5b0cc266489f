/*
 * Supplies the text of a coachmark button. coachmarkButton wraps one of these in g1.d_2.d. f
 * unpacks the untyped scope, composer and change flags and passes them to drawLabel, which draws
 * the textRes string in upper case.
 */
package app.coachmark;

import a0.u0_2;

import androidx.compose.runtime.l_2;
import androidx.compose.ui.d_2;

import kotlin.Unit;

import i3.h_2;

import java.util.Locale;

import o0.f2_2;
import o0.z0_2;

import q2.i_2;

import v2.r0_2;

import kotlin.jvm.internal.Intrinsics;

final class ButtonLabel implements uc.q_2 {
    final int textRes;

    ButtonLabel(int textRes) {
        this.textRes = textRes;
    }

    @Override
    public Object f(Object scope, Object composer, Object changed) {
        drawLabel((u0_2) scope, (l_2) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void drawLabel(u0_2 $this$TextButton, l_2 composer, int changed) {
        Intrinsics.checkNotNullParameter($this$TextButton, "$this$TextButton");
        // Returns early after z() when bit 4 of changed is set, bit 0 is clear and r() is true.
        // For example, changed 16 gives 16 & 0x11 = 16 and can return early, while 17 gives 17 and
        // goes on to draw.
        if ((changed & 0x11) == 16 && composer.r()) {
            composer.z();
            return;
        }
        if (androidx.compose.runtime.o_2.H()) {
            androidx.compose.runtime.o_2.P(-1314797230, changed, -1, "com.pelrara.sync.traveler.coachmark.SmimeCoachmarkComposable.CoachmarkButton.<anonymous> (SmimeCoachmarkComposable.kt:270)");
        }
        // Locale.ROOT keeps the upper-casing independent of the device locale, so locale-specific
        // case rules cannot change the label.
        String upperCase = i_2.a(this.textRes, composer, 0).toUpperCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
        r0_2 textStyle = z0_2.a.c(composer, z0_2.b).c();
        f2_2.b(upperCase, androidx.compose.foundation.layout.o_2.i(d_2.a_5, h_2.k(4)), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyle, composer, 48, 0, 65532);
        if (androidx.compose.runtime.o_2.H()) {
            androidx.compose.runtime.o_2.O();
        }
    }
}
