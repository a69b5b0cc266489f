/*
 * Fills the navigation icon slot of the single-pane top bar. When invoked, it calls
 * FindFreeTimeScreen.showNavigation with the captured controller, which draws the button whose
 * handler calls V() on that controller.
 */
package app.freebusy;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.navigation.c_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class NavigationHost implements Function2 {

    final c_2 navController;

    NavigationHost(c_2 navController) {
        this.navController = navController;
    }

    public final void renderNavigation(Composer composer, int changed) {
        if ((changed & 3) == 2 && composer.r()) {
            composer.z();
            return;
        }
        if (ComposerKt.H()) ComposerKt.P(88420413, changed, -1, "com.example.mobile.common.freebusy.FindFreeTime.SinglePaneFindFreeTime.<anonymous>.<anonymous> (FindFreeTime.kt:102)");

        // Flags of 48 leave bits 1–2 clear, so navigation always compares navController itself.
        FindFreeTimeScreen.showNavigation(FindFreeTimeScreen.INSTANCE, navController, composer, 48);

        if (ComposerKt.H()) ComposerKt.O();
    }

    @Override
    public Object invoke(Object a, Object b) {
        renderNavigation((Composer) a, ((Number) b).intValue());
        return Unit.INSTANCE;
    }
}
