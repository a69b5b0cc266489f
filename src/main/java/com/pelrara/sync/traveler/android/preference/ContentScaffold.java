/*
 * Top-level screen content: one a2_2.a call wired with three slots, ContentTopBar,
 * ContentBottomBar and ContentBody. All three share the viewModel and composable given at
 * construction. Each slot is wrapped by g1.d_2.d with a fixed int key that equals the key its own
 * draw method passes to o_2.P; for example the bottom bar uses 879837438 in both places.
 */
package com.pelrara.sync.traveler.android.preference;

import androidx.compose.foundation.layout.r_2;
import androidx.compose.runtime.l_2;
import androidx.compose.runtime.o_2;
import androidx.compose.ui.d_2;

import gc.Unit;

import uc.Function2;

import v0.a2_2;
import v0.u0_2;

final class ContentScaffold implements Function2 {
    final CertificateViewModel viewModel;
    final ChooseSmimeCertificatePreferenceComposable composable;

    ContentScaffold(CertificateViewModel viewModel, ChooseSmimeCertificatePreferenceComposable composable) {
        this.viewModel = viewModel;
        this.composable = composable;
    }

    public final void drawScaffold(l_2 composer, int changed) {
        // (changed & 3) == 2 with composer.r() true returns after composer.z(), so the slots are
        // not rebuilt on that pass.
        if ((changed & 3) == 2 && composer.r()) {
            composer.z();
            return;
        }
        if (o_2.H()) {
            o_2.P(-769939145, changed, -1,
                    "com.pelrara.sync.traveler.android.preference.ChooseSmimeCertificatePreferenceComposable.Content.<anonymous> (ChooseSmimeCertificatePreferenceComposable.kt:86)");
        }

        // r_2.g with 1.0F and then r_2.d build the modifier passed as the first argument.
        d_2 fullSizeModifier = r_2.d(
                r_2.g(d_2.a_5, 1.0F),
                0.0F,
                1,
                null
        );
        int fabPosition = u0_2.a.a();

        // ContentBody is passed as the tenth argument and expects an a0.m0_2 as its first
        // parameter; the trailing ints 805330998 and 460 go with this exact argument layout.
        a2_2.a(
                fullSizeModifier,
                g1.d_2.d(
                        1497807355,
                        true,
                        new ContentTopBar(viewModel),
                        composer,
                        54
                ),
                null,
                null,
                g1.d_2.d(
                        879837438,
                        true,
                        new ContentBottomBar(
                                composable,
                                viewModel
                        ),
                        composer,
                        54
                ),
                fabPosition,
                0L,
                0L,
                null,
                g1.d_2.d(
                        93318598,
                        true,
                        new ContentBody(
                                viewModel,
                                composable
                        ),
                        composer,
                        54
                ),
                composer,
                805330998,
                460
        );

        if (o_2.H()) {
            o_2.O();
        }
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // Unboxes the composer and the changed bits.
        drawScaffold((l_2)p1, ((Number)p2).intValue());
        return Unit.a;
    }
}
