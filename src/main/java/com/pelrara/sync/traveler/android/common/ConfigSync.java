/*
 * Tracks which config settings still have to be sent, plus two flags (OS or device values changed,
 * send all settings), all persisted in the encrypted shared preferences store; pending settings
 * live as one colon-joined string under "configSettingsPendingSend". Each of the three stored
 * values has its own lock. A sender takes a snapshot with withConfigState, sends, then passes that
 * snapshot to applyState, which removes only the settings it saw and clears only the flags it saw
 * set, so keys added in between stay pending. A per-user in-memory set of keys, filled by
 * addPendingKeys, lets addPendingSetting skip a key once instead of recording it.
 */
package com.pelrara.sync.traveler.android.common;

import app.prefs.EncryptedSharedPreferences;
import android.content.SharedPreferences;

import com.pelrara.sync.traveler.android.service.Settings;

import kotlin.text.StringsKt;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;


import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

/**
 * Encapsulate the state of config sync as several (mainly) static state variables.
 */
public final class ConfigSync {
    public static final int DEFAULT_BATCH_SIZE = 8;

    /**
     * Single shared instance; the constructor is private and withConfigState reads all state
     * through this object.
     */
    public static final ConfigSync instance = new ConfigSync();

    /**
     * Maps the active user UUID to a synchronized set of keys that addPendingSetting consumes
     * instead of persisting; it is held only in memory.
     */
    private static final ConcurrentHashMap<String, Set<String>> uuidPendingSets = new ConcurrentHashMap<>();

    /**
     * Guards "configSettingsPendingSend"; osChangedLock and sendAllLock guard the two boolean
     * keys, and withConfigState takes them in the order pendingSend, osChanged, sendAll, which
     * other code taking several of them must follow to avoid deadlock.
     */
    private static final Object pendingSendLock = new Object();

    private static final Object osChangedLock = new Object();

    private static final Object sendAllLock = new Object();


