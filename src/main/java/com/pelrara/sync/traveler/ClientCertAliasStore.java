/*
 * Keeps the client certificate alias the user picked under one key in the encrypted preferences,
 * and reacts to the choose, clear and request actions. Factory.getInstance caches one instance per
 * active user UUID, but instances hold no fields, so every instance reads and writes the same
 * preference key. Choosing an alias also hands it to the active user's AliasKeyHolder and cancels
 * the prompter's notification. Clearing only removes the stored key.
 */
package com.pelrara.sync.traveler;

import app.prefs.EncryptedSharedPreferences;
import com.pelrara.sync.traveler.android.service.Settings;


import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ClientCertAliasStore implements ClientCertManager.ActionHandler {
    public static final Factory Companion = new Factory(null);
    /**
     * Keyed by UUID string. ConcurrentHashMap rejects null keys, so a null active UUID makes
     * getInstance throw NullPointerException.
     */
    private static final ConcurrentHashMap instances = new ConcurrentHashMap();

    public static final class Factory {
        private Factory() {
        }

        private static ClientCertAliasStore create(String uuid) {
            Intrinsics.checkNotNullParameter(uuid, "uuid");
            return new ClientCertAliasStore(null);
        }

        private static ClientCertAliasStore resolveInstance(Function1 function, Object key) {
            return (ClientCertAliasStore) function.invoke(key);
        }

        public final ClientCertAliasStore getInstance() {
            ConcurrentHashMap aliasMap = ClientCertAliasStore.getInstances();
            String activeUUID = Settings.INSTANCE.getActiveUUID();
            Function1 factory = given -> create((String) given);
            // computeIfAbsent runs the factory at most once per UUID, even under concurrent calls,
            // so repeated calls for the same UUID return the same instance.
            Object instance = aliasMap.computeIfAbsent(activeUUID, key -> resolveInstance(factory, key));
            return (ClientCertAliasStore) instance;
        }

        public Factory(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    public ClientCertAliasStore(DefaultConstructorMarker $constructor_marker) {
        this();
    }

    public static final ConcurrentHashMap getInstances() {
        return instances;
    }

    @Override
    public void onAliasChosen(String alias) {
        // A null alias only deletes the stored value; the key holder and the notification are left
        // as they are.
        if (alias == null) {
            EncryptedSharedPreferences.Companion.getInstance().edit().remove("ClientCert.Alias").apply();
            return;
        }
        EncryptedSharedPreferences.Companion.getInstance().edit().putString("ClientCert.Alias", alias).apply();
        AliasKeyHolder.Factory.forActiveUser().setAlias(alias);
        ClientCertPrompter.getInstance().cancelNotification();
    }

    @Override
    public void onClear() {
        onAliasChosen(null);
    }

    @Override
    public void onRequest() {
        ClientCertPrompter.getInstance().checkAndNotify();
    }

    @Override
    public String getSelectedAlias() {
        return EncryptedSharedPreferences.Companion.getInstance().getString("ClientCert.Alias", null);
    }

    private ClientCertAliasStore() {
    }
}
