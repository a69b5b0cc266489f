/*
 * Holds a shared Function2 singleton whose content emits no UI of its own;
 * CalendarWidgetComposables wraps it once as its lambda1.
 */
package app.glance;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import gc.Unit;

import uc.Function2;

final class CalendarWidgetComposables$a implements Function2 {
    public static final CalendarWidgetComposables$a INSTANCE = new CalendarWidgetComposables$a();

    // Empty content; only skips or traces the group
    public final void content(Composer composer, int changed) {
        // The low two bits of changed must equal 2 and composer.r() must return true; then only
        // composer.z() runs and the method returns.
        if ((changed & 3) == 2 && composer.r()) {
            composer.z();
            return;
        }

        // Both ComposerKt.H() checks guard a paired call, P here and O below, using the same key
        // as CalendarWidgetComposables.
        if (ComposerKt.H()) {
            ComposerKt.P(-1941774610, changed, -1, "com.pelrara.sync.traveler.newwidgets.ComposableSingletons$GlanceCalendarWidgetKt.lambda-1.<anonymous> (GlanceCalendarWidget.kt:209)");
        }

        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }
    @Override
    public Object invoke(Object o, Object o1) {
        content((Composer) o, ((Number) o1).intValue());
        return Unit.a;
    }
}
