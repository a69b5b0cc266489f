/*
 * Lays out one chiclet row. It takes the f0_2 value from a0.s0_2.b with a0.b_2.a.f() and
 * l1.e_2.a.i(), then starts a node using g_2.k's factory and setters. Inside that node it emits
 * FolderTextView and then ChicletCloseButton. The button's listener is a cached lambda running
 * dismissChiclet, which ties the close icon to the shared visibility state and the outer callback.
 * The node opened by q() is closed by P() only after both children, so the children must stay
 * between those calls.
 */
package com.pelrara.sync.traveler.mail;

import androidx.compose.runtime.e4_2;
import androidx.compose.runtime.h_2;
import androidx.compose.runtime.l_2;
import androidx.compose.runtime.y_2;

import j2.f0_2;

import l2.g_2;

import uc.p_2;

import vc.v_2;

final class ContentRowLambda implements p_2 {
    final String $folderName;
    final androidx.compose.runtime.q1_2 $visible;
    final uc.a_2 $onDismiss;

    ContentRowLambda(String $folderName, androidx.compose.runtime.q1_2 $visible, uc.a_2 $onDismiss) {
        this.$folderName = $folderName;
        this.$visible = $visible;
        this.$onDismiss = $onDismiss;
    }

    // Hides the chiclet before notifying the listener.
    private static final gc.m0_2 dismissChiclet(uc.a_2 $onDismiss, androidx.compose.runtime.q1_2 $visible) {
        ChicletComposable.writeVisible($visible, false);
        $onDismiss.d();
        return gc.m0_2.a;
    }

    public final void invoke(l_2 composer, int it) {
        if ((it & 3) == 2 && composer.r()) {
            composer.z();
            return;
        }
        if (androidx.compose.runtime.o_2.H()) {
            androidx.compose.runtime.o_2.P(-195318059, it, -1, "com.pelrara.sync.traveler.mail.ChicletComposable.Content.<anonymous>.<anonymous>.<anonymous> (ChicletComposable.kt:70)");
        }
        l1.e_2.c_2 alignment$iv = l1.e_2.a.i();
        String str = this.$folderName;
        androidx.compose.runtime.q1_2 visible = this.$visible;
        uc.a_2 dismissCallback = this.$onDismiss;
        androidx.compose.ui.d_2.a_2 modifier = androidx.compose.ui.d_2.a_5;
        f0_2 maybeCache$iv = a0.s0_2.b(a0.b_2.a.f(), alignment$iv, composer, 48);
        int compositeKeyHash = h_2.a(composer, 0);
        y_2 currentCompositionLocalMap = composer.E();
        androidx.compose.ui.d_2 then$iv = androidx.compose.ui.c_2.e(composer, modifier);
        g_2.a_2 uiNode = g_2.k;
        uc.a_2 nodeFactory = uiNode.a();
        if (composer.t() == null) {
            h_2.c();
        }
        composer.q();
        // l() chooses between creating a node through u with the factory and reusing the current
        // one through G.
        if (composer.l()) {
            composer.u(nodeFactory);
        } else {
            composer.G();
        }
        l_2 $composer$iv$iv = e4_2.a(composer);
        // The f0_2 value, the local map and the modifier are each written through e4_2.b with
        // g_2.k's c, e and d setters.
        e4_2.b($composer$iv$iv, maybeCache$iv, uiNode.c());
        e4_2.b($composer$iv$iv, currentCompositionLocalMap, uiNode.e());
        p_2 setCompositeKeyHash = uiNode.b();
        // The composite key hash is stored and applied only when l() holds or the slot's value
        // differs, so an unchanged hash triggers no setter call.
        if ($composer$iv$iv.l() || !v_2.b($composer$iv$iv.f(), compositeKeyHash)) {
            $composer$iv$iv.J(compositeKeyHash);
            $composer$iv$iv.y(compositeKeyHash, setCompositeKeyHash);
        }
        e4_2.b($composer$iv$iv, then$iv, uiNode.d());
        a0.v0_2 rowScope = a0.v0_2.a;
        ChicletComposable chiclet = ChicletComposable.INSTANCE;
        chiclet.FolderTextView(str, composer, 48);
        composer.S(-432652210);
        // The non-short-circuit | makes both R calls happen on every pass. A change in either the
        // state or the callback rebuilds the cached lambda.
        boolean invalid = composer.R(visible) | composer.R(dismissCallback);
        Object value$iv = composer.f();
        if (invalid || value$iv == l_2.a.a()) {
            value$iv = (uc.a_2) () -> dismissChiclet(dismissCallback, visible);
            composer.J(value$iv);
        }
        uc.a_2 onRemoved = (uc.a_2) value$iv;
        composer.I();
        chiclet.ChicletCloseButton(onRemoved, composer, 48);
        composer.P();
        if (androidx.compose.runtime.o_2.H()) {
            androidx.compose.runtime.o_2.O();
        }
    }

    @Override
    public Object invoke(Object o1, Object o2) {
        invoke((l_2) o1, ((Number) o2).intValue());
        return gc.m0_2.a;
    }
}
