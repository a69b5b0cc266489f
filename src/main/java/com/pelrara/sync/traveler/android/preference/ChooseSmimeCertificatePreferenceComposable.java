/*
 * Builds the S/MIME certificate preference screen from composable methods. Content picks a view
 * model (a new SmimeCertPreference when none is given), stores it in the viewModel field and
 * renders ContentBody inside ComposeTheme.Theme. The other public methods render the introductory
 * text, the certificate list and its rows with remove and make-primary buttons, an add button, an
 * empty-list message, and message or text-input dialogs. Every composable method follows one
 * pattern: it packs per-parameter bits from $changed and $default into $dirty, skips its body when
 * those bits and composer.r() allow, fills in defaults, emits its UI, and finally hands scope.a a
 * lambda that calls the same method again with the original arguments. Row clicks reach the view
 * model only through the viewModel field, so Content has to run before a click can do anything.
 */
package com.pelrara.sync.traveler.android.preference;

import a0.s0_2;
import a0.u0_2;
import a0.v0_2;
import a0.w0_2;

import android.content.Context;

import androidx.compose.animation.f_2;
import androidx.compose.animation.h_2;
import androidx.compose.foundation.layout.r_2;
import androidx.compose.runtime.e4_2;
import androidx.compose.runtime.j2_2;
import androidx.compose.runtime.o_2;
import androidx.compose.runtime.v2_2;
import androidx.compose.runtime.y_2;
import androidx.compose.ui.c_2;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import c0.w_2;

import com.pelrara.sync.traveler.Strings;

import app.textinput.DialogKt;
import app.textinput.TextInputDialogKt;

import g1.d_2;

import g3.t_2;

import gc.m0_2;

import j2.f0_2;

import java.util.List;

import l1.e_2;

import l2.g_2;

import q2.i_2;

import s2.a0_2;
import s2.q_2;
import s2.x_2;

import t.c1_2;
import t.j_2;

import uc.a_2;
import uc.l_2;
import uc.p_2;

import v0.k1_2;
import v0.x2_2;

import v2.r0_2;

import vc.v_2;

/**
 * Composables of the preference screen for choosing S/MIME certificates.
 */
public final class ChooseSmimeCertificatePreferenceComposable {

    /**
     * Written by Content on each pass that does not skip, and read by onCertificateRowClick when a
     * row is clicked. Until Content has run it is null, and row clicks then do nothing. It holds
     * the last view model that Content was given or created, so every row of this instance reports
     * to that one object.
     */
    private SmimeCertificateViewModel viewModel = null;

    public final void Content(SmimeCertificateViewModel viewModel, androidx.compose.runtime.l_2 $composer, int $changed, int $default) {
        androidx.compose.runtime.l_2 composer = $composer.o(-1206601071);
        int $dirty;
        // The viewModel slot sits in bits 1-3, and mask 6 tests its two low bits. When the caller
        // left the slot unset, 4 is chosen if viewModel was supplied and composer.k(viewModel)
        // returns true; otherwise it is 2. Example: $changed = 0 with a supplied view model and k
        // true gives $dirty = 4.
        if (($changed & 6) == 0) {
            $dirty = (($default & 1) == 0 && composer.k(viewModel) ? 4 : 2) | $changed;
        } else {
            $dirty = $changed;
        }
        // The receiver takes the second slot, in bits 4-6. It gets 0x30 when bit 2 of $default is
        // set, and otherwise 32 or 16 depending on composer.k(this).
        if (($default & 2) != 0) {
            $dirty |= 0x30;
        } else if (($changed & 0x30) == 0) {
            $dirty |= composer.k(this) ? 32 : 16;
        }
        // Mask 0x13 reads bit 0 and the low bit of both slots. The body is skipped only when bit 0
        // is clear, neither slot holds its high value (4 or 32), and composer.r() is true.
        // Example: $dirty = 2 | 16 = 18 matches, while $dirty = 4 | 16 = 20 does not.
        if (($dirty & 0x13) == 18 && composer.r()) {
            composer.z();
        } else {
            // composer.n() here and composer.Q() below bracket the step that resolves defaults.
            // Both run on every pass that does not skip, so they always stay paired.
            composer.n();
            // If bit 0 of $changed is set and composer.F() returns false, composer.z() runs
            // instead of creating a default view model. When viewModel was marked absent, its slot
            // bits are still cleared in that case.
            if (($changed & 1) != 0 && !composer.F()) {
                composer.z();
                if (($default & 1) != 0) {
                    $dirty &= ~0xE;
                }
            } else if (($default & 1) != 0) {
                // No view model supplied: fall back to the default implementation.
                viewModel = new SmimeCertPreference();
                // Masking out 0xE clears bits 1-3. The replaced argument then carries neither 2
                // nor 4, so no later test reads a value for it that belonged to the caller.
                $dirty &= ~0xE;
            }
            composer.Q();
            // Each o_2.P call is followed by an o_2.O call at the end of the body, under the same
            // o_2.H() test. The string passed here only names this method.
            if (o_2.H()) {
                o_2.P(-1206601071, $dirty, -1, "com.pelrara.sync.traveler.android.preference.ChooseSmimeCertificatePreferenceComposable.Content (ChooseSmimeCertificatePreferenceComposable.kt:83)");
            }
            // Stored before the themed content is built, so the row click lambdas created inside
            // it read the view model used on this pass.
            this.viewModel = viewModel;
            // ContentBody gets both the resolved view model and this instance. d_2.d wraps it with
            // key -769939145, and the result becomes the third argument of ComposeTheme.Theme.
            ComposeTheme.Theme(false, null, d_2.d(-769939145, true, new ChooseSmimeCertificatePreferenceComposable$ContentBody(viewModel, this), composer, 54), composer, 384, 3);
            if (o_2.H()) {
                o_2.O();
            }
        }
        // Runs whether or not the body was skipped. When composer.w() returns a scope, the lambda
        // passed to scope.a calls Content again with the view model this pass ended up with, plus
        // the original $changed and $default.
        v2_2 scope = composer.w();
        if (scope != null) {
            SmimeCertificateViewModel finalViewModel = viewModel;
            scope.a((given0, given1) -> lambda$made$9(this, finalViewModel, $changed, $default, (androidx.compose.runtime.l_2) given0, (Integer) given1));
        }
    }

    /**
     * Static target of the lambda that Content registers through scope.a. It forwards every
     * argument to recomposeContent.
     */
    public static m0_2 lambda$made$9(ChooseSmimeCertificatePreferenceComposable self, SmimeCertificateViewModel viewModel, int changed, int defaults, androidx.compose.runtime.l_2 composer, int force) {
        return recomposeContent(self, viewModel, changed, defaults, composer, force);
    }

    /**
     * Calls Content again on the same instance and view model. It ORs bit 0 into changed before
     * passing it through j2_2.a, and keeps $default unchanged.
     */
    private static final m0_2 recomposeContent(ChooseSmimeCertificatePreferenceComposable self, SmimeCertificateViewModel viewModel, int changed, int defaults, androidx.compose.runtime.l_2 composer, int force) {
        self.Content(viewModel, composer, j2_2.a(changed | 1), defaults);
        return m0_2.a;
    }

    /**
     * Shows a dialog built from the deleteConfirmation title, message and action strings plus the
     * cancel label. The callback is passed to DialogKt.messageDialog as its fifth argument. When
     * bit 1 of $default is set, a stored callback that ignores its flag is used instead.
     */
    public final void DeleteConfirmationDialog(l_2 onFindCertificate, androidx.compose.runtime.l_2 $composer, int $changed, int $default) {
        androidx.compose.runtime.l_2 composer = $composer.o(387378697);
        int defaultOnResult = $default & 1;
        int $dirty;
        if (defaultOnResult != 0) {
            // An absent callback gets slot value 6. Its low bit is set, so it never stops the body
            // from skipping.
            $dirty = $changed | 6;
        } else if (($changed & 6) == 0) {
            $dirty = (composer.k(onFindCertificate) ? 4 : 2) | $changed;
        } else {
            $dirty = $changed;
        }
        // This is the single-slot form of the skip test. Mask 3 requires bit 0 clear and the
        // slot's low bit set: $dirty = 2 or 6 passes, 4 does not.
        if (($dirty & 3) == 2 && composer.r()) {
            composer.z();
        } else {
            // composer.f() returns the stored object. If that object equals the sentinel from
            // l_2.a.a(), a new callback from lambda$made$25 is created and stored with composer.J;
            // otherwise the object from composer.f() is used as is.
            if (defaultOnResult != 0) {
                composer.S(-739549323);
                Object cached = composer.f();
                if (cached == androidx.compose.runtime.l_2.a.a()) {
                    cached = (l_2) given0 -> lambda$made$25((Boolean) given0);
                    composer.J(cached);
                }
                onFindCertificate = (l_2) cached;
                composer.I();
            }
            l_2 finalOnFindCertificate = onFindCertificate;
            if (o_2.H()) {
                o_2.P(387378697, $dirty, -1, "com.pelrara.sync.traveler.android.preference.ChooseSmimeCertificatePreferenceComposable.DeleteConfirmationDialog (ChooseSmimeCertificatePreferenceComposable.kt:365)");
            }
            // The callback's slot in bits 1-3 is shifted left by 12 into bits 13-15 (0xe000), the
            // slot of messageDialog's fifth argument, where the callback is passed. Example: slot
            // value 4 becomes 16384.
            DialogKt.messageDialog(i_2.a(Strings.deleteConfirmationTitle, composer, 0), i_2.a(Strings.deleteConfirmationMessage, composer, 0), i_2.a(Strings.deleteConfirmationAction, composer, 0), i_2.a(Strings.cancel, composer, 0), finalOnFindCertificate, null, composer, $dirty << 12 & 0xe000, 32);
            if (o_2.H()) {
                o_2.O();
            }
            onFindCertificate = finalOnFindCertificate;
        }
        // The restart lambda captures the callback after defaulting, so the default and the
        // caller's callback go back through the same path.
        v2_2 scope = composer.w();
        if (scope != null) {
            l_2 resultCallback = onFindCertificate;
            scope.a((given0, given1) -> lambda$made$24(this, resultCallback, $changed, $default, (androidx.compose.runtime.l_2) given0, (Integer) given1));
        }
    }

    /**
     * Static target of the default callback stored by DeleteConfirmationDialog. It forwards the
     * flag to defaultDeleteConfirmationResult.
     */
    public static m0_2 lambda$made$25(boolean it) {
        return defaultDeleteConfirmationResult(it);
    }

    /**
     * Ignores the flag and returns m0_2.a. Without a caller-supplied callback, closing the dialog
     * triggers nothing else.
     */
    private static final m0_2 defaultDeleteConfirmationResult(boolean it) {
        return m0_2.a;
    }

    /**
     * Static target of DeleteConfirmationDialog's restart lambda. It forwards every argument
     * unchanged.
     */
    public static m0_2 lambda$made$24(ChooseSmimeCertificatePreferenceComposable self, l_2 onFindCertificate, int changed, int defaults, androidx.compose.runtime.l_2 composer, int force) {
        return recomposeDeleteConfirmationDialog(self, onFindCertificate, changed, defaults, composer, force);
    }

