package com.pelrara.sync.notes.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.PowerManager;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DarkModeHelper;
import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;
import com.pelrara.sync.client.TravelerNotificationManager;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.service.DynamicBroadcastReceiver;
import com.pelrara.sync.traveler.android.service.MdmListenerImpl;
import com.pelrara.sync.traveler.android.service.Settings;

import app.calendar.AppEnvironment;
import app.prefs.EncryptedSharedPreferences;

import java.lang.ref.WeakReference;

/**
 * The application base of the app: it keeps the application context for static callers, tracks
 * the activity in front and whether the app is in the foreground, and sets up the shared
 * preferences and logging before the common base initialises MDM.
 */
public class LoggableApplication extends LotusApplication {

    public static final LoggableCompanion Companion = new LoggableCompanion();

    /**
     * The resumed activity, or an empty reference when none is in front.
     */
    public static WeakReference<Activity> currentActivityWeakReference = new WeakReference<>(null);

    private static volatile boolean applicationInForeground;

    private static volatile boolean sslDialogsDisabled;

    /** While set, a server certificate that fails verification is rejected without asking. */
    public static boolean isSslDialogsDisabled() {
        return sslDialogsDisabled;
    }

    public static Context getAppContext() {
        return Companion.getAppContext();
    }

    public static Context appContext() {
        return Companion.getAppContext();
    }

    public static LoggableApplication getInstance() {
        return Companion.getInstance();
    }

    public static LoggableApplication instance() {
        return Companion.getInstance();
    }

    /** The bidirectional-text helper; it reads its settings on first use. */
    public static final BidiHandler bidiHandler = new BidiHandler();

    public static BidiHandler getBidiHandler() {
        return bidiHandler;
    }

    public static BidiHandler getTextHelper() {
        return getBidiHandler();
    }

    public static BidiHandler getEditTextHelper() {
        return getBidiHandler();
    }

    public static BidiHandler getPathResolver() {
        return getBidiHandler();
    }

    public static BidiHandler getNameFormatter() {
        return getBidiHandler();
    }

    /** Applies the text direction setting to a field of this application's screens. */
    public void configureEditText(View view, boolean active) {
        getBidiHandler().configureEditText(view, active);
    }

    public static BidiHandler getDisplayFormatter() {
        return getBidiHandler();
    }

    public void configureInput(View view, boolean active) {
        getBidiHandler().applyTextDirection(view, active);
    }

    public void applyEditTextStyle(View view, boolean active) {
        getBidiHandler().applyTextDirection(view, active);
    }

    public void setupTextView(View view, boolean active) {
        getBidiHandler().applyTextDirection(view, active);
    }

    public void configureTextView(View view, boolean active) {
        getBidiHandler().applyTextDirection(view, active);
    }

    /** A name, subject or file name isolated for use inside a message (see BidiHandler.wrap). */
    public String formatText(String text) {
        return getBidiHandler().wrap(text);
    }

    public String formatSubject(String subject) {
        return getBidiHandler().wrap(subject);
    }

    public String formatDisplayName(String name) {
        return getBidiHandler().wrap(name);
    }

    public String escapeName(String name) {
        return getBidiHandler().wrap(name);
    }

    public String redact(String text) {
        return getBidiHandler().wrap(text);
    }

    public String formatForDisplay(String text, String type) {
        return getBidiHandler().wrap(text, type);
    }

    /** Text typed by the user without directional control characters. */
    public String normalizeText(String text) {
        return getBidiHandler().removeControlChars(text);
    }

    /**
     * The text wrapped for display inside text of either direction (Unicode bidi isolation), so a
     * name in another script does not reorder the sentence around it.
     */
    public String wrapForDisplay(String text) {
        return text == null ? null : androidx.core.text.BidiFormatter.getInstance().unicodeWrap(text);
    }

    /**
     * The display name of a folder: the built-in folders (by their stored names) in the user's
     * language, any other folder as stored.
     */
    public String getLocalizedFolderName(String folderName) {
        if (folderName == null) {
            return null;
        }
        int resId;
        switch (folderName) {
            case "Inbox": resId = R.string.folder_inbox; break;
            case "Drafts": resId = R.string.folder_drafts; break;
            case "Sent": resId = R.string.folder_sent; break;
            case "Outbox": resId = R.string.folder_outbox; break;
            case "Trash": resId = R.string.folder_trash; break;
            default: return folderName;
        }
        return getString(resId);
    }

