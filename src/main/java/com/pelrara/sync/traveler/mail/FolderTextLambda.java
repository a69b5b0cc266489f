/*
 * Renders the folder name inside themed. It uses padding 12, 6, 12, 6 through o_2.l and a width
 * held between 0 and 100 by r_2.w. The style is the b() value of z0_2's c() result, with overflow
 * mode t_2.a.b().
 */
package com.pelrara.sync.traveler.mail;

import androidx.compose.foundation.layout.r_2;
import androidx.compose.runtime.l_2;

import g3.t_2;

import i3.h_2;

import o0.f2_2;
import o0.z0_2;

import uc.p_2;

import v2.r0_2;

final class FolderTextLambda implements p_2 {
    final String $folderName;

    FolderTextLambda(String $folderName) {
        this.$folderName = $folderName;
    }

    public final void invoke(l_2 composer, int it) {
        // Skips on mask 2 with bit 0 clear when r() holds. The name field is not compared here.
        if ((it & 3) == 2 && composer.r()) {
            composer.z();
            return;
        }
        if (androidx.compose.runtime.o_2.H()) {
            androidx.compose.runtime.o_2.P(1438750790, it, -1, "com.pelrara.sync.traveler.mail.ChicletComposable.FolderTextView.<anonymous> (ChicletComposable.kt:83)");
        }
        androidx.compose.ui.d_2.a_2 modifier = androidx.compose.ui.d_2.a_5;
        androidx.compose.ui.d_2 padding = androidx.compose.foundation.layout.o_2.l(modifier, h_2.k(12), h_2.k(6), h_2.k(12), h_2.k(6));
        androidx.compose.ui.d_2 widthModifier = r_2.w(padding, h_2.k(0), h_2.k(100));
        r0_2 textStyle = z0_2.a.c(composer, z0_2.b).b();
        int overflow = t_2.a.b();
        String str = this.$folderName;
        // The name is passed as given, so a long name is handled by the overflow mode inside the
        // 100 upper bound rather than widening the row.
        f2_2.b(str, widthModifier, 0L, 0L, null, null, null, 0L, null, null, 0L, overflow, false, 1, 0, null, textStyle, composer, 48, 3120, 55292);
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
