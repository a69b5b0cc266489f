/*
 * Renders the single-pane top bar through f_2.d. Its parts are a title from TitleText that reads
 * the shared date state, a navigation icon from NavigationHost, and colours built from the theme's
 * K() value. The bar gets the same scrollBehavior that singlePaneFindFreeTime attaches to the
 * content modifier.
 */
package app.freebusy;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.navigation.c_2;

import g1.d_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import v0.f_2;
import v0.i3_2;
import v0.j3_2;
import v0.k1_2;

final class SinglePaneContent implements Function2 {

    final j3_2 scrollBehavior;
    final MutableState selectedDate;
    final c_2 navController;

    SinglePaneContent(j3_2 scrollBehavior, MutableState selectedDate, c_2 navController) {
        this.scrollBehavior = scrollBehavior;
        this.selectedDate = selectedDate;
        this.navController = navController;
    }

    public final void renderSinglePane(Composer composer, int changed) {
        if ((changed & 3) == 2 && composer.r()) {
            composer.z();
            return;
        }
        if (ComposerKt.H()) ComposerKt.P(-624060937, changed, -1, "com.example.mobile.common.freebusy.FindFreeTime.SinglePaneFindFreeTime.<anonymous> (FindFreeTime.kt:93)");

        // A new TitleText and a new NavigationHost are created each time this body runs, and each
        // is handed to d_2.d under the key its own body reports.
        Function2 titleContent = d_2.d(1762010299, true, new TitleText(selectedDate), composer, 54);

        Function2 navIcon = d_2.d(88420413, true, new NavigationHost(navController), composer, 54);

        f_2.d(titleContent, null, navIcon, null, 0.0f, null, i3_2.a_5.f(0L, k1_2.a.a(composer, k1_2.b).K(), 0L, 0L, 0L, composer, i3_2.g << 15, 29), scrollBehavior, composer, 390, 58);

        if (ComposerKt.H()) ComposerKt.O();
    }

    @Override
    public Object invoke(Object a, Object b) {
        renderSinglePane((Composer) a, ((Number) b).intValue());
        return Unit.INSTANCE;
    }
}
