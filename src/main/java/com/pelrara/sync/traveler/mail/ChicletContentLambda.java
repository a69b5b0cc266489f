/*
 * Runs as the content passed to ChicletViewTheme.themed. It reads the shared visibility flag
 * through ChicletComposable.readVisible and passes it to s.d_2.e. With the flag go a transition
 * built from f_2.q combined with f_2.w through c, and AnimatedContentLambda as the inner content
 * under key -434453615.
 */
package com.pelrara.sync.traveler.mail;

import androidx.compose.animation.f_2;
import androidx.compose.runtime.l_2;

import uc.p_2;

final class ChicletContentLambda implements p_2 {
    final androidx.compose.runtime.q1_2 $visible;
    final String $folderName;
    final uc.a_2 $onDismiss;

    ChicletContentLambda(androidx.compose.runtime.q1_2 $visible, String $folderName, uc.a_2 $onDismiss) {
        this.$visible = $visible;
        this.$folderName = $folderName;
        this.$onDismiss = $onDismiss;
    }

    public final void invoke(l_2 composer, int it) {
        // Bits 2 with bit 0 clear plus r() skip the body. The captured fields are not compared
        // here, so this check relies on the caller's mask.
        if ((it & 3) == 2 && composer.r()) {
            composer.z();
            return;
        }
        if (androidx.compose.runtime.o_2.H()) {
            androidx.compose.runtime.o_2.P(-54705815, it, -1, "com.pelrara.sync.traveler.mail.ChicletComposable.Content.<anonymous> (ChicletComposable.kt:62)");
        }
        // The flag is read at this point, each time this body runs, not once when the lambda is
        // built.
        s.d_2.e(ChicletComposable.readVisible(this.$visible), null, null, f_2.q(null, 0.0F, 3, null).c(f_2.w(null, null, false, null, 15, null)), null, g1.d_2.d(-434453615, true, new AnimatedContentLambda(this.$folderName, this.$visible, this.$onDismiss), composer, 54), composer, 199680, 22);
        if (androidx.compose.runtime.o_2.H()) {
            androidx.compose.runtime.o_2.O();
        }
    }

    @Override
    public Object invoke(Object o, Object o1) {
        invoke((l_2) o, ((Number) o1).intValue());
        return gc.m0_2.a;
    }
}
