/*
 * Shows the to-do widget coach mark over an anchor view when that view's layout is reported. It
 * renders the title and message strings through renderCoachmark inside the to-do coach mark theme,
 * then records the coach mark as viewed in CoachMarkStore.
 */
package app.glance;

import android.app.Activity;
import android.view.View;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.coachmark.CoachMarkStore;
import app.coachmark.CoachMarkType;
import app.coachmark.Coachmark;

import com.pelrara.sync.traveler.TravelerResourceIds;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import app.ui.theme.ToDoCoachMarkThemeKt;

/**
 * Coachmark subclass whose one override reacts to the anchor's layout callback.
 */
public final class GlanceToDoCoachMark extends Coachmark {
    @Override
    public void onAnchorLayout(final Activity activity, View anchorView) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(anchorView, "anchorView");
        // A detached anchor cannot host the overlay, so the method returns before showing anything
        // and before marking the coach mark viewed; nothing is recorded in the store for this
        // call.
        if (!anchorView.isAttachedToWindow()) {
            return;
        }
        // show receives a composable lambda keyed 1823073000 that is built here and rendered when
        // composed, so activity and this are captured for use at render time.
        show(activity, anchorView, ComposableLambdaKt.composableLambdaInstance(1823073000, true, new Function2() {
            public final void render(Composer $composer, int $changed) {
                // Runs the body unless the low two bits of $changed are 2 and the composer can
                // skip, in which case the whole group is skipped.
                if ((($changed & 3) != 2 || !$composer.getSkipping())) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1823073000, $changed, -1, "com.pelrara.sync.traveler.newwidgets.GlanceToDoCoachMark.showOverlay.<anonymous> (GlanceToDoCoachMark.kt:16)");
                    }
                    ToDoCoachMarkThemeKt.toDoCoachMarkTheme(ComposableLambdaKt.rememberComposableLambda(2018269841, true, new Function2() {
                        public final void render(Composer $composer, int $changed) {
                            if ((($changed & 3) != 2 || !$composer.getSkipping())) {
                                if (ComposerKt.isTraceInProgress()) {
                                    ComposerKt.traceEventStart(2018269841, $changed, -1, "com.pelrara.sync.traveler.newwidgets.GlanceToDoCoachMark.showOverlay.<anonymous>.<anonymous> (GlanceToDoCoachMark.kt:17)");
                                }
                                Coachmark coachmark = GlanceToDoCoachMark.this;
                                // Title and message are read from the activity's resources each
                                // time this lambda renders, and are checked non-null before being
                                // passed on.
                                String string = activity.getString(TravelerResourceIds.titleRes);
                                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                                String string2 = activity.getString(TravelerResourceIds.messageRes);
                                Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                                coachmark.renderCoachmark(string, string2, $composer, 0);
                                if (ComposerKt.isTraceInProgress()) {
                                    ComposerKt.traceEventEnd();
                                }
                            } else {
                                $composer.skipToGroupEnd();
                            }
                        }

                        @Override
                        public Object invoke(Object obj, Object obj2) {
                            render((Composer) obj, ((Number) obj2).intValue());
                            return Unit.INSTANCE;
                        }
                    }, $composer, 54), $composer, 6);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer.skipToGroupEnd();
                }
            }

            @Override
            public Object invoke(Object obj, Object obj2) {
                render((Composer) obj, ((Number) obj2).intValue());
                return Unit.INSTANCE;
            }
        }));
        // Recorded right after show is called, without waiting for the overlay to be seen or
        // dismissed.
        CoachMarkStore.INSTANCE.markViewed(CoachMarkType.TODO_WIDGET);
    }
}
