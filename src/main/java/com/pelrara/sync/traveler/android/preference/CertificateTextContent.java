/*
 * Supplies the second composable body of the certificate preference as a p_2 singleton. invoke
 * unpacks the arguments and calls renderText, which passes a value built by a_2.a from
 * p0.b_2.a_2.a to e1_2.b.
 */
package com.pelrara.sync.traveler.android.preference;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import gc.m0_2;

import r0.a_2;

import uc.p_2;

import v0.e1_2;

/**
 * Composable content used by the S/MIME certificate preference that shows an icon without a
 * content description.
 */
final class CertificateTextContent implements p_2 {
    public static final CertificateTextContent INSTANCE = new CertificateTextContent();

    public final void renderText(Composer p1, int p2) {
        // As in the icon content, when p2 & 3 equals 2 and p1.r() is true, only p1.z() runs.
        if ((p2 & 3) == 2 && p1.r()) {
            p1.z();
            return;
        }
        if (ComposerKt.H()) {
            ComposerKt.P(-2064310879, p2, -1, "com.pelrara.sync.traveler.android.preference.ComposableSingletons$ChooseSmimeCertificatePreferenceComposableKt.lambda-2.<anonymous> (ChooseSmimeCertificatePreferenceComposable.kt:335)");
        }
        e1_2.b(a_2.a(p0.b_2.a_2.a), null, null, 0L, p1, 48, 12);
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // The casts throw ClassCastException if the arguments are not a Composer and a Number.
        renderText((Composer)obj, ((Number)obj2).intValue());
        return m0_2.a;
    }
}
