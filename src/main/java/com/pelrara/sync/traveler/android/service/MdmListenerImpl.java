/*
 * Applies managed-configuration bundles pushed by device management to the app's encrypted
 * preferences, and passes other management commands on to MDMService. handleConfig first records
 * which settings the bundle locks through "lock." entries. It then writes each remaining value
 * under a normalized name from toMdmKey, with special conversions for server, user, password,
 * timeout and list-valued settings. Before overwriting a setting outside Configuration's MDM
 * settings, it saves the stored value under a "SERVER." prefix, and at the end it restores any
 * saved value that the bundle no longer supplies under any alias from aliasesFor. A changed
 * password is applied only after the edits are committed, while processRequest sends a command
 * Bundle out as JSON and copies the JSON reply back into a response Bundle.
 */
package com.pelrara.sync.traveler.android.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import app.crypto.AppCrypto;
import app.crypto.CryptoException;
import app.crypto.PasswordCrypto;
import app.glance.GlanceWidgetUpdater;
import app.http.SyncStatus;
import app.prefs.EncryptedSharedPreferences;

import com.fenvezo.engine.aidl.AidlRequest;
import com.fenvezo.engine.ics.aidl.ICSRequest;
import com.fenvezo.engine.ics.aidl.ICSResponse;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;
import com.pelrara.sync.traveler.android.common.AuthLockoutDialog;
import com.pelrara.sync.traveler.android.common.Configuration;
import com.pelrara.sync.traveler.android.common.Preferences;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.android.preference.EncryptionPreferencesHelper;
import com.pelrara.sync.traveler.widgets.LotusWidget;

import integration.CalendarWidgetContract;
import integration.MailContract;
import integration.TodoContract;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

import listeners.MdmListener;

/**
 * Holds no fields: each handleConfig call builds its own editor, key sets and preference snapshot,
 * so calls share only the preference store itself.
 */
public class MdmListenerImpl implements MdmListener {

    /**
     * Collects the bundle key spellings under which a setting may arrive, so the restore pass in
     * handleConfig can tell whether the bundle still supplies it. Every name gets itself plus the
     * two prefixed forms, and the listed names add their legacy spellings. For example,
     * "MDM.Password" also yields "password", while an unlisted name such as "devPlogX" yields only
     * itself and its two prefixed forms.
     */
    private Set<String> aliasesFor(final String activeService) {
        final Set<String> set = new HashSet<String>();
        set.add(activeService);
        set.add("com.ibm.mobile.mail." + activeService);
        set.add("com.ibm.mobile." + activeService);
        switch (activeService) {
            case "MDM.Server": {
                set.add("serverURL");
                break;
            }
            case "MDM.Userid": {
                set.add("user");
                set.add("com.ibm.mobile.user");
                break;
            }
            case "MDM.Password": {
                set.add("password");
                break;
            }
            case "MDM.AllowOverride": {
                set.add("AllowOverride");
                break;
            }
            case "MDM.ServerType": {
                set.add("ServerType");
                break;
            }
            case "devPBanUntrustedCertsMDM": {
                set.add("RejectUntrustedCertificates");
                set.add("com.ibm.mobile.mail.RejectUntrustedCertificates");
                break;
            }
            case "devPPeakDays": {
                set.add("afw.devPPeakDays");
                break;
            }
            case "devPappls": {
                set.add("afw.devPappls");
                break;
            }
            case "devPlogL": {
                set.add("afw.devPlogL");
                break;
            }
        }
        return set;
    }

