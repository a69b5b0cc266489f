/*
 * Builds the certificate screen body inside a column that uses the given padding. Up to seven
 * dialogs are drawn, each chosen by its own view model flag or, for the alias validation dialog,
 * by non-empty alias text. After the dialogs come two 16-unit spacers around IntroductoryText, an
 * s0_2.a element, the empty-list message and the certificate column. The view model is only read
 * here, except through the two remembered text listeners, which forward edits to setTitleText and
 * setExpirationText. Each conditional block sits in its own composer.S/composer.I pair with a
 * fixed key, so keys and conditions must move together.
 */
package com.pelrara.sync.traveler.android.preference;

import a0.g_2;
import a0.j_2;
import a0.w0_2;

import androidx.compose.foundation.layout.r_2;
import androidx.compose.runtime.e4_2;
import androidx.compose.runtime.h_2;
import androidx.compose.runtime.l_2;
import androidx.compose.runtime.o_2;
import androidx.compose.runtime.y_2;
import androidx.compose.ui.c_2;
import androidx.compose.ui.d_2;

import gc.Unit;

import j2.f0_2;

import l1.e_2;

import uc.Function0;
import uc.Function1;
import uc.Function2;
import uc.Function3;

import v0.s0_2;

import vc.Intrinsics;

final class ContentBody implements Function3 {
    final CertificateViewModel viewModel;
    final ChooseSmimeCertificatePreferenceComposable composable;

    ContentBody(CertificateViewModel viewModel, ChooseSmimeCertificatePreferenceComposable composable) {
        this.viewModel = viewModel;
        this.composable = composable;
    }

    /**
     * Target of the listener passed to CertificatePasswordDialog; after the check on newText the
     * text is forwarded to setTitleText.
     */
    private static final Unit onFirstFieldChanged(CertificateViewModel viewModel, String newText) {
        Intrinsics.g(newText, "it");
        viewModel.setTitleText(newText);
        return Unit.a;
    }

    /**
     * Target of the listener passed to CertificateAliasDialog; after the check on newText the text
     * is forwarded to setExpirationText.
     */
    private static final Unit onSecondFieldChanged(CertificateViewModel viewModel, String newText) {
        Intrinsics.g(newText, "it");
        viewModel.setExpirationText(newText);
        return Unit.a;
    }

