/*
 * Draws one entry of a certificate list for a given index. Indexes inside the list render a
 * CertificateRow followed by an s0_2.a element. An index at or past certificates.size() renders a
 * 64-unit spacer whose semantics text is "FAB clearance". rowContent and rowConfig are handed
 * unchanged to every row, and composable supplies the CertificateRow drawing.
 */
package com.pelrara.sync.traveler.android.preference;

import a0.w0_2;

import androidx.compose.foundation.layout.r_2;
import androidx.compose.runtime.l_2;
import androidx.compose.runtime.o_2;
import androidx.compose.ui.d_2;

import c0.c_2;

import gc.Unit;

import i3.h_2;

import java.util.List;

import s2.a0_2;
import s2.q_2;
import s2.x_2;

import uc.Function1;
import uc.Function2;
import uc.Function4;

import v0.s0_2;

import vc.Intrinsics;

final class CertificatesColumnItem implements Function4 {
    final List certificates;
    final ChooseSmimeCertificatePreferenceComposable composable;
    final Function2 rowContent;
    final Function1 rowConfig;

    CertificatesColumnItem(List certificates, ChooseSmimeCertificatePreferenceComposable composable, Function2 rowContent, Function1 rowConfig) {
        this.certificates = certificates;
        this.composable = composable;
        this.rowContent = rowContent;
        this.rowConfig = rowConfig;
    }

    /**
     * Semantics block for the trailing spacer: it sets the text through x_2.n0 and returns Unit.a
     * so it can serve as a Function1.
     */
    private static final Unit applyFabClearance(a0_2 semantics) {
        Intrinsics.g(semantics, "$this$semantics");
        x_2.n0(semantics, "FAB clearance");
        return Unit.a;
    }

    public final void drawCertificateItem(c_2 scope, int index, l_2 composer, int changed) {
        Intrinsics.g(scope, "$this$items");
        // When both bits of 48 are clear in changed, the index is checked with composer.h and 32
        // or 16 is ORed in; for example changed 0 with h true becomes 32.
        if ((changed & 48) == 0) {
            changed |= composer.h(index) ? 32 : 16;
        }
        // Masking with 145 and getting exactly 144, for example 16|128, while composer.r() is true
        // calls composer.z() and returns without drawing; 32|128 gives 160 and does not skip.
        if ((changed & 145) == 144 && composer.r()) {
            composer.z();
            return;
        }
        if (o_2.H()) {
            o_2.P(-1066909280, changed, -1,
                    "com.pelrara.sync.traveler.android.preference.ChooseSmimeCertificatePreferenceComposable.CertificatesColumn.<anonymous>.<anonymous>.<anonymous> (ChooseSmimeCertificatePreferenceComposable.kt:207)");
        }

        // Indexes 0 to size-1 take the row branch and every other index takes the spacer branch,
        // so get() never sees an out-of-range index.
        if (index < certificates.size()) {
            composer.S(-490389806);
            CertificateViewModel.CertificateData cert = (CertificateViewModel.CertificateData) certificates.get(index);
            // The fourth argument is true only when the list holds exactly one certificate: size 1
            // gives true, size 2 gives false.
            composable.CertificateRow(
                    cert.getAlias(),
                    cert.getExpiration(),
                    cert.isSelected(),
                    certificates.size() == 1,
                    cert.getId(),
                    rowContent,
                    rowConfig,
                    composer,
                    0,
                    0
            );
            s0_2.a(null, 0.0F, 0L, composer, 0, 7);
            composer.I();
        } else {
            // Trailing spacer after the last row so it is not covered by the FAB
            composer.S(-489709697);
            // 64 goes through h_2.k and then r_2.i to size the spacer.
            d_2 fabSpacer = r_2.i(d_2.a_5, h_2.k(64));
            composer.S(-2094001609);
            // The lambda is built only when composer.f() equals l_2.a.a(), and is then stored with
            // composer.J, so later passes reuse the same instance.
            Object cached = composer.f();
            if (cached == l_2.a.a()) {
                Function1 settings = semantics -> applyFabClearance((a0_2) semantics);
                cached = (Function1) settings;
                composer.J(cached);
            }
            Function1 descCallback = (Function1) cached;
            // This composer.I closes the inner S(-2094001609) group and the one after w0_2.a
            // closes the outer S(-489709697); they must stay nested in this order.
            composer.I();
            w0_2.a(
                    q_2.d(fabSpacer, false, descCallback, 1, null),
                    composer,
                    0
            );
            composer.I();
        }

        if (o_2.H()) {
            o_2.O();
        }
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3, Object p4) {
        // Unboxes the scope, the index from a Number, the composer and the changed bits.
        drawCertificateItem((c_2)p1, ((Number)p2).intValue(),
                (l_2)p3, ((Number)p4).intValue());
        return Unit.a;
    }
}
