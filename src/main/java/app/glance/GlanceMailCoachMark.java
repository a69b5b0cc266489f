/*
 * Shows the mail widget coach mark over an anchor view and records it as viewed. onAnchorLayout
 * passes show an outer composable lambda that applies mailCoachMarkTheme to an inner lambda. The
 * inner lambda reads the title and message strings from the activity and hands them to
 * renderCoachmark on the enclosing coach mark. CoachMarkStore is updated for MAIL_WIDGET right
 * after show is called, in the same onAnchorLayout pass.
 */
package app.glance;

import android.app.Activity;
import android.view.View;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import g1.ComposableLambdaKt;

import gc.Unit;

import app.coachmark.Coachmark;
import app.coachmark.CoachMarkStore;
import app.coachmark.CoachMarkType;
import app.ui.theme.MailCoachMarkThemeKt;

import com.pelrara.sync.traveler.ResourceOwner;

import uc.Function2;

import vc.Intrinsics;

public final class GlanceMailCoachMark extends Coachmark {

    @Override
    public void onAnchorLayout(Activity activity, View anchorView) {
        Intrinsics.g(activity, "activity");
        Intrinsics.g(anchorView, "anchorView");

        // A detached anchor returns here before show and markViewed, so nothing is shown and the
        // mark is not recorded as viewed.
        if (!anchorView.isAttachedToWindow()) return;

        show(
            activity,
            anchorView,
            ComposableLambdaKt.b(1444100746, true, new Function2() {

                public final void content(Composer composer, int changed) {
                    // This is the same check as in the other content lambdas: when the low two
                    // bits of changed equal 2 and composer.r() is true, only composer.z() runs.
                    if ((changed & 3) == 2 && composer.r()) {
                        composer.z();
                    } else {
                        if (ComposerKt.H()) {
                            ComposerKt.P(1444100746, changed, -1, "com.pelrara.sync.traveler.newwidgets.GlanceMailCoachMark.showOverlay.<anonymous> (GlanceMailCoachMark.kt:16)");
                        }

                        // Nests a second lambda, created with ComposableLambdaKt.d against this
                        // composer, as the content passed to mailCoachMarkTheme.
                        MailCoachMarkThemeKt.mailCoachMarkTheme(ComposableLambdaKt.d(580467588, true, new Function2() {

                            public final void content(Composer composer, int changed) {
                                if ((changed & 3) == 2 && composer.r()) {
                                    composer.z();
                                } else {
                                    if (ComposerKt.H()) {
                                        ComposerKt.P(580467588, changed, -1, "com.pelrara.sync.traveler.newwidgets.GlanceMailCoachMark.showOverlay.<anonymous>.<anonymous> (GlanceMailCoachMark.kt:17)");
                                    }

                                    // GlanceMailCoachMark.this reaches the enclosing coach mark
                                    // from two anonymous classes deep. Both strings come from the
                                    // activity passed to onAnchorLayout, so they follow that
                                    // activity's resource configuration.
                                    Coachmark coachMark = GlanceMailCoachMark.this;
                                    String title = activity.getString(ResourceOwner.mailWidgetCoachMarkTitle);
                                    Intrinsics.f(title, "getString(...)");
                                    String message = activity.getString(ResourceOwner.mailWidgetCoachMarkMessage);
                                    Intrinsics.f(message, "getString(...)");
                                    coachMark.renderCoachmark(title, message, composer, 0);

                                    if (ComposerKt.H()) {
                                        ComposerKt.O();
                                    }
                                }

                            }

                            @Override
                            public Object invoke(Object composerArg, Object changedArg) {
                                this.content((Composer) composerArg, ((Number) changedArg).intValue());
                                return Unit.a;
                            }
                        }, composer, 54), composer, 6);
                        if (ComposerKt.H()) {
                            ComposerKt.O();
                        }
                    }

                }

                // Both invoke methods cast the first argument to Composer, unbox the second
                // through Number to an int, and return Unit.a.
                @Override
                public Object invoke(Object composerArg, Object changedArg) {
                    this.content((Composer) composerArg, ((Number) changedArg).intValue());
                    return Unit.a;
                }
            }));

        // Runs only when the anchor was attached.
        CoachMarkStore.INSTANCE.markViewed(CoachMarkType.MAIL_WIDGET);
    }
}