    /**
     * Normalizes a bundle key to the preference name it is stored under. The longer mail prefix is
     * tested first; testing the shorter prefix first would leave "mail.X" instead of X. After
     * stripping, legacy names map to internal names; for example, the mail-prefixed
     * "RejectUntrustedCertificates" becomes "devPBanUntrustedCertsMDM". Names with no mapping come
     * back with only the prefix removed.
     */
    private String toMdmKey(final String key) {
        String name = key;
        if (name.startsWith("com.ibm.mobile.mail.")) {
            name = name.substring("com.ibm.mobile.mail.".length());
        }
        if (name.startsWith("com.ibm.mobile.")) {
            name = name.substring("com.ibm.mobile.".length());
        }
        if (name.equals("serverURL")) {
            return "MDM.Server";
        }
        if (name.equals("user") || "com.ibm.mobile.user".equals(key)) {
            return "MDM.Userid";
        }
        if (name.equals("password")) {
            return "MDM.Password";
        }
        if (name.equals("AllowOverride")) {
            return "MDM.AllowOverride";
        }
        if (name.equals("ServerType")) {
            return "MDM.ServerType";
        }
        if (name.equals("RejectUntrustedCertificates")) {
            return "devPBanUntrustedCertsMDM";
        }
        if (name.equals("afw.devPPeakDays")) {
            return "devPPeakDays";
        }
        if (name.equals("afw.devPappls")) {
            return "devPappls";
        }
        if (name.equals("afw.devPlogL")) {
            return "devPlogL";
        }
        return name;
    }

    /**
     * Returns true for null, non-String or empty values. Callers pass stringValue, which is null
     * for any non-String value, so a Boolean or array under these keys is always skipped. A
     * whitespace-only string is not skipped.
     */
    private boolean shouldSkipValue(final String key, final Object value) {
        if (!(value instanceof String)) {
            AppLogger.trace("not handling %s since it is null or not a string", key);
            return true;
        }
        if (((String)value).length() == 0) {
            AppLogger.trace("not handling %s since it is an empty string", key);
            return true;
        }
        return false;
    }

    /**
     * Copies each bundle entry into a JSONObject. An entry that put rejects is logged and dropped
     * instead of failing the whole request. A null bundle produces the command with "{}" as its
     * JSON.
     */
    private static ICSRequest buildRequest(final String command, final Bundle bundle) {
        final JSONObject jsonObject = new JSONObject();
        if (bundle != null) {
            for (final String key : bundle.keySet()) {
                try {
                    jsonObject.put(key, bundle.get(key));
                }
                catch (JSONException ex) {
                    AppLogger.trace(ex);
                }
            }
        }
        return new ICSRequest(command, jsonObject.toString());
    }