    /**
     * Calls DeleteConfirmationDialog again, ORing bit 0 into changed before j2_2.a and passing
     * defaults through unchanged.
     */
    private static final m0_2 recomposeDeleteConfirmationDialog(ChooseSmimeCertificatePreferenceComposable self, l_2 onFindCertificate, int changed, int defaults, androidx.compose.runtime.l_2 composer, int force) {
        self.DeleteConfirmationDialog(onFindCertificate, composer, j2_2.a(changed | 1), defaults);
        return m0_2.a;
    }

    /**
     * Shows a message dialog. The title comes from the titleRes resource, the body is message
     * exactly as given, the confirm text is the ok label, and the fourth text is the empty string.
     * The callback defaults to a stored one that ignores its flag.
     */
    public final void DuplicateErrorDialog(int titleRes, String message, l_2 onDuplicateError, androidx.compose.runtime.l_2 $composer, int $changed, int $default) {
        int $dirty = $changed;
        v_2.g(message, "message");
        androidx.compose.runtime.l_2 composer = $composer.o(-1658568302);
        if (($default & 1) != 0) {
            $dirty = $changed | 6;
        } else if (($changed & 6) == 0) {
            // There are three slots: titleRes is tested with composer.h, message with composer.R
            // and the callback with composer.k. Each test yields its slot's high or low value.
            $dirty = (composer.h(titleRes) ? 4 : 2) | $changed;
        }
        if (($default & 2) != 0) {
            $dirty |= 0x30;
        } else if (($changed & 0x30) == 0) {
            $dirty |= composer.R(message) ? 32 : 16;
        }
        int defaultOnResult = $default & 4;
        if (defaultOnResult != 0) {
            $dirty |= 0x180;
        } else if (($changed & 0x180) == 0) {
            $dirty |= composer.k(onDuplicateError) ? 256 : 128;
        }
        l_2 finalOnDuplicateError;
        // 0x93 reads bit 0 and the low bits of all three slots. 146 (2 + 16 + 128) is the only
        // value that allows a skip. On the skip path finalOnDuplicateError keeps the passed
        // callback, so the restart lambda still has it.
        if (($dirty & 0x93) == 146 && composer.r()) {
            composer.z();
            finalOnDuplicateError = onDuplicateError;
        } else {
            if (defaultOnResult != 0) {
                composer.S(-1658429966);
                Object cached = composer.f();
                if (cached == androidx.compose.runtime.l_2.a.a()) {
                    cached = (l_2) given0 -> lambda$made$29((Boolean) given0);
                    composer.J(cached);
                }
                finalOnDuplicateError = (l_2) cached;
                composer.I();
            } else {
                finalOnDuplicateError = onDuplicateError;
            }
            if (o_2.H()) {
                o_2.P(-1658568302, $dirty, -1, "com.pelrara.sync.traveler.android.preference.ChooseSmimeCertificatePreferenceComposable.DuplicateErrorDialog (ChooseSmimeCertificatePreferenceComposable.kt:378)");
            }
            // The titleRes slot (bits 1-3) goes to i_2.a as it is. The message slot stays at 0x70
            // because message is also messageDialog's second argument. The callback slot 0x380
            // shifted left by 6 becomes 0xe000, the fifth argument. 0xc00 sets the slot of the
            // literal fourth argument.
            DialogKt.messageDialog(i_2.a(titleRes, composer, $dirty & 0xe), message, i_2.a(Strings.ok, composer, 0), "", finalOnDuplicateError, null, composer, $dirty & 0x70 | 0xc00 | $dirty << 6 & 0xe000, 32);
            if (o_2.H()) {
                o_2.O();
            }
        }
        v2_2 scope = composer.w();
        if (scope != null) {
            l_2 resultCallback = finalOnDuplicateError;
            scope.a((given0, given1) -> lambda$made$3(this, titleRes, message, resultCallback, $changed, $default, (androidx.compose.runtime.l_2) given0, (Integer) given1));
        }
    }

    /**
     * Static target of DuplicateErrorDialog's restart lambda. It passes titleRes, message and the
     * resolved callback on unchanged.
     */
    public static m0_2 lambda$made$3(ChooseSmimeCertificatePreferenceComposable self, int titleRes, String message, l_2 onDuplicateError, int changed, int defaults, androidx.compose.runtime.l_2 composer, int force) {
        return recomposeDuplicateErrorDialog(self, titleRes, message, onDuplicateError, changed, defaults, composer, force);
    }

    /**
     * Calls DuplicateErrorDialog again with bit 0 ORed into changed before j2_2.a.
     */
    private static final m0_2 recomposeDuplicateErrorDialog(ChooseSmimeCertificatePreferenceComposable self, int titleRes, String message, l_2 onDuplicateError, int changed, int defaults, androidx.compose.runtime.l_2 composer, int force) {
        self.DuplicateErrorDialog(titleRes, message, onDuplicateError, composer, j2_2.a(changed | 1), defaults);
        return m0_2.a;
    }

    /**
     * Static target of the default callback that DuplicateErrorDialog stores.
     */
    public static m0_2 lambda$made$29(boolean it) {
        return defaultDuplicateErrorResult(it);
    }

    /**
     * Ignores the flag and returns m0_2.a.
     */
    private static final m0_2 defaultDuplicateErrorResult(boolean it) {
        return m0_2.a;
    }

    /**
     * Static target of the default callback that InvalidCertificateDialog stores.
     */
    public static m0_2 lambda$made$31(boolean it) {
        return defaultInvalidCertificateResult(it);
    }

    /**
     * Ignores the flag and returns m0_2.a, so the dialog result is dropped when no callback is
     * given.
     */
    private static final m0_2 defaultInvalidCertificateResult(boolean it) {
        return m0_2.a;
    }

    /**
     * Used through lambda$made$17 as the default for
     * TruncationPreferencesUpdateConfirmationDialog. It ignores the flag.
     */
    private static final m0_2 defaultTruncationUpdateResult(boolean z) {
        return m0_2.a;
    }

    /**
     * Stored by AddCertificateFab when bit 3 of $default marks the click callback as absent. A
     * click then does nothing beyond returning m0_2.a.
     */
    private static final m0_2 defaultAddCertificateClick() {
        return m0_2.a;
    }

    /**
     * Calls AddCertificateFab again with bit 0 ORed into changed before j2_2.a. certDetected,
     * labelRes and the callback are passed as captured.
     */
    private static final m0_2 recomposeAddCertificateFab(ChooseSmimeCertificatePreferenceComposable self, boolean certDetected, int labelRes, a_2 onAddCertificate, int changed, int defaults, androidx.compose.runtime.l_2 composer, int force) {
        self.AddCertificateFab(certDetected, labelRes, onAddCertificate, composer, j2_2.a(changed | 1), defaults);
        return m0_2.a;
    }

    /**
     * Static target of AddCertificateFab's restart lambda. It forwards to
     * recomposeAddCertificateFab.
     */
    public static m0_2 lambda$made$27(ChooseSmimeCertificatePreferenceComposable self, boolean certDetected, int labelRes, a_2 onAddCertificate, int changed, int defaults, androidx.compose.runtime.l_2 composer, int force) {
        return recomposeAddCertificateFab(self, certDetected, labelRes, onAddCertificate, changed, defaults, composer, force);
    }

    /**
     * Emits s.d_2.e with certDetected as its first argument. The content is
     * AddCertificateFabContent, built from the resolved click callback and labelRes. The enter
     * spec uses j_2.g(200, ...), and the exit spec uses j_2.g(500, ...) with an offset function
     * that doubles its input.
     */
    public final void AddCertificateFab(boolean certDetected, int labelRes, a_2 onAddCertificate, androidx.compose.runtime.l_2 $composer, int $changed, int $default) {
        int $dirty = $changed;
        androidx.compose.runtime.l_2 composer = $composer.o(-1408121740);
        if (($default & 1) != 0) {
            $dirty = $changed | 6;
        } else if (($changed & 6) == 0) {
            // certDetected is tested with composer.c. A true result puts 4 in the slot and false
            // puts 2, just as with the other slot tests.
            $dirty = (composer.c(certDetected) ? 4 : 2) | $changed;
        }
        if (($default & 2) != 0) {
            $dirty |= 0x30;
        } else if (($changed & 0x30) == 0) {
            $dirty |= composer.h(labelRes) ? 32 : 16;
        }
        // finalOnAddCertificate holds the passed value in all three branches. Only the body that
        // does not skip may replace it with the stored default click.
        int defaultOnAdd = $default & 4;
        a_2 finalOnAddCertificate;
        if (defaultOnAdd != 0) {
            $dirty |= 0x180;
            finalOnAddCertificate = onAddCertificate;
        } else if (($changed & 0x180) == 0) {
            finalOnAddCertificate = onAddCertificate;
            $dirty |= composer.k(onAddCertificate) ? 256 : 128;
        } else {
            finalOnAddCertificate = onAddCertificate;
        }
        // 146 = 2 + 16 + 128, so the body is skipped only when bit 0 is clear, no slot holds its
        // high value, and composer.r() is true.
        if (($dirty & 0x93) == 146 && composer.r()) {
            composer.z();
        } else {
            if (defaultOnAdd != 0) {
                composer.S(-145689336);
                Object cachedClick = composer.f();
                if (cachedClick == androidx.compose.runtime.l_2.a.a()) {
                    cachedClick = (a_2) () -> defaultAddCertificateClick();
                    composer.J(cachedClick);
                }
                finalOnAddCertificate = (a_2) cachedClick;
                composer.I();
            }
            if (o_2.H()) {
                o_2.P(-1408121740, $dirty, -1, "com.pelrara.sync.traveler.android.preference.ChooseSmimeCertificatePreferenceComposable.AddCertificateFab (ChooseSmimeCertificatePreferenceComposable.kt:320)");
            }
            h_2 enterTransition = f_2.o(j_2.g(200, 0, null, 6, null), 0.0F, 2, null);
            c1_2 exitSpec = j_2.g(500, 0, null, 6, null);
            // The offset function captures nothing, so it is built only when composer.f() returns
            // the sentinel. It maps its input to twice that value, e.g. 48 to 96.
            composer.S(-145682192);
            Object cachedOffset = composer.f();
            if (cachedOffset == androidx.compose.runtime.l_2.a.a()) {
                cachedOffset = (l_2) given0 -> lambda$made$16((Integer) given0);
                composer.J(cachedOffset);
            }
            l_2 exitOffset = (l_2) cachedOffset;
            composer.I();
            // Only certDetected's slot (0xe) is forwarded in the flags. The content wrapper is
            // made again from the resolved callback and labelRes on every pass that does not skip.
            s.d_2.e(certDetected, null, enterTransition, f_2.F(exitSpec, exitOffset), null, d_2.d(-2047454388, true, new ChooseSmimeCertificatePreferenceComposable$AddCertificateFabContent(finalOnAddCertificate, labelRes), composer, 54), composer, $dirty & 0xe | 0x30d80, 18);
            if (o_2.H()) {
                o_2.O();
            }
        }
        // Captures the click callback after defaulting, together with the original $changed and
        // $default.
        v2_2 scope = composer.w();
        if (scope != null) {
            a_2 clickCallback = finalOnAddCertificate;
            scope.a((given0, given1) -> lambda$made$27(this, certDetected, labelRes, clickCallback, $changed, $default, (androidx.compose.runtime.l_2) given0, (Integer) given1));
        }
    }

