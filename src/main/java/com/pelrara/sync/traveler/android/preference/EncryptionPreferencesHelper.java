/*
 * Decides which message-encryption preferences on a screen are removed or enabled, from three
 * MailUtilities answers: S/MIME support, server Notes encryption support, and Notes as the
 * default. It also opens the settings activity that suits the device. It mirrors integer settings
 * as "0" or "1" strings under the enabled keys listed in Preferences.ENABLED_KEY_MAPPING. The
 * helper holds no state of its own; it reads MailUtilities, SmimeCertPreference and the
 * SharedPreferences it is given.
 */
package com.pelrara.sync.traveler.android.preference;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.Preferences;
import com.pelrara.sync.traveler.mail.MailUtilities;

import kotlin.jvm.internal.Intrinsics;

/**
 * Applies the message encryption policy to a preference screen.
 *
 *   - When neither S/MIME nor Notes encryption is supported, the
 *     "messageEncryption" category is removed.
 *
 *   - Otherwise, preferences are enabled or disabled based on server capability
 *     and on S/MIME vs Notes default encryption.
 *
 * Also opens the preferences and keeps the mapped enabled-state keys in sync.
 */
public final class EncryptionPreferencesHelper {
    public static final EncryptionPreferencesHelper INSTANCE = new EncryptionPreferencesHelper();

    private EncryptionPreferencesHelper() {
    }

    /**
     * True only when both MailUtilities checks are false. applyEncryptionPreferences then drops
     * the whole category and changes no single preference.
     */
    private final boolean isEncryptionUnsupported() {
        MailUtilities utilities = MailUtilities.INSTANCE;
        return !utilities.isSmimeSupported() && !utilities.serverSupportsNotesEncryption();
    }

    /**
     * A missing key counts as changed, so the first write always happens. A stored value is read
     * with "0" as fallback and then compared to newValue.
     */
    private final boolean isValueChanged(String key, SharedPreferences sharedPreferences, String newValue) {
        if (!sharedPreferences.contains(key)) {
            return true;
        }
        // For example, if the stored value is "1" and newValue is "1", the result is false and
        // putEnabledValue writes nothing.
        return !Intrinsics.areEqual(newValue, sharedPreferences.getString(key, "0"));
    }

    /**
     * A key with no matching preference is skipped, so screens that lack some of these entries
     * still pass through.
     */
    private final void setPreferenceEnabled(PreferenceScreen preferenceScreen, String key, boolean enabled) {
        Preference preference = preferenceScreen.findPreference(key);
        if (preference != null) {
            preference.setEnabled(enabled);
        }
    }

    private final boolean isNotesEncryptionOnly() {
        MailUtilities utilities = MailUtilities.INSTANCE;
        return !utilities.isSmimeSupported() && utilities.serverSupportsNotesEncryption();
    }

    /**
     * True only when S/MIME is supported, the server does not offer Notes encryption, and Notes is
     * still the configured default.
     */
    private final boolean isSmimeWithNotesDefault() {
        MailUtilities utilities = MailUtilities.INSTANCE;
        return utilities.isSmimeSupported() && !utilities.serverSupportsNotesEncryption() && utilities.defaultEncryptionIsNotes();
    }

