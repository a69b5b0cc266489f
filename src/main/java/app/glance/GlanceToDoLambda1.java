package app.glance;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.pelrara.sync.traveler.TravelerResourceIds;

import lang.Unit;

import text.TextComposables;

import functions.Function2;

import intrinsics.Intrinsics;

import platform.CompositionLocals;

final class GlanceToDoLambda1 implements Function2 {
    public static final GlanceToDoLambda1 INSTANCE = new GlanceToDoLambda1();

    GlanceToDoLambda1() {
    }

    public final void invoke(Composer composer, int i) {
        // An early return here skips both trace calls, so traceEventStart and traceEventEnd are
        // only ever made as a pair.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-459694609, i, -1, "com.pelrara.sync.traveler.newwidgets.ComposableSingletons$GlanceToDoWidgetKt.lambda-1.<anonymous> (GlanceToDoWidget.kt:123)");
        }
        String string = ((Context) composer.consume(CompositionLocals.getLocalContext())).getString(TravelerResourceIds.todoWidgetText);
        // getString's result is asserted non-null before it is handed to Text.
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        TextComposables.Text(string, null, TypographyKt.normalSecondaryTextStyle(composer, 0), 0, composer, 0, 10);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // Generic Function2 entry: casts the composer, narrows the Number flags to int and always
        // returns Unit.INSTANCE.
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