    /**
     * Static target of the stored offset function. It forwards to slideOutOffset.
     */
    public static int lambda$made$16(int it) {
        return slideOutOffset(it);
    }

    /**
     * Uses plain int multiplication, so an input above Integer.MAX_VALUE / 2 wraps to a negative
     * number. Example: 100 gives 200.
     */
    private static final int slideOutOffset(int it) {
        return it * 2;
    }

    /**
     * Shows a message dialog. The title is aliasInvalidTitle when isInvalid is true and
     * aliasErrorTitle otherwise, and the body is the alias argument itself. The confirm text is
     * aliasInvalidAction only when invalid and the string held in empty otherwise; the cancel
     * label and the callback follow.
     */
    public final void AliasValidationErrorDialog(String alias, boolean isInvalid, l_2 onAliasInput, androidx.compose.runtime.l_2 $composer, int $changed, int $default) {
        int $dirty = $changed;
        androidx.compose.runtime.l_2 composer = $composer.o(1378950031);
        // message mirrors alias in all three branches. It becomes "" only in the body that does
        // not skip, and only when alias was marked absent.
        int defaultAlias = $default & 1;
        String message;
        if (defaultAlias != 0) {
            $dirty = $changed | 6;
            message = alias;
        } else if (($changed & 6) == 0) {
            message = alias;
            $dirty = (composer.R(alias) ? 4 : 2) | $changed;
        } else {
            message = alias;
        }
        int defaultIsInvalid = $default & 2;
        if (defaultIsInvalid != 0) {
            $dirty |= 0x30;
        } else if (($changed & 0x30) == 0) {
            $dirty |= composer.c(isInvalid) ? 32 : 16;
        }
        int defaultOnAliasInput = $default & 4;
        l_2 finalOnAliasInput;
        if (defaultOnAliasInput != 0) {
            $dirty |= 0x180;
            finalOnAliasInput = onAliasInput;
        } else if (($changed & 0x180) == 0) {
            finalOnAliasInput = onAliasInput;
            $dirty |= composer.k(onAliasInput) ? 256 : 128;
        } else {
            finalOnAliasInput = onAliasInput;
        }
        // 146 = 2 + 16 + 128, so skipping needs bit 0 clear and each of the three slots at its low
        // or default value.
        if (($dirty & 0x93) == 146 && composer.r()) {
            composer.z();
        } else {
            // Defaults are applied only after the skip test: alias becomes "", isInvalid becomes
            // false, and the callback becomes the stored one from lambda$made$0.
            String empty = "";
            if (defaultAlias != 0) {
                message = "";
            }
            if (defaultIsInvalid != 0) {
                isInvalid = false;
            }
            if (defaultOnAliasInput != 0) {
                composer.S(1946372180);
                Object cached = composer.f();
                if (cached == androidx.compose.runtime.l_2.a.a()) {
                    cached = (l_2) given0 -> lambda$made$0((Boolean) given0);
                    composer.J(cached);
                }
                finalOnAliasInput = (l_2) cached;
                composer.I();
            }
            if (o_2.H()) {
                o_2.P(1378950031, $dirty, -1, "com.pelrara.sync.traveler.android.preference.ChooseSmimeCertificatePreferenceComposable.AliasValidationErrorDialog (ChooseSmimeCertificatePreferenceComposable.kt:352)");
            }
            // Each branch opens its own group with a different composer.S key. The single
            // composer.I() after the title string is read closes whichever group was opened.
            int titleRes;
            if (isInvalid) {
                composer.S(1946374273);
                titleRes = Strings.aliasInvalidTitle;
            } else {
                composer.S(1946375967);
                titleRes = Strings.aliasErrorTitle;
            }
            String titleString = i_2.a(titleRes, composer, 0);
            composer.I();
            // Example: isInvalid = true gives the title aliasInvalidTitle and the confirm text
            // aliasInvalidAction. isInvalid = false gives aliasErrorTitle and the empty string.
            composer.S(1946378869);
            String bodyString = isInvalid ? i_2.a(Strings.aliasInvalidAction, composer, 0) : empty;
            composer.I();
            // The alias slot (bits 1-3) shifted left by 3 becomes 0x70, the slot of
            // messageDialog's second argument, where message is passed. The callback slot 0x380
            // shifted left by 6 becomes 0xe000, the fifth argument.
            DialogKt.messageDialog(titleString, message, bodyString, i_2.a(Strings.cancel, composer, 0), finalOnAliasInput, null, composer, $dirty << 3 & 0x70 | 0xe000 & $dirty << 6, 32);
            if (o_2.H()) {
                o_2.O();
            }
        }
        // Captures message and isInvalid after defaulting. $default is passed again unchanged, so
        // the next pass that does not skip applies the same defaults.
        v2_2 scope = composer.w();
        if (scope != null) {
            String finalUserInput = message;
            boolean finalIsInvalid = isInvalid;
            l_2 finalOnAliasInput2 = finalOnAliasInput;
            scope.a((given0, given1) -> lambda$made$12(this, finalUserInput, finalIsInvalid, finalOnAliasInput2, $changed, $default, (androidx.compose.runtime.l_2) given0, (Integer) given1));
        }
    }

    /**
     * Static target of the default callback stored by AliasValidationErrorDialog.
     */
    public static m0_2 lambda$made$0(boolean it) {
        return defaultAliasValidationResult(it);
    }

    /**
     * Ignores the flag and returns m0_2.a.
     */
    private static final m0_2 defaultAliasValidationResult(boolean it) {
        return m0_2.a;
    }

    /**
     * Static target of AliasValidationErrorDialog's restart lambda. It forwards every argument.
     */
    public static m0_2 lambda$made$12(ChooseSmimeCertificatePreferenceComposable self, String alias, boolean isInvalid, l_2 onAliasInput, int changed, int defaults, androidx.compose.runtime.l_2 composer, int force) {
        return recomposeAliasValidationErrorDialog(self, alias, isInvalid, onAliasInput, changed, defaults, composer, force);
    }

    /**
     * Calls AliasValidationErrorDialog again with bit 0 ORed into changed before j2_2.a.
     */
    private static final m0_2 recomposeAliasValidationErrorDialog(ChooseSmimeCertificatePreferenceComposable self, String alias, boolean isInvalid, l_2 onAliasInput, int changed, int defaults, androidx.compose.runtime.l_2 composer, int force) {
        self.AliasValidationErrorDialog(alias, isInvalid, onAliasInput, composer, j2_2.a(changed | 1), defaults);
        return m0_2.a;
    }

    /**
     * Shows TextInputDialog with the certificateDialogTitle title, the certificateAliasPrompt
     * body, userInput with its change callback, errorMsg and the cancel label. When the dialog
     * reports its flag, a stored wrapper passes it on to responseAction. Only errorMsg has a
     * default: "" when bit 4 of $default is set.
     */
    public final void CertificateAliasDialog(String userInput, l_2 onUserInput, l_2 responseAction, String errorMsg, androidx.compose.runtime.l_2 $composer, int $changed, int $default) {
        int $dirty = $changed;
        v_2.g(userInput, "userInput");
        v_2.g(onUserInput, "onUserInput");
        v_2.g(responseAction, "responseAction");
        androidx.compose.runtime.l_2 composer = $composer.o(2087109947);
        if (($default & 1) != 0) {
            $dirty = $changed | 6;
        } else if (($changed & 6) == 0) {
            $dirty = (composer.R(userInput) ? 4 : 2) | $changed;
        }
        if (($default & 2) != 0) {
            $dirty |= 0x30;
        } else if (($changed & 0x30) == 0) {
            $dirty |= composer.k(onUserInput) ? 32 : 16;
        }
        if (($default & 4) != 0) {
            $dirty |= 0x180;
        } else if (($changed & 0x180) == 0) {
            $dirty |= composer.k(responseAction) ? 256 : 128;
        }
        int defaultErrorMsg = $default & 8;
        if (defaultErrorMsg != 0) {
            $dirty |= 0xC00;
        } else if (($changed & 0xC00) == 0) {
            $dirty |= composer.R(errorMsg) ? 2048 : 1024;
        }
        // 0x493 reads bit 0 and the low bit of the four slots. 1170 = 2 + 16 + 128 + 1024 is the
        // only value that allows a skip.
        if (($dirty & 0x493) == 1170 && composer.r()) {
            composer.z();
        } else {
            if (defaultErrorMsg != 0) {
                errorMsg = "";
            }
            if (o_2.H()) {
                o_2.P(2087109947, $dirty, -1, "com.pelrara.sync.traveler.android.preference.ChooseSmimeCertificatePreferenceComposable.CertificateAliasDialog (ChooseSmimeCertificatePreferenceComposable.kt:455)");
            }
            String titleString = i_2.a(Strings.certificateDialogTitle, composer, 0);
            String bodyString = i_2.a(Strings.certificateAliasPrompt, composer, 0);
            String cancelString = i_2.a(Strings.cancel, composer, 0);
            // The wrapper is rebuilt when the responseAction slot (0x380) equals 256, which
            // happens when composer.k(responseAction) chose the high value. It is also built when
            // composer.f() returns the sentinel.
            composer.S(1476165942);
            boolean invalid$iv = ($dirty & 0x380) == 256;
            Object it$iv = composer.f();
            if (invalid$iv || it$iv == androidx.compose.runtime.l_2.a.a()) {
                it$iv = (l_2) given0 -> lambda$made$4(responseAction, (Boolean) given0);
                composer.J(it$iv);
            }
            l_2 onResult = (l_2) it$iv;
            composer.I();
            // Bits 1-6, the userInput and onUserInput slots, shifted left by 6 become 0x1f80, the
            // slots of TextInputDialog's third and fourth arguments. The errorMsg slot 0x1c00
            // shifted left by 12 becomes 0x1c00000, the eighth argument, where errorMsg is passed.
            TextInputDialogKt.TextInputDialog(titleString, bodyString, userInput, onUserInput, null, false, false, errorMsg, null, cancelString, onResult, composer, $dirty << 6 & 0x1f80 | $dirty << 12 & 0x1c00000, 0, 368);
            if (o_2.H()) {
                o_2.O();
            }
        }
        // Holds errorMsg after defaulting, so the restart lambda passes the resolved message
        // rather than the value first given.
        String errorMsg2 = errorMsg;
        v2_2 scope = composer.w();
        if (scope != null) {
            scope.a((given0, given1) -> lambda$made$23(this, userInput, onUserInput, responseAction, errorMsg2, $changed, $default, (androidx.compose.runtime.l_2) given0, (Integer) given1));
        }
    }

