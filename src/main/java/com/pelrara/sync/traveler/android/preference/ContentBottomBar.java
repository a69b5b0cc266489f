/*
 * Bottom-bar slot that passes isBusy(), getConfirmResId() and getDismissAction() from the view
 * model to composable.AddCertificateFab. When (changed & 3) == 2 and composer.r() is true, only
 * composer.z() runs and nothing is drawn.
 */
package com.pelrara.sync.traveler.android.preference;

import androidx.compose.runtime.l_2;
import androidx.compose.runtime.o_2;

import gc.Unit;

import uc.Function2;

final class ContentBottomBar implements Function2 {
    final ChooseSmimeCertificatePreferenceComposable composable;
    final CertificateViewModel viewModel;

    ContentBottomBar(ChooseSmimeCertificatePreferenceComposable composable, CertificateViewModel viewModel) {
        this.composable = composable;
        this.viewModel = viewModel;
    }

    public final void drawBottomBar(l_2 composer, int changed) {
        if ((changed & 3) == 2 && composer.r()) {
            composer.z();
        } else {
            if (o_2.H()) {
                o_2.P(879837438, changed, -1,
                        "com.pelrara.sync.traveler.android.preference.ChooseSmimeCertificatePreferenceComposable.Content.<anonymous>.<anonymous> (ChooseSmimeCertificatePreferenceComposable.kt:100)");
            }

            // The o_2.P/o_2.O pair sits inside the else branch, so the skip path reaches neither
            // call.
            composable.AddCertificateFab(
                    viewModel.isBusy(),
                    viewModel.getConfirmResId(),
                    viewModel.getDismissAction(),
                    composer,
                    0,
                    0
            );

            if (o_2.H()) {
                o_2.O();
            }
        }
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // Unboxes the composer and the changed bits.
        drawBottomBar((l_2) p1, ((Number) p2).intValue());
        return Unit.a;
    }
}
