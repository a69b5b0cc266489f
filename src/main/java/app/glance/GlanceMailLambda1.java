/*
 * Composable body with no content of its own. When Compose allows skipping, it jumps to the end of
 * its group. Otherwise it only emits the optional trace start and end events.
 */
package app.glance;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import lang.Unit;

import functions.Function2;

final class GlanceMailLambda1 implements Function2 {
    public static final GlanceMailLambda1 INSTANCE = new GlanceMailLambda1();

    GlanceMailLambda1() {
    }

    public final void invoke(Composer composer, int i) {
        // Skips only when the low two bits of the changed flags equal 2 and the composer reports
        // that skipping is allowed; any other flag value runs the body.
        if ((i & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-2044810951, i, -1, "com.pelrara.sync.traveler.newwidgets.ComposableSingletons$GlanceMailWidgetKt.lambda-1.<anonymous> (GlanceMailWidget.kt:207)");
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
        // Bridge for the generic Function2 call: the second argument must be a Number and is
        // narrowed to int, and the result is always Unit.INSTANCE.
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
