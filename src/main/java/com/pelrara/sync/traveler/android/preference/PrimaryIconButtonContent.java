/*
 * Draws an icon chosen by the primary flag: true picks DrawableIds2.primaryIcon with
 * TravelerResourceIds.primaryIconDescription, and false picks the secondary pair. The painter from
 * q2.d_2.c, the resolved description and a colour from k1_2.a.a(composer, k1_2.b).x() are passed
 * to e1_2.a.
 */
package com.pelrara.sync.traveler.android.preference;

import androidx.compose.runtime.l_2;
import androidx.compose.runtime.o_2;

import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.TravelerResourceIds;

import gc.Unit;

import q2.d_2;
import q2.i_2;

import uc.Function2;

import v0.e1_2;
import v0.k1_2;

final class PrimaryIconButtonContent implements Function2 {
    final boolean primary;

    PrimaryIconButtonContent(boolean primary) {
        this.primary = primary;
    }

    public final void drawPrimaryIcon(l_2 composer, int changed) {
        // (changed & 3) == 2 with composer.r() true calls composer.z() and returns before any
        // resource is loaded.
        if ((changed & 3) == 2 && composer.r()) {
            composer.z();
            return;
        }
        if (o_2.H()) {
            o_2.P(1534094024, changed, -1,
                    "com.pelrara.sync.traveler.android.preference.ChooseSmimeCertificatePreferenceComposable.PrimaryIconButton.<anonymous> (ChooseSmimeCertificatePreferenceComposable.kt:311)");
        }

        // The same flag switches both the drawable and the description at 1058, so the icon and
        // its text always come from the same pair.
        int drawableRes = primary ? DrawableIds2.primaryIcon : DrawableIds2.secondaryIcon;
        y1.b_2 iconPainter = d_2.c(drawableRes, composer, 0);
        long primaryColor = k1_2.a.a(composer, k1_2.b).x();

        int labelRes = primary ? TravelerResourceIds.primaryIconDescription : TravelerResourceIds.secondaryIconDescription;
        String labelText = i_2.a(labelRes, composer, 0);

        // The description string is the second argument, the colour the fourth, and the null third
        // argument goes with the trailing 4.
        e1_2.a(
                iconPainter,
                labelText,
                null,
                primaryColor,
                composer,
                0,
                4
        );

        if (o_2.H()) {
            o_2.O();
        }
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // Unboxes the composer and the changed bits.
        drawPrimaryIcon((l_2)p1, ((Number)p2).intValue());
        return Unit.a;
    }
}
