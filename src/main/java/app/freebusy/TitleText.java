/*
 * Draws the single-pane title. It reads the date from the shared MutableState, converts it with
 * j_2.Companion.a and t_2.c, and formats it with AppEnvironment.Companion.formatLocal. The read
 * happens inside the body, so dates written by PaddedContent appear here. The text style is chosen
 * by the K0() value of CompositionLocalsKt.f(): above 1.75 it uses n(), otherwise m().
 */
package app.freebusy;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.platform.CompositionLocalsKt;

import app.calendar.AppEnvironment;

import i3.d_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import qd.j_2;
import qd.t_2;

import v0.k1_2;
import v0.x2_2;

import v2.r0_2;

final class TitleText implements Function2 {

    final MutableState selectedDate;

    TitleText(MutableState selectedDate) {
        this.selectedDate = selectedDate;
    }

    public final void renderTitle(Composer composer, int changed) {
        if ((changed & 3) == 2 && composer.r()) {
            composer.z();
            return;
        }
        if (ComposerKt.H()) ComposerKt.P(1762010299, changed, -1, "com.example.mobile.common.freebusy.FindFreeTime.SinglePaneFindFreeTime.<anonymous>.<anonymous> (FindFreeTime.kt:95)");

        // The state must hold a Number; its long value is what gets converted.
        String titleText = AppEnvironment.Companion.formatLocal(t_2.c(j_2.Companion.a(((Number) selectedDate.getValue()).longValue()), qd.s_2.Companion.b()));

        r0_2 titleStyle;
        // Larger font scales use the smaller title style
        if (((d_2) composer.A(CompositionLocalsKt.f())).K0() > 1.75f) {
            // Each branch calls composer.S with its own key, and the single composer.I() after the
            // if pairs with whichever branch ran. Any new branch needs its own S call.
            composer.S(809782591);
            titleStyle = k1_2.a.c(composer, k1_2.b).n();
        } else {
            composer.S(809783934);
            titleStyle = k1_2.a.c(composer, k1_2.b).m();
        }
        composer.I();

        x2_2.b(titleText, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleStyle, composer, 0, 0, 65534);

        if (ComposerKt.H()) ComposerKt.O();
    }

    @Override
    public Object invoke(Object a, Object b) {
        renderTitle((Composer) a, ((Number) b).intValue());
        return Unit.INSTANCE;
    }
}