    public final void drawBody(a0.m0_2 padding, l_2 composer, int changed) {
        Intrinsics.g(padding, "padding");
        // When both bits of 6 are clear, composer.R(padding) decides whether 4 or 2 is ORed into
        // changed.
        if ((changed & 6) == 0) {
            changed |= composer.R(padding) ? 4 : 2;
        }
        // Masking with 19 and getting exactly 18, for example 2|16, while composer.r() is true
        // skips all drawing through composer.z().
        if ((changed & 19) == 18 && composer.r()) {
            composer.z();
            return;
        }
        if (o_2.H()) {
            o_2.P(93318598, changed, -1,
                    "com.pelrara.sync.traveler.android.preference.ChooseSmimeCertificatePreferenceComposable.Content.<anonymous>.<anonymous> (ChooseSmimeCertificatePreferenceComposable.kt:107)");
        }

        d_2.a_2 container = d_2.a_5;
        // The incoming padding is applied to the column modifier through layout.o_2.h, and every
        // child below is laid out under that modifier.
        d_2 basePadding = androidx.compose.foundation.layout.o_2.h(container, padding);
        CertificateViewModel certificateViewModel = viewModel;
        ChooseSmimeCertificatePreferenceComposable composePreferences = composable;

        // The layout policy built by g_2.a is set on the column node further down through
        // nodeFactory.c().
        f0_2 columnLayout = g_2.a(
                a0.b_2.a.g(),
                e_2.a.k(),
                composer,
                0
        );
        int restartKey = h_2.a(composer, 0);
        y_2 compositionLocals = composer.E();
        d_2 fullModifier = c_2.e(composer, basePadding);
        l2.g_2.a_2 nodeFactory = l2.g_2.k;
        Function0 factoryCall = nodeFactory.a();
        // h_2.c() runs when composer.t() is null, before composer.q() opens the node.
        if (composer.t() == null) {
            h_2.c();
        }
        composer.q();
        // composer.l() chooses between creating the node with factoryCall through composer.u and
        // calling composer.G(); the e4_2.b calls that follow apply in both cases.
        if (composer.l()) {
            composer.u(factoryCall);
        } else {
            composer.G();
        }
        l_2 composerState = e4_2.a(composer);
        e4_2.b(composerState, columnLayout, nodeFactory.c());
        e4_2.b(composerState, compositionLocals, nodeFactory.e());
        Function2 compositionKeyConfig = nodeFactory.b();
        // restartKey is stored and applied through compositionKeyConfig only when
        // composerState.l() is true or the stored value differs from restartKey.
        if (composerState.l() || !Intrinsics.b(composerState.f(), restartKey)) {
            composerState.J(restartKey);
            composerState.y(restartKey, compositionKeyConfig);
        }
        e4_2.b(composerState, fullModifier, nodeFactory.d());
        j_2 leafScope = j_2.a;
        composer.S(1627942611);
        // Only a non-empty alias text shows this dialog; an empty string skips it, but the
        // surrounding S/I pair still runs.
        if (certificateViewModel.getAliasText().length() > 0) {
            composePreferences.AliasValidationErrorDialog(
                    certificateViewModel.getAliasText(),
                    certificateViewModel.isChecking(),
                    certificateViewModel.getOnShowAction(),
                    composer,
                    0,
                    0
            );
        }
        // Every composer.S here is closed by the next composer.I even when its condition is false,
        // which keeps the group structure the same on each pass.
        composer.I();

        composer.S(1627954735);
        if (certificateViewModel.isShowingCheck()) {
            composePreferences.DuplicateErrorDialog(
                    certificateViewModel.getMessageResId(),
                    certificateViewModel.getTitle(),
                    certificateViewModel.getOnRename(),
                    composer,
                    0,
                    0
            );
        }
        composer.I();

        composer.S(1627964618);
        if (certificateViewModel.isShowingSave()) {
            composePreferences.DeleteConfirmationDialog(
                    certificateViewModel.getOnConfirm(),
                    composer,
                    0,
                    0
            );
        }
        composer.I();

        composer.S(1627970435);
        if (certificateViewModel.isBusyWork()) {
            composePreferences.TruncationPreferencesUpdateConfirmationDialog(
                    certificateViewModel.getOnShowDialog(),
                    composer,
                    0,
                    0
            );
        }
        composer.I();

        composer.S(1627978230);
        if (certificateViewModel.isShowingProgress()) {
            String currentPassword = certificateViewModel.getPassword();
            composer.S(1627984041);
            // Remembered listener, recreated only when the view model instance changes
            boolean modelChanged = composer.k(certificateViewModel);
            // The listener slot is also filled on the first pass, when composer.f() returns
            // l_2.a.a(); otherwise the stored Function1 is reused.
            Object trackingValue = composer.f();
            if (modelChanged || trackingValue == l_2.a.a()) {
                Function1 listenerBlock =
                        (Function1) newText -> onFirstFieldChanged(certificateViewModel, (String) newText);
                trackingValue = (Function1) listenerBlock;
                composer.J(trackingValue);
            }
            Function1 certTextListener = (Function1) trackingValue;
            composer.I();

            composePreferences.CertificatePasswordDialog(
                    currentPassword,
                    certTextListener,
                    certificateViewModel.getOnChange(),
                    certificateViewModel.getMessageText(),
                    composer,
                    0,
                    0
            );
        }
        composer.I();

        composer.S(1627992572);
        if (certificateViewModel.isShowingDialog()) {
            String aliasInput = certificateViewModel.getAlias();
            composer.S(1627998350);
            // This mirrors the password-listener block with its own S key and slot, so each dialog
            // keeps a separate stored listener tied to the same view model.
            boolean modelChanged2 = composer.k(certificateViewModel);
            Object aliasCheck = composer.f();
            if (modelChanged2 || aliasCheck == l_2.a.a()) {
                Function1 aliasValidator =
                        (Function1) newText -> onSecondFieldChanged(certificateViewModel, (String) newText);
                aliasCheck = (Function1) aliasValidator;
                composer.J(aliasCheck);
            }
            Function1 aliasTextListener = (Function1) aliasCheck;
            composer.I();

            composePreferences.CertificateAliasDialog(
                    aliasInput,
                    aliasTextListener,
                    certificateViewModel.getOnDismiss(),
                    certificateViewModel.getExpiration(),
                    composer,
                    0,
                    0
            );
        }
        composer.I();

        composer.S(1628006826);
        if (certificateViewModel.isBusyFlag()) {
            composePreferences.InvalidCertificateDialog(
                    certificateViewModel.getOnDelete(),
                    composer,
                    0,
                    0
            );
        }
        composer.I();

        // The same 16 value sizes both spacers around IntroductoryText.
        float contentSpacing = 16;
        w0_2.a(
                r_2.i(container, i3.h_2.k(contentSpacing)),
                composer,
                6
        );

        composePreferences.IntroductoryText(certificateViewModel, composer, 0);

        w0_2.a(
                r_2.i(container, i3.h_2.k(contentSpacing)),
                composer,
                6
        );

        s0_2.a(null, 0.0F, 0L, composer, 0, 7);

        // The flag is true only when getCertificates() is empty; it is passed with
        // getDismissResId() to the message composable.
        composePreferences.NoCertificatesMessage(
                certificateViewModel.getCertificates().isEmpty(),
                certificateViewModel.getDismissResId(),
                composer,
                0
        );

        // The column is drawn on every pass, even for an empty list, after the message.
        composePreferences.CertificatesColumn(
                certificateViewModel.getCertificates(),
                certificateViewModel.getSelectAlias(),
                certificateViewModel.getOnShow(),
                composer,
                0,
                0
        );

        // composer.P() closes the node opened by composer.q() above and must stay after the last
        // child.
        composer.P();

        if (o_2.H()) {
            o_2.O();
        }
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        // Unboxes the padding, the composer and the changed bits.
        drawBody((a0.m0_2)p1, (l_2)p2, ((Number)p3).intValue());
        return Unit.a;
    }
}