    /**
     * Static target of the stored result wrapper. It forwards the flag and responseAction to
     * onAliasDialogResult.
     */
    public static m0_2 lambda$made$4(l_2 responseAction, boolean it) {
        return onAliasDialogResult(responseAction, it);
    }

    /**
     * Static target of CertificateAliasDialog's restart lambda. It forwards every argument.
     */
    public static m0_2 lambda$made$23(ChooseSmimeCertificatePreferenceComposable self, String userInput, l_2 onUserInput, l_2 responseAction, String errorMsg, int changed, int defaults, androidx.compose.runtime.l_2 composer, int force) {
        return recomposeCertificateAliasDialog(self, userInput, onUserInput, responseAction, errorMsg, changed, defaults, composer, force);
    }

    /**
     * Calls responseAction.g with the dialog's boolean result and returns m0_2.a.
     */
    private static final m0_2 onAliasDialogResult(l_2 responseAction, boolean it) {
        responseAction.g(it);
        return m0_2.a;
    }

    /**
     * Calls CertificateAliasDialog again with bit 0 ORed into changed before j2_2.a.
     */
    private static final m0_2 recomposeCertificateAliasDialog(ChooseSmimeCertificatePreferenceComposable self, String userInput, l_2 onUserInput, l_2 responseAction, String errorMsg, int changed, int defaults, androidx.compose.runtime.l_2 composer, int force) {
        self.CertificateAliasDialog(userInput, onUserInput, responseAction, errorMsg, composer, j2_2.a(changed | 1), defaults);
        return m0_2.a;
    }

    /**
     * Follows the same flow as CertificateAliasDialog, with three differences: the body is
     * certificatePasswordPrompt, true is the seventh TextInputDialog argument, and the last
     * argument is 304 instead of 368. The restart lambda also captures errorMsg after defaulting.
     */
    public final void CertificatePasswordDialog(String userInput, l_2 onUserInput, l_2 responseAction, String errorMsg, androidx.compose.runtime.l_2 $composer, int $changed, int $default) {
        int $dirty = $changed;
        v_2.g(userInput, "userInput");
        v_2.g(onUserInput, "onUserInput");
        v_2.g(responseAction, "responseAction");
        androidx.compose.runtime.l_2 composer = $composer.o(1095327608);
        if (($default & 1) != 0) {
            $dirty = $changed | 6;
        } else if (($changed & 6) == 0) {
            $dirty = (composer.R(userInput) ? 4 : 2) | $changed;
        }
        if (($default & 2) != 0) {
            $dirty |= 0x30;
        } else if (($changed & 0x30) == 0) {
            $dirty |= composer.k(onUserInput) ? 32 : 16;
        }
        if (($default & 4) != 0) {
            $dirty |= 0x180;
        } else if (($changed & 0x180) == 0) {
            $dirty |= composer.k(responseAction) ? 256 : 128;
        }
        int defaultErrorMsg = $default & 8;
        if (defaultErrorMsg != 0) {
            $dirty |= 0xC00;
        } else if (($changed & 0xC00) == 0) {
            $dirty |= composer.R(errorMsg) ? 2048 : 1024;
        }
        if (($dirty & 0x493) == 1170 && composer.r()) {
            composer.z();
        } else {
            if (defaultErrorMsg != 0) {
                errorMsg = "";
            }
            if (o_2.H()) {
                o_2.P(1095327608, $dirty, -1, "com.pelrara.sync.traveler.android.preference.ChooseSmimeCertificatePreferenceComposable.CertificatePasswordDialog (ChooseSmimeCertificatePreferenceComposable.kt:440)");
            }
            String titleString = i_2.a(Strings.certificateDialogTitle, composer, 0);
            String bodyString = i_2.a(Strings.certificatePasswordPrompt, composer, 0);
            String cancelString = i_2.a(Strings.cancel, composer, 0);
            composer.S(-817184263);
            // The wrapper captures only responseAction. It is rebuilt when that slot equals 256 or
            // when nothing is stored yet.
            boolean invalid$iv = ($dirty & 0x380) == 256;
            Object it$iv = composer.f();
            if (invalid$iv || it$iv == androidx.compose.runtime.l_2.a.a()) {
                it$iv = (l_2) given0 -> lambda$made$13(responseAction, (Boolean) given0);
                composer.J(it$iv);
            }
            l_2 onResult = (l_2) it$iv;
            composer.I();
            // shiftedDirty & 0x380 and shiftedDirty & 0x1c00 together cover the same bits as the
            // 0x1f80 mask in CertificateAliasDialog. 0x180000 additionally sets the slot of the
            // seventh argument, where the literal true is passed.
            int shiftedDirty = $dirty << 6;
            // The password dialog masks its input.
            TextInputDialogKt.TextInputDialog(titleString, bodyString, userInput, onUserInput, null, false, true, errorMsg, null, cancelString, onResult, composer, shiftedDirty & 0x1c00 | (shiftedDirty & 0x380 | 0x180000) | $dirty << 12 & 0x1c00000, 0, 304);
            if (o_2.H()) {
                o_2.O();
            }
        }
        String errorMsg2 = errorMsg;
        v2_2 scope = composer.w();
        if (scope != null) {
            scope.a((given0, given1) -> lambda$made$5(this, userInput, onUserInput, responseAction, errorMsg2, $changed, $default, (androidx.compose.runtime.l_2) given0, (Integer) given1));
        }
    }

    /**
     * Static target of the password dialog's stored result wrapper.
     */
    public static m0_2 lambda$made$13(l_2 responseAction, boolean it) {
        return onPasswordDialogResult(responseAction, it);
    }

    /**
     * Static target of CertificatePasswordDialog's restart lambda. It forwards every argument.
     */
    public static m0_2 lambda$made$5(ChooseSmimeCertificatePreferenceComposable self, String userInput, l_2 onUserInput, l_2 responseAction, String errorMsg, int changed, int defaults, androidx.compose.runtime.l_2 composer, int force) {
        return recomposeCertificatePasswordDialog(self, userInput, onUserInput, responseAction, errorMsg, changed, defaults, composer, force);
    }

    /**
     * Calls responseAction.g with the dialog's result and returns m0_2.a.
     */
    private static final m0_2 onPasswordDialogResult(l_2 responseAction, boolean it) {
        responseAction.g(it);
        return m0_2.a;
    }

    /**
     * Calls CertificatePasswordDialog again with bit 0 ORed into changed before j2_2.a.
     */
    private static final m0_2 recomposeCertificatePasswordDialog(ChooseSmimeCertificatePreferenceComposable self, String userInput, l_2 onUserInput, l_2 responseAction, String errorMsg, int changed, int defaults, androidx.compose.runtime.l_2 composer, int force) {
        self.CertificatePasswordDialog(userInput, onUserInput, responseAction, errorMsg, composer, j2_2.a(changed | 1), defaults);
        return m0_2.a;
    }