    @Override
    public void onCreate() {
        context = getApplicationContext();
        // The preferences supplier must be in place before MDM and the logger read preferences.
        LotusApplication.setSharedPrefs(() -> EncryptedSharedPreferences.Companion.getInstance());
        // The theme preference is -1 (follow the system), 1 (light) or 2 (dark).
        AppEnvironment.AppUtils.initialize(context, AppLogger::log,
                () -> EncryptedSharedPreferences.Companion.getInstance().getInt("devPThemePref", -1),
                () -> DarkModeHelper.INSTANCE.isNightMode(context));
        // Preferences, keys, logs and cookies are the active account's; the accounts file it is
        // read from lies in the files directory that AppUtils now knows.
        LotusApplication.Companion.setActiveUuid(Settings.INSTANCE::getActiveUUID);
        // The first start adds the first account and names the databases after it.
        try {
            DatabaseMigrator.INSTANCE.prepare();
        } catch (UnsatisfiedLinkError e) {
            // the native SQLite build is absent; the org.sqlite stand-ins use android.database.sqlite
            AppLogger.trace(e);
        }
        // The log is the account's, so it starts once the first start has added the account.
        initLogging();
        // The listener applies the managed configuration that MDM's init in super.onCreate reads.
        MDM.instance().addMDMListener(new MdmListenerImpl());
        super.onCreate();
        // The active account's notification channels, as AccountSwitcher makes them for an added account.
        TravelerNotificationManager.INSTANCE.createAndPopulateChannels();
        // The notifications still shown from before a restart keep their ids (read by channel).
        TravelerNotificationManager.INSTANCE.manageNotificationIdOnAppRestart();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver());
        // Settings changed from here on take effect at once (a new password, the log level, ...).
        EncryptedSharedPreferences.Companion.getInstance().registerOnSharedPreferenceChangeListener(PreferenceChangeHandler.INSTANCE);
        // Screen, power and connectivity changes reach the app only through a receiver registered at run time.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        filter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
        filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
        registerReceiver(new DynamicBroadcastReceiver(), filter);
    }

    private void initLogging() {
        AppLogger.initialize(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        currentActivityWeakReference = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        if (currentActivityWeakReference.get() == activity) {
            currentActivityWeakReference = new WeakReference<>(null);
        }
    }

    /**
     * The static accessors of the application, reached through the field
     * {@code LoggableApplication.Companion}.
     */
    public static final class LoggableCompanion {

        LoggableCompanion() {
        }

        /**
         * The application context; before the application is created, the test context of the
         * common base.
         */
        public final Context getContext() {
            Context ctx = LoggableApplication.context;
            return ctx != null ? ctx : LotusApplication.Companion.getContext();
        }

        public final Context getAppContext() {
            return getContext();
        }

        public final LoggableApplication getInstance() {
            return (LoggableApplication) LotusApplication.application;
        }

        /**
         * Makes sure the logger of the active account is initialised, for entry points (push
         * messages) that can run in an account the application has not logged for yet.
         */
        public final void ensureInit() {
            LoggableApplication app = getInstance();
            if (!AppLogger.isInitialized() && app != null) {
                app.initLogging();
            }
        }

        public final void setApplicationInForeground(boolean inForeground) {
            LoggableApplication.applicationInForeground = inForeground;
        }

        public final boolean isActiveInForeground() {
            return LoggableApplication.applicationInForeground;
        }

        public final BidiHandler getBidiHandler() {
            return LoggableApplication.getBidiHandler();
        }

        public final BidiHandler getTextHelper() {
            return LoggableApplication.getBidiHandler();
        }

        public final BidiHandler getTextFormatter() {
            return LoggableApplication.getBidiHandler();
        }

        public final BidiHandler getLocaleUtil() {
            return LoggableApplication.getBidiHandler();
        }

        public final BidiHandler getDataFormatter() {
            return LoggableApplication.getBidiHandler();
        }

        public final BidiHandler getInputHelper() {
            return LoggableApplication.getBidiHandler();
        }

        public final BidiHandler getTextViewHelper() {
            return LoggableApplication.getBidiHandler();
        }

        public final BidiHandler getViewStyler() {
            return LoggableApplication.getBidiHandler();
        }

        /**
         * Appends the application's version and the device's model and Android release, e.g.
         * "12.0.21 (Pixel 7, Android 14)".
         */
        public final void appendBuildInfo(StringBuffer sb, Context context) {
            sb.append(CommonUtil.getApplicationVersion(context))
                    .append(" (").append(Build.MODEL)
                    .append(", Android ").append(Build.VERSION.RELEASE).append(")");
        }

        /**
         * No wipe warning is due when no wrong-password limit is set: a limit of 0 disables the
         * wipe.
         */
        public final boolean isWipeWarningSuppressed(android.content.SharedPreferences prefs) {
            return prefs.getInt("devPappLevelPwWipeCount", 0) <= 0;
        }
    }
}
