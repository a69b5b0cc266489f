/*
 * Callback taking a scope, an l_2 composer and an int that emits one a1_2.a element. That element
 * is built from a nested FabIconContent label keyed 405020640, the shared certificate text slot
 * from ComposableSingletons, and the stored onClick. The scope is checked with Intrinsics.g before
 * anything is drawn, and invoke always returns Unit.a.
 */
package com.pelrara.sync.traveler.android.preference;

import androidx.compose.runtime.l_2;
import androidx.compose.runtime.o_2;

import g1.d_2;

import gc.Unit;

import s.e_2;

import uc.Function0;
import uc.Function3;

import v0.a1_2;

import vc.Intrinsics;

final class AddCertificateFabContent implements Function3 {
    final Function0 onClick;
    final int labelRes;

    AddCertificateFabContent(Function0 onClick, int labelRes) {
        this.onClick = onClick;
        this.labelRes = labelRes;
    }

    public final void drawFab(e_2 scope, l_2 composer, int changed) {
        Intrinsics.g(scope, "$this$AnimatedVisibility");
        // This o_2.H() check and the one after a1_2.a bracket the body, so o_2.P and o_2.O run as
        // a pair under the same condition; dropping either side breaks that pairing.
        if (o_2.H()) {
            o_2.P(-2047454388, changed, -1,
                    "com.pelrara.sync.traveler.android.preference.ChooseSmimeCertificatePreferenceComposable.AddCertificateFab.<anonymous> (ChooseSmimeCertificatePreferenceComposable.kt:326)");
        }

        // labelRes reaches only the nested FabIconContent, while onClick is passed through
        // unchanged as the third argument.
        a1_2.a(
                d_2.d(
                        405020640,
                        true,
                        new FabIconContent(labelRes),
                        composer,
                        54
                ),
                ComposableSingletons.INSTANCE.getCertificateTextContent(),
                onClick,
                null,
                false,
                null,
                0L,
                0L,
                null,
                null,
                composer,
                54,
                1016
        );

        if (o_2.H()) {
            o_2.O();
        }
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        // Unboxes the generic arguments in order: scope, composer, then the int from a Number.
        drawFab((e_2)p1, (l_2)p2, ((Number)p3).intValue());
        return Unit.a;
    }
}
