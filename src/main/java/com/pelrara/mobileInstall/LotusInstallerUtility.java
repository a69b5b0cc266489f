/*
 * Gives a client app static helpers for mirroring its managed install configuration into its own
 * preferences and for pushing changes back. getConfig copies the app's entry from
 * BadCertificateHandler.loadConfigs into preference keys that start with keyPrefix. applyConfig
 * reads those keys back and passes them to InstallerService.setApplicationConfiguration, and
 * updateConfig changes a single key in both places. The remaining methods start the installer
 * service, show an update dialog or remove the package's configuration.
 */
package com.pelrara.mobileInstall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.crypto.AppCrypto;
import com.pelrara.android.common.crypto.CryptoException;
import com.pelrara.android.common.logging.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class LotusInstallerUtility {

    /**
     * Targets InstallerService by explicit class name; the other three intents carry only an
     * action.
     */
    public static final Intent installerIntent = new Intent().setClassName(
            "com.pelrara.mobileInstall", "com.pelrara.mobileInstall.InstallerService");
    public static final Intent reportIntent = new Intent("com.pelrara.mobileInstall.REPORT");
    public static final Intent exportLogsIntent = new Intent("com.pelrara.mobileInstall.EXPORT_LOGS");
    
    public static final Intent pendingRemoveIntent = new Intent ("com.pelrara.mobileInstall.PENDING_REMOVE");

    /**
     * Prepended with no separator, so the Password setting is stored under keyPrefix + "Password",
     * and applyConfig strips exactly this prefix to recover the name.
     */
    public static String keyPrefix = "com.pelrara.android.common.install";

    public interface LogExporter {

        public String exportLogs();
    }

    /**
     * Returns the calling package's settings as a map and also saves each one under keyPrefix in
     * preferences. The entry used is the one whose package name equals the caller's, or the only
     * entry when exactly one is loaded, and only the first match is processed. With no match the
     * map is empty and preferences are left as they were.
     */
    public synchronized static Map getConfig(Context context) {
        String packageName = context.getPackageName();
        Map headerTable = new Hashtable();

        ArrayList currentConfig = BadCertificateHandler.loadConfigs(context);

        Iterator it = currentConfig.iterator();
        while (it.hasNext()) {
            ManagedApplication nextApp = (ManagedApplication) it.next();
            if (packageName.equals(nextApp.getPackageName()) || (currentConfig.size() == 1)) {
                Properties props = nextApp.getProperties();

                SharedPreferences sharedPrefs = LotusApplication.getPreferences(context);

                SharedPreferences.Editor editor = sharedPrefs.edit();

                Iterator propIt = props.keySet().iterator();
                while (propIt.hasNext()) {
                    Object next = propIt.next();
                    if (next instanceof String) {
                        String key = (String) next;
                        headerTable.put((String) next, props.getProperty(key));
                        // Password is saved to preferences in encrypted form but returned in the
                        // map as held in the properties; if encryption throws CryptoException, the
                        // preference is skipped and the map entry is kept.
                        if (next.equals("Password")) {
                            try {
                                editor.putString(keyPrefix + next,
                                        AppCrypto.toEncryptedFormat(props.getProperty(key)));
                            } catch (CryptoException ex) {
                                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                                    AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "LotusInstallerUtility", "getConfig",
                                            154,
                                            "Not gathering password, since we don't have the secret right now");
                                }
                            }
                        } else {
                            editor.putString(keyPrefix + next, props.getProperty(key));
                        }
                    }
                }

                // All puts go through one editor, so the settings are written in a single commit.
                editor.commit();
                break;
            }
        }

        return headerTable;
    }

    /**
     * Collects every preference whose key starts with keyPrefix, strips the prefix and applies the
     * result to the calling package. Nothing is applied when no such key exists, so an empty map
     * never reaches setApplicationConfiguration, which would dismiss the package.
     */
    public static synchronized void applyConfig(Context context) {
        SharedPreferences prefs = LotusApplication.getPreferences(context);
        Map currentConfig = prefs.getAll();
        HashMap settings = new HashMap();

        // Fish out all the config settings
        Iterator it = currentConfig.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            if (key.startsWith(keyPrefix)) {
                // getString expects each prefixed value to be a string, which is how getConfig and
                // updateConfig write them.
                settings.put(key.substring(keyPrefix.length()), (String) prefs.getString(key, ""));
            }
        }

        if (!settings.isEmpty()) {

            InstallerService.setApplicationConfiguration(context, context.getPackageName(), settings);
        }

        return;
    }

    public static void cancelPackageNotification(Context context) {
        BadCertificateHandler.cancelPackage(context.getPackageName(), context);
    }

    /**
     * When forceService is set, or the context is not an activity, the check goes to
     * InstallerService as an updateSingleApp request for this package. Otherwise the update dialog
     * is shown on the activity, provided the package is found as a managed app.
     */
    public synchronized static void checkForUpdates(Context context, boolean forceService) {

        if (forceService || !(context instanceof Activity)) { // must call the service if
            // we don't have an activity
            Intent updateSingle = new Intent().setClassName(context,
                    "com.pelrara.mobileInstall.InstallerService");
            updateSingle.putExtra("updateSingleApp", context.getPackageName());
            context.startService(updateSingle);
        } else {

            ManagedApplication app = ManagedApplication.findByPackage(context.getPackageName(), context);
            if (app != null) {
                BadCertificateHandler.showUpdateDialog((Activity) context, app);

            } else {
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "LotusInstallerUtility", "checkForUpdates", 227,
                            "Error checking for update becuase app was not found");
                }
            }
        }

    }

    public synchronized static void clearConfig(Context context) {
        BadCertificateHandler.removeConfig(context, context.getPackageName());
    }

    /**
     * Updates one setting in the preference mirror and then in the managed app, and does nothing
     * for a null key. If the prefixed key exists, a null value removes it, an equal stored value
     * returns early, and Password is written encrypted; a key not yet in preferences is not added.
     * Except on the early return, the single setting is then passed with this package name to
     * ManagedApplication.fromProperties, with null turned into an empty string and Password
     * encrypted.
     */
    public static void updateConfig(Context context, String key, String value) {
        SharedPreferences prefs = LotusApplication.getPreferences(context);

        if (key == null) {
            return;
        }

        if (prefs.contains(keyPrefix + key)) {
            // No value means delete it
            if (value == null) {
                prefs.edit().remove(keyPrefix + key).commit();
            }

            // If the value is different than the new one, update
            else {
                String encryptedVal = prefs.getString(keyPrefix + key, "");
                if (encryptedVal.equals(value)) {
                    // Saved copy is the same, so exit
                    return;
                }

                if (key.equals("Password")) {
                    try {
                        prefs.edit()
                                .putString(keyPrefix + key, AppCrypto.toEncryptedFormat(value))
                                .commit();
                    } catch (CryptoException ex) {
                        if (AppLogger.isLoggable(AppLogger.TRACE)) {
                            AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "LotusInstallerUtility", "updateConfig", 306,
                                    "Not saving password since we don't have the secret right now");
                        }
                    }
                } else {
                    prefs.edit().putString(keyPrefix + key, value).commit();
                }
            }

        }

        Properties eprops = new Properties();
        if (value == null) {
            value = "";
        }
        eprops.put(key, value);

        if (eprops.containsKey("Password")) {
            String eval = null;
            try {
                eval = AppCrypto.toEncryptedFormat(eprops.getProperty("Password"));
            }
            catch (CryptoException ex) {
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "LotusInstallerUtility", "updateConfig", 334,
                            "not handling password sinc we don't have the secret right now");
                }
            }

            // A failed encryption leaves eval null, so an empty password is passed on.
            if (eval == null) {
                eval = "";
            }

            eprops.setProperty("Password", eval);
        }

        eprops.put("PackageName", context.getPackageName());

        ManagedApplication.fromProperties(eprops, context);
    }
}
