/*
 * Content with an empty body. ComposableSingletons wraps the single INSTANCE under key -971930492,
 * and dialog uses the result in place of a confirm button when o_2.n0(confirm) holds.
 */
package app.textinput;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import gc.m0_2;

import uc.p_2;

final class PreviewLambda implements p_2 {
    public static final PreviewLambda INSTANCE = new PreviewLambda();

    // Renders nothing.
    public final void content(Composer composer, int changed) {
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        // Nothing sits between the trace start and end, so a traced pass records an empty section.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-971930492, changed, -1, "com.pelrara.sync.traveler.composable.ComposableSingletons$DialogKt.lambda-1.<anonymous> (Dialog.kt:84)");
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        content((Composer) composerArg, ((Number) changedArg).intValue());
        return m0_2.a;
    }
}
