/*
 * Composable body of the calendar coach mark: it loads the title and message strings from the
 * activity's resources and asks the owning coach mark to draw them. GlanceCalendarCoachMark
 * creates it inside its theme wrapper, under the same group key that appears in this body's trace
 * event.
 */
package app.glance;

import android.app.Activity;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.coachmark.Coachmark;

import com.pelrara.sync.traveler.TravelerResourceIds;

import functions.Function2;

import intrinsics.Intrinsics;

import stdlib.Unit;

final class CalendarCoachMarkContent implements Function2 {

    final GlanceCalendarCoachMark calendarCoachMark;
    final Activity activity;

    CalendarCoachMarkContent(GlanceCalendarCoachMark coachMark, Activity activity) {
        this.calendarCoachMark = coachMark;
        this.activity = activity;
    }

    public final void renderContent(Composer composer, int i) {
        // Rendering is skipped when the changed flags report no change and the composer allows
        // skipping.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(229870105, i, -1, "com.pelrara.sync.traveler.newwidgets.GlanceCalendarCoachMark.showOverlay.<anonymous>.<anonymous> (GlanceCalendarCoachMark.kt:17)");
        }
        Coachmark coachmark = this.calendarCoachMark;
        // Both strings are read again on every run of the body that is not skipped. Each result is
        // checked non-null before it is passed to renderCoachmark.
        String string = this.activity.getString(TravelerResourceIds.calendarCoachMarkTitle);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        String string2 = this.activity.getString(TravelerResourceIds.calendarCoachMarkMessage);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
        coachmark.renderCoachmark(string, string2, composer, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        renderContent((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