    /**
     * Renders one certificate as an outer node holding an inner node and the buttons. The inner
     * node shows the alias text (size from i3.w_2.f(16)) above the expiration text (i3.w_2.f(12));
     * RemoveIconButton follows, and PrimaryIconButton only when onMakePrimary is not null.
     * Clicking the outer node calls onCertificateSelected on the viewModel field with the context,
     * alias and expirationDate. Both callbacks default to null.
     */
    public final void CertificateRow(String alias, String expiration, boolean isPrimary, boolean allowRemovePrimary, long expirationDate, p_2 onRemove, l_2 onMakePrimary, androidx.compose.runtime.l_2 $composer, int $changed, int $default) {
        int $dirty = $changed;
        v_2.g(alias, "alias");
        v_2.g(expiration, "expiration");
        androidx.compose.runtime.l_2 composer = $composer.o(-2001328360);
        // There are eight slots: alias, expiration, isPrimary, allowRemovePrimary, expirationDate,
        // onRemove, onMakePrimary and the receiver, in bits 1-3, 4-6 and so on up to 22-24.
        // composer.i tests the long expirationDate.
        if (($default & 1) != 0) {
            $dirty = $changed | 6;
        } else if (($changed & 6) == 0) {
            $dirty = (composer.R(alias) ? 4 : 2) | $changed;
        }
        if (($default & 2) != 0) {
            $dirty |= 0x30;
        } else if (($changed & 0x30) == 0) {
            $dirty |= composer.R(expiration) ? 32 : 16;
        }
        if (($default & 4) != 0) {
            $dirty |= 0x180;
        } else if (($changed & 0x180) == 0) {
            $dirty |= composer.c(isPrimary) ? 256 : 128;
        }
        if (($default & 8) != 0) {
            $dirty |= 0xC00;
        } else if (($changed & 0xC00) == 0) {
            $dirty |= composer.c(allowRemovePrimary) ? 2048 : 1024;
        }
        if (($default & 0x10) != 0) {
            $dirty |= 0x6000;
        } else if (($changed & 0x6000) == 0) {
            $dirty |= composer.i(expirationDate) ? 16384 : 8192;
        }
        int defaultOnRemove = $default & 0x20;
        p_2 finalOnRemove;
        if (defaultOnRemove != 0) {
            $dirty |= 0x30000;
            finalOnRemove = onRemove;
        } else {
            finalOnRemove = onRemove;
            if (($changed & 0x30000) == 0) {
                $dirty |= composer.k(onRemove) ? 131072 : 65536;
            }
        }
        int defaultOnMakePrimary = $default & 0x40;
        l_2 finalOnMakePrimary;
        if (defaultOnMakePrimary != 0) {
            $dirty |= 0x180000;
            finalOnMakePrimary = onMakePrimary;
        } else {
            finalOnMakePrimary = onMakePrimary;
            if (($changed & 0x180000) == 0) {
                $dirty |= composer.k(onMakePrimary) ? 1048576 : 524288;
            }
        }
        if (($default & 0x80) != 0) {
            $dirty |= 0xC00000;
        } else if (($changed & 0xC00000) == 0) {
            $dirty |= composer.k(this) ? 8388608 : 4194304;
        }
        // 0x492493 keeps bit 0 and the low bit of each of the eight slots. 4793490 is 0x492492, so
        // a skip needs bit 0 clear and every slot at its low or default value.
        if ((0x492493 & $dirty) == 4793490 && composer.r()) {
            composer.z();
        } else {
            // Defaulted callbacks become null. RemoveIconButton then gets a null onRemove, and the
            // make-primary button is left out.
            finalOnRemove = defaultOnRemove != 0 ? null : finalOnRemove;
            if (defaultOnMakePrimary != 0) {
                finalOnMakePrimary = null;
            }
            if (o_2.H()) {
                o_2.P(-2001328360, $dirty, -1, "com.pelrara.sync.traveler.android.preference.ChooseSmimeCertificatePreferenceComposable.CertificateRow (ChooseSmimeCertificatePreferenceComposable.kt:239)");
            }
            // The context read here is captured by the row click lambda. composer.k(context) is
            // part of that lambda's rebuild test.
            Context context = (Context) composer.A(AndroidCompositionLocals_androidKt.g());
            androidx.compose.ui.d_2.a_2 modifierCompanion = androidx.compose.ui.d_2.a_5;
            // The base modifier gets i3.h_2.k(40) and i3.h_2.k(16). The click modifier built below
            // wraps it, so it covers the whole outer node.
            androidx.compose.ui.d_2 rowBaseModifier = androidx.compose.foundation.layout.o_2.k(r_2.b(r_2.g(modifierCompanion, 1.0F), 0.0F, i3.h_2.k(40), 1, null), i3.h_2.k(16), 0.0F, 2, null);
            composer.S(-1385554863);
            // The click lambda is rebuilt when composer.k reports true for this or the context,
            // when the alias slot is 4, when the expirationDate slot (0xe000) is 16384, or when
            // nothing is stored yet. These are the values the lambda captures.
            boolean instanceChanged = composer.k(this) | composer.k(context);
            int aliasDirty = $dirty & 0xe;
            boolean clickInvalid = instanceChanged | aliasDirty == 4 | ($dirty & 0xe000) == 16384;
            Object cachedClick = composer.f();
            if (clickInvalid || cachedClick == androidx.compose.runtime.l_2.a.a()) {
                ChooseSmimeCertificatePreferenceComposable self = this;
                a_2 rowClick = () -> onCertificateRowClick(self, context, alias, expirationDate);
                composer.J(rowClick);
                cachedClick = rowClick;
            }
            a_2 onRowClick = (a_2) cachedClick;
            composer.I();
            androidx.compose.ui.d_2 clickableModifier = androidx.compose.foundation.d_2.f(rowBaseModifier, false, null, null, onRowClick, 7, null);
            e_2.a_2 alignment = e_2.a;
            e_2.c_2 verticalAlignment = alignment.i();
            a0.b_2 arrangement = a0.b_2.a;
            f0_2 rowPolicy = s0_2.b(arrangement.f(), verticalAlignment, composer, 48);
            // The outer node is emitted in a fixed order. composer.q() opens it, and it is created
            // from rowFactory when composer.l() is true or followed by composer.G() otherwise.
            // Policy, locals and modifier are then written through e4_2.b.
            int rowKeyHash = androidx.compose.runtime.h_2.a(composer, 0);
            y_2 rowLocals = composer.E();
            androidx.compose.ui.d_2 rowModifier = c_2.e(composer, clickableModifier);
            g_2.a_2 uiNode = g_2.k;
            a_2 rowFactory = uiNode.a();
            // h_2.c() is called only when composer.t() returns null, before the node is opened.
            if (composer.t() == null) {
                androidx.compose.runtime.h_2.c();
            }
            composer.q();
            if (composer.l()) {
                composer.u(rowFactory);
            } else {
                composer.G();
            }
            androidx.compose.runtime.l_2 rowUpdater = e4_2.a(composer);
            e4_2.b(rowUpdater, rowPolicy, uiNode.c());
            e4_2.b(rowUpdater, rowLocals, uiNode.e());
            p_2 rowKeySetter = uiNode.b();
            // The key setter runs only when the node is new or the stored value differs from
            // rowKeyHash. Otherwise the stored hash is left as it is.
            if (rowUpdater.l() || !v_2.b(rowUpdater.f(), rowKeyHash)) {
                rowUpdater.J(rowKeyHash);
                rowUpdater.y(rowKeyHash, rowKeySetter);
            }
            e4_2.b(rowUpdater, rowModifier, uiNode.d());
            // The inner node is given u0_2.c with 1.0F and goes through the same open, write and
            // key sequence as the outer node.
            androidx.compose.ui.d_2 columnWeightModifier = u0_2.c(v0_2.a, modifierCompanion, 1.0F, false, 2, null);
            f0_2 columnPolicy = a0.g_2.a(arrangement.g(), alignment.k(), composer, 0);
            int columnKeyHash = androidx.compose.runtime.h_2.a(composer, 0);
            y_2 columnLocals = composer.E();
            androidx.compose.ui.d_2 columnModifier = c_2.e(composer, columnWeightModifier);
            a_2 columnFactory = uiNode.a();
            if (composer.t() == null) {
                androidx.compose.runtime.h_2.c();
            }
            composer.q();
            if (composer.l()) {
                composer.u(columnFactory);
            } else {
                composer.G();
            }
            androidx.compose.runtime.l_2 columnUpdater = e4_2.a(composer);
            e4_2.b(columnUpdater, columnPolicy, uiNode.c());
            e4_2.b(columnUpdater, columnLocals, uiNode.e());
            p_2 columnKeySetter = uiNode.b();
            if (columnUpdater.l() || !v_2.b(columnUpdater.f(), columnKeyHash)) {
                columnUpdater.J(columnKeyHash);
                columnUpdater.y(columnKeyHash, columnKeySetter);
            }
            e4_2.b(columnUpdater, columnModifier, uiNode.d());
            a0.j_2 columnScope = a0.j_2.a;
            // Inside the inner node the spacers use 8, 4 and 8 with r_2.i. The spacers between the
            // buttons use 12 with r_2.v.
            float verticalSpace = 8;
            w0_2.a(r_2.i(modifierCompanion, i3.h_2.k(verticalSpace)), composer, 6);
            k1_2 material = k1_2.a;
            int materialKey = k1_2.b;
            r0_2 aliasStyle = material.c(composer, materialKey).a();
            long aliasSize = i3.w_2.f(16);
            t_2.a_2 textOverflow = t_2.a;
            // The alias slot (bits 1-3) passes to x2_2.b unchanged, because alias is its first
            // argument there too.
            x2_2.b(alias, null, 0L, aliasSize, null, null, null, 0L, null, null, 0L, textOverflow.b(), false, 1, 0, null, aliasStyle, composer, aliasDirty | 0xc00, 3120, 55286);
            w0_2.a(r_2.i(modifierCompanion, i3.h_2.k(4)), composer, 6);
            r0_2 expirationStyle = material.c(composer, materialKey).a();
            long expirationSize = i3.w_2.f(12);
            int overflowMode = textOverflow.b();
            // dirtyShr3 & 0xe moves the expiration slot from bits 4-6 down to bits 1-3, the first
            // argument of x2_2.b.
            int dirtyShr3 = $dirty >> 3;
            x2_2.b(expiration, null, 0L, expirationSize, null, null, null, 0L, null, null, 0L, overflowMode, false, 1, 0, null, expirationStyle, composer, dirtyShr3 & 0xe | 0xc00, 3120, 55286);
            w0_2.a(r_2.i(modifierCompanion, i3.h_2.k(verticalSpace)), composer, 6);
            // Closes the inner node, so the spacer and buttons that follow become siblings of it
            // inside the outer node.
            composer.P();
            float horizontalSpace = 12;
            w0_2.a(r_2.v(modifierCompanion, i3.h_2.k(horizontalSpace)), composer, 6);
            // Each slot is shifted to its argument's position in RemoveIconButton. alias stays in
            // bits 1-3, and isPrimary moves from 0x380 to 0x70, allowRemovePrimary from 0x1c00 to
            // 0x380, expirationDate from 0xe000 to 0x1c00, and onRemove from 0x70000 to 0xe000.
            // The receiver goes from 0x1c00000 to 0x70000 through the right shift by 6.
            int sharedDirty = aliasDirty | dirtyShr3 & 0x70;
            RemoveIconButton(alias, isPrimary, allowRemovePrimary, expirationDate, finalOnRemove, composer, dirtyShr3 & 0x380 | sharedDirty | dirtyShr3 & 0x1c00 | dirtyShr3 & 0xe000 | $dirty >> 6 & 0x70000, 0);
            composer.S(-1339021925);
            // The "make primary" button is only shown when a handler is supplied.
            if (finalOnMakePrimary != null) {
                w0_2.a(r_2.v(modifierCompanion, i3.h_2.k(horizontalSpace)), composer, 6);
                // A right shift by 12 moves onMakePrimary from 0x380000 to 0x380 and the receiver
                // from 0x1c00000 to 0x1c00. These match PrimaryIconButton's third slot and the
                // slot after it.
                int dirtyShr12 = $dirty >> 12;
                PrimaryIconButton(alias, isPrimary, finalOnMakePrimary, composer, dirtyShr12 & 0x380 | sharedDirty | dirtyShr12 & 0x1c00, 0);
            }
            composer.I();
            // Closes the outer node opened by the first composer.q(). It comes after the
            // composer.I() that ends the optional button group, so the nesting stays balanced.
            composer.P();
            if (o_2.H()) {
                o_2.O();
            }
        }
        // Captures the callbacks after defaulting to null, along with every value argument and the
        // original $changed and $default.
        v2_2 scope = composer.w();
        if (scope != null) {
            p_2 removeCallback = finalOnRemove;
            l_2 makePrimaryCallback = finalOnMakePrimary;
            scope.a((given0, given1) -> lambda$made$2(this, alias, expiration, isPrimary, allowRemovePrimary, expirationDate, removeCallback, makePrimaryCallback, $changed, $default, (androidx.compose.runtime.l_2) given0, (Integer) given1));
        }
    }

    /**
     * Static target of CertificateRow's restart lambda. It forwards every argument.
     */
    public static m0_2 lambda$made$2(ChooseSmimeCertificatePreferenceComposable self, String alias, String expiration, boolean isPrimary, boolean allowRemovePrimary, long expirationDate, p_2 onRemove, l_2 onMakePrimary, int changed, int defaults, androidx.compose.runtime.l_2 composer, int force) {
        return recomposeCertificateRow(self, alias, expiration, isPrimary, allowRemovePrimary, expirationDate, onRemove, onMakePrimary, changed, defaults, composer, force);
    }

    /**
     * Calls CertificateRow again with bit 0 ORed into changed before j2_2.a.
     */
    private static final m0_2 recomposeCertificateRow(ChooseSmimeCertificatePreferenceComposable self, String alias, String expiration, boolean isPrimary, boolean allowRemovePrimary, long expirationDate, p_2 onRemove, l_2 onMakePrimary, int changed, int defaults, androidx.compose.runtime.l_2 composer, int force) {
        self.CertificateRow(alias, expiration, isPrimary, allowRemovePrimary, expirationDate, onRemove, onMakePrimary, composer, j2_2.a(changed | 1), defaults);
        return m0_2.a;
    }

    /**
     * Reads the viewModel field when the click happens, not when the row is composed. A later
     * Content call with another view model therefore redirects clicks from rows that already
     * exist. While the field is null the click is ignored.
     */
    private static final m0_2 onCertificateRowClick(ChooseSmimeCertificatePreferenceComposable self, Context context, String alias, long expirationDate) {
        SmimeCertificateViewModel currentViewModel = self.viewModel;
        if (currentViewModel != null) {
            currentViewModel.onCertificateSelected(context, alias, expirationDate);
        }
        return m0_2.a;
    }

