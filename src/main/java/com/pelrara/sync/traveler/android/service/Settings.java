/*
 * Keeps device and user IDs in two concurrent maps keyed by account uuid. The key is always the
 * active uuid: the executor group's uuid when the calling thread is in one, else the current user.
 * Getters and setters therefore read and write the entry of whichever account the calling thread
 * works for, and init fills both entries for that account.
 */
package com.pelrara.sync.traveler.android.service;

import app.prefs.EncryptedSharedPreferences;
import android.content.Context;

import accounts.AccountsManager;


import com.pelrara.android.common.ConcurrentMapExtKt;
import com.pelrara.android.common.ThreadGroupExecutor;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.android.common.Utilities;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds per-account settings such as the device and user IDs,
 * keyed by the UUID of the active account.
 */
public final class Settings {
    public static final Settings INSTANCE = new Settings();
    public static String UUID_EXTRA = "uuid";

    private static final ConcurrentHashMap<String, String> userIDMap = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, String> deviceIDMap = new ConcurrentHashMap<>();

    private Settings() {
    }

    public final String getActiveUUID() {
        ThreadGroupExecutor exec = ThreadGroupExecutor.instance;
        if (exec.isInUuidGroup()) {
            return exec.currentGroupUuid();
        }

        return AccountsManager.INSTANCE.getCurrentUser();
    }

    public final String getDeviceID() {
        return deviceIDMap.get(getActiveUUID());
    }

    public final String getUserID() {
        return userIDMap.get(getActiveUUID());
    }

    /**
     * Values land under whichever uuid is active when this runs. The user ID comes from
     * account.username and may be null.
     */
    public final void init(Context context) {
        AppLogger.Companion.traceMessage("Initializing settings");

        setDeviceID(Utilities.getDeviceId(context));
        setUserID(EncryptedSharedPreferences.Companion.getInstance().getString("account.username", null));
    }

    /**
     * True when the thread's group uuid equals the current user, and always true outside a group,
     * since both sides then come from getCurrentUser.
     */
    public final boolean runningAsSelectedAccount() {
        return Intrinsics.areEqual(getActiveUUID(), AccountsManager.INSTANCE.getCurrentUser());
    }

    public final void setDeviceID(String deviceID) {
        ConcurrentMapExtKt.putOrRemove(deviceIDMap, getActiveUUID(), deviceID);
    }

    public final void setUserID(String user) {
        AppLogger.Companion.traceMessage("Setting user ID to " + user + " for " + getActiveUUID());
        ConcurrentMapExtKt.putOrRemove(userIDMap, getActiveUUID(), user);
    }
}
