/*
 * Top-bar slot that calls f_2.d with a ContentTopBarTitle title slot and a colour set from
 * i3_2.a_5.f. The second argument of that colour set is read from the theme through
 * k1_2.a.a(composer, k1_2.b).K(). The title slot key -356439113 equals the key ContentTopBarTitle
 * passes to o_2.P.
 */
package com.pelrara.sync.traveler.android.preference;

import androidx.compose.runtime.l_2;
import androidx.compose.runtime.o_2;

import g1.d_2;

import gc.Unit;

import uc.Function2;

import v0.f_2;
import v0.i3_2;
import v0.k1_2;

final class ContentTopBar implements Function2 {
    final CertificateViewModel viewModel;

    ContentTopBar(CertificateViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public final void drawTopBar(l_2 composer, int changed) {
        // Skips to composer.z() when (changed & 3) == 2 and composer.r() is true; the trace pair
        // is only inside the else branch.
        if ((changed & 3) == 2 && composer.r()) {
            composer.z();
        } else {
            if (o_2.H()) {
                o_2.P(1497807355, changed, -1,
                        "com.pelrara.sync.traveler.android.preference.ChooseSmimeCertificatePreferenceComposable.Content.<anonymous>.<anonymous> (ChooseSmimeCertificatePreferenceComposable.kt:91)");
            }

            // Only the title slot and the colour set are supplied; the nulls and 0.0F fill the
            // other positions, and 6 and 190 accompany that layout.
            f_2.d(
                    d_2.d(
                            -356439113,
                            true,
                            new ContentTopBarTitle(viewModel),
                            composer,
                            54
                    ),
                    null,
                    null,
                    null,
                    0.0F,
                    null,
                    i3_2.a_5.f(
                            0L,
                            k1_2.a.a(composer, k1_2.b).K(),
                            0L,
                            0L,
                            0L,
                            composer,
                            i3_2.g << 15,
                            29
                    ),
                    null,
                    composer,
                    6,
                    190
            );

            if (o_2.H()) {
                o_2.O();
            }
        }
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // Unboxes the composer and the changed bits.
        drawTopBar((l_2) p1, ((Number) p2).intValue());
        return Unit.a;
    }
}
