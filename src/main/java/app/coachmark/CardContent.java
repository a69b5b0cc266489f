/*
 * Lays out the inner body of the coachmark card. A column holds the title section, the badge and
 * the description section, then a row holds a weighted spacer, the close button and, when
 * showSetUpButton is true, the set-up button. SmimeCoachmarkComposable builds one of these for
 * each pass, passing the owning instance, the badge resources and both callbacks, and hands it to
 * k_2.a wrapped by g1.d_2.d. invoke unpacks the untyped arguments for drawContent, which reaches
 * the owner's private composables through its static invoke* bridges.
 */
package app.coachmark;

import a0.b_2;
import a0.g_2;
import a0.j_2;
import a0.s0_2;
import a0.u0_2;
import a0.v0_2;
import a0.w0_2;

import androidx.compose.runtime.e4_2;
import androidx.compose.runtime.h_2;
import androidx.compose.runtime.l_2;
import androidx.compose.runtime.y_2;
import androidx.compose.ui.c_2;
import androidx.compose.ui.d_2;

import kotlin.Unit;

import j2.f0_2;

import l1.e_2;

import kotlin.jvm.internal.Intrinsics;

final class CardContent implements uc.p_2 {
    final uc.a_2 closeCallback;
    final int iconRes;
    final boolean showSetUpButton;
    final uc.a_2 setUpCallback;
    final SmimeCoachmarkComposable self;
    final int textRes;

    CardContent(SmimeCoachmarkComposable self, int iconRes, int textRes, uc.a_2 closeCallback, boolean showSetUpButton, uc.a_2 setUpCallback) {
        this.self = self;
        this.iconRes = iconRes;
        this.textRes = textRes;
        this.closeCallback = closeCallback;
        this.showSetUpButton = showSetUpButton;
        this.setUpCallback = setUpCallback;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        drawContent((l_2) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void drawContent(l_2 composer, int changed) {
        // Returns early after z() when bits 0 and 1 of changed read as 2 and r() is true. Changed
        // 2 gives 2 & 3 = 2 and can return early, while 3 gives 3 and draws.
        if ((changed & 3) == 2 && composer.r()) {
            composer.z();
            return;
        }
        if (androidx.compose.runtime.o_2.H()) {
            androidx.compose.runtime.o_2.P(-1263967513, changed, -1, "com.pelrara.sync.traveler.coachmark.SmimeCoachmarkComposable.SmimeCard.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SmimeCoachmarkComposable.kt:134)");
        }
        d_2.a_2 modifier = d_2.a_5;
        b_2 arrangement = b_2.a;
        b_2.m_2 vertical = arrangement.g();
        e_2.a_2 alignment = e_2.a;
        f0_2 columnPolicy = g_2.a(vertical, alignment.k(), composer, 0);
        int columnHash = h_2.a(composer, 0);
        y_2 columnLocals = composer.E();
        d_2 columnModifier = c_2.e(composer, modifier);
        l2.g_2.a_2 node = l2.g_2.k;
        uc.a_2 columnFactory = node.a();
        // Before the column node is opened with q(), h_2.c() is called if t() is null. l() then
        // chooses between u(columnFactory) and G().
        if (composer.t() == null) {
            h_2.c();
        }
        composer.q();
        if (composer.l()) {
            composer.u(columnFactory);
        } else {
            composer.G();
        }
        l_2 columnUpdater = e4_2.a(composer);
        e4_2.b(columnUpdater, columnPolicy, node.c());
        e4_2.b(columnUpdater, columnLocals, node.e());
        uc.p_2 setColumnHash = node.b();
        // The hash goes through J() and y() only when l() is true or the stored f() value differs
        // from columnHash, so an unchanged hash is not written again.
        if (columnUpdater.l() || !Intrinsics.areEqual(columnUpdater.f(), columnHash)) {
            columnUpdater.J(columnHash);
            columnUpdater.y(columnHash, setColumnHash);
        }
        e4_2.b(columnUpdater, columnModifier, node.d());
        j_2 columnScope = j_2.a;
        // Each callee receives changed 0 and so computes all of its own flags. Passing defaults 0
        // to badge makes it use this card's iconRes and textRes as given rather than the smime
        // badge resources.
        SmimeCoachmarkComposable.invokeTitleSection(this.self, composer, 0);
        this.self.badge(this.iconRes, this.textRes, composer, 0, 0);
        SmimeCoachmarkComposable.invokeDescriptionBlock(this.self, composer, 0);
        f0_2 rowPolicy = s0_2.b(arrangement.f(), alignment.l(), composer, 0);
        int rowHash = h_2.a(composer, 0);
        y_2 rowLocals = composer.E();
        d_2 rowModifier = c_2.e(composer, modifier);
        uc.a_2 rowFactory = node.a();
        if (composer.t() == null) {
            h_2.c();
        }
        composer.q();
        if (composer.l()) {
            composer.u(rowFactory);
        } else {
            composer.G();
        }
        l_2 rowUpdater = e4_2.a(composer);
        e4_2.b(rowUpdater, rowPolicy, node.c());
        e4_2.b(rowUpdater, rowLocals, node.e());
        uc.p_2 setRowHash = node.b();
        if (rowUpdater.l() || !Intrinsics.areEqual(rowUpdater.f(), rowHash)) {
            rowUpdater.J(rowHash);
            rowUpdater.y(rowHash, setRowHash);
        }
        e4_2.b(rowUpdater, rowModifier, node.d());
        w0_2.a(u0_2.c(v0_2.a, modifier, 1.0F, false, 2, null), composer, 0);
        SmimeCoachmarkComposable.invokeCloseButton(this.self, this.closeCallback, composer, 0, 0);
        composer.S(329693821);
        if (this.showSetUpButton) {
            SmimeCoachmarkComposable.invokeSetUpButton(this.self, this.setUpCallback, composer, 0, 0);
        }
        composer.I();
        // These two P() calls match the q() calls that opened the row and the column, closing the
        // innermost one first.
        composer.P();
        composer.P();
        if (androidx.compose.runtime.o_2.H()) {
            androidx.compose.runtime.o_2.O();
        }
    }
}
