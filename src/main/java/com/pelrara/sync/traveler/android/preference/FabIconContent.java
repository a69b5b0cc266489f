/*
 * Label of the add-certificate button: labelRes is resolved to a string and drawn with x2_2.b
 * using a style from k1_2.a.c(composer, k1_2.b).j(). AddCertificateFabContent creates it and
 * supplies labelRes.
 */
package com.pelrara.sync.traveler.android.preference;

import androidx.compose.runtime.l_2;
import androidx.compose.runtime.o_2;

import gc.Unit;

import q2.i_2;

import uc.Function2;

import v0.k1_2;
import v0.x2_2;

import v2.r0_2;

final class FabIconContent implements Function2 {
    final int labelRes;

    FabIconContent(int labelRes) {
        this.labelRes = labelRes;
    }

    public final void drawFabIcon(l_2 composer, int changed) {
        // (changed & 3) == 2 with composer.r() true calls composer.z() and returns without
        // resolving the string.
        if ((changed & 3) == 2 && composer.r()) {
            composer.z();
            return;
        }
        if (o_2.H()) {
            o_2.P(405020640, changed, -1,
                    "com.pelrara.sync.traveler.android.preference.ChooseSmimeCertificatePreferenceComposable.AddCertificateFab.<anonymous>.<anonymous> (ChooseSmimeCertificatePreferenceComposable.kt:328)");
        }

        String labelText = i_2.a(labelRes, composer, 0);
        r0_2 textStyle = k1_2.a.c(composer, k1_2.b).j();

        // The style is the seventeenth argument and the colour stays 0L, unlike ContentTopBarTitle
        // which sets the colour; 65534 goes with this argument set.
        x2_2.b(
                labelText,
                null,
                0L,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                textStyle,
                composer,
                0,
                0,
                65534
        );

        if (o_2.H()) {
            o_2.O();
        }
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // Unboxes the composer and the changed bits.
        drawFabIcon((l_2)p1, ((Number)p2).intValue());
        return Unit.a;
    }
}
