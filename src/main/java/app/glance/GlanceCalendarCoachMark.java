/*
 * Shows the calendar widget coach mark once its anchor view has been laid out, then records the
 * mark as viewed. The overlay is a composable lambda that applies the coach mark theme and renders
 * CalendarCoachMarkContent, which draws this instance's title and message.
 */
package app.glance;

import android.app.Activity;
import android.view.View;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.coachmark.CoachMarkStore;
import app.coachmark.CoachMarkType;
import app.coachmark.Coachmark;

import functions.Function2;

import intrinsics.Intrinsics;

import lambdas.ComposableLambdas;

import stdlib.Unit;

import app.ui.theme.CalendarCoachMarkThemeKt;

public final class GlanceCalendarCoachMark extends Coachmark {
    @Override
    public void onAnchorLayout(Activity activity, View anchorView) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(anchorView, "anchorView");
        // A detached anchor gets no overlay, and this call then leaves the viewed record
        // untouched.
        if (!anchorView.isAttachedToWindow()) {
            return;
        }
        show(activity, anchorView, ComposableLambdas.composableLambda(-1790278504, true, new Function2() {
            public final void renderOverlay(Composer composer, int i) {
                if ((i & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return;
                }
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-1790278504, i, -1, "com.pelrara.sync.traveler.newwidgets.GlanceCalendarCoachMark.showOverlay.<anonymous> (GlanceCalendarCoachMark.kt:16)");
                }
                // GlanceCalendarCoachMark.this is passed in, so the content draws through this
                // same coach mark instance. Key 229870105 matches the key CalendarCoachMarkContent
                // uses in its trace event.
                CalendarCoachMarkThemeKt.CoachMarkTheme(ComposableLambdas.rememberComposableLambda(229870105, true, new CalendarCoachMarkContent(GlanceCalendarCoachMark.this, activity), composer, 54), composer, 6);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            }

            @Override
            public Object invoke(Object composer, Object changed) {
                renderOverlay((Composer) composer, ((Number) changed).intValue());
                return Unit.INSTANCE;
            }
        }));
        // The mark is recorded as viewed only after show has been called with the overlay, and
        // only for attached anchors.
        CoachMarkStore.INSTANCE.markViewed(CoachMarkType.CALENDAR_WIDGET);
    }
}
