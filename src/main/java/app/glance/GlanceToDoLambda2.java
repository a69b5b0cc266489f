/*
 * Composable body with no content of its own. When Compose allows skipping, it jumps to the end of
 * its group. Otherwise it only emits the optional trace start and end events.
 */
package app.glance;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import lang.Unit;

import functions.Function2;

final class GlanceToDoLambda2 implements Function2 {
    public static final GlanceToDoLambda2 INSTANCE = new GlanceToDoLambda2();

    GlanceToDoLambda2() {
    }

    public final void invoke(Composer composer, int i) {
        // Runs unless the low two bits of the changed flags equal 2 and the composer reports that
        // skipping is allowed.
        if ((i & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1747248362, i, -1, "com.pelrara.sync.traveler.newwidgets.ComposableSingletons$GlanceToDoWidgetKt.lambda-2.<anonymous> (GlanceToDoWidget.kt:239)");
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // Bridge for the generic Function2 call: the flags argument must be a Number, and the
        // result is always Unit.INSTANCE.
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
