/*
 * Empty-state content for an AnimatedVisibility scope: a box filling the available size holds a
 * row of spacer, message and spacer. The row values passed to u0_2.c are 0.2F, 1.0F and 0.2F, so
 * the message gets 1.0 of a 1.4 total, about 71%, and each spacer about 14%. Two layout nodes are
 * opened one after the other, box then row, each with the same q(), u() or G() and e4_2.b steps.
 * The two composer.P() calls at the end close them in reverse order.
 */
package com.pelrara.sync.traveler.android.preference;

import a0.s0_2;
import a0.u0_2;
import a0.v0_2;
import a0.w0_2;

import androidx.compose.foundation.layout.f_2;
import androidx.compose.foundation.layout.r_2;
import androidx.compose.runtime.e4_2;
import androidx.compose.runtime.h_2;
import androidx.compose.runtime.l_2;
import androidx.compose.runtime.o_2;
import androidx.compose.runtime.y_2;
import androidx.compose.ui.c_2;
import androidx.compose.ui.d_2;

import g3.j_2;

import gc.Unit;

import j2.f0_2;

import l2.g_2;

import q2.i_2;

import s.e_2;

import uc.Function0;
import uc.Function2;
import uc.Function3;

import v0.k1_2;
import v0.x2_2;

import v2.r0_2;

import vc.Intrinsics;

final class NoCertificatesMessageContent implements Function3 {
    final int messageRes;

    NoCertificatesMessageContent(int messageRes) {
        this.messageRes = messageRes;
    }

    /**
     * Unlike the Function2 slots, this method has no skip path, so both nodes are built on every
     * call after the scope check.
     */
    public final void drawNoCertificates(e_2 scope, l_2 composer, int changed) {
        Intrinsics.g(scope, "$this$AnimatedVisibility");
        if (o_2.H()) {
            o_2.P(883475705, changed, -1,
                    "com.pelrara.sync.traveler.android.preference.ChooseSmimeCertificatePreferenceComposable.NoCertificatesMessage.<anonymous> (ChooseSmimeCertificatePreferenceComposable.kt:176)");
        }

        l1.e_2.a_2 alignment = l1.e_2.a;
        // r_2.g with 1.0F and then r_2.c with 1.0F build the box modifier, which c_2.e merges with
        // the composer.
        d_2 fullSize = r_2.c(
                r_2.g(d_2.a_5, 1.0F),
                1.0F
        );
        int messageResId = messageRes;

        // Outer box filling the available space
        f0_2 boxLayout = androidx.compose.foundation.layout.d_2.g(
                alignment.e(),
                false
        );

        g_2.a_2 composeNodeFactory = g_2.k;
        int initialRestartKey = h_2.a(composer, 0);
        y_2 activeCompositionLocals = composer.E();
        d_2 mergedModifiers = c_2.e(composer, fullSize);

        Function0 factoryRegistrar = composeNodeFactory.a();
        // h_2.c() runs when composer.t() is null, before composer.q() opens the box node.
        if (composer.t() == null) {
            h_2.c();
        }

        composer.q();
        // composer.l() chooses between creating the node with factoryRegistrar through composer.u
        // and calling composer.G(); the e4_2.b calls that follow apply in both cases.
        if (composer.l()) {
            composer.u(factoryRegistrar);
        } else {
            composer.G();
        }

        l_2 internalComposer = e4_2.a(composer);
        e4_2.b(internalComposer, boxLayout, composeNodeFactory.c());
        e4_2.b(internalComposer, activeCompositionLocals, composeNodeFactory.e());

        Function2 compositionLocalSetter = composeNodeFactory.b();
        // initialRestartKey is stored and applied only when internalComposer.l() is true or the
        // stored value differs from it.
        if (internalComposer.l() || !Intrinsics.b(internalComposer.f(), initialRestartKey)) {
            internalComposer.J(initialRestartKey);
            internalComposer.y(initialRestartKey, compositionLocalSetter);
        }

        e4_2.b(internalComposer, mergedModifiers, composeNodeFactory.d());
        f_2 boxScope = f_2.a;

        // Inner row: weighted spacer, message, weighted spacer
        f0_2 initialInlineLayout = s0_2.b(
                a0.b_2.a.f(),
                alignment.l(),
                composer,
                0
        );

        // The row repeats the node steps with its own key and locals, and its modifier is the
        // plain d_2.a_5.
        int fallbackKey = h_2.a(composer, 0);
        y_2 snapshotLocals = composer.E();
        d_2 rowModifiers = c_2.e(composer, d_2.a_5);

        Function0 anotherFactoryCallback = composeNodeFactory.a();
        if (composer.t() == null) {
            h_2.c();
        }

        composer.q();
        if (composer.l()) {
            composer.u(anotherFactoryCallback);
        } else {
            composer.G();
        }

        l_2 columnComposer = e4_2.a(composer);
        e4_2.b(columnComposer, initialInlineLayout, composeNodeFactory.c());
        e4_2.b(columnComposer, snapshotLocals, composeNodeFactory.e());

        Function2 localSetter = composeNodeFactory.b();
        // Same key check as for the box, using fallbackKey and the row's composer.
        if (columnComposer.l() || !Intrinsics.b(columnComposer.f(), fallbackKey)) {
            columnComposer.J(fallbackKey);
            columnComposer.y(fallbackKey, localSetter);
        }

        e4_2.b(columnComposer, rowModifiers, composeNodeFactory.d());
        v0_2 rowContent = v0_2.a;

        // Leading 0.2F spacer; it matches the trailing one, so the message sits between equal
        // gaps.
        w0_2.a(
                u0_2.c(
                        rowContent,
                        d_2.a_5,
                        0.2F,
                        false,
                        2,
                        null
                ),
                composer,
                0
        );

        // messageResId is resolved on each pass, and the text style comes from k1_2.a.c(composer,
        // k1_2.b).b().
        String resolvedMessage = i_2.a(messageResId, composer, 0);

        r0_2 textStyle = k1_2.a.c(composer, k1_2.b).b();
        int alignmentConfig = j_2.b.a();

        d_2 messageStyleModifier = u0_2.c(
                rowContent,
                d_2.a_5,
                1.0F,
                false,
                2,
                null
        );

        // The message modifier is wrapped by q1.a_2.a with 0.6F, and j_2.h(alignmentConfig) is
        // passed as the tenth argument.
        x2_2.b(
                resolvedMessage,
                q1.a_2.a(messageStyleModifier, 0.6F),
                0L,
                0L,
                null,
                null,
                null,
                0L,
                null,
                j_2.h(alignmentConfig),
                0L,
                0,
                false,
                0,
                0,
                null,
                textStyle,
                composer,
                0,
                0,
                65020
        );

        w0_2.a(
                u0_2.c(
                        rowContent,
                        d_2.a_5,
                        0.2F,
                        false,
                        2,
                        null
                ),
                composer,
                0
        );

        // The first P closes the row and the second closes the box; removing either leaves a node
        // open.
        composer.P();
        composer.P();

        if (o_2.H()) {
            o_2.O();
        }
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        // Unboxes the scope, the composer and the changed bits.
        drawNoCertificates((e_2)p1, (l_2)p2, ((Number)p3).intValue());
        return Unit.a;
    }
}
