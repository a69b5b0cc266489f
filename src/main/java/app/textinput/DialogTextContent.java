/*
 * Holds the dialog title and draws it with x2_2.b and a k1_2 style. dialog wraps it with d_2.d
 * under key -1591421759 and hands it to v0.d_2.a.
 */
package app.textinput;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import gc.m0_2;

import uc.p_2;

import v0.k1_2;
import v0.x2_2;

final class DialogTextContent implements p_2 {
    final String text;

    DialogTextContent(String text) {
        this.text = text;
    }

    public final void content(Composer composer, int changed) {
        // Draws unless bit 0 of changed is clear, bit 1 is set and the composer can skip: changed
        // 2 may skip, 3 always draws.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1591421759, changed, -1, "com.pelrara.sync.traveler.composable.Dialog.<anonymous>.<anonymous> (Dialog.kt:90)");
            }
            x2_2.b(this.text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, k1_2.a.c(composer, k1_2.b).g(), composer, 0, 0, 65534);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
                return;
            }
            return;
        }
        composer.skipToGroupEnd();
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        content((Composer) composerArg, ((Number) changedArg).intValue());
        return m0_2.a;
    }
}