    /**
     * If certificateList is empty, nothing is emitted. Otherwise c0.b_2.a gets r_2.d applied to
     * the base modifier and a content lambda that adds the items, each built by CertificateItem
     * from the list, this instance, onRemove and onInfo. onInfo defaults to null.
     */
    public final void CertificatesColumn(List certificateList, p_2 onRemove, l_2 onInfo, androidx.compose.runtime.l_2 $composer, int $changed, int $default) {
        int $dirty = $changed;
        v_2.g(certificateList, "certificateList");
        androidx.compose.runtime.l_2 composer = $composer.o(923917945);
        if (($default & 1) != 0) {
            $dirty = $changed | 6;
        } else if (($changed & 6) == 0) {
            $dirty = (composer.k(certificateList) ? 4 : 2) | $changed;
        }
        if (($default & 2) != 0) {
            $dirty |= 0x30;
        } else if (($changed & 0x30) == 0) {
            $dirty |= composer.k(onRemove) ? 32 : 16;
        }
        int defaultOnInfo = $default & 4;
        l_2 finalOnInfo;
        if (defaultOnInfo != 0) {
            $dirty |= 0x180;
            finalOnInfo = onInfo;
        } else if (($changed & 0x180) == 0) {
            finalOnInfo = onInfo;
            $dirty |= composer.k(onInfo) ? 256 : 128;
        } else {
            finalOnInfo = onInfo;
        }
        if (($default & 8) != 0) {
            $dirty |= 0xC00;
        } else if (($changed & 0xC00) == 0) {
            $dirty |= composer.k(this) ? 2048 : 1024;
        }
        if (($dirty & 0x493) == 1170 && composer.r()) {
            composer.z();
        } else {
            if (defaultOnInfo != 0) {
                finalOnInfo = null;
            }
            if (o_2.H()) {
                o_2.P(923917945, $dirty, -1, "com.pelrara.sync.traveler.android.preference.ChooseSmimeCertificatePreferenceComposable.CertificatesColumn (ChooseSmimeCertificatePreferenceComposable.kt:202)");
            }
            // An empty list emits no nodes at all, so this method has no empty-state output of its
            // own.
            if (!certificateList.isEmpty()) {
                androidx.compose.ui.d_2 fillMaxHeight = r_2.d(androidx.compose.ui.d_2.a_5, 0.0F, 1, null);
                composer.S(-915543522);
                // The content lambda is rebuilt when the onRemove slot is 32, when composer.k
                // reports true for the list or for this, when the onInfo slot is 256, or when
                // nothing is stored yet.
                boolean invalid$iv = ($dirty & 0x70) == 32 | (composer.k(certificateList) | composer.k(this)) | ($dirty & 0x380) == 256;
                Object it$iv = composer.f();
                if (invalid$iv || it$iv == androidx.compose.runtime.l_2.a.a()) {
                    l_2 itemOnInfo = finalOnInfo;
                    // The lambda captures finalOnInfo after defaulting, so a missing onInfo
                    // reaches CertificateItem as null.
                    it$iv = (l_2) given0 -> lambda$made$14(certificateList, this, onRemove, itemOnInfo, (w_2) given0);
                    composer.J(it$iv);
                }
                l_2 listContent = (l_2) it$iv;
                composer.I();
                c0.b_2.a(fillMaxHeight, null, null, false, null, null, null, false, null, listContent, composer, 6, 510);
            }
            if (o_2.H()) {
                o_2.O();
            }
        }
        v2_2 scope = composer.w();
        if (scope != null) {
            l_2 infoCallback = finalOnInfo;
            scope.a((given0, given1) -> lambda$made$19(this, certificateList, onRemove, infoCallback, $changed, $default, (androidx.compose.runtime.l_2) given0, (Integer) given1));
        }
    }

    /**
     * Static target of the content lambda. It forwards to certificateItems.
     */
    public static m0_2 lambda$made$14(List list, ChooseSmimeCertificatePreferenceComposable self, p_2 onRemove, l_2 onInfo, w_2 LazyColumn) {
        return certificateItems(list, self, onRemove, onInfo, LazyColumn);
    }

    // One item per certificate plus one trailing item.
    private static final m0_2 certificateItems(List $certificateList, ChooseSmimeCertificatePreferenceComposable self, p_2 onRemove, l_2 onInfo, w_2 $this$LazyColumn) {
        // Example: a list of 3 certificates gives 4 items with keys 0, 1, 2 and 3. Every item gets
        // the same CertificateItem wrapper holding the whole list.
        v_2.g($this$LazyColumn, "$this$LazyColumn");
        w_2.e($this$LazyColumn, $certificateList.size() + 1, given0 -> lambda$made$11((Integer) given0), null, d_2.b(-1066909280, true, new ChooseSmimeCertificatePreferenceComposable$CertificateItem($certificateList, self, onRemove, onInfo)), 4, null);
        return m0_2.a;
    }

    /**
     * Static target of the item key function. It forwards to certificateItemKey.
     */
    public static Object lambda$made$11(int it) {
        return certificateItemKey(it);
    }

    /**
     * Static target of CertificatesColumn's restart lambda. It forwards every argument.
     */
    public static m0_2 lambda$made$19(ChooseSmimeCertificatePreferenceComposable self, List list, p_2 onRemove, l_2 onInfo, int changed, int defaults, androidx.compose.runtime.l_2 composer, int force) {
        return recomposeCertificatesColumn(self, list, onRemove, onInfo, changed, defaults, composer, force);
    }

    /**
     * An item's key is its own index boxed as an Integer, so index 2 gives 2 and keys are distinct
     * within one pass.
     */
    private static final Object certificateItemKey(int it) {
        return Integer.valueOf(it);
    }

    /**
     * Calls CertificatesColumn again with bit 0 ORed into changed before j2_2.a.
     */
    private static final m0_2 recomposeCertificatesColumn(ChooseSmimeCertificatePreferenceComposable self, List certificateList, p_2 onRemove, l_2 onInfo, int changed, int defaults, androidx.compose.runtime.l_2 composer, int force) {
        self.CertificatesColumn(certificateList, onRemove, onInfo, composer, j2_2.a(changed | 1), defaults);
        return m0_2.a;
    }

    /**
     * Shows the text whose resource id comes from viewModel.getIntroductoryTextRes(), using the
     * k1_2 style and i3.h_2.k(16) passed to androidx.compose.foundation.layout.o_2.k. It has no
     * optional parameters, so it takes no $default.
     */
    public final void IntroductoryText(SmimeCertificateViewModel viewModel, androidx.compose.runtime.l_2 $composer, int $changed) {
        int $dirty = $changed;
        v_2.g(viewModel, "viewModel");
        androidx.compose.runtime.l_2 composer = $composer.o(1226695321);
        if (($changed & 6) == 0) {
            $dirty = (composer.k(viewModel) ? 4 : 2) | $changed;
        }
        // This is the single-slot skip test: bit 0 clear and slot value 2, as opposed to 4,
        // together with composer.r().
        if (($dirty & 3) == 2 && composer.r()) {
            composer.z();
        } else {
            if (o_2.H()) {
                o_2.P(1226695321, $dirty, -1, "com.pelrara.sync.traveler.android.preference.ChooseSmimeCertificatePreferenceComposable.IntroductoryText (ChooseSmimeCertificatePreferenceComposable.kt:161)");
            }
            String text = i_2.a(viewModel.getIntroductoryTextRes(), composer, 0);
            r0_2 textStyle = k1_2.a.c(composer, k1_2.b).a();
            x2_2.b(text,
                    androidx.compose.foundation.layout.o_2.k(androidx.compose.ui.d_2.a_5, i3.h_2.k(16), 0.0F, 2, null),
                    0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyle, composer, 48, 0, 65532);
            if (o_2.H()) {
                o_2.O();
            }
        }
        v2_2 scope = composer.w();
        if (scope != null) {
            scope.a((given0, given1) -> lambda$made$26(this, viewModel, $changed, (androidx.compose.runtime.l_2) given0,
                    (Integer) given1));
            return;
        }
    }

    /**
     * Static target of IntroductoryText's restart lambda. It forwards to
     * recomposeIntroductoryText.
     */
    public static m0_2 lambda$made$26(ChooseSmimeCertificatePreferenceComposable self, SmimeCertificateViewModel viewModel, int changed, androidx.compose.runtime.l_2 composer, int force) {
        return recomposeIntroductoryText(self, viewModel, changed, composer, force);
    }

    /**
     * Calls IntroductoryText again with bit 0 ORed into changed before j2_2.a.
     */
    private static final m0_2 recomposeIntroductoryText(ChooseSmimeCertificatePreferenceComposable self, SmimeCertificateViewModel viewModel, int changed, androidx.compose.runtime.l_2 composer, int force) {
        self.IntroductoryText(viewModel, composer, j2_2.a(changed | 1));
        return m0_2.a;
    }

    /**
     * Shows a message dialog with the invalidCertificate title and message, the ok label and the
     * empty string as fourth text. Its result goes to onResult, or to a stored callback that
     * ignores it when bit 1 of $default is set.
     */
    public final void InvalidCertificateDialog(l_2 onResult, androidx.compose.runtime.l_2 $composer, int $changed, int $default) {
        androidx.compose.runtime.l_2 composer = $composer.o(399734697);
        int defaultOnResult = $default & 1;
        int $dirty;
        if (defaultOnResult != 0) {
            $dirty = $changed | 6;
        } else if (($changed & 6) == 0) {
            $dirty = (composer.k(onResult) ? 4 : 2) | $changed;
        } else {
            $dirty = $changed;
        }
        if (($dirty & 3) == 2 && composer.r()) {
            composer.z();
        } else {
            if (defaultOnResult != 0) {
                composer.S(-965673899);
                Object cached = composer.f();
                if (cached == androidx.compose.runtime.l_2.a.a()) {
                    cached = (l_2) given0 -> lambda$made$31((Boolean) given0);
                    composer.J(cached);
                }
                onResult = (l_2) cached;
                composer.I();
            }
            l_2 finalOnResult = onResult;
            if (o_2.H()) {
                o_2.P(399734697, $dirty, -1, "com.pelrara.sync.traveler.android.preference.ChooseSmimeCertificatePreferenceComposable.InvalidCertificateDialog (ChooseSmimeCertificatePreferenceComposable.kt:404)");
            }
            // Uses the same flag layout as DeleteConfirmationDialog: the callback slot is shifted
            // left by 12 into 0xe000, and 0xc00 is set for the literal fourth argument.
            DialogKt.messageDialog(i_2.a(Strings.invalidCertificateTitle, composer, 0), i_2.a(Strings.invalidCertificateMessage, composer, 0), i_2.a(Strings.ok, composer, 0), "", finalOnResult, null, composer, $dirty << 12 & 0xe000 | 0xc00, 32);
            if (o_2.H()) {
                o_2.O();
            }
            onResult = finalOnResult;
        }
        v2_2 scope = composer.w();
        if (scope != null) {
            l_2 resultCallback = onResult;
            scope.a((given0, given1) -> lambda$made$22(this, resultCallback, $changed, $default, (androidx.compose.runtime.l_2) given0, (Integer) given1));
        }
    }

