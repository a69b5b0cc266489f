/*
 * Supplies the composable body of the What's New screen as a Kotlin Function2 that Compose calls
 * with a Composer and change flags. It remembers a dismiss callback, which marks the shown
 * versions displayed and finishes the activity, plus a string resolver, and passes both with the
 * eligible versions to WhatsNewComposable.
 */
package com.pelrara.sync.traveler;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import resources.StringResource;

import strings.ResourceResolver;

import app.whatsnew.WhatsNewComposableKt;
import app.whatsnew.WhatsNewData;

final class WhatsNewContent implements Function2 {
    final List list;
    final WhatsNewActivity activity;

    WhatsNewContent(List list, WhatsNewActivity activity) {
        this.list = list;
        this.activity = activity;
    }

    private static final Unit finishFromDialog(WhatsNewActivity activity, List versions) {
        WhatsNewActivity.dismissWith(activity, versions);
        return Unit.INSTANCE;
    }

    private static final String resolveString(StringResource stringId) {
        return ResourceResolver.resolve(stringId);
    }

    public final void Content(Composer composer, int changed) {
        // When the low two bits of changed equal 2 and the composer is skipping, the previous
        // output is kept and the body is not run.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1517305766, changed, -1, "com.pelrara.sync.traveler.WhatsNewActivity.onCreate.<anonymous> (WhatsNewActivity.kt:39)");
        }
        List eligibleSnapshot = this.list;
        composer.startReplaceGroup(-1031061375);
        // The dismiss lambda is rebuilt only when the activity instance or the list changes;
        // otherwise the remembered one is reused across recompositions.
        boolean invalid = composer.changedInstance(this.activity) | composer.changed(this.list);
        WhatsNewActivity dismissActivity = this.activity;
        List versions = this.list;
        Object it = composer.rememberedValue();
        if (invalid || it == Composer.Companion.getEmpty()) {
            it = (Function0) () -> finishFromDialog(dismissActivity, versions);
            composer.updateRememberedValue(it);
        }
        Function0 dismiss = (Function0) it;

        composer.endReplaceGroup();
        composer.startReplaceGroup(-1031058066);
        Object stringResolver = composer.rememberedValue();
        // The resolver captures nothing, so it is created on first composition only and then
        // reused.
        if (stringResolver == Composer.Companion.getEmpty()) {
            stringResolver = (Function1) stringId -> resolveString((StringResource) stringId);
            composer.updateRememberedValue(stringResolver);
        }
        Function1 targetString = (Function1) stringResolver;
        composer.endReplaceGroup();

        WhatsNewComposableKt.WhatsNewComposable(new WhatsNewData(eligibleSnapshot, dismiss, targetString), composer, WhatsNewData.$stable);

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // Unboxes the change flags from the generic Number argument before calling Content; the
        // result is always Unit.
        Content((Composer) p1, ((Number) p2).intValue());
        return Unit.INSTANCE;
    }
}