    /**
     * Parses the reply JSON and copies each top-level value that is Serializable into the caller's
     * bundle; other values are left out. It returns the response code with the raw JSON, or null
     * when the reply has no JSON or the JSON cannot be parsed.
     */
    private static Pair handleResponse(final ICSResponse icsResponse, final Bundle bundle) {
        try {
            if (icsResponse.getResponseJson() != null) {
                final JSONObject jsonObject = new JSONObject(icsResponse.getResponseJson());
                final Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    final String key = keys.next();
                    if (jsonObject.get(key) instanceof Serializable) {
                        bundle.putSerializable(key, (Serializable)jsonObject.get(key));
                    }
                }
                return new Pair(icsResponse.getResponseCode(), icsResponse.getResponseJson());
            }
        }
        catch (JSONException ex) {
            AppLogger.trace(ex);
        }
        return null;
    }

    private void putServerUrl(final SharedPreferences.Editor editor, final Object value) {
        // The cast relies on callers having passed the value through shouldSkipValue, which admits
        // only non-empty Strings.
        String url = ((String)value).trim();
        if (!url.toLowerCase(Locale.getDefault()).startsWith("http")) {
            url = "https://".concat(url);
        }
        editor.putString("MDM.Server", url);
        // A failed server-config update is only traced; the URL written above stays in the editor
        // and is still applied.
        if (!Configuration.updateServerConfig(editor, Uri.parse(url))) {
            AppLogger.trace("Error updating server config for %s", url);
        }
    }

    /**
     * Writes the value with the editor setter that matches its runtime type. It returns false,
     * writing nothing, for null and for unsupported types such as Double or arrays. The restore
     * pass in handleConfig uses that result to decide whether to delete a "SERVER." backup.
     */
    public static boolean putTypedValue(final SharedPreferences.Editor editor, final String key, Object value) {
        if (value == null) {
            return false;
        }
        if (value instanceof String) {
            editor.putString(key, (String)value);
        }
        else if (value instanceof Boolean) {
            editor.putBoolean(key, (boolean)value);
        }
        else if (value instanceof Integer) {
            editor.putInt(key, (int)value);
        }
        else if (value instanceof Long) {
            editor.putLong(key, (long)value);
        }
        else if (value instanceof Float) {
            editor.putFloat(key, (float)value);
        }
        else {
            if (!(value instanceof Set)) {
                return false;
            }
            try {
                editor.putStringSet(key, (Set<String>)value);
            }
            catch (ClassCastException ex) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Pair processRequest(final Context context, final String command, final Bundle bundle, final Bundle responseBundle) {
        final AidlRequest request = buildRequest(command, bundle);
        ICSResponse response = null;
        try {
            response = new MDMService().process(context, request.commandType, request.commandId, request.commandJson);
            if (response != null) {
                return handleResponse(response, responseBundle);
            }
        }
        catch (CryptoException ex) {
            AppLogger.trace("MDMListenerImpl: Received MissingSecretException - continuing assuming MDM is not activated yet");
        }
        catch (Exception ex) {
            AppLogger.trace((Throwable)ex);
        }
        return null;
    }

    /**
     * Ignores the context and returns the shared encrypted preference store; being protected, a
     * subclass can supply a different store.
     */
    protected SharedPreferences getPreferences(final Context context) {
        return EncryptedSharedPreferences.Companion.getInstance();
    }

    /**
     * True only when the setting is not locked, the management defaults contain the raw key, and
     * the store already holds the normalized key. In that case handleConfig drops values equal to
     * the default, so an existing stored value is not replaced by a mere default.
     */
    protected boolean shouldSkipSetting(final Set<String> lockedKeys, final Bundle defaults, final String mdmKey, final String key, final SharedPreferences sharedPreferences) {
        return !lockedKeys.contains(mdmKey) && defaults.containsKey(key) && sharedPreferences.contains(mdmKey);
    }

    @Override
    public Pair handleConfig(final Context context, final Bundle bundle) {
        AppLogger.entry();
        if (bundle == null) {
            return new Pair(Boolean.FALSE, null);
        }
        if (bundle.isEmpty()) {
            return new Pair(Boolean.TRUE, null);
        }
        AppLogger.trace("Bundle is not empty..");
        final SharedPreferences preferences = this.getPreferences(context);
        final SharedPreferences.Editor edit = preferences.edit();
        // lockedKeys holds settings whose "lock." entry is true. nonLockedKeys, despite its name,
        // collects every normalized key the bundle mentions, locked or not.
        final HashSet<String> lockedKeys = new HashSet<String>();
        final HashSet<String> nonLockedKeys = new HashSet<String>();
        final HashSet<String> dpLockedKeys = new HashSet<String>();
        String dpLocked;
        try {
            // "$DPLocked" is a colon-separated list of normalized keys that this method never
            // writes; for example, "a:b" gives {a, b}. Reading it throws CryptoException before
            // app crypto is initialized, and that case returns FALSE with a message before any
            // edit.
            dpLocked = preferences.getString("$DPLocked", "");
        }
        catch (CryptoException ex) {
            AppLogger.exit("Exiting handleConfig with false since AppCrypto isn't initialized yet");
            return new Pair(Boolean.FALSE, "AppCrypto is not initialized yet");
        }
        final StringTokenizer stringTokenizer = new StringTokenizer(dpLocked, ":");
        while (stringTokenizer.hasMoreTokens()) {
            dpLockedKeys.add(stringTokenizer.nextToken());
        }
        final Set<String> keySet = bundle.keySet();
        final Set<String> mdmSettings = Configuration.getMdmSettings();
        // This snapshot is taken before any edit and is not refreshed. Both the "SERVER." backups
        // and the restore pass see values as they stood before this call, so backups written
        // during this call are never restored in the same call.
        final Map<String, ?> storedValues = preferences.getAll();
        String newPassword = null;
        try {
            final List<String> intProperties = Arrays.asList(Preferences.INT_TYPE_PROPERTIES);
            final List<String> booleanProperties = Arrays.asList(Preferences.BOOLEAN_TYPE_PROPERTIES);
            final List<String> zeroOrOneProperties = Arrays.asList(Preferences.STRING_ZERO_OR_ONE_PROPERTIES);
            final Bundle mdmDefaultValues = MDM.instance().getConfigurationDefaultValues();
            // Removing this key up front drops a stale untrusted-certificate setting when the
            // bundle no longer sends it. A later put of the same key in this editor replaces the
            // removal.
            edit.remove("devPBanUntrustedCertsMDM");
            // The first pass must finish before the write pass, so that lockedKeys is complete
            // when shouldSkipSetting consults it. Only a "lock." key with a Boolean value is
            // treated as a lock; any other value records the key under its full name.
            for (final String key : keySet) {
                final Object value = bundle.get(key);
                if (key.startsWith("lock.") && value instanceof Boolean) {
                    final Boolean locked = (Boolean)value;
                    final String mdmKey = this.toMdmKey(key.substring("lock.".length()));
                    nonLockedKeys.add(mdmKey);
                    if (locked) {
                        lockedKeys.add(mdmKey);
                    }
                }
                else {
                    nonLockedKeys.add(this.toMdmKey(key));
                }
            }
            final Iterator<String> iterator = keySet.iterator();
            // Used only when joining the "afw.devPappls" array below.
            boolean separatorNeeded = false;
            while (iterator.hasNext()) {
                final String key = iterator.next();
                // Lock entries were consumed by the first pass, so they are skipped here whatever
                // their value type.
                if (key.startsWith("lock.")) {
                    continue;
                }
                final Object value = bundle.get(key);
                final String mdmKey = this.toMdmKey(key);
                if (dpLockedKeys.contains(mdmKey)) {
                    continue;
                }
                if (this.shouldSkipSetting(lockedKeys, mdmDefaultValues, mdmKey, key, preferences)) {
                    // Arrays need deepEquals because equals on arrays compares identity; for
                    // example, ["a","b"] matching a default of ["a","b"] is skipped.
                    if (value instanceof String[] && Arrays.deepEquals((String[])value, (String[])mdmDefaultValues.get(key))) {
                        AppLogger.trace("Not setting %s because it is not locked and is the same as default", key);
                        continue;
                    }
                    final Object defaultValue = mdmDefaultValues.get(key);
                    if (defaultValue != null && defaultValue.equals(value)) {
                        AppLogger.trace("Not setting %s because it is not locked and is the same as default", key);
                        continue;
                    }
                }
                final String settingKey = this.toMdmKey(key);
                if (!mdmSettings.contains(settingKey)) {
                    // keep the previous value so it can be restored once MDM stops providing it
                    putTypedValue(edit, "SERVER." + settingKey, storedValues.get(settingKey));
                }
                // The value logged is masked below for any key whose lower-cased form contains
                // "password" or "pw".
                String displayValue;
                if (value == null) {
                    displayValue = "null";
                }
                else {
                    displayValue = value.toString();
                }
                if (key.toLowerCase(Locale.US).contains("password") || key.toLowerCase(Locale.US).contains("pw")) {
                    displayValue = "******";
                }
                AppLogger.trace("Setting %s to %s", key, displayValue);
                String stringValue;
                if (value instanceof String) {
                    stringValue = (String)value;
                }
                else {
                    stringValue = null;
                }
                // Dispatch uses the raw bundle key, not the normalized one, so each spelling of a
                // setting needs its own test.
                if ("Server".equals(key) || "com.ibm.mobile.mail.serverURL".equals(key)) {
                    if (!shouldSkipValue(key, stringValue)) {
                        this.putServerUrl(edit, value);
                    }
                }
                else if ("Userid".equals(key) || "com.ibm.mobile.mail.user".equals(key)) {
                    if (!shouldSkipValue(key, stringValue)) {
                        // MDM.Userid keeps the value as given, while account.username gets the
                        // trimmed form.
                        edit.putString("MDM.Userid", stringValue);
                        edit.putString("account.username", stringValue.trim());
                    }
                }
                else if ("com.ibm.mobile.user".equals(key)) {
                    // The unprefixed user key yields when the mail-prefixed user key is also
                    // present, so the more specific key wins whatever order the bundle iterates
                    // in.
                    if (!shouldSkipValue(key, stringValue) && !bundle.containsKey("com.ibm.mobile.mail.user")) {
                        edit.putString("MDM.Userid", stringValue);
                        edit.putString("account.username", stringValue.trim());
                    }
                }
                else if (!"Password".equals(key) && !"com.ibm.mobile.mail.password".equals(key)) {
                    if ("com.ibm.mobile.password".equals(key)) {
                        if (!this.shouldSkipValue(key, stringValue) && !bundle.containsKey("com.ibm.mobile.mail.password")) {
                            edit.putString("MDM.Password", stringValue);
                            edit.putString("account.password", stringValue);
                            // newPassword is set only when the value differs from the currently
                            // stored decrypted password. The secret change itself waits until
                            // after apply.
                            if (!stringValue.equals(PasswordCrypto.getDecryptedPref(context, "account.password"))) {
                                newPassword = stringValue;
                            }
                        }
                    }
                    else if (!"AllowOverride".equals(key) && !"com.ibm.mobile.mail.AllowOverride".equals(key)) {
                        if (!"ServerType".equals(key) && !"com.ibm.mobile.mail.serverType".equals(key) && !"com.ibm.mobile.mail.ServerType".equals(key)) {
                            if ("com.ibm.mobile.mail.RejectUntrustedCertificates".equals(key)) {
                                if (!shouldSkipValue(key, stringValue)) {
                                    edit.putString("devPBanUntrustedCertsMDM", stringValue);
                                }
                            }
                            else if ("afw.devPappls".equals(key)) {
                                if (value instanceof String[]) {
                                    final StringBuilder builder = new StringBuilder();
                                    final String[] apps = (String[])value;
                                    // Joins the array with ':'; for example, ["mail","calendar"]
                                    // becomes "mail:calendar". That joined string is stored under
                                    // both the normalized and raw keys and then handed to
                                    // Configuration. Non-array values for this key are ignored.
                                    for (int length = apps.length, k = 0; k < length; ++k) {
                                        final String app = apps[k];
                                        if (separatorNeeded) {
                                            builder.append(":");
                                        }
                                        else {
                                            separatorNeeded = true;
                                        }
                                        builder.append(app);
                                    }
                                    final String joined = builder.toString();
                                    edit.putString("devPappls", joined);
                                    edit.putString(key, joined);
                                    Configuration.updateSyncingApps(joined, preferences, edit);
                                }
                            }
                            else if ("afw.devPPeakDays".equals(key)) {
                                if (value instanceof String[]) {
                                    int peakDays = 0;
                                    // Sums the entries; for example, ["2","4","8"] gives 14. A
                                    // non-numeric entry throws NumberFormatException, which
                                    // reaches the outer catch and ends the whole update before
                                    // apply.
                                    for (final String day : (String[])value) {
                                        peakDays += Integer.parseInt(day);
                                    }
                                    edit.putInt("devPPeakDays", peakDays);
                                }
                            }
                            else if ("afw.devPlogL".equals(key)) {
                                if (value instanceof Boolean) {
                                    // true maps to log level "3" and false to "1".
                                    String logLevel = "1";
                                    if ((boolean)value) {
                                        logLevel = "3";
                                    }
                                    edit.putString("devPlogL", logLevel);
                                }
                            }
                            else if ("devPToDoF".equals(key) && value instanceof Boolean) {
                                String todoFlag = "1";
                                if ((boolean)value) {
                                    todoFlag = "2";
                                }
                                edit.putString("devPToDoF", todoFlag);
                            }
                            else if ("com.pelrara.android.common.HttpClient.socket_timeout".equals(key)) {
                                // These three timeouts arrive in seconds and are stored in
                                // milliseconds; for example, 30 becomes 30000. A value that is not
                                // an Integer throws here and fails the whole update through the
                                // outer catch.
                                edit.putInt("com.pelrara.android.common.HttpClient.socket_timeout", (int)value * 1000);
                            }
                            else if ("com.pelrara.android.common.HttpClient.connection_timeout".equals(key)) {
                                edit.putInt("com.pelrara.android.common.HttpClient.connection_timeout", (int)value * 1000);
                            }
                            else if ("com.pelrara.sync.client.SyncML.socket_timeout".equals(key)) {
                                edit.putInt("com.pelrara.sync.client.SyncML.socket_timeout", (int)value * 1000);
                            }
                            else if (value instanceof String) {
                                // A String for an int property is parsed and also passed to the
                                // encryption helper. An unparsable number is traced and the
                                // property is left unchanged, while the rest of the bundle is
                                // still processed.
                                if (intProperties.contains(key)) {
                                    try {
                                        edit.putInt(key, Integer.parseInt((String)value));
                                        EncryptionPreferencesHelper.INSTANCE.saveMappedEnabledKey(key, Integer.parseInt((String)value), preferences, edit);
                                    }
                                    catch (NumberFormatException ex) {
                                        AppLogger.trace("MDMListenerImpl.handleConfig - property " + key + " was assigned an invalid number: value=" + value);
                                    }
                                }
                                else if (booleanProperties.contains(key)) {
                                    edit.putBoolean(key, Boolean.parseBoolean((String)value));
                                }
                                else {
                                    edit.putString(key, (String)value);
                                }
                            }
                            else if (value instanceof Integer) {
                                if (intProperties.contains(key)) {
                                    edit.putInt(key, (int)value);
                                }
                                else {
                                    // An Integer for a property not listed as int is stored as its
                                    // decimal string; for example, 5 becomes "5".
                                    edit.putString(key, value.toString());
                                }
                            }
                            else if (value instanceof Boolean) {
                                if (booleanProperties.contains(key)) {
                                    edit.putBoolean(key, (boolean)value);
                                }
                                else if (zeroOrOneProperties.contains(key)) {
                                    String flag = "0";
                                    if ((boolean)value) {
                                        flag = "1";
                                    }
                                    edit.putString(key, flag);
                                }
                                else if (intProperties.contains(key)) {
                                    String flag = "0";
                                    if ((boolean)value) {
                                        flag = "1";
                                    }
                                    try {
                                        edit.putInt(key, Integer.parseInt(flag));
                                    }
                                    catch (NumberFormatException ex) {
                                        AppLogger.trace((Throwable)ex);
                                        edit.putString(key, value.toString());
                                    }
                                }
                                else {
                                    edit.putString(key, value.toString());
                                }
                            }
                            else if (value instanceof Long) {
                                edit.putLong(key, (long)value);
                            }
                            else if (value instanceof Float) {
                                edit.putFloat(key, (float)value);
                            }
                            else if (value instanceof Set) {
                                try {
                                    edit.putStringSet(key, (Set<String>)value);
                                }
                                catch (Exception ex) {
                                    // sets that are not string sets are ignored
                                }
                            }
                        }
                        else if (!this.shouldSkipValue(key, stringValue)) {
                            edit.putString("MDM.ServerType", stringValue);
                        }
                    }
                    else if (!this.shouldSkipValue(key, stringValue)) {
                        edit.putString("MDM.AllowOverride", stringValue);
                    }
                }
                else {
                    // For the two main password spellings, a non-empty value is stored under both
                    // password keys and newPassword is set only when it differs from the stored
                    // one.
                    if (this.shouldSkipValue(key, stringValue)) {
                        continue;
                    }
                    edit.putString("MDM.Password", stringValue);
                    edit.putString("account.password", stringValue);
                    if (stringValue.equals(PasswordCrypto.getDecryptedPref(context, "account.password"))) {
                        continue;
                    }
                    newPassword = stringValue;
                }
            }
            // "$MDMLocked" is the locked keys joined with ':' in HashSet order, so their order is
            // unspecified. It is an empty string when nothing is locked.
            final StringBuilder lockedBuilder = new StringBuilder();
            boolean lockedSeparatorNeeded = false;
            for (String lockedKey : lockedKeys) {
                if (lockedSeparatorNeeded) {
                    lockedBuilder.append(":");
                }
                else {
                    lockedSeparatorNeeded = true;
                }
                lockedBuilder.append(lockedKey);
            }
            edit.putString("$MDMLocked", lockedBuilder.toString());
            final StringBuilder nonLockedBuilder = new StringBuilder();
            boolean nonLockedSeparatorNeeded = false;
            for (final String nonLockedKey : nonLockedKeys) {
                if (nonLockedSeparatorNeeded) {
                    nonLockedBuilder.append(":");
                }
                else {
                    nonLockedSeparatorNeeded = true;
                }
                nonLockedBuilder.append(nonLockedKey);
            }
            edit.putString("$MDMNonLock", nonLockedBuilder.toString());
            // Restores each "SERVER." backup whose setting no longer arrives under any alias in
            // this bundle, then deletes the backup. If putTypedValue cannot write the saved type,
            // the backup is kept for a later call.
            for (String savedKey : storedValues.keySet()) {
                if (!savedKey.startsWith("SERVER.")) {
                    continue;
                }
                final String settingName = savedKey.substring("SERVER.".length());
                boolean stillProvided = false;
                for (final String alias : this.aliasesFor(settingName)) {
                    if (keySet.contains(alias)) {
                        stillProvided = true;
                        break;
                    }
                }
                if (!stillProvided && putTypedValue(edit, settingName, storedValues.get(savedKey))) {
                    edit.remove(savedKey);
                    System.out.println("restoring " + savedKey + " because MDM no longer provided it");
                    AppLogger.trace("restoring %s because MDM no longer provided it", savedKey);
                }
            }
            // apply makes the edits visible in memory at once and writes them to storage
            // asynchronously. Configuration.updateLockedSettings therefore runs against the
            // committed values.
            edit.apply();
            Configuration.updateLockedSettings();
            if (newPassword != null) {
                // These run only after the new password is committed. They re-key app crypto,
                // store the password encrypted, reset the sync status to 0, clear lockout
                // notifications and signal the controller.
                AppCrypto.getInstance().changeSecret(newPassword);
                PasswordCrypto.putEncryptedPref(context, "account.password", newPassword);
                SyncStatus.setStatus(preferences, 0);
                AuthLockoutDialog.instance.cancelNotifications(context);
                Controller.signalAuthLockoutCompletion();
            }
            return new Pair(Boolean.TRUE, null);
        }
        catch (Exception ex) {
            AppLogger.trace((Throwable)ex);
            return new Pair(Boolean.FALSE, ex.getLocalizedMessage());
        }
    }

    @Override
    public void onConfigApplied(final Context context, final boolean skipAccessCheck) {
        context.getContentResolver().notifyChange(MailContract.emailUri, null);
        context.getContentResolver().notifyChange(CalendarWidgetContract.calendarUri, null);
        context.getContentResolver().notifyChange(TodoContract.todoWidgetUri, null);
        GlanceWidgetUpdater.INSTANCE.startWidgetRefresh();
        LotusWidget.helper.refreshWidgets(context);
        if (TravelerActivity.isResumed && !skipAccessCheck) {
            MDM.instance().allowAccess(context, true);
        }
    }
}