    /**
     * Static target of InvalidCertificateDialog's restart lambda. It forwards the resolved
     * callback.
     */
    public static m0_2 lambda$made$22(ChooseSmimeCertificatePreferenceComposable self, l_2 onResult, int changed, int defaults, androidx.compose.runtime.l_2 composer, int force) {
        return recomposeInvalidCertificateDialog(self, onResult, changed, defaults, composer, force);
    }

    /**
     * Calls InvalidCertificateDialog again with bit 0 ORed into changed before j2_2.a.
     */
    private static final m0_2 recomposeInvalidCertificateDialog(ChooseSmimeCertificatePreferenceComposable self, l_2 onResult, int changed, int defaults, androidx.compose.runtime.l_2 composer, int force) {
        self.InvalidCertificateDialog(onResult, composer, j2_2.a(changed | 1), defaults);
        return m0_2.a;
    }

    /**
     * Passes visible to s.d_2.e, with enter and exit specs both made from j_2.g(200, ...) and the
     * content NoCertificatesContent(messageRes). Both parameters are required, so only $changed is
     * read.
     */
    public final void NoCertificatesMessage(boolean visible, int messageRes, androidx.compose.runtime.l_2 $composer, int $changed) {
        androidx.compose.runtime.l_2 composer = $composer.o(735720481);
        int $dirty;
        if (($changed & 6) == 0) {
            $dirty = (composer.c(visible) ? 4 : 2) | $changed;
        } else {
            $dirty = $changed;
        }
        if (($changed & 0x30) == 0) {
            $dirty |= composer.h(messageRes) ? 32 : 16;
        }
        // 18 = 2 + 16: a skip needs bit 0 clear, neither slot at its high value, and composer.r()
        // true.
        if (($dirty & 0x13) == 18 && composer.r()) {
            composer.z();
        } else {
            if (o_2.H()) {
                o_2.P(735720481, $dirty, -1, "com.pelrara.sync.traveler.android.preference.ChooseSmimeCertificatePreferenceComposable.NoCertificatesMessage (ChooseSmimeCertificatePreferenceComposable.kt:170)");
            }
            s.d_2.e(visible, null, f_2.o(j_2.g(200, 0, null, 6, null), 0.0F, 2, null),
                    f_2.q(j_2.g(200, 0, null, 6, null), 0.0F, 2, null), null,
                    d_2.d(883475705, true, new ChooseSmimeCertificatePreferenceComposable$NoCertificatesContent(messageRes), composer, 54), composer, $dirty & 0xe | 0x30d80, 18);
            if (o_2.H()) {
                o_2.O();
            }
        }
        v2_2 scope = composer.w();
        if (scope != null) {
            scope.a((given0, given1) -> lambda$made$20(this, visible, messageRes, $changed, (androidx.compose.runtime.l_2) given0,
                    (Integer) given1));
        }
    }

    /**
     * Static target of NoCertificatesMessage's restart lambda. It forwards every argument.
     */
    public static m0_2 lambda$made$20(ChooseSmimeCertificatePreferenceComposable self, boolean visible, int messageRes, int changed, androidx.compose.runtime.l_2 composer, int force) {
        return recomposeNoCertificatesMessage(self, visible, messageRes, changed, composer, force);
    }

    /**
     * Calls NoCertificatesMessage again with bit 0 ORed into changed before j2_2.a.
     */
    private static final m0_2 recomposeNoCertificatesMessage(ChooseSmimeCertificatePreferenceComposable self, boolean visible, int messageRes, int changed, androidx.compose.runtime.l_2 composer, int force) {
        self.NoCertificatesMessage(visible, messageRes, composer, j2_2.a(changed | 1));
        return m0_2.a;
    }

    /**
     * Emits v0.d1_2.a sized with i3.h_2.k(24) through both r_2.i and r_2.v, with
     * PrimaryIconContent(isPrimary) as content. A click passes alias to onMakePrimary, and the
     * semantics block passes "make primary " plus the alias to x_2.n0. isPrimary defaults to
     * false, and onMakePrimary to a stored callback that ignores the alias.
     */
    public final void PrimaryIconButton(String alias, boolean isPrimary, l_2 onMakePrimary, androidx.compose.runtime.l_2 $composer, int $changed, int $default) {
        int $dirty = $changed;
        v_2.g(alias, "alias");
        androidx.compose.runtime.l_2 composer = $composer.o(1219803397);
        if (($default & 1) != 0) {
            $dirty = $changed | 6;
        } else if (($changed & 6) == 0) {
            $dirty = (composer.R(alias) ? 4 : 2) | $changed;
        }
        int defaultIsPrimary = $default & 2;
        if (defaultIsPrimary != 0) {
            $dirty |= 0x30;
        } else if (($changed & 0x30) == 0) {
            $dirty |= composer.c(isPrimary) ? 32 : 16;
        }
        int defaultOnMakePrimary = $default & 4;
        l_2 finalOnMakePrimary;
        if (defaultOnMakePrimary != 0) {
            $dirty |= 0x180;
            finalOnMakePrimary = onMakePrimary;
        } else if (($changed & 0x180) == 0) {
            finalOnMakePrimary = onMakePrimary;
            $dirty |= composer.k(onMakePrimary) ? 256 : 128;
        } else {
            finalOnMakePrimary = onMakePrimary;
        }
        if (($dirty & 0x93) == 146 && composer.r()) {
            composer.z();
        } else {
            // unchanged stays 0 and serves only as the last term of the click rebuild test.
            int unchanged = 0;
            if (defaultIsPrimary != 0) {
                isPrimary = false;
            }
            if (defaultOnMakePrimary != 0) {
                composer.S(-1153972316);
                Object cachedDefault = composer.f();
                if (cachedDefault == androidx.compose.runtime.l_2.a.a()) {
                    cachedDefault = (l_2) given0 -> lambda$made$15((String) given0);
                    composer.J(cachedDefault);
                }
                finalOnMakePrimary = (l_2) cachedDefault;
                composer.I();
            }
            if (o_2.H()) {
                o_2.P(1219803397, $dirty, -1, "com.pelrara.sync.traveler.android.preference.ChooseSmimeCertificatePreferenceComposable.PrimaryIconButton (ChooseSmimeCertificatePreferenceComposable.kt:303)");
            }
            androidx.compose.ui.d_2.a_2 modifierCompanion = androidx.compose.ui.d_2.a_5;
            float iconSize = 24;
            androidx.compose.ui.d_2 sizeModifier = r_2.v(r_2.i(modifierCompanion, i3.h_2.k(iconSize)), i3.h_2.k(iconSize));
            composer.S(-1153966907);
            // The semantics lambda captures only alias, so it is rebuilt when the alias slot is 4
            // or when nothing is stored yet.
            int aliasDirty = $dirty & 0xe;
            int aliasChanged = aliasDirty == 4 ? 1 : 0;
            Object cachedSemantics = composer.f();
            if (aliasChanged != 0 || cachedSemantics == androidx.compose.runtime.l_2.a.a()) {
                cachedSemantics = (l_2) given0 -> lambda$made$21(alias, (a0_2) given0);
                composer.J(cachedSemantics);
            }
            l_2 semanticsBlock = (l_2) cachedSemantics;
            composer.I();
            androidx.compose.ui.d_2 buttonModifier = q_2.d(sizeModifier, false, semanticsBlock, 1, null);
            composer.S(-1153965026);
            // The click lambda captures onMakePrimary and alias. It is rebuilt when the callback
            // slot (0x380) is 256 or the alias slot is 4. isPrimary is not captured and reaches
            // only the content through PrimaryIconContent.
            int clickChanged = (($dirty & 0x380) == 256 ? 1 : 0) | (aliasDirty == 4 ? 1 : unchanged);
            Object cachedClick = composer.f();
            if (clickChanged != 0 || cachedClick == androidx.compose.runtime.l_2.a.a()) {
                l_2 clickTarget = finalOnMakePrimary;
                cachedClick = (a_2) () -> onMakePrimaryClick(clickTarget, alias);
                composer.J(cachedClick);
            }
            a_2 onClick = (a_2) cachedClick;
            composer.I();
            v0.d1_2.a(onClick, buttonModifier, false, null, null, d_2.d(1534094024, true, new ChooseSmimeCertificatePreferenceComposable$PrimaryIconContent(isPrimary), composer, 54), composer, 196608, 28);
            if (o_2.H()) {
                o_2.O();
            }
        }
        v2_2 scope = composer.w();
        if (scope != null) {
            // Captures isPrimary and the callback after defaulting for the restart lambda.
            boolean finalIsPrimary = isPrimary;
            l_2 makePrimaryCallback = finalOnMakePrimary;
            scope.a((given0, given1) -> lambda$made$18(this, alias, finalIsPrimary, makePrimaryCallback, $changed, $default, (androidx.compose.runtime.l_2) given0,
                    (Integer) given1));
        }
    }

    /**
     * Static target of the default make-primary callback.
     */
    public static m0_2 lambda$made$15(String it) {
        return defaultMakePrimary(it);
    }

    /**
     * Calls v_2.g on the alias and returns m0_2.a. The alias is not used otherwise.
     */
    private static final m0_2 defaultMakePrimary(String it) {
        v_2.g(it, "it");
        return m0_2.a;
    }

    /**
     * Static target of the stored semantics lambda. It forwards alias and the receiver.
     */
    public static m0_2 lambda$made$21(String alias, a0_2 semantics) {
        return makePrimarySemantics(alias, semantics);
    }

    /**
     * Example: alias "Work" gives the string "make primary Work", which is passed to x_2.n0.
     */
    private static final m0_2 makePrimarySemantics(String alias, a0_2 $this$semantics) {
        v_2.g($this$semantics, "$this$semantics");
        x_2.n0($this$semantics, "make primary " + alias);
        return m0_2.a;
    }

    /**
     * Runs on click and calls onMakePrimary.g with the alias captured when the lambda was built.
     */
    private static final m0_2 onMakePrimaryClick(l_2 onMakePrimary, String alias) {
        onMakePrimary.g(alias);
        return m0_2.a;
    }

    /**
     * Static target of PrimaryIconButton's restart lambda. It forwards every argument.
     */
    public static m0_2 lambda$made$18(ChooseSmimeCertificatePreferenceComposable self, String alias, boolean isPrimary, l_2 onMakePrimary, int changed, int defaults, androidx.compose.runtime.l_2 composer, int force) {
        return recomposePrimaryIconButton(self, alias, isPrimary, onMakePrimary, changed, defaults, composer, force);
    }

    /**
     * Calls PrimaryIconButton again with bit 0 ORed into changed before j2_2.a.
     */
    private static final m0_2 recomposePrimaryIconButton(ChooseSmimeCertificatePreferenceComposable self, String alias, boolean isPrimary, l_2 onMakePrimary, int changed, int defaults, androidx.compose.runtime.l_2 composer, int force) {
        self.PrimaryIconButton(alias, isPrimary, onMakePrimary, composer, j2_2.a(changed | 1), defaults);
        return m0_2.a;
    }

