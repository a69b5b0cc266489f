/*
 * Holds a confirm label and draws it as the body of the confirm button that dialog builds, passing
 * the label and a k1_2 style to x2_2.b. The q_2 entry point f casts Compose's untyped arguments
 * and forwards them to content.
 */
package app.textinput;

import a0.u0_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import gc.m0_2;

import uc.q_2;

import v0.k1_2;
import v0.x2_2;

import vc.v_2;

final class DialogConfirmButtonContent implements q_2 {
    final String text;

    DialogConfirmButtonContent(String text) {
        this.text = text;
    }

    public final void content(u0_2 rowScope, Composer composer, int changed) {
        v_2.g(rowScope, "$this$TextButton");
        // Skips only when bit 0 of changed is clear, bit 4 is set and the composer can skip:
        // changed 16 may skip, while 17 or 0 always draws.
        if ((changed & 17) != 16 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-956108336, changed, -1, "com.pelrara.sync.traveler.composable.Dialog.<anonymous>.<anonymous> (Dialog.kt:77)");
            }
            x2_2.b(this.text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, k1_2.a.c(composer, k1_2.b).j(), composer, 0, 0, 65534);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
                return;
            }
            return;
        }
        composer.skipToGroupEnd();
    }

    @Override
    public Object f(Object scopeArg, Object composerArg, Object changedArg) {
        content((u0_2) scopeArg, (Composer) composerArg, ((Number) changedArg).intValue());
        return m0_2.a;
    }
}
