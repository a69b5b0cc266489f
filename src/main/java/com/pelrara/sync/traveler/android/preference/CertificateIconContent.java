/*
 * Supplies the first composable body of the certificate preference as a p_2 singleton. invoke
 * unpacks the composer and the int flags and calls renderIcon. renderIcon picks the dark or light
 * certificate drawable id from isVerseInDarkTheme and passes it to y_2.a together with the
 * description resource id.
 */
package com.pelrara.sync.traveler.android.preference;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.UtilitiesNext;

import gc.m0_2;

import q2.d_2;
import q2.i_2;

import u.y_2;

import uc.p_2;

/**
 * Composable content that shows the certificate icon in the S/MIME certificate preference.
 *
 * <p>Uses the dark or light drawable depending on the theme resolved by UtilitiesNext.
 */
final class CertificateIconContent implements p_2 {
    public static final CertificateIconContent INSTANCE = new CertificateIconContent();

    public final void renderIcon(Composer p1, int p2) {
        // When the low two bits of p2 equal 2 and p1.r() is true, only p1.z() runs and nothing is
        // drawn. For example, p2 = 6 qualifies (6 & 3 = 2), but p2 = 5 does not (5 & 3 = 1).
        if ((p2 & 3) == 2 && p1.r()) {
            p1.z();
            return;
        }
        if (ComposerKt.H()) {
            ComposerKt.P(-391026772, p2, -1, "com.pelrara.sync.traveler.android.preference.ComposableSingletons$ChooseSmimeCertificatePreferenceComposableKt.lambda-1.<anonymous> (ChooseSmimeCertificatePreferenceComposable.kt:290)");
        }
        y_2.a(d_2.c(UtilitiesNext.INSTANCE.isVerseInDarkTheme(p1, 6) ? DrawableIds2.certificateIconDark : DrawableIds2.certificateIconLight, p1, 0), i_2.a(TravelerResourceIds.certificateIconDescription, p1, 0), null, null, null, 0.0f, null, p1, 0, 124);
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // obj must be a Composer and obj2 a Number, or the casts throw ClassCastException.
        renderIcon((Composer)obj, ((Number)obj2).intValue());
        return m0_2.a;
    }
}