    /**
     * The checks run in order. The Notes-only case needs S/MIME support false and the next case
     * needs it true, so they cannot both match. The final else therefore means S/MIME is supported
     * and either the server offers Notes encryption or Notes is not the default.
     */
    public final void applyEncryptionPreferences(PreferenceScreen preferenceScreen) {
        Intrinsics.checkNotNullParameter(preferenceScreen, "currentScreen");
        PreferenceCategory preferenceCategory = null;
        if (isEncryptionUnsupported()) {
            // Removal happens only when the key resolves to a PreferenceCategory. A missing
            // preference, or one of another type, leaves the screen as it was.
            Preference preference = preferenceScreen.findPreference("messageEncryption");
            if (preference instanceof PreferenceCategory) {
                preferenceCategory = (PreferenceCategory) preference;
            }
            if (preferenceCategory != null) {
                preferenceScreen.removePreference(preferenceCategory);
                return;
            }
            return;
        }
        if (isNotesEncryptionOnly()) {
            // With Notes only, the type choice and the S/MIME alias and public-key entries are
            // disabled, while the encrypt and sign defaults stay enabled.
            setPreferenceEnabled(preferenceScreen, "defaultMessageEncryptionType", false);
            setPreferenceEnabled(preferenceScreen, "encryptMessagesByDefault", true);
            setPreferenceEnabled(preferenceScreen, "signMessagesByDefault", true);
            setPreferenceEnabled(preferenceScreen, "defaultSmimeAlias", false);
            setPreferenceEnabled(preferenceScreen, "publicKeysList", false);
        } else if (isSmimeWithNotesDefault()) {
            // The summary is set before the preference is disabled, so the greyed-out type entry
            // still shows the defaultEncryptionTypeSummary text. The encrypt and sign defaults are
            // locked, while the alias and public keys stay usable.
            Preference encryptionTypePreference = preferenceScreen.findPreference("defaultMessageEncryptionType");
            if (encryptionTypePreference != null) {
                encryptionTypePreference.setSummary(TravelerResourceIds.defaultEncryptionTypeSummary);
            }
            setPreferenceEnabled(preferenceScreen, "defaultMessageEncryptionType", false);
            setPreferenceEnabled(preferenceScreen, "encryptMessagesByDefault", false);
            setPreferenceEnabled(preferenceScreen, "signMessagesByDefault", false);
            setPreferenceEnabled(preferenceScreen, "defaultSmimeAlias", true);
            setPreferenceEnabled(preferenceScreen, "publicKeysList", true);
        } else {
            setPreferenceEnabled(preferenceScreen, "encryptMessagesByDefault", true);
            setPreferenceEnabled(preferenceScreen, "signMessagesByDefault", true);
            // The type can be chosen only when the server offers Notes encryption and
            // SmimeCertPreference has a non-empty default alias. TextUtils.isEmpty also treats a
            // null alias as empty.
            if (!MailUtilities.INSTANCE.serverSupportsNotesEncryption()) {
                setPreferenceEnabled(preferenceScreen, "defaultMessageEncryptionType", false);
            } else {
                setPreferenceEnabled(preferenceScreen, "defaultMessageEncryptionType", !TextUtils.isEmpty(SmimeCertPreference.Companion.getDefaultAlias()));
            }
            setPreferenceEnabled(preferenceScreen, "defaultSmimeAlias", true);
            setPreferenceEnabled(preferenceScreen, "publicKeysList", true);
        }
    }

    /**
     * Tablets on Android 12 open SettingsActivity, and other devices open TravelerPreferences.
     * Both receive the target screen key and preference key, read from string resources, as
     * extras.
     */
    public final void openPreferences() {
        Context context = LoggableApplication.Companion.getContext();
        Intent intent;
        if (CommonUtil.isTablet(context) && CommonUtil.isAndroid12()) {
            intent = new Intent(context, SettingsActivity.class);
        } else {
            intent = new Intent(context, TravelerPreferences.class);
        }
        intent.putExtra("preferenceScreenToShow", context.getString(TravelerResourceIds.targetPreferenceScreenKey));
        intent.putExtra("preferenceToScrollTo", context.getString(TravelerResourceIds.targetPreferenceKey));
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Any nonzero value is stored as "1", e.g. 5 becomes "1". A write happens only when the key is
     * missing or the value differs. With an editor the value is only put, and the caller must
     * apply or commit it. Without one it is applied at once.
     */
    public final void putEnabledValue(SharedPreferences sharedPreferences, int value, String enabledKey, SharedPreferences.Editor editor) {
        Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
        String storedValue = value == 0 ? "0" : "1";
        if (isValueChanged(enabledKey, sharedPreferences, storedValue)) {
            if (editor != null) {
                editor.putString(enabledKey, storedValue);
            } else {
                sharedPreferences.edit().putString(enabledKey, storedValue).apply();
            }
        }
    }

    /**
     * A null editor makes each mapped write apply right away rather than wait for a caller's
     * commit.
     */
    public final void saveEnabledKey(String key, int value, SharedPreferences sharedPreferences) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(sharedPreferences, "prefs");
        saveMappedEnabledKey(key, value, sharedPreferences, null);
    }

    public final void saveMappedEnabledKey(String key, int value, SharedPreferences sharedPreferences, SharedPreferences.Editor editor) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(sharedPreferences, "prefs");
        // Every row is checked, so a key listed in several rows writes each of their enabled keys,
        // and a key in no row writes nothing. For example, with row {key, enabledKey} and value 0,
        // enabledKey gets "0" unless it already holds "0". Each row needs at least two elements.
        for (String[] mapping : Preferences.ENABLED_KEY_MAPPING) {
            String mappedKey = mapping[0];
            String enabledKey = mapping[1];
            if (Intrinsics.areEqual(mappedKey, key)) {
                putEnabledValue(sharedPreferences, value, enabledKey, editor);
            }
        }
    }
}
