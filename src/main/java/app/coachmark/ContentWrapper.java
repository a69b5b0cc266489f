/*
 * Draws the coachmark's background and then its card inside the theme that content applies, but
 * only while visible is true; when it is false nothing is emitted. content creates it with already
 * resolved flags, resources and callbacks, and invoke unpacks the untyped composer and flags for
 * body.
 */
package app.coachmark;

import androidx.compose.runtime.l_2;

import kotlin.Unit;

final class ContentWrapper implements uc.p_2 {
    final uc.a_2 closeCallback;
    final int iconRes;
    final boolean visible;
    final uc.a_2 setUpCallback;
    final boolean showSetUpButton;
    final int textRes;
    final SmimeCoachmarkComposable self;

    ContentWrapper(boolean visible, SmimeCoachmarkComposable self, boolean showSetUpButton, int iconRes, int textRes, uc.a_2 setUpCallback, uc.a_2 closeCallback) {
        this.visible = visible;
        this.self = self;
        this.showSetUpButton = showSetUpButton;
        this.iconRes = iconRes;
        this.textRes = textRes;
        this.setUpCallback = setUpCallback;
        this.closeCallback = closeCallback;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        body((l_2) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void body(l_2 composer, int changed) {
        // A changed value with bit 0 set never returns early here, because bit 0 is part of the
        // mask.
        if ((changed & 3) == 2 && composer.r()) {
            composer.z();
            return;
        }
        if (androidx.compose.runtime.o_2.H()) {
            androidx.compose.runtime.o_2.P(1844673155, changed, -1, "com.pelrara.sync.traveler.coachmark.SmimeCoachmarkComposable.SmimeContent.<anonymous> (SmimeCoachmarkComposable.kt:70)");
        }
        if (this.visible) {
            SmimeCoachmarkComposable.invokeBackground(this.self, composer, 0);
            // This call sits inside the visible check, so invokeCard receives true for visible
            // here. Passing changed 0 and defaults 0 makes card compute every flag itself and keep
            // every argument as passed.
            SmimeCoachmarkComposable.invokeCard(this.self, this.visible, this.showSetUpButton, this.iconRes, this.textRes, this.setUpCallback, this.closeCallback, composer, 0, 0);
        }
        if (androidx.compose.runtime.o_2.H()) {
            androidx.compose.runtime.o_2.O();
        }
    }
}
