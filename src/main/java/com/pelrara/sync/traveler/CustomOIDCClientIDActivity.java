/*
 * Lets the user view and replace a stored OIDC client ID through a text input dialog. onCreate
 * reads the stored value once, using a placeholder when none is stored. Its composable content
 * passes that value to EditClientIdDialog along with two callbacks: dismiss only finishes the
 * activity, while confirm saves the new ID and then finishes. EditClientIdDialog keeps the edited
 * text in a MutableState that the value-change listener writes and the result callback reads. The
 * public static handle* and storeClientId methods are the entry points the lambdas use to reach
 * the private logic.
 */
package com.pelrara.sync.traveler;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SnapshotStateKt;

import app.prefs.EncryptedSharedPreferences;
import app.textinput.TextInputDialogKt;

import base.Unit;

import checks.Intrinsics;

import com.pelrara.android.common.StringRes;

import composables.ComposableLambdas;

import functions.ConfigBlock;
import functions.DismissCallback;
import functions.Function2;

import resources.StringResources;

import text.StringUtils;

import ui.ActivityContent;

public final class CustomOIDCClientIDActivity extends ComponentActivity {

    public static Unit handleDialogResult(DismissCallback onDismiss, ConfigBlock onConfirm, MutableState clientIdState, boolean dismissed) {
        return onDialogResult(onDismiss, onConfirm, clientIdState, dismissed);
    }

    public static Unit handleClientIdChange(MutableState clientIdState, String clientId) {
        return updateClientId(clientIdState, clientId);
    }

    public static Unit handleRecompose(CustomOIDCClientIDActivity activity, String initialId, DismissCallback onDismiss, ConfigBlock onConfirm, int changed,
            Composer composer, int force) {
        return recomposeDialog(activity, initialId, onDismiss, onConfirm, changed, composer, force);
    }

    /**
     * Casts the state's value to String; this holds because EditClientIdDialog creates the state
     * from the String initialId.
     */
    private static final String readText(MutableState clientIdState) {
        return (String) clientIdState.getValue();
    }

    private static final void writeText(MutableState clientIdState, String text) {
        clientIdState.setValue(text);
    }

    /**
     * Writes each edited value into the shared state so that onDialogResult later reads the latest
     * text; a null value fails the not-null check before anything is written.
     */
    private static final Unit updateClientId(MutableState clientIdState, String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        writeText(clientIdState, it);
        return Unit.INSTANCE;
    }

    /**
     * A dismissal always goes to onDismiss. A confirm calls onConfirm with the current text only
     * when StringUtils.isBlank reports it non-blank, so confirming blank text runs neither
     * callback and the activity stays open. For example, confirming "abc" calls onConfirm("abc").
     */
    private static final Unit onDialogResult(DismissCallback onDismiss, ConfigBlock onConfirm, MutableState clientIdState, boolean dismissed) {
        if (dismissed) {
            onDismiss.invoke();
        } else if (!StringUtils.isBlank(readText(clientIdState))) {
            onConfirm.invoke(readText(clientIdState));
        }
        return Unit.INSTANCE;
    }

    /**
     * Re-enters EditClientIdDialog with the same arguments, ORing 1 into the original changed
     * flags before handing them to RecomposeScopeImplKt.a.
     */
    private static final Unit recomposeDialog(CustomOIDCClientIDActivity activity, String initialId, DismissCallback onDismiss, ConfigBlock onConfirm, int changed,
            Composer composer, int force) {
        activity.EditClientIdDialog(initialId, onDismiss, onConfirm, composer, RecomposeScopeImplKt.a(changed | 1));
        return Unit.INSTANCE;
    }

    public static final void storeClientId(CustomOIDCClientIDActivity activity, String clientId) {
        activity.saveClientId(clientId);
    }

    /**
     * Falls back to the literal "YOUR_OIDC_CLIENT_ID" both when the key is absent (the getString
     * default) and when the lookup returns null, so the caller always gets a non-null string.
     */
    private final String getClientId() {
        String clientId = EncryptedSharedPreferences.Companion.getInstance().getString("oidcClientID", "YOUR_OIDC_CLIENT_ID");
        return clientId == null ? "YOUR_OIDC_CLIENT_ID" : clientId;
    }

