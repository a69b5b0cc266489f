/*
 * Builds the coachmark UI with Compose. content fills in defaults and runs ContentWrapper inside
 * AppTheme.apply. ContentWrapper calls background and card. card hands CardContent to k_2.a
 * through ((s.d_2) null).e. CardContent calls titleSection, badge, descriptionSection and the two
 * buttons, which share coachmarkButton and ButtonLabel. Each composable method follows the same
 * order: it opens with o(key), folds its arguments' change state into a dirty mask, returns early
 * when that mask and r() allow, fills defaults where it has them and emits its layout. Last, when
 * w() is not null, it registers a lambda for its *Update twin, which calls it again with
 * j2_2.a(changed | 1). The class has no fields.
 */
package app.coachmark;

import a0.b_2;
import a0.s0_2;
import a0.u0_2;
import a0.v0_2;
import a0.w0_2;

import androidx.compose.animation.f_2;
import androidx.compose.animation.j_2;
import androidx.compose.runtime.e4_2;
import androidx.compose.runtime.j2_2;
import androidx.compose.runtime.l_2;
import androidx.compose.runtime.v2_2;
import androidx.compose.runtime.y_2;
import androidx.compose.ui.c_2;
import androidx.compose.ui.d_2;
import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import com.pelrara.sync.traveler.DimenIds;
import com.pelrara.sync.traveler.DrawableIds;
import com.pelrara.sync.traveler.TravelerResourceIds;

import dimens.Elevations;

import f2.p0_2;

import kotlin.Unit;

import i3.h_2;

import j2.f0_2;

import l2.g_2;

import o0.f2_2;
import o0.k_2;
import o0.z0_2;

import q2.i_2;

import s.e_2;

import s2.a0_2;
import s2.x_2;

import t1.o1_2;

import theme.AppTheme;

import v2.r0_2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Compose UI of the S/MIME coachmark: a dimmed background with an animated card
 * holding a title, a badge, a description and the close and set-up buttons.
 */
public final class SmimeCoachmarkComposable {

