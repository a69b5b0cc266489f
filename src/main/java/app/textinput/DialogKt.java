/*
 * Builds a Compose dialog from a title, a body composable, optional confirm and dismiss labels, a
 * result callback and a dismiss-request action. messageDialog turns a plain message string into a
 * body composable and forwards everything to dialog, supplying its own default dismiss action.
 * Both functions follow the Compose pattern: they merge per-parameter change bits into dirty, skip
 * when nothing changed, fill in values for the omitted arguments named in the defaults bitmask,
 * and register a restart lambda that calls them again with the force bit set. In dialog, the
 * result callback gets FALSE from the confirm button and TRUE from the dismiss button.
 */
package app.textinput;

import android.content.res.Resources;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.platform.TestTagKt;

import ed.o_2;

import g1.d_2;

import gc.m0_2;

import uc.a_2;
import uc.l_2;
import uc.p_2;

import v0.k1_2;
import v0.x2_2;

import vc.p0_2;
import vc.v_2;

public abstract class DialogKt {
    /**
     * defaults has one bit per omitted argument: 1 title, 2 message, 4 confirmText, 8 dismissText,
     * 0x10 flag, 0x20 onClick. changed and dirty give each parameter a three-bit slot after the
     * force bit 0: title bits 1-3, message 4-6, confirmText 7-9, dismissText 10-12, flag 13-15,
     * onClick 16-18. Within a slot, 1 means same, 2 different, 3 static and 0 unknown, so an
     * unchanged title is 2 and a new message is 32.
     */
    public static final void messageDialog(String title, String message, String confirmText, String dismissText,
            l_2 flag, a_2 onClick, Composer composer, int changed, int defaults) {
        // Compose change flags for each parameter, merged with the caller's flags.
        int dirty = changed;
        v_2.g(title, "title");
        v_2.g(message, "message");
        Composer startRestartGroup = composer.startRestartGroup(1938291402);
        // An omitted title is marked static (3 in bits 1-3, value 6). A title whose slot the
        // caller left at 0 is checked with changed(), which gives 4 if it is new and 2 if not.
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (startRestartGroup.changed(title) ? 4 : 2) | changed;
        }
        if ((defaults & 2) != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x30) == 0) {
            dirty |= startRestartGroup.changed(message) ? 32 : 16;
        }
        String confirm;
        // An omitted confirmText is marked same (128), not static, because its default is looked
        // up at run time; that mark is cleared once the default is computed.
        if ((changed & 0x180) == 0) {
            int confirmBits;
            if ((defaults & 4) == 0) {
                confirm = confirmText;
                if (startRestartGroup.changed(confirmText)) {
                    confirmBits = 256;
                } else {
                    confirmBits = 128;
                }
            } else {
                confirm = confirmText;
                confirmBits = 128;
            }
            dirty |= confirmBits;
        } else {
            confirm = confirmText;
        }
        // An omitted dismissText is marked static (0xc00); the empty string is assigned to it
        // while defaults are resolved.
        int dismissDefault = defaults & 8;
        String dismiss;
        if (dismissDefault != 0) {
            dirty |= 0xc00;
            dismiss = dismissText;
        } else if ((changed & 0xc00) == 0) {
            dismiss = dismissText;
            dirty |= startRestartGroup.changed(dismissText) ? 2048 : 1024;
        } else {
            dismiss = dismissText;
        }
        int flagDefault = defaults & 0x10;
        l_2 onResult;
        if (flagDefault != 0) {
            dirty |= 0x6000;
            onResult = flag;
        } else if ((changed & 0x6000) == 0) {
            onResult = flag;
            dirty |= startRestartGroup.changedInstance(flag) ? 16384 : 8192;
        } else {
            onResult = flag;
        }
        a_2 onDismiss;
        // An omitted onClick is marked same (65536) rather than static, because its default lambda
        // captures the result callback and is rebuilt when that changes.
        if ((0x30000 & changed) == 0) {
            int dismissBits;
            if ((defaults & 0x20) == 0) {
                onDismiss = onClick;
                if (startRestartGroup.changedInstance(onClick)) {
                    dismissBits = 131072;
                } else {
                    dismissBits = 65536;
                }
            } else {
                onDismiss = onClick;
                dismissBits = 65536;
            }
            dirty |= dismissBits;
        } else {
            onDismiss = onClick;
        }
        // 0x12493 keeps bit 0 and the low bit of every slot, whose sum 2+16+128+1024+8192+65536 is
        // 74898. The body is skipped only when the force bit is clear, every slot is same or
        // static, and the composer can skip. Example: a new title puts 4 in bits 1-3, so bit 1 is
        // clear, the masked value is 74896 and the dialog recomposes.
        if ((0x12493 & dirty) == 74898 && startRestartGroup.getSkipping()) {
            startRestartGroup.skipToGroupEnd();
        } else {
            startRestartGroup.startDefaults();
            // A forced restart with valid stored defaults skips the defaults group and keeps the
            // values captured by the restart lambda. Only the slots of the defaults computed at
            // run time (confirmText, onClick) are reset to unknown, as in the first pass.
            if ((changed & 1) != 0 && !startRestartGroup.getDefaultsInvalid()) {
                startRestartGroup.skipToGroupEnd();
                if ((defaults & 4) != 0) {
                    dirty &= ~0x380;
                }
                dirty = (defaults & 0x20) != 0 ? dirty & ~0x70000 : dirty;
            } else {
                if ((defaults & 4) != 0) {
                    // Reads the system OK string, then zeroes the confirm slot so that dialog
                    // compares the value itself.
                    confirm = Resources.getSystem().getString(android.R.string.ok);
                    dirty &= ~0x380;
                }
                if (dismissDefault != 0) {
                    dismiss = "";
                }
                // The default result callback drops its Boolean. Keeping it in the slot table
                // hands dialog the same instance on every recomposition, so changedInstance
                // reports no change.
                if (flagDefault != 0) {
                    startRestartGroup.S(-768822389);
                    Object rememberedValue = startRestartGroup.rememberedValue();
                    if (rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = (l_2) result -> ignoreMessageResult((Boolean) result);
                        startRestartGroup.updateRememberedValue(rememberedValue);
                    }
                    onResult = (l_2) rememberedValue;
                    startRestartGroup.I();
                }
                if ((defaults & 0x20) != 0) {
                    // By default, dismissing reports true through the result callback.
                    startRestartGroup.S(-768821215);
                    // The flag slot equals 16384 only when it holds 2 (different), and then the
                    // dismiss lambda is rebuilt around the new callback. When flag was omitted its
                    // slot is 0x6000, so the stored lambda is reused.
                    boolean flagChanged = (dirty & 0xe000) == 16384;
                    Object rememberedValue = startRestartGroup.rememberedValue();
                    if (flagChanged || rememberedValue == Composer.Companion.getEmpty()) {
                        l_2 resultTarget = onResult;
                        // resultTarget is the resolved callback, either the caller's or the
                        // ignoring default, read after the default step above.
                        rememberedValue = (a_2) () -> reportMessageDismissed(resultTarget);
                        startRestartGroup.updateRememberedValue(rememberedValue);
                    }
                    onDismiss = (a_2) rememberedValue;
                    startRestartGroup.I();
                    // Reset to unknown so that dialog compares the computed action itself.
                    dirty &= ~0x70000;
                }
            }
            startRestartGroup.endDefaults();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1938291402, dirty, -1, "com.pelrara.sync.traveler.composable.Dialog (Dialog.kt:38)");
            }
            // Wraps message in a d_2.d composable (key -819116623) that draws it with x2_2.b and a
            // k1_2 style; this object becomes dialog's text. The flags passed on copy every slot
            // from dirty except text, which is forced to static (0x30). defaults is 0 because
            // every value is resolved by now.
            dialog(title, d_2.d(-819116623, true, new p_2() {
                public final void content(Composer textComposer, int textChanged) {
                    // Skips when bit 0 is clear, bit 1 is set and the composer can skip: changed 2
                    // may skip, 3 always draws.
                    if ((textChanged & 3) == 2 && textComposer.getSkipping()) {
                        textComposer.skipToGroupEnd();
                        return;
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-819116623, textChanged, -1,
                                "com.pelrara.sync.traveler.composable.Dialog.<anonymous> (Dialog.kt:40)");
                    }
                    x2_2.b(message, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            k1_2.a.c(textComposer, k1_2.b).a(), textComposer, 0, 0, 65534);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }

                @Override
                public Object invoke(Object composerArg, Object changedArg) {
                    content((Composer) composerArg, ((Number) changedArg).intValue());
                    return m0_2.a;
                }
            }, startRestartGroup, 54), confirm, dismiss, onResult, onDismiss, startRestartGroup,
                    dirty & 0x70000 | (dirty & 0xe | 0x30 | dirty & 0x380 | dirty & 0x1c00 | dirty & 0xe000), 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // endRestartGroup returns null when there is no scope to update; otherwise the scope
        // stores a lambda that reruns this call.
        ScopeUpdateScope endRestartGroup = startRestartGroup.endRestartGroup();
        if (endRestartGroup != null) {
            // The resolved confirm, dismiss and callbacks are captured along with the caller's
            // original changed and defaults. The rerun therefore sees the same default bits and,
            // through the force path, keeps these values.
            String confirmValue = confirm;
            String dismissValue = dismiss;
            l_2 resultValue = onResult;
            a_2 dismissValueAction = onDismiss;
            endRestartGroup.updateScope((composerArg, force) -> restartMessageDialog(title, message, confirmValue,
                    dismissValue, resultValue, dismissValueAction, changed, defaults, (Composer) composerArg,
                    (Integer) force));
        }
    }

    /**
     * Uses the same defaults bits and parameter slots as messageDialog, except that text is a p_2
     * composable checked with changedInstance. The result callback gets FALSE from the confirm
     * button and TRUE from the dismiss button.
     */
    public static final void dialog(String title, p_2 text, String confirmText, String dismissText, l_2 flag,
            a_2 onClick, Composer composer, int changed, int defaults) {
        int dirty = changed;
        v_2.g(title, "title");
        v_2.g(text, "text");
        Composer startRestartGroup = composer.startRestartGroup(335423490);
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (startRestartGroup.changed(title) ? 4 : 2) | changed;
        }
        if ((defaults & 2) != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x30) == 0) {
            dirty |= startRestartGroup.changedInstance(text) ? 32 : 16;
        }
        String confirm;
        if ((changed & 0x180) == 0) {
            int confirmBits;
            if ((defaults & 4) == 0) {
                confirm = confirmText;
                if (startRestartGroup.changed(confirmText)) {
                    confirmBits = 256;
                } else {
                    confirmBits = 128;
                }
            } else {
                confirm = confirmText;
                confirmBits = 128;
            }
            dirty |= confirmBits;
        } else {
            confirm = confirmText;
        }
        int dismissDefault = defaults & 8;
        String dismiss;
        if (dismissDefault != 0) {
            dirty |= 0xc00;
            dismiss = dismissText;
        } else if ((changed & 0xc00) == 0) {
            dismiss = dismissText;
            dirty |= startRestartGroup.changed(dismissText) ? 2048 : 1024;
        } else {
            dismiss = dismissText;
        }
        int flagDefault = defaults & 0x10;
        l_2 onResult;
        if (flagDefault != 0) {
            dirty |= 0x6000;
            onResult = flag;
        } else if ((changed & 0x6000) == 0) {
            onResult = flag;
            dirty |= startRestartGroup.changedInstance(flag) ? 16384 : 8192;
        } else {
            onResult = flag;
        }
        int onClickDefault = defaults & 0x20;
        a_2 onDismiss;
        // Unlike in messageDialog, an omitted onClick is marked static here: its default captures
        // nothing, so it never needs rebuilding.
        if (onClickDefault != 0) {
            dirty |= 0x30000;
            onDismiss = onClick;
        } else if ((0x30000 & changed) == 0) {
            onDismiss = onClick;
            dirty |= startRestartGroup.changedInstance(onClick) ? 131072 : 65536;
        } else {
            onDismiss = onClick;
        }
        // Same skip test as messageDialog: the masked dirty must equal 74898.
        if ((0x12493 & dirty) == 74898 && startRestartGroup.getSkipping()) {
            startRestartGroup.skipToGroupEnd();
        } else {
            startRestartGroup.startDefaults();
            // Only confirmText's run-time default needs its slot reset; an omitted onClick stays
            // static.
            if ((changed & 1) != 0 && !startRestartGroup.getDefaultsInvalid()) {
                startRestartGroup.skipToGroupEnd();
                dirty = (defaults & 4) != 0 ? dirty & ~0x380 : dirty;
            } else {
                if ((defaults & 4) != 0) {
                    confirm = Resources.getSystem().getString(android.R.string.ok);
                    dirty &= ~0x380;
                }
                if (dismissDefault != 0) {
                    dismiss = "";
                }
                if (flagDefault != 0) {
                    startRestartGroup.S(-768804341);
                    Object rememberedValue = startRestartGroup.rememberedValue();
                    if (rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = (l_2) result -> ignoreDialogResult((Boolean) result);
                        startRestartGroup.updateRememberedValue(rememberedValue);
                    }
                    onResult = (l_2) rememberedValue;
                    startRestartGroup.I();
                }
                // The default dismiss action does nothing and is remembered once, with no change
                // check.
                if (onClickDefault != 0) {
                    startRestartGroup.S(-768803189);
                    Object rememberedValue = startRestartGroup.rememberedValue();
                    if (rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = (a_2) () -> ignoreDialogDismiss();
                        startRestartGroup.updateRememberedValue(rememberedValue);
                    }
                    onDismiss = (a_2) rememberedValue;
                    startRestartGroup.I();
                }
            }
            startRestartGroup.endDefaults();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(335423490, dirty, -1, "com.pelrara.sync.traveler.composable.Dialog (Dialog.kt:56)");
            }
            // The dismiss button is only shown when a dismiss text is given.
            p0_2 dismissButton = new p0_2();
            startRestartGroup.S(-768800720);
            // dismissButton.i carries the optional dismiss button into the surface lambda below.
            // It is assigned only when o_2.n0(dismiss) is false.
            if (!o_2.n0(dismiss)) {
                l_2 dismissResult = onResult;
                String dismissLabel = dismiss;
                dismissButton.i = d_2.d(-1208736574, true, new p_2() {
                    private static final m0_2 reportResult(l_2 target) {
                        // A click on the dismiss button sends TRUE to the result callback.
                        target.g(Boolean.TRUE);
                        return m0_2.a;
                    }

                    public final void content(Composer buttonComposer, int buttonChanged) {
                        if ((buttonChanged & 3) == 2 && buttonComposer.getSkipping()) {
                            buttonComposer.skipToGroupEnd();
                            return;
                        }
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(-1208736574, buttonChanged, -1,
                                    "com.pelrara.sync.traveler.composable.Dialog.<anonymous> (Dialog.kt:60)");
                        }
                        buttonComposer.S(1019466176);
                        // The click lambda is rebuilt only when changed() reports a new callback;
                        // otherwise the remembered one is reused, so v0.l_2.c sees the same
                        // instance.
                        boolean resultChanged = buttonComposer.changed(dismissResult);
                        l_2 target = dismissResult;
                        Object rememberedClick = buttonComposer.rememberedValue();
                        if (resultChanged || rememberedClick == Composer.Companion.getEmpty()) {
                            rememberedClick = (a_2) () -> reportResult(target);
                            buttonComposer.updateRememberedValue(rememberedClick);
                        }
                        a_2 onButtonClick = (a_2) rememberedClick;
                        buttonComposer.I();
                        // The button content is DialogTextButtonContent, wrapped by d_2.d under
                        // the key it traces with, -569419803.
                        v0.l_2.c(onButtonClick, null, false, null, null, null, null, null, null,
                                d_2.d(-569419803, true, new DialogTextButtonContent(dismissLabel), buttonComposer, 54),
                                buttonComposer, 805306368, 510);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    }

                    @Override
                    public Object invoke(Object composerArg, Object changedArg) {
                        content((Composer) composerArg, ((Number) changedArg).intValue());
                        return m0_2.a;
                    }
                }, startRestartGroup, 54);
            }
            startRestartGroup.I();
            startRestartGroup.S(-768788298);
            p_2 confirmButton;
            // Builds a confirm button unless o_2.n0(confirm) holds. In that case the empty content
            // from ComposableSingletons, built around PreviewLambda, is used instead.
            if (!o_2.n0(confirm)) {
                l_2 confirmResult = onResult;
                String confirmLabel = confirm;
                confirmButton = d_2.d(-1595425107, true, new p_2() {
                    private static final m0_2 reportResult(l_2 target) {
                        // A click on the confirm button sends FALSE to the result callback.
                        target.g(Boolean.FALSE);
                        return m0_2.a;
                    }

                    public final void content(Composer buttonComposer, int buttonChanged) {
                        if ((buttonChanged & 3) == 2 && buttonComposer.getSkipping()) {
                            buttonComposer.skipToGroupEnd();
                            return;
                        }
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(-1595425107, buttonChanged, -1,
                                    "com.pelrara.sync.traveler.composable.Dialog.<anonymous> (Dialog.kt:73)");
                        }
                        buttonComposer.S(1019478337);
                        boolean resultChanged = buttonComposer.changed(confirmResult);
                        l_2 target = confirmResult;
                        Object rememberedClick = buttonComposer.rememberedValue();
                        if (resultChanged || rememberedClick == Composer.Companion.getEmpty()) {
                            rememberedClick = (a_2) () -> reportResult(target);
                            buttonComposer.updateRememberedValue(rememberedClick);
                        }
                        a_2 onButtonClick = (a_2) rememberedClick;
                        buttonComposer.I();
                        // The test tag "confirmation button" lets UI tests find this button.
                        v0.l_2.c(onButtonClick, TestTagKt.testTag(Modifier.Companion, "confirmation button"), false,
                                null, null, null, null, null, null,
                                d_2.d(-956108336, true, new DialogConfirmButtonContent(confirmLabel), buttonComposer, 54),
                                buttonComposer, 805306416, 508);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    }

                    @Override
                    public Object invoke(Object composerArg, Object changedArg) {
                        content((Composer) composerArg, ((Number) changedArg).intValue());
                        return m0_2.a;
                    }
                }, startRestartGroup, 54);
            } else {
                confirmButton = ComposableSingletons.INSTANCE.getEmptyContent();
            }
            startRestartGroup.I();
            // Effectively final copies, so the anonymous content class can capture the resolved
            // action and the confirm content.
            a_2 dismissRequest = onDismiss;
            p_2 confirmContent = confirmButton;
            // Passes false and a d_2.d lambda to SurfaceKt.Surface; that lambda assembles the
            // dialog.
            SurfaceKt.Surface(false, d_2.d(-1192814195, true, new p_2() {
                private static final m0_2 requestDismiss(a_2 action) {
                    action.d();
                    return m0_2.a;
                }

                public final void content(Composer dialogComposer, int dialogChanged) {
                    if ((dialogChanged & 3) == 2 && dialogComposer.getSkipping()) {
                        dialogComposer.skipToGroupEnd();
                        return;
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1192814195, dialogChanged, -1,
                                "com.pelrara.sync.traveler.composable.Dialog.<anonymous> (Dialog.kt:87)");
                    }
                    dialogComposer.S(1019491835);
                    // The dismiss-request lambda wraps dismissRequest and is rebuilt only when
                    // changed() reports a new action.
                    boolean dismissChanged = dialogComposer.changed(dismissRequest);
                    a_2 action = dismissRequest;
                    Object rememberedRequest = dialogComposer.rememberedValue();
                    if (dismissChanged || rememberedRequest == Composer.Companion.getEmpty()) {
                        rememberedRequest = (a_2) () -> requestDismiss(action);
                        dialogComposer.updateRememberedValue(rememberedRequest);
                    }
                    a_2 onDismissRequest = (a_2) rememberedRequest;
                    dialogComposer.I();
                    // v0.d_2.a receives the dismiss request, the confirm content, the optional
                    // dismiss button from dismissButton.i, the title drawn by DialogTextContent
                    // and the caller's text composable.
                    v0.d_2.a(onDismissRequest, confirmContent, null, (p_2) dismissButton.i, null,
                            d_2.d(-1591421759, true, new DialogTextContent(title), dialogComposer, 54), text, null,
                            0L, 0L, 0L, 0L, 0.0F, null, dialogComposer, 196608, 0, 16276);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }

                @Override
                public Object invoke(Object composerArg, Object changedArg) {
                    content((Composer) composerArg, ((Number) changedArg).intValue());
                    return m0_2.a;
                }
            }, startRestartGroup, 54), startRestartGroup, 48, 1);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // Registers the restart the same way as messageDialog, capturing the resolved values with
        // the original flags.
        ScopeUpdateScope endRestartGroup = startRestartGroup.endRestartGroup();
        if (endRestartGroup != null) {
            String confirmValue = confirm;
            String dismissValue = dismiss;
            l_2 resultValue = onResult;
            a_2 dismissValueAction = onDismiss;
            endRestartGroup.updateScope((composerArg, force) -> restartDialog(title, text, confirmValue, dismissValue,
                    resultValue, dismissValueAction, changed, defaults, (Composer) composerArg, (Integer) force));
        }
    }

    /**
     * Default result callback for messageDialog; the Boolean is dropped.
     */
    private static final m0_2 ignoreMessageResult(boolean result) {
        return m0_2.a;
    }

    /**
     * Default dismiss action of messageDialog: a dismiss request sends TRUE, the same value the
     * dismiss button sends in dialog.
     */
    private static final m0_2 reportMessageDismissed(l_2 flag) {
        flag.g(Boolean.TRUE);
        return m0_2.a;
    }

    /**
     * Restart entry point: ORs in bit 0 to force the body to run, and updateChangedFlags adjusts
     * the remaining slot bits before messageDialog is called again.
     */
    private static final m0_2 restartMessageDialog(String title, String message, String confirmText,
            String dismissText, l_2 flag, a_2 onClick, int changed, int defaults, Composer composer, int force) {
        messageDialog(title, message, confirmText, dismissText, flag, onClick, composer,
                RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return m0_2.a;
    }

    /**
     * Default result callback for dialog; ignores the Boolean.
     */
    private static final m0_2 ignoreDialogResult(boolean result) {
        return m0_2.a;
    }

    /**
     * Default dismiss action for dialog; does nothing.
     */
    private static final m0_2 ignoreDialogDismiss() {
        return m0_2.a;
    }

    /**
     * Restart entry point for dialog, forcing its body to run the same way restartMessageDialog
     * does.
     */
    private static final m0_2 restartDialog(String title, p_2 text, String confirmText, String dismissText,
            l_2 flag, a_2 onClick, int changed, int defaults, Composer composer, int force) {
        dialog(title, text, confirmText, dismissText, flag, onClick, composer,
                RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return m0_2.a;
    }
}