    /**
     * Emits v0.d1_2.a sized with i3.h_2.k(20) on both axes, with
     * ChooseSmimeCertificateComposableSingletons.INSTANCE.removeIcon() as content. A click calls
     * onRemove with alias and expirationDate. onRemove defaults to null, and a null onRemove
     * leaves the button shown but makes its click do nothing.
     */
    public final void RemoveIconButton(String alias, boolean isPrimary, boolean allowRemovePrimary, long expirationDate, p_2 onRemove, androidx.compose.runtime.l_2 $composer, int $changed,
            int $default) {
        int $dirty = $changed;
        v_2.g(alias, "alias");
        androidx.compose.runtime.l_2 composer = $composer.o(626983076);
        if (($default & 1) != 0) {
            $dirty = $changed | 6;
        } else if (($changed & 6) == 0) {
            $dirty = (composer.R(alias) ? 4 : 2) | $changed;
        }
        if (($default & 2) != 0) {
            $dirty |= 0x30;
        } else if (($changed & 0x30) == 0) {
            $dirty |= composer.c(isPrimary) ? 32 : 16;
        }
        if (($default & 4) != 0) {
            $dirty |= 0x180;
        } else if (($changed & 0x180) == 0) {
            $dirty |= composer.c(allowRemovePrimary) ? 256 : 128;
        }
        if (($default & 8) != 0) {
            $dirty |= 0xc00;
        } else if (($changed & 0xc00) == 0) {
            $dirty |= composer.i(expirationDate) ? 2048 : 1024;
        }
        int defaultOnRemove = $default & 0x10;
        p_2 finalOnRemove;
        if (defaultOnRemove != 0) {
            $dirty |= 0x6000;
            finalOnRemove = onRemove;
        } else if (($changed & 0x6000) == 0) {
            finalOnRemove = onRemove;
            $dirty |= composer.k(onRemove) ? 16384 : 8192;
        } else {
            finalOnRemove = onRemove;
        }
        // 9362 = 2 + 16 + 128 + 1024 + 8192, so a skip needs bit 0 clear and each of the five
        // slots at its low or default value.
        if (($dirty & 0x2493) == 9362 && composer.r()) {
            composer.z();
        } else {
            if (defaultOnRemove != 0) {
                finalOnRemove = null;
            }
            if (o_2.H()) {
                o_2.P(626983076, $dirty, -1, "com.pelrara.sync.traveler.android.preference.ChooseSmimeCertificatePreferenceComposable.RemoveIconButton (ChooseSmimeCertificatePreferenceComposable.kt:281)");
            }
            // A primary certificate can only be removed when explicitly allowed.
            if (!isPrimary || allowRemovePrimary) {
                // With isPrimary false the button shows whatever allowRemovePrimary is. With both
                // true it shows. With isPrimary true and allowRemovePrimary false nothing is
                // emitted, and the row keeps only the spacer before it.
                androidx.compose.ui.d_2.a_2 modifierCompanion = androidx.compose.ui.d_2.a_5;
                float iconSize = 20;
                androidx.compose.ui.d_2 sizeModifier = r_2.v(r_2.i(modifierCompanion, i3.h_2.k(iconSize)), i3.h_2.k(iconSize));
                composer.S(-918308393);
                int aliasDirty = $dirty & 0xe;
                int unchanged = 0;
                int aliasChanged = aliasDirty == 4 ? 1 : 0;
                Object cachedSemantics = composer.f();
                if (aliasChanged != 0 || cachedSemantics == androidx.compose.runtime.l_2.a.a()) {
                    cachedSemantics = (l_2) given0 -> lambda$made$6(alias, (a0_2) given0);
                    composer.J(cachedSemantics);
                }
                l_2 semanticsBlock = (l_2) cachedSemantics;
                composer.I();
                androidx.compose.ui.d_2 buttonModifier = q_2.d(sizeModifier, false, semanticsBlock, 1, null);
                composer.S(-918306541);
                // The click lambda is rebuilt when the onRemove slot (0xe000) is 16384, the alias
                // slot is 4, or the expirationDate slot (0x1c00) is 2048. These are exactly the
                // values onRemoveClick receives.
                int clickChanged = ((0xe000 & $dirty) == 16384 ? 1 : 0) | (aliasDirty == 4 ? 1 : 0) | (($dirty & 0x1c00) == 2048 ? 1 : unchanged);
                Object cachedClick = composer.f();
                if (clickChanged != 0 || cachedClick == androidx.compose.runtime.l_2.a.a()) {
                    p_2 removeTarget = finalOnRemove;
                    cachedClick = (a_2) () -> onRemoveClick(removeTarget, alias, expirationDate);
                    composer.J(cachedClick);
                }
                a_2 onClick = (a_2) cachedClick;
                composer.I();
                v0.d1_2.a(onClick, buttonModifier, false, null, null, ChooseSmimeCertificateComposableSingletons.INSTANCE.removeIcon(), composer, 196608, 28);
            }
            if (o_2.H()) {
                o_2.O();
            }
        }
        // Runs even when the button was not emitted, so the restart lambda always carries
        // isPrimary and allowRemovePrimary to the next pass.
        v2_2 scope = composer.w();
        if (scope != null) {
            p_2 removeCallback = finalOnRemove;
            scope.a((given0, given1) -> lambda$made$7(this, alias, isPrimary, allowRemovePrimary, expirationDate, removeCallback, $changed, $default,
                    (androidx.compose.runtime.l_2) given0, (Integer) given1));
        }
    }

    /**
     * Static target of the stored semantics lambda for the remove button.
     */
    public static m0_2 lambda$made$6(String alias, a0_2 semantics) {
        return removeSemantics(alias, semantics);
    }

    /**
     * Example: alias "Work" gives "remove Work", which is passed to x_2.n0.
     */
    private static final m0_2 removeSemantics(String alias, a0_2 $this$semantics) {
        v_2.g($this$semantics, "$this$semantics");
        x_2.n0($this$semantics, "remove " + alias);
        return m0_2.a;
    }

    /**
     * The null check is what lets CertificateRow and RemoveIconButton default onRemove to null
     * without failing on click.
     */
    private static final m0_2 onRemoveClick(p_2 onRemove, String alias, long expirationDate) {
        if (onRemove != null) {
            onRemove.invoke(alias, expirationDate);
        }
        return m0_2.a;
    }

    /**
     * Static target of RemoveIconButton's restart lambda. It forwards every argument.
     */
    public static m0_2 lambda$made$7(ChooseSmimeCertificatePreferenceComposable self, String alias, boolean isPrimary, boolean allowRemovePrimary, long expirationDate, p_2 onRemove, int changed, int defaults,
            androidx.compose.runtime.l_2 composer, int force) {
        return recomposeRemoveIconButton(self, alias, isPrimary, allowRemovePrimary, expirationDate, onRemove, changed, defaults, composer, force);
    }

    /**
     * Calls RemoveIconButton again with bit 0 ORed into changed before j2_2.a.
     */
    private static final m0_2 recomposeRemoveIconButton(ChooseSmimeCertificatePreferenceComposable self, String alias, boolean isPrimary, boolean allowRemovePrimary, long expirationDate, p_2 onRemove, int changed, int defaults,
            androidx.compose.runtime.l_2 composer, int force) {
        self.RemoveIconButton(alias, isPrimary, allowRemovePrimary, expirationDate, onRemove, composer, j2_2.a(changed | 1), defaults);
        return m0_2.a;
    }

    /**
     * Shows a message dialog with the truncationUpdate title, message and action strings and the
     * empty string as fourth text. Its result goes to onResult, or to a stored callback that
     * ignores it when bit 1 of $default is set.
     */
    public final void TruncationPreferencesUpdateConfirmationDialog(l_2 onResult, androidx.compose.runtime.l_2 $composer, int $changed, int $default) {
        androidx.compose.runtime.l_2 composer = $composer.o(372407898);
        int defaultOnResult = $default & 1;
        int $dirty;
        if (defaultOnResult != 0) {
            $dirty = $changed | 6;
        } else if (($changed & 6) == 0) {
            $dirty = (composer.k(onResult) ? 4 : 2) | $changed;
        } else {
            $dirty = $changed;
        }
        if (($dirty & 3) == 2 && composer.r()) {
            composer.z();
        } else {
            if (defaultOnResult != 0) {
                composer.S(612577708);
                Object cached = composer.f();
                if (cached == androidx.compose.runtime.l_2.a.a()) {
                    cached = (l_2) given0 -> lambda$made$17((Boolean) given0);
                    composer.J(cached);
                }
                onResult = (l_2) cached;
                composer.I();
            }
            l_2 finalOnResult = onResult;
            if (o_2.H()) {
                o_2.P(372407898, $dirty, -1, "com.pelrara.sync.traveler.android.preference.ChooseSmimeCertificatePreferenceComposable.TruncationPreferencesUpdateConfirmationDialog (ChooseSmimeCertificatePreferenceComposable.kt:391)");
            }
            // The callback slot is shifted left by 12 into 0xe000, the fifth argument, and 0xc00
            // is set for the literal fourth argument.
            DialogKt.messageDialog(i_2.a(Strings.truncationUpdateTitle, composer, 0), i_2.a(Strings.truncationUpdateMessage, composer, 0), i_2.a(Strings.truncationUpdateAction, composer, 0), "", finalOnResult, null, composer,
                    $dirty << 12 & 0xe000 | 0xc00, 32);
            if (o_2.H()) {
                o_2.O();
            }
            onResult = finalOnResult;
        }
        v2_2 scope = composer.w();
        if (scope != null) {
            l_2 resultCallback = onResult;
            scope.a((given0, given1) -> lambda$made$10(this, resultCallback, $changed, $default, (androidx.compose.runtime.l_2) given0,
                    (Integer) given1));
        }
    }

    /**
     * Static target of the default callback stored by the truncation dialog.
     */
    public static m0_2 lambda$made$17(boolean z) {
        return defaultTruncationUpdateResult(z);
    }

    /**
     * Static target of the truncation dialog's restart lambda. It forwards the resolved callback.
     */
    public static m0_2 lambda$made$10(ChooseSmimeCertificatePreferenceComposable self, l_2 onResult, int changed, int defaults, androidx.compose.runtime.l_2 composer, int force) {
        return recomposeTruncationUpdateDialog(self, onResult, changed, defaults, composer, force);
    }

    /**
     * Calls TruncationPreferencesUpdateConfirmationDialog again with bit 0 ORed into changed
     * before j2_2.a.
     */
    private static final m0_2 recomposeTruncationUpdateDialog(ChooseSmimeCertificatePreferenceComposable self, l_2 onResult, int changed, int defaults, androidx.compose.runtime.l_2 composer, int force) {
        self.TruncationPreferencesUpdateConfirmationDialog(onResult, composer, j2_2.a(changed | 1), defaults);
        return m0_2.a;
    }
}
