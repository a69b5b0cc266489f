/*
 * Singleton shared-preference listener that branches on the changed key. Most branches copy a
 * setting into another preference key, such as the user id, encrypted password, HTTPS port,
 * logging flag or log size. Others refresh dependent state such as logger setup, bidi options,
 * email listeners and widgets. Keys in the server config settings, and the mail, contacts,
 * calendar, tasks and enableGCM switches, are recorded in changedKeys and passed to DeviceAdmin.
 * Once the device is registered, they are also queued with ConfigSync and the service is started.
 * Any other key is ignored.
 */
package com.pelrara.sync.notes.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrara.android.common.FeatureFlags;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.traveler.DeviceAdmin;
import com.pelrara.sync.traveler.android.common.ConfigSync;
import com.pelrara.sync.traveler.android.common.Preferences;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.Settings;
import com.pelrara.sync.traveler.widgets.LotusWidget;

import app.crypto.CryptoException;
import app.crypto.CryptoUtil;
import app.crypto.PasswordCrypto;

import app.glance.GlanceWidgetUpdater;

import app.http.AppComponents;
import app.http.AppState;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import app.prefs.EncryptedSharedPreferences;

/**
 * Listens to changes of shared preferences, including changes that should be
 * synced to the server.
 *
 */
public final class PreferenceChangeHandler implements SharedPreferences.OnSharedPreferenceChangeListener {

  public static final PreferenceChangeHandler INSTANCE = new PreferenceChangeHandler();

  /**
   * Insertion-ordered set of server-managed keys seen by this process; entries are only ever
   * added.
   */
  private static final Set changedKeys = new LinkedHashSet();

  public static final int $stable = 8;

  /**
   * Incremented by resetSessionCounter each time the local-storage marker is added or removed.
   */
  private static int changeCount = 0;

  private PreferenceChangeHandler() {}

  /**
   * The OIDC flag is read before the reset and written back after refreshClient, so the refreshed
   * state keeps the value it had before.
   */
  private static final void refreshLoggingState() {
    LoggableApplication.LoggableCompanion companion = LoggableApplication.Companion;
    boolean sparseLogFromSettings = AppState.getInstance(companion.getContext()).isOidcEnabled();
    AppComponents.INSTANCE.reset();
    AppState.getInstance().refreshClient();
    AppState.getInstance().setOidcEnabled(sparseLogFromSettings);
  }

  private final void resetSessionCounter() {
    PasswordCrypto.savePasswordParts();
    changeCount++;
  }

