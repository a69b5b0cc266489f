/*
 * Handles management commands that arrive through a bound service: process dispatches each command
 * type to a handler that reads a JSON message and returns a response code with a JSON body.
 * Handlers lock and unlock access by writing flags to encrypted preferences and notifying the
 * mail, calendar and to-do content URIs. Others report device and server details, read and apply
 * configuration, and wipe app data. Server details come from a ConnectionSettings loaded lazily
 * into the serverConfig field, which buildServerUrl, getConfig and getInfo share.
 */
package com.pelrara.sync.traveler.android.service;

import app.prefs.EncryptedSharedPreferences;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.util.Pair;

import app.crypto.AppCrypto;
import app.trust.SignatureVerifier;

import com.fenvezo.engine.aidl.AidlResponse;
import com.fenvezo.engine.ics.aidl.ICSBoundService;
import com.fenvezo.engine.ics.aidl.ICSResponse;
import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;
import com.pelrara.sync.traveler.DeviceAdmin;
import com.pelrara.sync.traveler.android.common.ConnectionSettings;
import com.pelrara.sync.traveler.android.common.Utilities;

import integration.CalendarWidgetContract;
import integration.MailContract;
import integration.TodoContract;


import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IEMService extends ICSBoundService {

  /**
   * Null until ensureServerConfig loads it successfully; a failed load puts it back to null so the
   * next call tries again.
   */
  protected ConnectionSettings serverConfig;

  @Override
  protected ICSResponse process(Context ctx, String type, long id, String msg) {
    AppLogger.entry("command:%s,%d,%s", type, id, msg);

    ICSResponse status = null;

    try {
      // only trusted callers may use commands other than GetInfo
      if (!("GetInfo".equals(type)) && !SignatureVerifier.isTrustedUid(ctx, Binder.getCallingUid())) {
        return new ICSResponse(4, id, "");
      }

      if ("GetInfo".equals(type)) { // returns device and build information
        status = getInfo(ctx, id, msg);
      }

      if ("WipeAppData".equals(type)) {
        status = wipeAppData(ctx, id, msg);
      }

      if ("DisableAccess".equals(type)) { // blocks access to the app's protected content
        status = enableAccessDisabling(ctx, id, msg);
      }

      if ("EnableAccess".equals(type)) {  // lifts a previous access block
        status = enableAccess(ctx, id, msg);
      }

      if ("GetConfig".equals(type)) {
        status = getConfig(ctx, id, msg);
      }

      if ("SetConfig".equals(type)) {
        status = setConfig(ctx, id, msg);
      }

    } catch (Exception ex) {
      AppLogger.trace(ex);

      // An exception from any handler, including bad JSON in the message, is answered with code 3
      // and the exception as JSON instead of propagating.
      return new ICSResponse(3, id, AidlResponse.exceptionToJson(ex));
    }

    AppLogger.exit(status);

    if (status != null) {
      return status;
    } else {
      // A type that matches no handler leaves status null and gets code 5 with an empty object.
      return new ICSResponse(5, id, new JSONObject().toString());
    }
  }

  /**
   * Parses the request, then writes the disabled flag, an optional message and the display flag in
   * one apply. A missing Message leaves any earlier stored message in place.
   * DoNotDisplayTravelerMessage is parsed case-insensitively: only "true" sets the flag, and any
   * other value removes it.
   */
  private ICSResponse enableAccessDisabling(Context ctx, long id, String inJson) throws JSONException {
    String message = null;

    JSONObject json = new JSONObject();

    JSONObject request = new JSONObject(inJson);
    if (request.has("Message")) {
      message = request.getString("Message");
    }

    boolean doNotDisplay = false;
    if (request.has("DoNotDisplayTravelerMessage")) {
      String binary = request.getString("DoNotDisplayTravelerMessage");
      if (binary != null) {
        doNotDisplay = Boolean.parseBoolean(binary);
      }
    }

    SharedPreferences.Editor edit = EncryptedSharedPreferences.Companion.getInstance().edit();

    edit.putString("MDM.access_disabled", "true");
    if (message != null) {
      edit.putString("MDM.access_disabled_message", message);
    }
    if (doNotDisplay) {
      edit.putString("MDM.only_supplied_message", "true");
    } else {
      edit.remove("MDM.only_supplied_message");
    }

    edit.apply();

    // Observers of these URIs are told after the preferences change, so views built on them can
    // pick up the new access state.
    ctx.getContentResolver().notifyChange(MailContract.emailUri, null);
    ctx.getContentResolver().notifyChange(CalendarWidgetContract.calendarUri, null);
    ctx.getContentResolver().notifyChange(TodoContract.todosUri, null);

    return new ICSResponse(1, id, json.toString());
  }

  /**
   * Ignores the request body. Crypto is initialised again first, and only if it is then active are
   * Settings reloaded for the active account and the controller told a password was supplied. The
   * three access keys are removed whether or not crypto became active.
   */
  private ICSResponse enableAccess(Context ctx, long id, String inJson) {
    JSONObject json = new JSONObject();

    AppLogger.trace("AppCrypto: Re-initializing AppCrypto on enableAccess call");
    AppCrypto.getInstance().init();

    AppLogger.trace("AppCrypto: Re-initializing Settings on enableAccess call");
    if (AppCrypto.getInstance().isActive()) {
      Settings.INSTANCE.init(ctx);

      Controller.signalPasswordSupplied(ctx);
    }

    SharedPreferences.Editor edit = EncryptedSharedPreferences.Companion.getInstance().edit();

    edit.remove("MDM.access_disabled");
    edit.remove("MDM.access_disabled_message");
    edit.remove("MDM.only_supplied_message");

    edit.apply();

    ctx.getContentResolver().notifyChange(MailContract.emailUri, null);
    ctx.getContentResolver().notifyChange(CalendarWidgetContract.calendarUri, null);
    ctx.getContentResolver().notifyChange(TodoContract.todosUri, null);

    return new ICSResponse(1, id, json.toString());
  }

  /**
   * Returns code 2 with an empty object when crypto is inactive, when the request has no Key, or
   * when no value is found; otherwise code 1 with Value.
   */
  private ICSResponse getConfig(Context ctx, long id, String msg) throws JSONException {
    if (!AppCrypto.getInstance().isActive()) {
      return new ICSResponse(2, id, new JSONObject().toString());
    }
    JSONObject json = new JSONObject();
    JSONObject request = new JSONObject(msg);

    int errorCode = 2;

    if (request.has("Key")) {
      String key = request.getString("Key");
      String value = null;
      SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();

      // Server, Userid and Password are answered from server settings only when registered and a
      // URL can be built. A non-null URL means serverConfig is loaded, so username can be read.
      // The password is never returned, only a mask.
      if (Utilities.isRegistered() && buildServerUrl() != null) {
        if ("Server".equals(key)) {
          value = buildServerUrl();
        } else if ("Userid".equals(key)) {
          value = serverConfig.username;
        } else if ("Password".equals(key)) {
          value = "*******";
        }
      }

      // if not done, get it from prefs.
      if (value == null) {
        // Fallback lookup: first the key as given, of any stored type turned to text, then the
        // same key with the MDM. prefix as a string. For example, Key Foo finds Foo first, then
        // MDM.Foo.
        if (prefs.contains(key)) {
          value = prefs.getAll().get(key).toString();
        } else if (prefs.contains("MDM." + key)) {
          value = prefs.getString("MDM." + key, "");
        }
      }

      if (value != null) {
        errorCode = 1;
        json.put("Value", value);
      }
    }

    return new ICSResponse(errorCode, id, json.toString());
  }

  /**
   * Returns the cached settings, or loads them and caches them only if the load succeeds.
   */
  private ConnectionSettings ensureServerConfig() {
    if (serverConfig != null) {
      return serverConfig;
    }

    serverConfig = new ConnectionSettings();

    if (!serverConfig.load(this, EncryptedSharedPreferences.Companion.getInstance())) {
      serverConfig = null;
    }

    return serverConfig;
  }

  /**
   * Every caller gets DeviceId and BuildVersion. Trusted callers also get the wrapping package
   * when set and the install source. Server URL, user and last sync time are added only when
   * crypto is active and initialised, the app is registered and a URL can be built. LastSyncTime
   * is 0 when never stored.
   */
  private ICSResponse getInfo(Context ctx, long id, String msg) throws JSONException {
    JSONObject json = new JSONObject();

    boolean caughtUp;

    caughtUp = AppCrypto.getInstance().isActive() && AppCrypto.getInstance().isInitialized();

    boolean trustedCaller = SignatureVerifier.isTrustedUid(ctx, Binder.getCallingUid());
    String buildVersion;
    try {
      PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
      buildVersion = packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      AppLogger.trace(e);
      // Shouldn't happen, since it's our own package, but just in case
      buildVersion = "%buildId%";
    }
    json.put("DeviceId", Utilities.getDeviceId(this));
    json.put("BuildVersion", buildVersion);

    if (trustedCaller) {
      if (MDM.instance().getMdmWrappingPackage() != null) {
        json.put("WrappingPackage", MDM.instance().getMdmWrappingPackage());
      }

      json.put("InstalledFromPlayStore", CommonUtil.isInstalledFromPlayStore());

      if (caughtUp && Utilities.isRegistered()) {
        String url = buildServerUrl();

        if (url != null) {
          json.put("ServerUrl", url);
          json.put("UserId", serverConfig.username);
          SharedPreferences settings = EncryptedSharedPreferences.Companion.getInstance();
          json.put("LastSyncTime", settings.getLong(
              "status.last.updated.time", 0L));
        }
      }
    }

    return new ICSResponse(1, id, json.toString());

  }

  /**
   * Builds an https URI from the stored host, port and servlet path; a port of -1 is left out of
   * the result. A URISyntaxException or runtime error, such as a relative path with a host set,
   * yields null instead of a URL.
   */
  private String buildServerUrl() {
    if (ensureServerConfig() == null) {
      return null;
    }

    try {
      URI server = new URI("https", null,
          serverConfig.serverUrl, serverConfig.httpsPort,
          serverConfig.servlet, null, null);
      return server.toString();
    } catch (URISyntaxException | RuntimeException e) {
      AppLogger.trace(e);

      // the URL cannot be formed from the stored server settings
      return null;
    }

  }

  /**
   * Copies every ConfigData entry into a Bundle and hands it to MDM handleConfig. The result is
   * code 2 if any returned pair is false, else 1. Messages are joined with a newline after each:
   * pairs (true, null) and (false, "bad value") give code 2 and ErrorMessage "bad value" plus a
   * newline. Without ConfigData nothing is applied and code 1 is returned.
   */
  private ICSResponse setConfig(Context ctx, long id, String msg) throws JSONException {
    JSONObject result = new JSONObject();
    JSONObject json = new JSONObject(msg);

    boolean success = true;
    String errorMessage = "";

    if (json.has("ConfigData")) {
      Bundle bundle = new Bundle();
      JSONObject objectToParse = json.getJSONObject("ConfigData");

      Iterator<?> keys = objectToParse.keys();
      while (keys.hasNext()) {
        String key = (String) keys.next();
        // getString turns numbers and booleans into their text form, so the Bundle holds only
        // strings.
        bundle.putString(key, objectToParse.getString(key));
      }

      List<Pair<Boolean, String>> ret = MDM.instance().handleConfig(ctx, bundle);

      if (ret != null) {
        for (android.util.Pair<Boolean, String> pair : ret) {
          if (!pair.first) {
            success = false;
          }
          if (pair.second != null) {
            errorMessage += pair.second + "\n";
          }
        }
      }

      if (errorMessage.length() > 0) {
        result.put("ErrorMessage", errorMessage);
      }
    }

    return new ICSResponse(success ? 1 : 2, id, result.toString());
  }

  /**
   * Removes the device administrator policy before the wipe unless DoNotRemoveDeviceAdministrator
   * parses as true. The parsed DoNotKillProcess value goes to wipeApps as it stands. The storage
   * card is wiped only when AlsoWipeSDCard is true, and only after the app data.
   */
  private ICSResponse wipeAppData(Context ctx, long id, String msg) throws JSONException {
    JSONObject result = new JSONObject();
    JSONObject json = new JSONObject(msg);

    boolean removePolicy = true;
    if (json.has("DoNotRemoveDeviceAdministrator")) {
      String binary = json.getString("DoNotRemoveDeviceAdministrator");
      if (binary != null) {
        removePolicy = !Boolean.parseBoolean(binary);
      }
    }

    boolean killProcess = false;
    if (json.has("DoNotKillProcess")) {
      String binary = json.getString("DoNotKillProcess");
      killProcess = Boolean.parseBoolean(binary);
    }

    if (removePolicy) {
      DeviceAdmin.removePolicy(ctx);
    }

    // delete by clearing data
    DeviceAdmin.wipeApps(ctx, killProcess);
    if (json.has("AlsoWipeSDCard")) {
      String binary = json.getString("AlsoWipeSDCard");
      if (binary != null && Boolean.parseBoolean(binary)) {
        DeviceAdmin.wipeStorageCard();
      }
    }

    return new ICSResponse(1, id, result.toString());
  }

  @Override
  protected int getVersion() {
    // MDMService reports this value directly, since only -1 makes its binder fall back to the
    // default.
    return 1;
  }
}
