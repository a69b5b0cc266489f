/*
 * The title resource is resolved through i_2.a with the composer on every pass that is not
 * skipped, and the result is drawn with x2_2.b. The view model is the only state held, and only
 * getTitleResId() is read from it.
 */
package com.pelrara.sync.traveler.android.preference;

import androidx.compose.runtime.l_2;
import androidx.compose.runtime.o_2;

import gc.Unit;

import q2.i_2;

import uc.Function2;

import v0.x2_2;

/**
 * Top-bar title text, resolved from the view model's getTitleResId() and drawn in the theme's dark
 * accent color.
 */
final class ContentTopBarTitle implements Function2 {
    final CertificateViewModel viewModel;

    ContentTopBarTitle(CertificateViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public final void drawTitleText(l_2 composer, int changed) {
        // (changed & 3) == 2 with composer.r() true calls composer.z() and returns before any
        // resource lookup.
        if ((changed & 3) == 2 && composer.r()) {
            composer.z();
            return;
        }
        if (o_2.H()) {
            o_2.P(-356439113, changed, -1,
                    "com.pelrara.sync.traveler.android.preference.ChooseSmimeCertificatePreferenceComposable.Content.<anonymous>.<anonymous>.<anonymous> (ChooseSmimeCertificatePreferenceComposable.kt:92)");
        }

        String titleText =
                i_2.a(viewModel.getTitleResId(), composer, 0
                );
        // The colour is read from ChooseSmimeCertificatePreferenceTheme without the composer,
        // unlike the k1_2 lookups used in the other slots.
        long titleColor = ChooseSmimeCertificatePreferenceTheme.getDarkAccentColor();

        // Only the text and the third argument, the colour, are set; 384 and 131066 go with that
        // choice of arguments.
        x2_2.b(
                titleText,
                null,
                titleColor,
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
                null,
                composer,
                384,
                0,
                131066
        );

        if (o_2.H()) {
            o_2.O();
        }
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // Unboxes the composer and the changed bits.
        drawTitleText((l_2)p1, ((Number)p2).intValue());
        return Unit.a;
    }
}