  /**
   * Mirrors the config value into the dontSaveLocal marker: "1" writes "true", and any other value
   * removes it. resetSessionCounter runs only on a transition. For example, "1" with no marker yet
   * saves the password parts and bumps the counter, while "1" with the marker already present only
   * rewrites the same value.
   */
  public final void updateLocalStorageFlag(SharedPreferences prefs) {
    Intrinsics.checkNotNullParameter(prefs, "prefs");
    // Read before the edit so it reflects the state before this call.
    boolean prefExisted = prefs.contains("com.pelrara.android.common.dontSaveLocal");
    boolean dontSave = "1".equals(prefs.getString(Preferences.CONFIG_KEY_DISABLE_LOCAL_PW_STORAGE, "0"));
    if (dontSave) {
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString("com.pelrara.android.common.dontSaveLocal", "true");
      editor.apply();
      if (!prefExisted)
        resetSessionCounter();
    } else {
      SharedPreferences.Editor editor = prefs.edit();
      editor.remove("com.pelrara.android.common.dontSaveLocal");
      editor.apply();
      if (prefExisted)
        resetSessionCounter();
    }
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
    SharedPreferences.Editor editor;
    if (Intrinsics.areEqual(key, "dark_enable_development_logging")) {
      int labelRes = LoggableApplication.Companion.getContext().getApplicationInfo().labelRes;
      Context context = LoggableApplication.Companion.getContext();
      // The logger is named after the app label when a label resource is set, and after the
      // package name otherwise.
      String appName = (labelRes != 0) ? context.getString(labelRes) : context.getApplicationInfo().packageName;
      boolean value = FeatureFlags.isFlagEnabled("dark_enable_development_logging");
      SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
      // The flag goes to the encrypted preferences instance, not to the preferences that fired
      // this event.
      prefs.edit()
                .putBoolean("com.pelrara.android.common.LogCatEnabled", value)
                .apply();
      AppLogger.Companion companion = AppLogger.Companion;
      Intrinsics.checkNotNull(appName);
      companion.initialize(appName, true);
    } else if (Intrinsics.areEqual(key, "registered")) {
      if (sharedPreferences.getBoolean(key, false) && sharedPreferences.getBoolean("todo.refreshUserLists", false))
        Utilities.refreshTodoUserLists(LoggableApplication.Companion.getContext());
    } else if (Intrinsics.areEqual(key, "account.username")) {
      Settings.INSTANCE.init(LoggableApplication.Companion.getContext());
      editor = sharedPreferences.edit();
      editor.putString("com.pelrara.android.common.HttpClient.user_id", sharedPreferences.getString(key, ""));
      editor.apply();
    } else if (Intrinsics.areEqual(key, "account.password")) {
      try {
        editor = sharedPreferences.edit();
        editor.putString("com.pelrara.android.common.HttpClient.password", PasswordCrypto.getEncryptedPassword());
        editor.apply();
      } catch (CryptoException ex) {
        // The stored password stays unchanged when it cannot be encrypted
      }
      // Runs even if encryption above failed. If saving fails, a missing-password notice is shown
      // unless MDM encryption is in use, and widgets are refreshed either way.
      try {
        PasswordCrypto.savePasswordParts();
      } catch (CryptoException e2) {
        if (!CryptoUtil.usesMdmEncryption(sharedPreferences))
          Utilities.notifyMissingPassword(LoggableApplication.Companion.getContext());
        GlanceWidgetUpdater.INSTANCE.startWidgetRefresh(null);
        LotusWidget.helper.refreshWidgets(LoggableApplication.Companion.getContext());
      }
    } else if (Intrinsics.areEqual(key, "server.https.port")) {
      editor = sharedPreferences.edit();
      // Uses 443 when the key holds no value.
      editor.putInt("com.pelrara.android.common.HttpClient.https_port", sharedPreferences.getInt(key, 443));
      editor.apply();
    } else if (Intrinsics.areEqual(key, "devPdisableLocalPwStorage")) {
      updateLocalStorageFlag(sharedPreferences);
    } else if (Intrinsics.areEqual(key, "devPBanUntrustedCerts") || Intrinsics.areEqual(key, "devPBanUntrustedCertsMDM")) {
      // Compares the stored value with the recomputed one, so the background client rebuild runs
      // only when the effective setting changes.
      boolean storedRejectUntrusted = sharedPreferences.getBoolean("RejectUntrustedCerts", false);
      boolean rejectUntrusted = Utilities.determineRejectAllUntrustedCertsValue(sharedPreferences);
      if (storedRejectUntrusted != rejectUntrusted) {
        editor = sharedPreferences.edit();
        editor.putBoolean("RejectUntrustedCerts", rejectUntrusted);
        editor.apply();
        (new Thread(() -> refreshLoggingState())).start();
      }
    } else if (Intrinsics.areEqual(key, "devPBidiSupport")) {
      LoggableApplication.Companion.getBidiHandler().setBidiEnabled(sharedPreferences.getBoolean(key, false));
    } else if (Intrinsics.areEqual(key, "devPTextDirection")) {
      LoggableApplication.Companion.getBidiHandler().setTextDirection(sharedPreferences.getInt(key, 0));
    } else if (Intrinsics.areEqual(key, "tsConversations") || Intrinsics.areEqual(key, "emailDbHelper.UpdateInProgress")) {
      EmailStore.instance().notifyListeners(0, null);
      GlanceWidgetUpdater.INSTANCE.startWidgetRefresh(null);
    } else if (!ArraysKt.contains(Preferences.Companion.getConfigServerSettings(), key) && !Intrinsics.areEqual(key, "enableGCM") && !Intrinsics.areEqual(key, "mail.enable") && !Intrinsics.areEqual(key, "contacts.enable") && !Intrinsics.areEqual(key, "calendar.enable")
            && !Intrinsics.areEqual(key, "tasks.enable")) {
    } else {
      changedKeys.add(key);
      if (Intrinsics.areEqual(key, "devPshowConversations")) {
        EmailStore.instance().notifyListeners(0, null);
        GlanceWidgetUpdater.INSTANCE.startWidgetRefresh(null);
      }
      if (Intrinsics.areEqual(key, "devPlogL")) {
        // Logging is enabled only when the level string is exactly "3", which is also the default
        // for a missing key.
        boolean loggingEnabled = Intrinsics.areEqual(sharedPreferences.getString(key, "3"), "3");
        editor = sharedPreferences.edit();
        editor.putBoolean("com.pelrara.android.common.LoggingEnabled", loggingEnabled);
        editor.apply();
      } else if (Intrinsics.areEqual(key, "devPlogS")) {
        editor = sharedPreferences.edit();
        // Defaults to 2000 when the key holds no value.
        editor.putInt("com.pelrara.android.common.LoggingSize", sharedPreferences.getInt(key, 2000));
        editor.apply();
      }
      // devPmamCapable is still recorded and passed to DeviceAdmin, but it is never queued with
      // ConfigSync.
      if (Utilities.isRegistered() && !Intrinsics.areEqual("devPmamCapable", key)) {
        AppLogger.Companion.traceMessage("FGService: Kicking the traveler service since a server managed preference has changed and the application is in the foreground. key = " + key);
        ConfigSync.instance.addPendingSetting(key);
        Controller.Companion.startTravelerService(LoggableApplication.Companion.getContext());
      }
      DeviceAdmin.updateSettings(LoggableApplication.Companion.getContext(), sharedPreferences, key);
    }
  }
}