    /**
     * Writes under the same "oidcClientID" key that getClientId reads; the result of commit is not
     * checked.
     */
    private final void saveClientId(String clientId) {
        EncryptedSharedPreferences.Companion.getInstance().edit().putString("oidcClientID", clientId).commit();
    }

    /**
     * $dirty2 gives each argument its own bit group: mask 6 for initialId, 48 for onDismiss and
     * 384 for onConfirm. A group is filled from the $composer2 checks only when the caller left
     * its bits at zero, as onCreate does by passing 0.
     */
    public final void EditClientIdDialog(final String initialId, final DismissCallback onDismiss, final ConfigBlock onConfirm, Composer $composer, final int $changed) {
        int $dirty;
        Intrinsics.checkNotNullParameter(initialId, "initialId");
        Intrinsics.checkNotNullParameter(onDismiss, "onDismiss");
        Intrinsics.checkNotNullParameter(onConfirm, "onConfirm");
        Composer $composer2 = $composer.o(-739246858);
        int $dirty2 = $changed;
        if (($changed & 6) == 0) {
            if ($composer2.R(initialId)) {
                $dirty = 4;
            } else {
                $dirty = 2;
            }
            $dirty2 |= $dirty;
        }
        if (($changed & 48) == 0) {
            $dirty2 |= $composer2.k(onDismiss) ? 32 : 16;
        }
        if (($changed & 384) == 0) {
            $dirty2 |= $composer2.k(onConfirm) ? 256 : 128;
        }
        // Skip the body only when no argument changed and the composer allows skipping
        if ((($dirty2 & 147) != 146) || !$composer2.r()) {
            if (ComposerKt.H()) {
                ComposerKt.P(-739246858, $dirty2, -1, "com.pelrara.sync.traveler.CustomOIDCClientIDActivity.EditClientIdDialog (CustomOIDCClientIDActivity.kt:40)");
            }
            $composer2.S(-1506058835);
            // The state is built from initialId only when the value read equals companion.a();
            // otherwise the object already read is reused, so a later different initialId does not
            // replace the text being edited.
            Object p$iv = $composer2.f();
            Composer.Companion companion = Composer.a;
            if (p$iv == companion.a()) {
                p$iv = SnapshotStateKt.i(initialId, null, 2, null);
                $composer2.J(p$iv);
            }
            final MutableState clientIdState = (MutableState) p$iv;
            $composer2.I();
            String stringResource = StringResources.stringResource(TravelerResourceIds.editClientIdTitle, $composer2, 0);
            String stringResource2 = StringResources.stringResource(TravelerResourceIds.clientIdHint, $composer2, 0);
            String readText = readText(clientIdState);
            $composer2.S(-1506050700);
            Object p$iv2 = $composer2.f();
            if (p$iv2 == companion.a()) {
                // Created under the same condition as the state, the listener captures
                // clientIdState and keeps writing into that same state object.
                p$iv2 = (ConfigBlock) value -> handleClientIdChange(clientIdState, (String) value);
                $composer2.J(p$iv2);
            }
            ConfigBlock onValueChangeListener = (ConfigBlock) p$iv2;
            $composer2.I();
            String stringResource3 = StringResources.stringResource(StringRes.confirm, $composer2, 0);
            String stringResource4 = StringResources.stringResource(StringRes.cancel, $composer2, 0);
            $composer2.S(-1506042988);
            // The result callback is rebuilt when either callback argument changed
            int callbacksChanged = (($dirty2 & 112) == 32 ? 1 : 0) | (($dirty2 & 896) == 256 ? 1 : 0);
            Object p$iv3 = $composer2.f();
            // Example: if the onDismiss check yielded 32, $dirty2 & 112 is 32, callbacksChanged
            // becomes 1, and a new lambda capturing the current callbacks replaces the held one.
            if ((callbacksChanged != 0) || p$iv3 == companion.a()) {
                p$iv3 = (ConfigBlock) dismissed -> handleDialogResult(onDismiss, onConfirm, clientIdState, (Boolean) dismissed);
                $composer2.J(p$iv3);
            }
            $composer2.I();
            // The dialog shows the text read from the state at the start of this pass. Edits
            // arrive through onValueChangeListener, and the outcome arrives through the result
            // lambda as a Boolean dismissed flag.
            TextInputDialogKt.TextInputDialog(stringResource, stringResource2, readText, onValueChangeListener, null, false, false, null, stringResource3, stringResource4, (ConfigBlock) p$iv3, $composer2, 3072, 0, 240);
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        } else {
            $composer2.z();
        }
        // When a scope is returned, it gets a lambda that calls EditClientIdDialog again through
        // handleRecompose with the original arguments and $changed.
        ScopeUpdateScope endRestartGroup = $composer2.w();
        if (endRestartGroup != null) {
            endRestartGroup.a((composer, force) -> handleRecompose(this, initialId, onDismiss, onConfirm, $changed, (Composer) composer,
                    (Integer) force));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once, before the content is set; the composable captures this value, so later
        // writes to the key are not re-read by this content.
        String clientId = getClientId();
        ActivityContent.setContent(this, null, ComposableLambdas.composableLambdaInstance(190155356, true, new Function2() {
            public static Unit handleNewId(CustomOIDCClientIDActivity activity, String newId) {
                return confirmNewId(activity, newId);
            }

            // Dismissing closes the screen without touching the stored ID.
            private static final Unit dismiss(CustomOIDCClientIDActivity activity) {
                activity.finish();
                return Unit.INSTANCE;
            }

            // The save is requested before finish is called, so a confirmed ID is stored even
            // though the screen closes right after.
            private static final Unit confirmNewId(CustomOIDCClientIDActivity activity, String newId) {
                Intrinsics.checkNotNullParameter(newId, "newId");
                CustomOIDCClientIDActivity.storeClientId(activity, newId);
                activity.finish();
                return Unit.INSTANCE;
            }

            public final void content(Composer $composer, int $changed) {
                // Takes the early return only when ($changed & 3) is exactly 2 and r() returns
                // true; for example, $changed = 3 never takes this shortcut.
                if (($changed & 3) == 2 && $composer.r()) {
                    $composer.z();
                    return;
                }
                if (ComposerKt.H()) {
                    ComposerKt.P(190155356, $changed, -1,
                            "com.pelrara.sync.traveler.CustomOIDCClientIDActivity.onCreate.<anonymous> (CustomOIDCClientIDActivity.kt:24)");
                }
                CustomOIDCClientIDActivity activity = CustomOIDCClientIDActivity.this;
                String initialId = clientId;
                $composer.S(-1336848331);
                // Each callback is rebuilt when R returns true for the activity or when the value
                // read equals the companion sentinel. Each one captures this activity, so dismiss
                // and save act on it.
                boolean dismissTargetChanged = $composer.R(CustomOIDCClientIDActivity.this);
                CustomOIDCClientIDActivity dismissTarget = CustomOIDCClientIDActivity.this;
                Object onDismissValue = $composer.f();
                if (dismissTargetChanged || onDismissValue == Composer.a.a()) {
                    onDismissValue = (DismissCallback) () -> dismiss(dismissTarget);
                    $composer.J(onDismissValue);
                }
                DismissCallback onDismiss = (DismissCallback) onDismissValue;
                $composer.I();
                $composer.S(-1336846902);
                boolean confirmTargetChanged = $composer.R(CustomOIDCClientIDActivity.this);
                CustomOIDCClientIDActivity confirmTarget = CustomOIDCClientIDActivity.this;
                Object onConfirmValue = $composer.f();
                if (confirmTargetChanged || onConfirmValue == Composer.a.a()) {
                    onConfirmValue = (ConfigBlock) newId -> handleNewId(confirmTarget, (String) newId);
                    $composer.J(onConfirmValue);
                }
                ConfigBlock onConfirm = (ConfigBlock) onConfirmValue;
                $composer.I();
                // Passing 0 leaves every argument bit group clear, so EditClientIdDialog computes
                // each group itself.
                activity.EditClientIdDialog(initialId, onDismiss, onConfirm, $composer, 0);
                if (ComposerKt.H()) {
                    ComposerKt.O();
                }
            }

            @Override
            public Object invoke(Object composer, Object changed) {
                // Unboxes the changed flags for content and returns Unit.INSTANCE as Function2
                // requires.
                content((Composer) composer, ((Number) changed).intValue());
                return Unit.INSTANCE;
            }
        }), 1, null);
    }
}
