/*
 * Supplies the content shown inside the chiclet's visibility animation. It wraps the folder name,
 * visibility state and dismiss callback in a ContentRowLambda keyed -195318059 and passes that to
 * x1_2.a, colored from the n() value of z0_2's current scheme. The three fields are handed on
 * unchanged, so the row's close button writes to the same state ChicletContentLambda reads.
 */
package com.pelrara.sync.traveler.mail;

import androidx.compose.runtime.l_2;

import h0.g_2;

import o0.x1_2;
import o0.z0_2;

import vc.v_2;

final class AnimatedContentLambda implements uc.q_2 {
    final String $folderName;
    final androidx.compose.runtime.q1_2 $visible;
    final uc.a_2 $onDismiss;

    AnimatedContentLambda(String $folderName, androidx.compose.runtime.q1_2 $visible, uc.a_2 $onDismiss) {
        this.$folderName = $folderName;
        this.$visible = $visible;
        this.$onDismiss = $onDismiss;
    }

    public final void invoke(s.e_2 $this$AnimatedVisibility, l_2 composer, int it) {
        v_2.g($this$AnimatedVisibility, "$this$AnimatedVisibility");
        // The trace start here and the end below test the same H() flag, so they always come as a
        // pair.
        if (androidx.compose.runtime.o_2.H()) {
            androidx.compose.runtime.o_2.P(-434453615, it, -1, "com.pelrara.sync.traveler.mail.ChicletComposable.Content.<anonymous>.<anonymous> (ChicletComposable.kt:66)");
        }
        x1_2.a(null, g_2.e(), z0_2.a.a(composer, z0_2.b).n(), 0L, null, 0.0F, g1.d_2.d(-195318059, true, new ContentRowLambda(this.$folderName, this.$visible, this.$onDismiss), composer, 54), composer, 1572864, 57);
        if (androidx.compose.runtime.o_2.H()) {
            androidx.compose.runtime.o_2.O();
        }
    }

    @Override
    public Object f(Object o, Object o1, Object o2) {
        // The generic entry unboxes the int mask and returns gc.m0_2.a as the unit result.
        invoke((s.e_2) o, (l_2) o1, ((Number) o2).intValue());
        return gc.m0_2.a;
    }
}
