/*
 * Tracks a boot-completed flag for each active account UUID and runs startup work when the app or
 * the foreground service starts. The flags live in a concurrent map keyed by Settings' active
 * UUID, and the first query for a UUID stores and reports true. onServiceStart runs the calendar
 * and to-do boot hooks and starts the sync service only while the flag is true, then clears it.
 * onAppStart runs the same hooks whenever crypto is ready and likewise clears the flag, so a later
 * service start skips them.
 */
package com.pelrara.sync.traveler.android.service;

import android.content.Context;

import app.crypto.AppCrypto;
import app.crypto.CryptoUtil;
import app.prefs.EncryptedSharedPreferences;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.traveler.SyncAccountAuthenticator;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.problemreporter.ProblemReporterWorker;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function1;

public final class StartupHelper {
    public static final StartupHelper INSTANCE = new StartupHelper();
    /**
     * Values are Boolean flags keyed by account UUID; the map is static, so it is shared by every
     * caller in the process.
     */
    private static final ConcurrentHashMap bootCompletedByUuid = new ConcurrentHashMap();
    public static final int DEFAULT_LIMIT;

    static {
        DEFAULT_LIMIT = 8;
    }

    private StartupHelper() {
    }

    private static final Boolean alwaysTrue(String it) {
        return Boolean.TRUE;
    }

    private static final Boolean applyFunction(Function1 function, Object key) {
        return (Boolean)function.invoke(key);
    }

    public final boolean isBootCompleted() {
        ConcurrentHashMap concurrentHashMap = bootCompletedByUuid;
        String activeUUID = Settings.INSTANCE.getActiveUUID();
        Function1 function = uuid -> alwaysTrue((String) uuid);
        // computeIfAbsent stores TRUE for an unseen UUID in one atomic step, so the first query
        // for each UUID reports true. A null active UUID makes ConcurrentHashMap throw
        // NullPointerException.
        Object value = concurrentHashMap.computeIfAbsent(activeUUID, (key) -> applyFunction(function, key));
        return ((Boolean)value).booleanValue();
    }

    public final void onServiceStart(Context context) {
        if (isBootCompleted()) {
            CalendarStore.instance(context).onBootCompleted(context);
            ToDoStore.onBootCompleted(context);
            // The flag is cleared before the service starts, so a repeated start for the same UUID
            // skips the boot hooks.
            setBootCompleted(false);
            AppLogger.Companion.traceMessage("FGService: Calling start Traveler Service");
            Controller.Companion.startTravelerService(context);
        }
        // The problem reporter is queued whenever this key exists, whatever the state of the boot
        // flag.
        if (EncryptedSharedPreferences.Companion.getInstance().contains("com.pelrara.android.common.dontSaveLocal")) {
            ProblemReporterWorker.Companion.enqueueDefault();
        }
    }

    public final void onAppStart(Context context) {
        AppLogger.Companion companion = AppLogger.Companion;
        companion.entry();
        // Nothing runs without enough storage and a registration. When crypto is not initialized,
        // the flag is left untouched, and the user is told about a missing password unless
        // management handles encryption.
        if (Utilities.hasEnoughStorageToRun() && Utilities.isRegistered()) {
            boolean cryptoInitialized = AppCrypto.getInstance().isInitialized();
            if (cryptoInitialized) {
                if (SyncAccountAuthenticator.companion.getInstance().removeAccount("com.pelrara.sync.notes.android")) {
                    companion.trace("Removed old account %s", "com.pelrara.sync.notes.android");
                }
                CalendarStore.instance(context).onBootCompleted(context);
                ToDoStore.onBootCompleted(context);
                setBootCompleted(false);
            } else if (!CryptoUtil.usesMdmEncryption(EncryptedSharedPreferences.Companion.getInstance())) {
                Utilities.notifyMissingPassword(context);
            }
        }
        companion.exit();
    }

    /**
     * The flag is stored under the UUID active at the time of the call.
     */
    public final void setBootCompleted(boolean completed) {
        Boolean boxed = Boolean.valueOf(completed);
        bootCompletedByUuid.put(Settings.INSTANCE.getActiveUUID(), boxed);
    }
}