    /**
     * Public entry point. The defaults bits are 1 visible, 2 showSetUpButton, 4 iconRes, 8
     * textRes, 0x10 onSetUp, 0x20 onClose and 0x40 the receiver. The first six replace their
     * argument with true, true, DrawableIds.smimeBadgeIcon, TravelerResourceIds.smimeBadgeLabel or
     * a stored no-op lambda. In changed and dirty, argument k owns a 3-bit slot that starts at bit
     * 3k+1 (0x6 for visible, 0x30 for showSetUpButton, up to 0x180000 for the receiver), and bit 0
     * sits below all slots.
     */
    public final void content(boolean visible, boolean showSetUpButton, int iconRes, int textRes, uc.a_2 onSetUp, uc.a_2 onClose, l_2 outerComposer, int changed, int defaults) {
        int dirty = changed;
        l_2 composer = outerComposer.o(-1785438509);
        int visibleDefault = defaults & 1;
        if (visibleDefault != 0) {
            // A defaulted argument gets 6 in its slot without asking the composer. If the caller
            // left the slot empty, the slot gets 4 when c(visible) returns true and 2 when it
            // returns false.
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (composer.c(visible) ? 4 : 2) | changed;
        }
        int showSetUpDefault = defaults & 2;
        if (showSetUpDefault != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x30) == 0) {
            dirty |= composer.c(showSetUpButton) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            int iconFlag;
            // With defaults bit 4 set, h(iconRes) is not called at all and the slot takes 128;
            // otherwise h's answer chooses 256 or 128. textRes below follows the same pattern with
            // 2048 and 1024.
            if ((defaults & 4) == 0 && composer.h(iconRes)) {
                iconFlag = 256;
            } else {
                iconFlag = 128;
            }
            dirty |= iconFlag;
        }
        if ((changed & 0xc00) == 0) {
            int textFlag;
            if ((defaults & 8) == 0 && composer.h(textRes)) {
                textFlag = 2048;
            } else {
                textFlag = 1024;
            }
            dirty |= textFlag;
        }
        int onSetUpDefault = defaults & 0x10;
        uc.a_2 setUpCallback;
        // Every branch assigns setUpCallback the same onSetUp. They differ only in the dirty bits
        // added: 0x6000 for a defaulted callback, or 16384 or 8192 from k(onSetUp).
        if (onSetUpDefault != 0) {
            dirty |= 0x6000;
            setUpCallback = onSetUp;
        } else if ((changed & 0x6000) == 0) {
            setUpCallback = onSetUp;
            dirty |= composer.k(onSetUp) ? 16384 : 8192;
        } else {
            setUpCallback = onSetUp;
        }
        int onCloseDefault = defaults & 0x20;
        uc.a_2 closeCallback;
        if (onCloseDefault != 0) {
            dirty |= 0x30000;
            closeCallback = onClose;
        } else if ((0x30000 & changed) == 0) {
            closeCallback = onClose;
            dirty |= composer.k(onClose) ? 131072 : 65536;
        } else {
            closeCallback = onClose;
        }
        if ((defaults & 0x40) != 0) {
            dirty |= 0x180000;
        } else if ((changed & 0x180000) == 0) {
            dirty |= composer.R(this) ? 1048576 : 524288;
        }
        // 0x92493 selects bit 0 plus the low bit of every slot, and 599186 is that mask without
        // bit 0. With no defaults and c, h, k and R all false, dirty =
        // 2+16+128+1024+8192+65536+524288 = 599186, so z() replaces the body when r() is also
        // true. A slot holding 4, or bit 0 set, breaks the match.
        if ((0x92493 & dirty) == 599186 && composer.r()) {
            composer.z();
        } else {
            composer.n();
            // When changed has bit 0 set, as contentUpdate requests through changed | 1, and F()
            // is false, defaults are not filled in. The arguments are used as passed; on that path
            // they carry the values resolved on the earlier pass. The dirty slots of defaulted
            // iconRes and textRes are still cleared.
            if ((changed & 1) != 0 && !composer.F()) {
                composer.z();
                if ((defaults & 4) != 0) {
                    dirty &= ~0x380;
                }
                if ((defaults & 8) != 0) {
                    dirty &= ~0x1c00;
                }
            } else {
                if (visibleDefault != 0) {
                    visible = true;
                }
                if (showSetUpDefault != 0) {
                    showSetUpButton = true;
                }
                if ((defaults & 4) != 0) {
                    iconRes = DrawableIds.smimeBadgeIcon;
                    // ~0x380 clears the iconRes slot (bits 7 to 9), so the flag computed for the
                    // ignored argument is not reported for the default now in use. ~0x1c00 below
                    // does the same for textRes.
                    dirty &= ~0x380;
                }
                if ((defaults & 8) != 0) {
                    textRes = TravelerResourceIds.smimeBadgeLabel;
                    dirty &= ~0x1c00;
                }
                if (onSetUpDefault != 0) {
                    composer.S(1994537998);
                    Object remembered = composer.f();
                    if (remembered == l_2.a.a()) {
                        remembered = (uc.a_2) () -> noOpContentSetUp();
                        composer.J(remembered);
                    }
                    setUpCallback = (uc.a_2) remembered;
                    composer.I();
                }
                if (onCloseDefault != 0) {
                    composer.S(1994539694);
                    Object remembered = composer.f();
                    if (remembered == l_2.a.a()) {
                        remembered = (uc.a_2) () -> noOpContentClose();
                        composer.J(remembered);
                    }
                    closeCallback = (uc.a_2) remembered;
                    composer.I();
                }
            }
            // Pairs with the n() call made before the defaults step.
            composer.Q();
            // The P and O pair runs only when o_2.H() is true, tagging the body with this method's
            // o() key and final dirty mask. Every composable here repeats it.
            if (androidx.compose.runtime.o_2.H()) {
                androidx.compose.runtime.o_2.P(-1785438509, dirty, -1, "com.pelrara.sync.traveler.coachmark.SmimeCoachmarkComposable.SmimeContent (SmimeCoachmarkComposable.kt:68)");
            }
            boolean visible2 = visible;
            // AppTheme.apply receives false and the body wrapped by g1.d_2.d. ContentWrapper
            // receives the resolved values, so card sees defaults already filled in.
            AppTheme.apply(false, g1.d_2.d(1844673155, true, new ContentWrapper(visible2, this, showSetUpButton, iconRes, textRes, setUpCallback, closeCallback), composer, 54), composer, 48, 1);
            if (androidx.compose.runtime.o_2.H()) {
                androidx.compose.runtime.o_2.O();
            }
            visible = visible2;
        }
        // The copies exist because visible, showSetUpButton, iconRes, textRes and both callbacks
        // are reassigned in this method, and a Java lambda may capture only effectively final
        // locals. The lambda forwards the resolved values together with the original changed and
        // defaults.
        v2_2 endRestartGroup = composer.w();
        if (endRestartGroup != null) {
            boolean finalVisible = visible;
            boolean finalShowSetUpButton = showSetUpButton;
            int finalIconRes = iconRes;
            int finalTextRes = textRes;
            uc.a_2 finalSetUpCallback = setUpCallback;
            uc.a_2 finalCloseCallback = closeCallback;
            endRestartGroup.a((restartComposer, force) -> contentUpdate(this, finalVisible, finalShowSetUpButton, finalIconRes, finalTextRes, finalSetUpCallback, finalCloseCallback, changed, defaults, (l_2) restartComposer, (Integer) force));
        }
    }

    /**
     * Uses the same defaults bits and 3-bit slots as content, with its own no-op callbacks. It
     * hands visible and enterTransition to ((s.d_2) null).e together with the card body.
     */
    private final void card(boolean visible, boolean showSetUpButton, int iconRes, int textRes, uc.a_2 onSetUp, uc.a_2 onClose, l_2 outerComposer, int changed, int defaults) {
        int dirty = changed;
        l_2 composer = outerComposer.o(-1436506678);
        int visibleDefault = defaults & 1;
        if (visibleDefault != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (composer.c(visible) ? 4 : 2) | changed;
        }
        int showSetUpDefault = defaults & 2;
        if (showSetUpDefault != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x30) == 0) {
            dirty |= composer.c(showSetUpButton) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            int iconFlag;
            if ((defaults & 4) == 0 && composer.h(iconRes)) {
                iconFlag = 256;
            } else {
                iconFlag = 128;
            }
            dirty |= iconFlag;
        }
        if ((changed & 0xc00) == 0) {
            int textFlag;
            if ((defaults & 8) == 0 && composer.h(textRes)) {
                textFlag = 2048;
            } else {
                textFlag = 1024;
            }
            dirty |= textFlag;
        }
        int onSetUpDefault = defaults & 0x10;
        uc.a_2 setUpCallback;
        if (onSetUpDefault != 0) {
            dirty |= 0x6000;
            setUpCallback = onSetUp;
        } else if ((changed & 0x6000) == 0) {
            setUpCallback = onSetUp;
            dirty |= composer.k(onSetUp) ? 16384 : 8192;
        } else {
            setUpCallback = onSetUp;
        }
        int onCloseDefault = defaults & 0x20;
        uc.a_2 closeCallback;
        if (onCloseDefault != 0) {
            dirty |= 0x30000;
            closeCallback = onClose;
        } else if ((0x30000 & changed) == 0) {
            closeCallback = onClose;
            dirty |= composer.k(onClose) ? 131072 : 65536;
        } else {
            closeCallback = onClose;
        }
        if ((defaults & 0x40) != 0) {
            dirty |= 0x180000;
        } else if ((changed & 0x180000) == 0) {
            dirty |= composer.R(this) ? 1048576 : 524288;
        }
        // Same check as in content. When ContentWrapper passes changed 0, every slot is computed
        // here, so the match rests only on the answers from c, h, k and R.
        if ((dirty & 0x92493) == 599186 && composer.r()) {
            composer.z();
        } else {
            composer.n();
            // As in content, a call with bit 0 set in changed and F() false keeps the passed
            // values instead of filling defaults.
            if ((changed & 1) != 0 && !composer.F()) {
                composer.z();
                if ((defaults & 4) != 0) {
                    dirty &= ~0x380;
                }
                if ((defaults & 8) != 0) {
                    dirty &= ~0x1c00;
                }
            } else {
                if (visibleDefault != 0) {
                    visible = true;
                }
                if (showSetUpDefault != 0) {
                    showSetUpButton = true;
                }
                if ((defaults & 4) != 0) {
                    iconRes = DrawableIds.smimeBadgeIcon;
                    dirty &= ~0x380;
                }
                if ((defaults & 8) != 0) {
                    textRes = TravelerResourceIds.smimeBadgeLabel;
                    dirty &= ~0x1c00;
                }
                if (onSetUpDefault != 0) {
                    composer.S(-809161089);
                    Object remembered = composer.f();
                    if (remembered == l_2.a.a()) {
                        remembered = (uc.a_2) () -> noOpCardSetUp();
                        composer.J(remembered);
                    }
                    setUpCallback = (uc.a_2) remembered;
                    composer.I();
                }
                if (onCloseDefault != 0) {
                    composer.S(-809159233);
                    Object remembered = composer.f();
                    if (remembered == l_2.a.a()) {
                        remembered = (uc.a_2) () -> noOpCardClose();
                        composer.J(remembered);
                    }
                    closeCallback = (uc.a_2) remembered;
                    composer.I();
                }
            }
            // The anonymous class below may capture only effectively final locals. textRes,
            // iconRes, showSetUpButton and both callbacks are reassigned above, so they are copied
            // into card* locals first.
            int cardTextRes = textRes;
            composer.Q();
            if (androidx.compose.runtime.o_2.H()) {
                androidx.compose.runtime.o_2.P(-1436506678, dirty, -1, "com.pelrara.sync.traveler.coachmark.SmimeCoachmarkComposable.SmimeCard (SmimeCoachmarkComposable.kt:113)");
            }
            // static library call written through a typed null receiver
            j_2 enterTransition = f_2.q(((t.j_2) null).g(200, 0, null, 6, null), 0.0F, 2, null);
            d_2.a_2 modifier = d_2.a_5;
            composer.S(-809153889);
            Object remembered = composer.f();
            if (remembered == l_2.a.a()) {
                // The block that passes "SmimeCardAnimation" to x_2.n0 is built only when f()
                // yields the l_2.a.a() marker; otherwise the stored value is reused.
                remembered = (uc.l_2) semantics -> cardAnimationSemantics((a0_2) semantics);
                composer.J(remembered);
            }
            uc.l_2 animationSemantics = (uc.l_2) remembered;
            composer.I();
            // s2.q_2.d attaches that block to the plain modifier, and the result becomes the
            // second argument of the e call below.
            d_2 semanticsModifier = s2.q_2.d(modifier, false, animationSemantics, 1, null);
            uc.a_2 cardSetUpCallback = setUpCallback;
            uc.a_2 cardCloseCallback = closeCallback;
            int cardIconRes = iconRes;
            boolean cardShowSetUpButton = showSetUpButton;
            uc.q_2 cardContent = new uc.q_2() {
                private static final Unit cardSemantics(a0_2 $this$semantics) {
                    Intrinsics.checkNotNullParameter($this$semantics, "$this$semantics");
                    x_2.n0($this$semantics, "SmimeCard");
                    return Unit.INSTANCE;
                }

                public final void cardBody(e_2 $this$AnimatedVisibility, l_2 contentComposer, int contentChanged) {
                    Intrinsics.checkNotNullParameter($this$AnimatedVisibility, "$this$AnimatedVisibility");
                    if (androidx.compose.runtime.o_2.H()) {
                        androidx.compose.runtime.o_2.P(-569863694, contentChanged, -1, "com.pelrara.sync.traveler.coachmark.SmimeCoachmarkComposable.SmimeCard.<anonymous> (SmimeCoachmarkComposable.kt:119)");
                    }
                    d_2.a_2 cardModifier = d_2.a_5;
                    // top (64), horizontalPadding (8) on either side of it, and a fourth value
                    // 0.0F go to o_2.m. The result then goes to r_2.x together with the
                    // DimenIds.coachmarkMaxWidth dimension.
                    float top = h_2.k(64);
                    float horizontalPadding = 8;
                    d_2 paddedModifier = androidx.compose.foundation.layout.r_2.x(androidx.compose.foundation.layout.o_2.m(cardModifier,
                            h_2.k(horizontalPadding), top, h_2.k(horizontalPadding), 0.0F, 8, null), 0.0F, q2.e_2.a(DimenIds.coachmarkMaxWidth, contentComposer, 0), 1, null);
                    contentComposer.S(332901109);
                    Object rememberedSemantics = contentComposer.f();
                    if (rememberedSemantics == l_2.a.a()) {
                        // cardSemantics passes "SmimeCard" to x_2.n0. This block goes on the
                        // padded modifier and is separate from the "SmimeCardAnimation" block on
                        // the outer modifier.
                        rememberedSemantics = (uc.l_2) semantics -> cardSemantics((a0_2) semantics);
                        contentComposer.J(rememberedSemantics);
                    }
                    uc.l_2 cardSemanticsBlock = (uc.l_2) rememberedSemantics;
                    contentComposer.I();
                    d_2 cardSemanticsModifier = s2.q_2.d(paddedModifier, false, cardSemanticsBlock, 1, null);
                    // spacerWidth is read from DimenIds.coachmarkSpacerWidth and sizes, through
                    // r_2.v, the w0_2.a spacer that comes before the weighted inner row.
                    float spacerWidth = q2.e_2.a(DimenIds.coachmarkSpacerWidth, contentComposer, 0);
                    SmimeCoachmarkComposable owner = SmimeCoachmarkComposable.this;
                    int contentIconRes = cardIconRes;
                    int contentTextRes = cardTextRes;
                    uc.a_2 contentCloseCallback = cardCloseCallback;
                    boolean contentShowSetUpButton = cardShowSetUpButton;
                    uc.a_2 contentSetUpCallback = cardSetUpCallback;
                    b_2 arrangement = b_2.a;
                    b_2.e_2 horizontal = arrangement.f();
                    l1.e_2.a_2 alignment = l1.e_2.a;
                    f0_2 rowPolicy = s0_2.b(horizontal, alignment.l(), contentComposer, 0);
                    int rowHash = androidx.compose.runtime.h_2.a(contentComposer, 0);
                    y_2 rowLocals = contentComposer.E();
                    d_2 rowModifier = c_2.e(contentComposer, cardModifier);
                    g_2.a_2 node = g_2.k;
                    uc.a_2 rowFactory = node.a();
                    // Opening a node follows the same sequence everywhere in this file: h_2.c() if
                    // t() is null, then q(), then u(factory) or G() as l() decides. After that,
                    // e4_2.b writes the policy, the locals, the hash when it changed, and the
                    // modifier through the updater.
                    if (contentComposer.t() == null) {
                        androidx.compose.runtime.h_2.c();
                    }
                    contentComposer.q();
                    if (contentComposer.l()) {
                        contentComposer.u(rowFactory);
                    } else {
                        contentComposer.G();
                    }
                    l_2 rowUpdater = e4_2.a(contentComposer);
                    e4_2.b(rowUpdater, rowPolicy, node.c());
                    e4_2.b(rowUpdater, rowLocals, node.e());
                    uc.p_2 setRowHash = node.b();
                    if (rowUpdater.l() || !Intrinsics.areEqual(rowUpdater.f(), rowHash)) {
                        rowUpdater.J(rowHash);
                        rowUpdater.y(rowHash, setRowHash);
                    }
                    e4_2.b(rowUpdater, rowModifier, node.d());
                    v0_2 rowScope = v0_2.a;
                    w0_2.a(androidx.compose.foundation.layout.r_2.v(cardModifier, spacerWidth), contentComposer, 0);
                    b_2.f_2 innerHorizontal = arrangement.b();
                    d_2 weightModifier = u0_2.c(rowScope, cardModifier, 1.0F, false, 2, null);
                    f0_2 innerRowPolicy = s0_2.b(innerHorizontal, alignment.l(), contentComposer, 6);
                    int innerRowHash = androidx.compose.runtime.h_2.a(contentComposer, 0);
                    y_2 innerRowLocals = contentComposer.E();
                    d_2 innerRowModifier = c_2.e(contentComposer, weightModifier);
                    uc.a_2 innerRowFactory = node.a();
                    if (contentComposer.t() == null) {
                        androidx.compose.runtime.h_2.c();
                    }
                    contentComposer.q();
                    if (contentComposer.l()) {
                        contentComposer.u(innerRowFactory);
                    } else {
                        contentComposer.G();
                    }
                    l_2 innerRowUpdater = e4_2.a(contentComposer);
                    e4_2.b(innerRowUpdater, innerRowPolicy, node.c());
                    e4_2.b(innerRowUpdater, innerRowLocals, node.e());
                    uc.p_2 setInnerRowHash = node.b();
                    if (innerRowUpdater.l() || !Intrinsics.areEqual(innerRowUpdater.f(), innerRowHash)) {
                        innerRowUpdater.J(innerRowHash);
                        innerRowUpdater.y(innerRowHash, setInnerRowHash);
                    }
                    e4_2.b(innerRowUpdater, innerRowModifier, node.d());
                    // k_2.a receives the "SmimeCard" modifier, the colour from z0_2.a.a(...).j(),
                    // the card elevation read through A() from AppTheme.localElevations(), and
                    // CardContent wrapped by g1.d_2.d. 1572864 (0x180000) sets both low bits of
                    // slot 6, which is that wrapped content.
                    k_2.a(cardSemanticsModifier, null, z0_2.a.a(contentComposer, z0_2.b).j(), 0L, null, ((Elevations) contentComposer.A(AppTheme.localElevations())).card(),
                            g1.d_2.d(-1263967513, true, new CardContent(owner, contentIconRes, contentTextRes, contentCloseCallback, contentShowSetUpButton, contentSetUpCallback), contentComposer, 54), contentComposer,
                            1572864, 26);
                    // Closes the inner row and then the outer row that the two q() calls opened.
                    contentComposer.P();
                    contentComposer.P();
                    if (androidx.compose.runtime.o_2.H()) {
                        androidx.compose.runtime.o_2.O();
                    }
                }

                @Override
                public Object f(Object scope, Object contentComposer, Object contentChanged) {
                    cardBody((e_2) scope, (l_2) contentComposer, ((Number) contentChanged).intValue());
                    return Unit.INSTANCE;
                }
            };
            closeCallback = cardCloseCallback;
            setUpCallback = cardSetUpCallback;
            // static library call written through a typed null receiver
            ((s.d_2) null).e(visible, semanticsModifier, null, enterTransition, null, g1.d_2.d(-569863694, true, cardContent, composer, 54), composer, dirty & 0xe | 0x30c00, 20);
            if (androidx.compose.runtime.o_2.H()) {
                androidx.compose.runtime.o_2.O();
            }
            textRes = cardTextRes;
        }
        v2_2 endRestartGroup = composer.w();
        if (endRestartGroup != null) {
            boolean finalVisible = visible;
            boolean finalShowSetUpButton = showSetUpButton;
            int finalIconRes = iconRes;
            int finalTextRes = textRes;
            uc.a_2 finalSetUpCallback = setUpCallback;
            uc.a_2 finalCloseCallback = closeCallback;
            // cardUpdate calls card again with j2_2.a(changed | 1), the same defaults mask and the
            // values resolved on this pass.
            endRestartGroup.a((restartComposer, force) -> cardUpdate(this, finalVisible, finalShowSetUpButton, finalIconRes, finalTextRes, finalSetUpCallback, finalCloseCallback, changed, defaults, (l_2) restartComposer, (Integer) force));
        }
    }

    /**
     * Emits one d_2.a layout. Its modifier chains r_2.d and r_2.h (each with 0.0F), then b_2.b
     * with the colour from z0_2.a.a(...).n(), then p0_2.d with Unit as key and
     * EmptyPointerHandler.INSTANCE as handler. The only flag tested is bit 0 of changed, so a call
     * with bit 0 set never returns early.
     */
    private final void background(l_2 outerComposer, int changed) {
        l_2 composer = outerComposer.o(10693729);
        if ((changed & 1) == 0 && composer.r()) {
            composer.z();
        } else {
            if (androidx.compose.runtime.o_2.H()) {
                androidx.compose.runtime.o_2.P(10693729, changed, -1, "com.pelrara.sync.traveler.coachmark.SmimeCoachmarkComposable.Background (SmimeCoachmarkComposable.kt:86)");
            }
            d_2 background = androidx.compose.foundation.b_2.b(androidx.compose.foundation.layout.r_2.h(androidx.compose.foundation.layout.r_2.d(d_2.a_5, 0.0F, 1, null), 0.0F, 1, null), z0_2.a.a(composer, z0_2.b).n(), null, 2, null);
            Unit unit = Unit.INSTANCE;
            composer.S(1727376938);
            // The shared handler instance goes through the same f() and J() marker check as the
            // lambdas elsewhere in this file.
            Object remembered = composer.f();
            if (remembered == l_2.a.a()) {
                remembered = EmptyPointerHandler.INSTANCE;
                composer.J(remembered);
            }
            PointerInputEventHandler handler = (PointerInputEventHandler) remembered;
            composer.I();
            androidx.compose.foundation.layout.d_2.a(p0_2.d(background, unit, handler), composer, 0);
            if (androidx.compose.runtime.o_2.H()) {
                androidx.compose.runtime.o_2.O();
            }
        }
        v2_2 endRestartGroup = composer.w();
        if (endRestartGroup != null) {
            endRestartGroup.a((restartComposer, force) -> backgroundUpdate(this, changed, (l_2) restartComposer, (Integer) force));
        }
    }

    /**
     * Draws the button labelled TravelerResourceIds.closeLabel through coachmarkButton. defaults
     * bit 1 replaces onClick with the stored noOpClose lambda, and bit 2 covers the receiver.
     * onClick owns slot 0 (0x6) and the receiver slot 1 (0x30).
     */
    private final void closeButton(uc.a_2 onClick, l_2 outerComposer, int changed, int defaults) {
        l_2 composer = outerComposer.o(1773121729);
        int onClickDefault = defaults & 1;
        int dirty;
        if (onClickDefault != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (composer.k(onClick) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((defaults & 2) != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x30) == 0) {
            dirty |= composer.R(this) ? 32 : 16;
        }
        // 0x13 tests bit 0 and the low bit of both slots. With k(onClick) and R(this) both false,
        // dirty is 2 | 16 = 18, and z() replaces the body when r() is true.
        if ((dirty & 0x13) == 18 && composer.r()) {
            composer.z();
        } else {
            if (onClickDefault != 0) {
                composer.S(-251443886);
                Object remembered = composer.f();
                if (remembered == l_2.a.a()) {
                    remembered = (uc.a_2) () -> noOpClose();
                    composer.J(remembered);
                }
                onClick = (uc.a_2) remembered;
                composer.I();
            }
            if (androidx.compose.runtime.o_2.H()) {
                androidx.compose.runtime.o_2.P(1773121729, dirty, -1, "com.pelrara.sync.traveler.coachmark.SmimeCoachmarkComposable.CloseButton (SmimeCoachmarkComposable.kt:198)");
            }
            // dirty << 3 moves onClick's slot to coachmarkButton's slot 1 and the receiver's slot
            // to its slot 2, and & 0x3f0 keeps just those. For example, onClick 4 with receiver 32
            // gives 36 << 3 = 288. Slot 0 for textRes stays empty, so coachmarkButton asks h()
            // about it.
            coachmarkButton(TravelerResourceIds.closeLabel, onClick, composer, dirty << 3 & 0x3f0);
            if (androidx.compose.runtime.o_2.H()) {
                androidx.compose.runtime.o_2.O();
            }
        }
        v2_2 endRestartGroup = composer.w();
        if (endRestartGroup != null) {
            uc.a_2 finalOnClick = onClick;
            endRestartGroup.a((restartComposer, force) -> closeButtonUpdate(this, finalOnClick, changed, defaults, (l_2) restartComposer, (Integer) force));
        }
    }

    /**
     * Shows the textRes string in the z0_2.a.c(...).b() style. descriptionSection calls it with
     * TravelerResourceIds.smimeDescription.
     */
    private final void description(int textRes, l_2 outerComposer, int changed) {
        int dirty = changed;
        l_2 composer = outerComposer.o(584061400);
        if ((changed & 6) == 0) {
            dirty = (composer.h(textRes) ? 4 : 2) | changed;
        }
        // Bit 0 is in the mask, so a changed with bit 0 set never returns early. For example,
        // dirty 2 can return early, while 3 or 4 draws.
        if ((dirty & 3) == 2 && composer.r()) {
            composer.z();
        } else {
            if (androidx.compose.runtime.o_2.H()) {
                androidx.compose.runtime.o_2.P(584061400, dirty, -1, "com.pelrara.sync.traveler.coachmark.SmimeCoachmarkComposable.Description (SmimeCoachmarkComposable.kt:257)");
            }
            // textRes is the first argument of i_2.a, so dirty & 0xe passes its slot straight
            // through.
            String text = i_2.a(textRes, composer, dirty & 0xe);
            r0_2 textStyle = z0_2.a.c(composer, z0_2.b).b();
            d_2.a_2 modifier = d_2.a_5;
            float horizontalPadding = 20;
            float start = h_2.k(horizontalPadding);
            float end = h_2.k(horizontalPadding);
            // start and end are both 20 and the second value is 8; the fourth 0.0F is passed
            // together with mask 8.
            f2_2.b(text, androidx.compose.foundation.layout.o_2.m(modifier, start, h_2.k(8), end, 0.0F, 8, null), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyle, composer, 0, 0, 65532);
            if (androidx.compose.runtime.o_2.H()) {
                androidx.compose.runtime.o_2.O();
            }
        }
        v2_2 endRestartGroup = composer.w();
        if (endRestartGroup != null) {
            endRestartGroup.a((restartComposer, force) -> descriptionUpdate(this, textRes, changed, (l_2) restartComposer, (Integer) force));
            return;
        }
    }

    /**
     * Same shape as closeButton, with TravelerResourceIds.setUpSmimeLabel as the label and
     * noOpSetUp as the default click for defaults bit 1.
     */
    private final void setUpButton(uc.a_2 onClick, l_2 outerComposer, int changed, int defaults) {
        l_2 composer = outerComposer.o(897999955);
        int onClickDefault = defaults & 1;
        int dirty;
        if (onClickDefault != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (composer.k(onClick) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((defaults & 2) != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x30) == 0) {
            dirty |= composer.R(this) ? 32 : 16;
        }
        if ((dirty & 0x13) == 18 && composer.r()) {
            composer.z();
        } else {
            if (onClickDefault != 0) {
                composer.S(366802488);
                Object remembered = composer.f();
                if (remembered == l_2.a.a()) {
                    remembered = (uc.a_2) () -> noOpSetUp();
                    composer.J(remembered);
                }
                onClick = (uc.a_2) remembered;
                composer.I();
            }
            if (androidx.compose.runtime.o_2.H()) {
                androidx.compose.runtime.o_2.P(897999955, dirty, -1, "com.pelrara.sync.traveler.coachmark.SmimeCoachmarkComposable.SetUpSmimeButton (SmimeCoachmarkComposable.kt:203)");
            }
            // The same shift as in closeButton maps onClick to coachmarkButton's slot 1 and the
            // receiver to its slot 2.
            coachmarkButton(TravelerResourceIds.setUpSmimeLabel, onClick, composer, dirty << 3 & 0x3f0);
            if (androidx.compose.runtime.o_2.H()) {
                androidx.compose.runtime.o_2.O();
            }
        }
        v2_2 endRestartGroup = composer.w();
        if (endRestartGroup != null) {
            uc.a_2 finalOnClick = onClick;
            endRestartGroup.a((restartComposer, force) -> setUpButtonUpdate(this, finalOnClick, changed, defaults, (l_2) restartComposer, (Integer) force));
        }
    }

    /**
     * Shows TravelerResourceIds.smimeTitle through title. The only flag slot is the receiver's
     * (0x6), which takes 4 or 2 from R(this).
     */
    private final void titleSection(l_2 outerComposer, int changed) {
        l_2 composer = outerComposer.o(1748338212);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.R(this) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((dirty & 3) == 2 && composer.r()) {
            composer.z();
        } else {
            if (androidx.compose.runtime.o_2.H()) {
                androidx.compose.runtime.o_2.P(1748338212, dirty, -1, "com.pelrara.sync.traveler.coachmark.SmimeCoachmarkComposable.SmimeTitle (SmimeCoachmarkComposable.kt:162)");
            }
            // dirty << 3 & 0x70 moves the receiver's slot 0 into title's slot 1, where title's
            // receiver follows textRes; for example, 4 becomes 32. title fills its own slot 0 from
            // h(textRes).
            title(TravelerResourceIds.smimeTitle, composer, dirty << 3 & 0x70);
            if (androidx.compose.runtime.o_2.H()) {
                androidx.compose.runtime.o_2.O();
            }
        }
        v2_2 endRestartGroup = composer.w();
        if (endRestartGroup != null) {
            endRestartGroup.a((restartComposer, force) -> titleSectionUpdate(this, changed, (l_2) restartComposer, (Integer) force));
        }
    }

    /**
     * Works like description, but uses the z0_2.a.c(...).e() style and 12 instead of 8 as the
     * second padding value.
     */
    private final void title(int textRes, l_2 outerComposer, int changed) {
        int dirty = changed;
        l_2 composer = outerComposer.o(-1518552452);
        if ((changed & 6) == 0) {
            dirty = (composer.h(textRes) ? 4 : 2) | changed;
        }
        if ((dirty & 3) == 2 && composer.r()) {
            composer.z();
        } else {
            if (androidx.compose.runtime.o_2.H()) {
                androidx.compose.runtime.o_2.P(-1518552452, dirty, -1, "com.pelrara.sync.traveler.coachmark.SmimeCoachmarkComposable.Title (SmimeCoachmarkComposable.kt:208)");
            }
            String text = i_2.a(textRes, composer, dirty & 0xe);
            r0_2 textStyle = z0_2.a.c(composer, z0_2.b).e();
            d_2.a_2 modifier = d_2.a_5;
            float horizontalPadding = 20;
            float start = h_2.k(horizontalPadding);
            float end = h_2.k(horizontalPadding);
            f2_2.b(text, androidx.compose.foundation.layout.o_2.m(modifier, start, h_2.k(12), end, 0.0F, 8, null), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyle, composer, 0, 0, 65532);
            if (androidx.compose.runtime.o_2.H()) {
                androidx.compose.runtime.o_2.O();
            }
        }
        v2_2 endRestartGroup = composer.w();
        if (endRestartGroup != null) {
            endRestartGroup.a((restartComposer, force) -> titleUpdate(this, textRes, changed, (l_2) restartComposer, (Integer) force));
            return;
        }
    }

    /**
     * Shared by closeButton and setUpButton. textRes owns slot 0 and onClick slot 1, each filled
     * from h or k when the caller left it empty. The receiver has no slot here, so only those two
     * decide the early return. onClick goes to o0.j_2.c with a modifier from o_2.m (0.0F,
     * verticalPadding 4, end 24, verticalPadding 4) wrapped by q1.k_2.b with h_2.k(0). A
     * ButtonLabel for textRes is the content.
     */
    private final void coachmarkButton(int textRes, uc.a_2 onClick, l_2 outerComposer, int changed) {
        int dirty = changed;
        l_2 composer = outerComposer.o(-1204652241);
        if ((changed & 6) == 0) {
            dirty = (composer.h(textRes) ? 4 : 2) | changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.k(onClick) ? 32 : 16;
        }
        if ((dirty & 0x13) == 18 && composer.r()) {
            composer.z();
        } else {
            if (androidx.compose.runtime.o_2.H()) {
                androidx.compose.runtime.o_2.P(-1204652241, dirty, -1, "com.pelrara.sync.traveler.coachmark.SmimeCoachmarkComposable.CoachmarkButton (SmimeCoachmarkComposable.kt:264)");
            }
            d_2.a_2 modifier = d_2.a_5;
            float end = h_2.k(24);
            float verticalPadding = 4;
            // dirty >> 3 & 0xe moves onClick's slot 1 down to slot 0, matching onClick's place in
            // o0.j_2.c; 32 becomes 4. 0x30000000 sets both low bits of slot 9, which is the tenth
            // argument, the g1.d_2.d content.
            o0.j_2.c(onClick,
                    q1.k_2.b(androidx.compose.foundation.layout.o_2.m(modifier, 0.0F, h_2.k(verticalPadding), end, h_2.k(verticalPadding), 1, null),
                    h_2.k(0), null, false, 0L, 0L, 30, null), false, null, null, null, null, null, null,
                    g1.d_2.d(-1314797230, true, new ButtonLabel(textRes), composer, 54), composer, dirty >> 3 & 0xe | 0x30000000, 508);
            if (androidx.compose.runtime.o_2.H()) {
                androidx.compose.runtime.o_2.O();
            }
        }
        v2_2 endRestartGroup = composer.w();
        if (endRestartGroup != null) {
            // coachmarkButtonUpdate carries back only textRes, onClick and changed, because this
            // method has no defaults mask.
            endRestartGroup.a((restartComposer, force) -> coachmarkButtonUpdate(this, textRes, onClick, changed, (l_2) restartComposer, (Integer) force));
            return;
        }
    }

    /**
     * Draws the badge. An outer column uses 20 as its first padding value and smallSpacing 8 at
     * top and bottom. Inside are a box, then an inner column on b_2.b with o1_2.b.i() and 16
     * horizontal padding, then a row with a 24 by 24 icon, an 8 spacer and text sized through
     * r_2.b with 160, then an 8 spacer. defaults bit 1 replaces iconRes with
     * DrawableIds.smimeBadgeIcon and bit 2 replaces textRes with
     * TravelerResourceIds.smimeBadgeLabel. Their slots are 0x6 and 0x30.
     */
    public final void badge(int iconRes, int textRes, l_2 outerComposer, int changed, int defaults) {
        l_2 composer = outerComposer.o(1367500153);
        int dirty;
        if ((changed & 6) == 0) {
            int iconFlag;
            if ((defaults & 1) == 0 && composer.h(iconRes)) {
                iconFlag = 4;
            } else {
                iconFlag = 2;
            }
            dirty = changed | iconFlag;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            int textFlag;
            if ((defaults & 2) == 0 && composer.h(textRes)) {
                textFlag = 32;
            } else {
                textFlag = 16;
            }
            dirty |= textFlag;
        }
        if ((dirty & 0x13) == 18 && composer.r()) {
            composer.z();
        } else {
            composer.n();
            // With bit 0 set in changed and F() false, the passed resources are kept and only the
            // dirty slots of defaulted arguments are cleared. On any other call the defaults bits
            // swap in the badge resources.
            if ((changed & 1) != 0 && !composer.F()) {
                composer.z();
                if ((defaults & 1) != 0) {
                    dirty &= ~0xe;
                }
                if ((defaults & 2) != 0) {
                    dirty &= ~0x70;
                }
            } else {
                if ((defaults & 1) != 0) {
                    iconRes = DrawableIds.smimeBadgeIcon;
                    dirty &= ~0xe;
                }
                if ((defaults & 2) != 0) {
                    textRes = TravelerResourceIds.smimeBadgeLabel;
                    dirty &= ~0x70;
                }
            }
            composer.Q();
            if (androidx.compose.runtime.o_2.H()) {
                androidx.compose.runtime.o_2.P(1367500153, dirty, -1, "com.pelrara.sync.traveler.coachmark.SmimeCoachmarkComposable.SmimeBadge (SmimeCoachmarkComposable.kt:228)");
            }
            d_2.a_2 modifier = d_2.a_5;
            float smallSpacing = 8;
            float top = h_2.k(smallSpacing);
            float bottom = h_2.k(smallSpacing);
            d_2 outerModifier = androidx.compose.foundation.layout.o_2.m(modifier, h_2.k(20), top, 0.0F, bottom, 4, null);
            b_2 arrangement = b_2.a;
            b_2.m_2 vertical = arrangement.g();
            l1.e_2.a_2 alignment = l1.e_2.a;
            // Four nodes are opened in turn: the outer column, the box, the inner column and the
            // row. The P() after the text closes the row, and the three P() calls at the end close
            // the inner column, the box and the outer column, in that order.
            f0_2 columnPolicy = a0.g_2.a(vertical, alignment.k(), composer, 0);
            int columnHash = androidx.compose.runtime.h_2.a(composer, 0);
            y_2 columnLocals = composer.E();
            d_2 columnModifier = c_2.e(composer, outerModifier);
            g_2.a_2 node = g_2.k;
            uc.a_2 columnFactory = node.a();
            if (composer.t() == null) {
                androidx.compose.runtime.h_2.c();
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
            if (columnUpdater.l() || !Intrinsics.areEqual(columnUpdater.f(), columnHash)) {
                columnUpdater.J(columnHash);
                columnUpdater.y(columnHash, setColumnHash);
            }
            e4_2.b(columnUpdater, columnModifier, node.d());
            a0.j_2 columnScope = a0.j_2.a;
            f0_2 boxPolicy = androidx.compose.foundation.layout.d_2.g(alignment.o(), false);
            int boxHash = androidx.compose.runtime.h_2.a(composer, 0);
            y_2 boxLocals = composer.E();
            d_2 boxModifier = c_2.e(composer, modifier);
            uc.a_2 boxFactory = node.a();
            if (composer.t() == null) {
                androidx.compose.runtime.h_2.c();
            }
            composer.q();
            if (composer.l()) {
                composer.u(boxFactory);
            } else {
                composer.G();
            }
            l_2 boxUpdater = e4_2.a(composer);
            e4_2.b(boxUpdater, boxPolicy, node.c());
            e4_2.b(boxUpdater, boxLocals, node.e());
            uc.p_2 setBoxHash = node.b();
            if (boxUpdater.l() || !Intrinsics.areEqual(boxUpdater.f(), boxHash)) {
                boxUpdater.J(boxHash);
                boxUpdater.y(boxHash, setBoxHash);
            }
            e4_2.b(boxUpdater, boxModifier, node.d());
            androidx.compose.foundation.layout.f_2 boxScope = androidx.compose.foundation.layout.f_2.a;
            d_2 badgeBackground = androidx.compose.foundation.b_2.b(modifier, o1_2.b.i(), null, 2, null);
            float horizontalPadding = 16;
            d_2 badgeModifier = androidx.compose.foundation.layout.o_2.m(badgeBackground, h_2.k(horizontalPadding), 0.0F, h_2.k(horizontalPadding), 0.0F, 10, null);
            f0_2 innerColumnPolicy = a0.g_2.a(arrangement.g(), alignment.k(), composer, 0);
            int innerColumnHash = androidx.compose.runtime.h_2.a(composer, 0);
            y_2 innerColumnLocals = composer.E();
            d_2 innerColumnModifier = c_2.e(composer, badgeModifier);
            uc.a_2 innerColumnFactory = node.a();
            if (composer.t() == null) {
                androidx.compose.runtime.h_2.c();
            }
            composer.q();
            if (composer.l()) {
                composer.u(innerColumnFactory);
            } else {
                composer.G();
            }
            l_2 innerColumnUpdater = e4_2.a(composer);
            e4_2.b(innerColumnUpdater, innerColumnPolicy, node.c());
            e4_2.b(innerColumnUpdater, innerColumnLocals, node.e());
            uc.p_2 setInnerColumnHash = node.b();
            if (innerColumnUpdater.l() || !Intrinsics.areEqual(innerColumnUpdater.f(), innerColumnHash)) {
                innerColumnUpdater.J(innerColumnHash);
                innerColumnUpdater.y(innerColumnHash, setInnerColumnHash);
            }
            e4_2.b(innerColumnUpdater, innerColumnModifier, node.d());
            l1.e_2.c_2 centerVertically = alignment.i();
            d_2 rowPadding = androidx.compose.foundation.layout.o_2.m(modifier, 0.0F, h_2.k(smallSpacing), 0.0F, 0.0F, 13, null);
            // 48 (0x30) sets both low bits of slot 1, where centerVertically is passed.
            f0_2 rowPolicy = s0_2.b(arrangement.f(), centerVertically, composer, 48);
            int rowHash = androidx.compose.runtime.h_2.a(composer, 0);
            y_2 rowLocals = composer.E();
            d_2 rowModifier = c_2.e(composer, rowPadding);
            uc.a_2 rowFactory = node.a();
            if (composer.t() == null) {
                androidx.compose.runtime.h_2.c();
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
            v0_2 rowScope = v0_2.a;
            // iconRes is the first argument of q2.d_2.c, so dirty & 0xe hands its slot on
            // unchanged.
            y1.b_2 icon = q2.d_2.c(iconRes, composer, dirty & 0xe);
            float iconSize = 24;
            d_2 iconModifier = androidx.compose.foundation.layout.r_2.v(androidx.compose.foundation.layout.r_2.i(modifier, h_2.k(iconSize)),
                    h_2.k(iconSize));
            composer.S(548402609);
            // badgeImageSemantics is stored through the marker check and attached to the icon's
            // modifier with s2.q_2.d.
            Object remembered = composer.f();
            if (remembered == l_2.a.a()) {
                remembered = (uc.l_2) semantics -> badgeImageSemantics((a0_2) semantics);
                composer.J(remembered);
            }
            uc.l_2 iconSemantics = (uc.l_2) remembered;
            composer.I();
            u.y_2.a(icon, null, s2.q_2.d(iconModifier, false, iconSemantics, 1, null), null, null, 0.0F, null, composer, 48, 120);
            w0_2.a(androidx.compose.foundation.layout.r_2.v(modifier, h_2.k(smallSpacing)), composer, 6);
            // dirty >> 3 & 0xe moves textRes's slot (0x30) down to i_2.a's slot 0; for example, 32
            // becomes 4.
            f2_2.b(i_2.a(textRes, composer, dirty >> 3 & 0xe),
                    androidx.compose.foundation.layout.r_2.b(modifier, h_2.k(160), 0.0F, 2, null), 0L, 0L, null, null, null,
                    0L, null, null, 0L, 0, false, 0, 0, null, z0_2.a.c(composer, z0_2.b).a(), composer, 48, 0, 65532);
            // Closes the row, so the following w0_2.a spacer belongs to the inner column.
            composer.P();
            w0_2.a(androidx.compose.foundation.layout.r_2.i(modifier, h_2.k(smallSpacing)), composer, 6);
            composer.P();
            composer.P();
            composer.P();
            if (androidx.compose.runtime.o_2.H()) {
                androidx.compose.runtime.o_2.O();
            }
        }
        v2_2 endRestartGroup = composer.w();
        if (endRestartGroup != null) {
            int finalIconRes = iconRes;
            int finalTextRes = textRes;
            endRestartGroup.a((restartComposer, force) -> badgeUpdate(this, finalIconRes, finalTextRes, changed, defaults, (l_2) restartComposer, (Integer) force));
        }
    }

    /**
     * Shows TravelerResourceIds.smimeDescription through description. It moves the receiver's slot
     * from 0 to description's slot 1 with << 3 & 0x70, the same way titleSection does for title.
     */
    private final void descriptionSection(l_2 outerComposer, int changed) {
        l_2 composer = outerComposer.o(-1274105720);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.R(this) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((dirty & 3) == 2 && composer.r()) {
            composer.z();
        } else {
            if (androidx.compose.runtime.o_2.H()) {
                androidx.compose.runtime.o_2.P(-1274105720, dirty, -1, "com.pelrara.sync.traveler.coachmark.SmimeCoachmarkComposable.SmimeDescription (SmimeCoachmarkComposable.kt:175)");
            }
            description(TravelerResourceIds.smimeDescription, composer, dirty << 3 & 0x70);
            if (androidx.compose.runtime.o_2.H()) {
                androidx.compose.runtime.o_2.O();
            }
        }
        v2_2 endRestartGroup = composer.w();
        if (endRestartGroup != null) {
            endRestartGroup.a((restartComposer, force) -> descriptionSectionUpdate(this, changed, (l_2) restartComposer, (Integer) force));
        }
    }

    /**
     * These public static bridges let ContentWrapper and CardContent, which are separate classes,
     * call this class's private composables on an explicit instance. Each one forwards its
     * arguments unchanged.
     */
    public static final void invokeBackground(SmimeCoachmarkComposable self, l_2 composer, int changed) {
        self.background(composer, changed);
    }

    public static final void invokeCloseButton(SmimeCoachmarkComposable self, uc.a_2 onClick, l_2 composer, int changed, int defaults) {
        self.closeButton(onClick, composer, changed, defaults);
    }

    public static final void invokeSetUpButton(SmimeCoachmarkComposable self, uc.a_2 onClick, l_2 composer, int changed, int defaults) {
        self.setUpButton(onClick, composer, changed, defaults);
    }

    public static final void invokeCard(SmimeCoachmarkComposable self, boolean visible, boolean showSetUpButton, int iconRes, int textRes, uc.a_2 onSetUp, uc.a_2 onClose, l_2 composer, int changed,
            int defaults) {
        self.card(visible, showSetUpButton, iconRes, textRes, onSetUp, onClose, composer, changed, defaults);
    }

    public static final void invokeDescriptionBlock(SmimeCoachmarkComposable self, l_2 composer, int changed) {
        self.descriptionSection(composer, changed);
    }

    public static final void invokeTitleSection(SmimeCoachmarkComposable self, l_2 composer, int changed) {
        self.titleSection(composer, changed);
    }

    /**
     * Called by the lambda that description registers. It passes back the captured textRes with
     * j2_2.a(changed | 1).
     */
    private static final Unit descriptionUpdate(SmimeCoachmarkComposable self, int textRes, int changed, l_2 composer, int force) {
        self.description(textRes, composer, j2_2.a(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Default click for setUpButton. It only returns Unit.INSTANCE.
     */
    private static final Unit noOpSetUp() {
        return Unit.INSTANCE;
    }

    private static final Unit setUpButtonUpdate(SmimeCoachmarkComposable self, uc.a_2 onClick, int changed, int defaults, l_2 composer, int force) {
        self.setUpButton(onClick, composer, j2_2.a(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Stored by badge for the icon. checkNotNullParameter throws if the receiver is null;
     * otherwise "SmimeBadgeImage" goes to x_2.n0.
     */
    private static final Unit badgeImageSemantics(a0_2 $this$semantics) {
        Intrinsics.checkNotNullParameter($this$semantics, "$this$semantics");
        x_2.n0($this$semantics, "SmimeBadgeImage");
        return Unit.INSTANCE;
    }

    /**
     * Passes back the resources badge resolved on its last pass, with the original defaults mask.
     */
    private static final Unit badgeUpdate(SmimeCoachmarkComposable self, int iconRes, int textRes, int changed, int defaults, l_2 composer, int force) {
        self.badge(iconRes, textRes, composer, j2_2.a(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * This and noOpCardClose are the callbacks card stores for defaults bits 0x10 and 0x20. Each
     * only returns Unit.
     */
    private static final Unit noOpCardSetUp() {
        return Unit.INSTANCE;
    }

    private static final Unit noOpCardClose() {
        return Unit.INSTANCE;
    }

    /**
     * Stored by card for the outer modifier; it passes "SmimeCardAnimation" to x_2.n0.
     */
    private static final Unit cardAnimationSemantics(a0_2 $this$semantics) {
        Intrinsics.checkNotNullParameter($this$semantics, "$this$semantics");
        x_2.n0($this$semantics, "SmimeCardAnimation");
        return Unit.INSTANCE;
    }

    /**
     * Forwards the values card resolved on its last pass, with the original defaults mask. card's
     * defaults step then runs again on those values.
     */
    private static final Unit cardUpdate(SmimeCoachmarkComposable self, boolean visible, boolean showSetUpButton, int iconRes, int textRes, uc.a_2 onSetUp, uc.a_2 onClose, int changed, int defaults,
            l_2 composer, int force) {
        self.card(visible, showSetUpButton, iconRes, textRes, onSetUp, onClose, composer, j2_2.a(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * This and noOpContentClose are the callbacks content stores for defaults bits 0x10 and 0x20.
     */
    private static final Unit noOpContentSetUp() {
        return Unit.INSTANCE;
    }

    private static final Unit noOpContentClose() {
        return Unit.INSTANCE;
    }

    /**
     * Forwards the values content resolved on its last pass, with the original changed and
     * defaults, and sets bit 0 before j2_2.a.
     */
    private static final Unit contentUpdate(SmimeCoachmarkComposable self, boolean visible, boolean showSetUpButton, int iconRes, int textRes, uc.a_2 onSetUp, uc.a_2 onClose, int changed, int defaults,
            l_2 composer, int force) {
        self.content(visible, showSetUpButton, iconRes, textRes, onSetUp, onClose, composer, j2_2.a(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    private static final Unit descriptionSectionUpdate(SmimeCoachmarkComposable self, int changed, l_2 composer, int force) {
        self.descriptionSection(composer, j2_2.a(changed | 1));
        return Unit.INSTANCE;
    }

    private static final Unit titleSectionUpdate(SmimeCoachmarkComposable self, int changed, l_2 composer, int force) {
        self.titleSection(composer, j2_2.a(changed | 1));
        return Unit.INSTANCE;
    }

    private static final Unit titleUpdate(SmimeCoachmarkComposable self, int textRes, int changed, l_2 composer, int force) {
        self.title(textRes, composer, j2_2.a(changed | 1));
        return Unit.INSTANCE;
    }

    private static final Unit backgroundUpdate(SmimeCoachmarkComposable self, int changed, l_2 composer, int force) {
        self.background(composer, j2_2.a(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * The onClick that closeButton stores when defaults bit 1 is set.
     */
    private static final Unit noOpClose() {
        return Unit.INSTANCE;
    }

    /**
     * The onClick passed back is the resolved one, so it is the stored noOpClose lambda whenever
     * defaults bit 1 was set.
     */
    private static final Unit closeButtonUpdate(SmimeCoachmarkComposable self, uc.a_2 onClick, int changed, int defaults, l_2 composer, int force) {
        self.closeButton(onClick, composer, j2_2.a(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    private static final Unit coachmarkButtonUpdate(SmimeCoachmarkComposable self, int textRes, uc.a_2 onClick, int changed, l_2 composer, int force) {
        self.coachmarkButton(textRes, onClick, composer, j2_2.a(changed | 1));
        return Unit.INSTANCE;
    }
}