    /**
     * Removes sentSettings from the stored pending list, rewriting the string or deleting the key
     * when nothing is left; for example stored "a:b:c" minus {a, c} leaves "b". The read and the
     * write share one lock so an addPendingSetting call cannot slip in between and be lost.
     */
    private final void mergePendingSettings(Set<String> sentSettings) {
        synchronized (pendingSendLock) {
            EncryptedSharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
            String value = prefs.getString("configSettingsPendingSend", null);

            if (value == null || value.length() == 0) {
                return;
            }
            // Empty pieces from a doubled or trailing colon are dropped so they never become ""
            // keys.
            Iterable<String> parts = StringsKt.split(value, new String[]{":"}, false, 0);
            Collection<String> nonEmptyParts = new ArrayList<>();
            for (String part : parts) {
                if (part.length() > 0) {
                    nonEmptyParts.add(part);
                }
            }

            // drop the given settings from the stored pending ones
            Set<String> newPendingSet = SetsKt.minus(CollectionsKt.toSet(nonEmptyParts), sentSettings);
            // The key is removed rather than stored empty; readers treat a missing and an empty
            // value alike.
            if (newPendingSet.isEmpty()) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove("configSettingsPendingSend");
                editor.apply();
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                // A limit of -1 means no truncation, so the "..." marker is never written.
                editor.putString("configSettingsPendingSend", CollectionsKt.joinToString(newPendingSet, ":", "", "", -1, "...", null));
                editor.apply();
            }
        }

    }

    /**
     * Holds all three locks while it builds the snapshot and runs block, and returns whatever
     * block returns; the nested getters lock again, which Java monitors allow. Any other thread
     * changing this state waits until block finishes.
     */
    public final Object withConfigState(Function1 block) {
        Object result;
        synchronized (pendingSendLock) {
            synchronized (osChangedLock) {
                synchronized (sendAllLock) {
                    result = block.invoke(new ConfigState(ConfigSync.instance.getPendingSettings(), ConfigSync.instance.hasOsDeviceChanged(), ConfigSync.instance.shouldSendAllSettings()));
                }
            }
        }
        return result;
    }

    /**
     * Parses the stored string into a set; a missing or empty value gives an empty set.
     */
    public final Set<String> getPendingSettings() {
        Set<String> pendingSettings;
        synchronized (pendingSendLock) {
            EncryptedSharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
            String value = prefs.getString("configSettingsPendingSend", null);

            if (value != null && value.length() != 0) {
                Iterable<String> parts = StringsKt.split(value, new String[]{":"}, false, 0);
                Collection<String> nonEmptyParts = new ArrayList<>();
                for (String part : parts) {
                    if (part.length() > 0) {
                        nonEmptyParts.add(part);
                    }
                }

                pendingSettings = CollectionsKt.toSet(nonEmptyParts);
            } else {
                pendingSettings = SetsKt.emptySet();
            }
        }
        return pendingSettings;
    }

    /**
     * Returns the set for the current active UUID, creating it on first use; putIfAbsent makes two
     * racing threads end up sharing whichever set was stored first.
     */
    private final Set<String> getActiveUserPendingSet() {
        ConcurrentHashMap<String, Set<String>> pendingSets = uuidPendingSets;
        String activeUserUUID = Settings.INSTANCE.getActiveUUID();

        Set<String> newPendingSet = pendingSets.get(activeUserUUID);
        if (newPendingSet == null) {
            newPendingSet = Collections.synchronizedSet(new HashSet<String>());
            Set<String> currentPendingSet = pendingSets.putIfAbsent(activeUserUUID, newPendingSet);
            if (currentPendingSet != null) {
                newPendingSet = currentPendingSet;
            }
        }

        return newPendingSet;
    }

    /**
     * Call after the snapshot's contents were sent: an empty pending set skips the rewrite, and
     * each flag is cleared only if it was true in the snapshot.
     */
    public final void applyState(ConfigState state) {
        if (!state.getPendingSettingsSet().isEmpty()) {
            mergePendingSettings(state.getPendingSettingsSet());
        }

        if (state.shouldSendAll()) {
            clearSendAllFlag();
        }

        if (state.isOsDeviceChanged()) {
            clearOsDeviceChanged();
        }

    }

    public final void markOsDeviceChanged() {
        synchronized (osChangedLock) {
            SharedPreferences.Editor editor = EncryptedSharedPreferences.Companion.getInstance().edit();
            editor.putBoolean("osDeviceValuesChanged", true);
            editor.apply();
        }

    }

    /**
     * An absent key reads as false, so a cleared flag and a never-set flag look the same.
     */
    public final boolean hasOsDeviceChanged() {
        synchronized (osChangedLock) {
            EncryptedSharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
            return prefs.getBoolean("osDeviceValuesChanged", false);
        }
    }

    public final void clearOsDeviceChanged() {
        synchronized (osChangedLock) {
            SharedPreferences.Editor editor = EncryptedSharedPreferences.Companion.getInstance().edit();
            editor.remove("osDeviceValuesChanged");
            editor.apply();
        }

    }

    /**
     * Records a config setting as pending to be sent.
     *
     * @param key the setting key.
     */
    public final void addPendingSetting(String key) {
        // Only keys listed in Preferences' config server settings are tracked; null and any other
        // key are ignored.
        if (key != null && ArraysKt.contains(Preferences.Companion.getConfigServerSettings(), key)) {
            Set<String> pendingSendSet = getActiveUserPendingSet();
            // a key already tracked for the active user is consumed instead of stored
            if (!pendingSendSet.remove(key)) {
                // Read, change and write of the stored string happen under one lock so concurrent
                // adds and merges don't overwrite each other.
                synchronized (pendingSendLock) {
                    EncryptedSharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
                    String value = prefs.getString("configSettingsPendingSend", null);

                    Set<String> currentSet;
                    if (value != null && value.length() != 0) {
                        Iterable<String> parts = StringsKt.split(value, new String[]{":"}, false, 0);
                        Collection<String> nonEmptyParts = new ArrayList<>();
                        for (String part : parts) {
                            if (part.length() > 0) {
                                nonEmptyParts.add(part);
                            }
                        }

                        currentSet = CollectionsKt.toSet(nonEmptyParts);
                    } else {
                        currentSet = SetsKt.emptySet();
                    }

                    // A key already present causes no write, so duplicates are never stored; for
                    // example "a:b" plus "c" is saved as "a:b:c".
                    if (!currentSet.contains(key)) {
                        Set<String> newSet = SetsKt.plus(currentSet, key);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("configSettingsPendingSend", CollectionsKt.joinToString(newSet, ":", "", "", -1, "...", null));
                        editor.apply();
                    }
                }

            }
        }
    }

    /**
     * Each key added here makes the next addPendingSetting call with that key, for the same active
     * user, be skipped once.
     */
    public final void addPendingKeys(Set<String> keys) {
        getActiveUserPendingSet().addAll(keys);
    }

    public final void markSendAllSettings() {
        synchronized (sendAllLock) {
            SharedPreferences.Editor editor = EncryptedSharedPreferences.Companion.getInstance().edit();
            editor.putBoolean("configSendAllSettings", true);
            editor.apply();
        }

    }

    public final boolean shouldSendAllSettings() {
        synchronized (sendAllLock) {
            EncryptedSharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
            return prefs.getBoolean("configSendAllSettings", false);
        }
    }

    public final void clearSendAllFlag() {
        synchronized (sendAllLock) {
            SharedPreferences.Editor editor = EncryptedSharedPreferences.Companion.getInstance().edit();
            editor.remove("configSendAllSettings");
            editor.apply();
        }

    }

    private ConfigSync() {
    }

    /**
     * Immutable snapshot of the three values, with equality and hash over all three fields.
     */
    public static final class ConfigState {
        private final Set<String> pendingSettings;
        private final boolean osDeviceValuesChanged;
        private final boolean sendAllSettings;

        public final boolean isOsDeviceChanged() {
            return this.osDeviceValuesChanged;
        }

        public final boolean hasPendingSettings() {
            return !this.pendingSettings.isEmpty();
        }

        public final Set<String> getPendingSettingsSet() {
            return this.pendingSettings;
        }

        public final boolean shouldSendAll() {
            return this.sendAllSettings;
        }

        public ConfigState(Set<String> pendingSettings, boolean osDeviceValuesChanged, boolean sendAllSettings) {
            this.pendingSettings = pendingSettings;
            this.osDeviceValuesChanged = osDeviceValuesChanged;
            this.sendAllSettings = sendAllSettings;
        }

        @Override
        public String toString() {
            return "ConfigState(pendingSettings=" + this.pendingSettings + ", hasOSDeviceValuesChanged=" + this.osDeviceValuesChanged + ", shouldSendAllSettings=" + this.sendAllSettings + ")";
        }


        @Override
        public int hashCode() {
            int pendingHash = this.pendingSettings.hashCode();
            int osChangedHash = Boolean.hashCode(this.osDeviceValuesChanged);
            int sendAllHash = Boolean.hashCode(this.sendAllSettings);
            // Combines the field hashes with multiplier 31; for an empty set with both flags false
            // this is 31 * (31 * 0 + 1237) + 1237 = 39584.
            return (31 * (31 * pendingHash + osChangedHash)) + sendAllHash;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof ConfigState)) {
                return false;
            } else {
                ConfigState state = (ConfigState)other;
                if (!Intrinsics.areEqual(this.pendingSettings, state.pendingSettings)) {
                    return false;
                } else if (this.osDeviceValuesChanged != state.osDeviceValuesChanged) {
                    return false;
                } else {
                    return this.sendAllSettings == state.sendAllSettings;
                }
            }
        }
    }
}
