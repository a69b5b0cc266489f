package com.pelrara.android.common.mdm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.ConcurrentMapExtKt;
import com.pelrara.android.common.IntentFlags;
import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.StringRes;
import com.pelrara.android.common.logging.AppLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.ProviderException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.storage.BaseAppInfo;
import app.storage.DefaultStoragePolicy;
import app.storage.StoragePolicy;

import listeners.MdmListener;

/**
 * Internal wrapper class for MDM SDK
 */
@SuppressWarnings("unused")
public class MDM {
    /**
     * Holds one MDM per default UUID; instance() creates the entry on first use and
     * replaceInstance substitutes it through ConcurrentMapExtKt.putOrRemove.
     */
    private static ConcurrentHashMap<String, MDM> instanceMap = new ConcurrentHashMap<>();

    /**
     * Internal method for instance
     */
    public static MDM instance() {
        // computeIfAbsent creates at most one object per key, so concurrent first calls share it;
        // the key comes from the application companion's default UUID, which must therefore be
        // available whenever instance() runs, including while this class is loading.
        return instanceMap.computeIfAbsent(
            LotusApplication.Companion.getInstance().getDefaultUuid(), k->new MDM());
    }

    // these are needed to create the default storage behavior
    public static final DefaultStoragePolicy defaultProvider = new DefaultStoragePolicy();
    /**
     * Maps an app's package name to the prefix its managed-config keys carry; filled in the static
     * block and read by getMappedApplicationPrefix when applicationInit gets no explicit prefix.
     * Several package variants share one prefix.
     */
    private static final Map<String, String> appPkgToPrefixNamesMap;

    /**
     * Key stems for the extra-header pairs read by processExtraHeaders: the app prefix goes in
     * front and the 1-based slot number after, e.g. prefix + extraHeaderKey + 2.
     */
    static final String EXTRA_HEADER_KEY = "extraHeaderKey";
    static final String EXTRA_HEADER_VALUE = "extraHeaderValue";
    /**
     * Stem of custom-header config keys: prefix + customHeader + n, optionally followed by '.' and
     * an account id; the value has the form Name:Value.
     */
    static final String CUSTOM_HEADER = "customHeader";
    /**
     * Slots 1 to 9 are scanned by getHttpRequestHeaders, the same range isValidHeaderIndex
     * accepts.
     */
    static final int MAX_CUSTOM_HEADER_COUNT = 9;
    private static final String CONFIG_KEY_SEPARATOR = ".";
    static final String CUSTOM_HEADER_SEPARATOR = ":";
    /**
     * processExtraHeaders reads slots 1 to 3 and stores each as a custom header with the same
     * number, so extra headers share slots 1 to 3 with customHeader keys.
     */
    static final int MAX_EXTRA_HEADERS = 3;

    /**
     * Config key stems are combined with the app prefix or the common prefix; the three
     * saved-state stems below are suffixed with '.' and the current server, so each server keeps
     * its own hash, match flag and out-of-sync start time.
     */
    public static final String MAM_POLICY_SIGNATURE_KEY = "mamKey";
    public static final String MAM_MAX_OUT_OF_SYNC_KEY = "mamKeyMismatchTimeout";
    public static final String SAVED_MAM_REQUIRED_HASH = "mamReqHash";
    public static final String SAVED_MAM_REQUIRED_PREVIOUSLY_MATCHED = "mamReqPrevMatched";
    public static final String OUT_OF_SYNC_START_TIME = "oosStartTime";
    /**
     * One hour in milliseconds, 60 × 60 × 1000 = 3,600,000, used to turn the hour count from
     * config into a Timer delay.
     */
    public static final long HOURS_TO_MILLISECONDS_CONVERSION = 3600000L;

    /**
     * 24 hours = 86,400,000 ms; restored by the constructor and by reset().
     */
    private static final long DEFAULT_MAX_OUT_OF_SYNC_TIME = 24 * HOURS_TO_MILLISECONDS_CONVERSION;

    /**
     * Data path categories used for querying storage
     */
    public static final int INTERNAL_DATA_PATH = 0;

    /**
     * Passed as dataPath to queryMdmStorage(int) and on to the provider's getAvailableSpace.
     */
    public static final int EXTERNAL_DATA_PATH = 1;

    /**
     * Registered MDM listeners
     */
    protected ArrayList<MdmListener> mdmListeners;

    public static final String MDM_AFW_PROVIDER = "com.pelrara.android.common.mdm." + "afw.AfwProvider";
    public static final String MDM_MOBILEIRON_PROVIDER = "com.pelrara.android.common.mdm."
            + "mobileIron.MobileIronProvider";
    public static final String MDM_ZALRENEX_PROVIDER = "com.pelrara.android.common.mdm."
            + "zalrenex.ZalrenexProvider";
    public static final String MDM_CITRIX_PROVIDER = "com.pelrara.android.common.mdm." + "citrix.CitrixProvider";
    public static final String MDM_AIRWATCH_PROVIDER = "com.pelrara.android.common.mdm." + "airwatch.AirWatchProvider";
    public static final String MDM_GOOD_PROVIDER = "com.pelrara.android.common.mdm." + "good.GoodProvider";
    public static final String MDM_EXPORT_CONTACTS_ALLOWED = "com.ibm.mobile.mail.allowExportContacts";
    /**
     * Set by init(), which the static block calls, and cleared by reset(); the guarded public
     * entry points re-run init() while it is false, so a reset object reinitializes on its next
     * use.
     */
    protected boolean initialized = false;

    /**
     * This order fixes the order in which providers are loaded and tried by staticInit and
     * applicationInit; classes absent at runtime are skipped by getSupportedMDMS.
     */
    public static final String[] MDM_PROVIDER_CLASSES =
        new String[]{
            MDM_AFW_PROVIDER, MDM_MOBILEIRON_PROVIDER, MDM_ZALRENEX_PROVIDER, MDM_CITRIX_PROVIDER,
            MDM_AIRWATCH_PROVIDER, MDM_GOOD_PROVIDER
        };

    /**
     * for config
     */
    public static final String SHARED_PREFERENCES_NAME = "com.common.prefs";
    /**
     * Separate preference file holding custom headers when isHttpHeadersPersistEnabled is on;
     * replaceSharedPreferences can substitute another store.
     */
    private static final String HEADERS_SHARED_PREFERENCES_NAME = "com.mdm.headers.prefs";
    public static final String LAST_SAVED_VALUES_PREFERENCE =
            "com.pelrara.android.common.mdm.last_saved_preferences";

    /**
     * internal details
     */
    protected Context appContext = null;
    private boolean mamPrevMatched;
    private String mamKeyMessage;
    /**
     * Blocks the app for the current server when a signed policy is required but missing or
     * mismatched; replaced on each server change unless blockerOverride is set.
     */
    private AbstractBasicBlockProvider mamRequiredBlocker;
    /**
     * Server the MAM state belongs to; it becomes the suffix of each per-server preference key, so
     * a null server gives keys ending in '.null'.
     */
    private String currentServer;
    /**
     * When set, replaces the app context's common preferences for all MAM state, which also lets
     * the preference helpers work before appContext exists.
     */
    private SharedPreferences sharedPreferencesOverride;
    /**
     * Lock for the key message, the per-server preference entries and the out-of-sync timer
     * fields; it is separate from the object monitor taken by the synchronized methods.
     */
    private final Object mamRequiredSyncObject;
    private Timer outOfSyncTimer;
    private OutOfSyncTask outOfSyncTask;
    /**
     * Length of the out-of-sync window in milliseconds, measured from the stored start time.
     */
    private long outOfSyncMaxTime;
    /**
     * Static, so every MDM in instanceMap shares one header map; built lazily by
     * getCustomHttpHeaders and rewritten by saveCustomHeaders.
     */
    private static Map<String, String> customHttpHeaders = null;
    /**
     * Optional account id; when set, account-suffixed config keys win over app and common keys in
     * header and policy lookups.
     */
    private String activeMdmAccountId;
    private SharedPreferences mdmSharedPrefs;
    /**
     * When true, custom headers are also written to and loaded from the headers preference file.
     */
    boolean isHttpHeadersPersistEnabled = false;

    /**
     * Set by setMamRequiredBlockerOverride so that setCurrentServer keeps the injected blocker
     * instead of replacing it.
     */
    private boolean blockerOverride;

    /**
     * Used by another MDM provider
     */
    public String wrappingPackage = null;

    /**
     * keep the string message if a package is disabled by an MDM Provider
     */
    public String disabledMessage = null;

    /**
     * MDM Provider Management
     */
    private boolean isMdmManaged;

    /**
     * First package to call setManagingPackage; other packages are refused until
     * removeManagingPackage or reset clears it.
     */
    private String mdmManagingPackage = null;

    /**
     * Whether the last config carried a secure-browser key; when false, openURLInSecureBrowser
     * skips the pattern check and isMdmIsSecureBrowserEnabled asks only the provider.
     */
    private boolean isUseSecureBrowserSet = false;
    private boolean useSecureBrowser = false;
    /**
     * Regex built from the configured comma list; null makes isHostMatchesSecureBrowserPattern
     * fall back to the pattern that matches every host.
     */
    private String secureBrowserPattern = null;

    /**
     * Config-key prefix of this app; every app-specific key is built as appPrefix + stem.
     */
    private String appPrefix = null;
    private String mdmManagingPackageLabel = null;
    private Drawable mdmManagingPackageIcon = null;

    /**
     * Providers in priority order: index 0 is consulted first and is treated as the managing
     * provider, and after construction the default provider sits at the end.
     */
    protected final List<BaseAppInfo> providerList = new ArrayList<>();

    /**
     * Cached result of loading MDM_PROVIDER_CLASSES by reflection; setSupportedMDMS can replace
     * it.
     */
    private List<BaseAppInfo> supportedMDMS;

    /**
     * Internal use only!
     */
    private boolean initComplete = false;

    /**
     * Internal use only!
     */
    private boolean requestConfigComplete = false;

    /**
     * Internal use only!
     */
    private ArrayList<BaseAppInfo> pendingInits = null;

    /**
     * Header priority levels: when two slots set the same header name, an account-specific value
     * beats an app-specific one, which beats a global one.
     */
    private static final int POLICY_GLOBAL = 1;
    private static final int POLICY_APP_SPECIFIC = 2;
    private static final int POLICY_ACCOUNT_SPECIFIC = 3;

    public static final String USE_SECURE_BROWSER_KEY = "useSecureBrowser";
    public static final String SECURE_BROWSER_PATTERN_KEY = "secureBrowserPattern";

    private static final String DEFAULT_SECURE_BROWSER_PATTERN = ".*";

    /**
     * Raw key/value maps from the last handleConfig, null when that config had no matching key;
     * read by isPolicyAllowed.
     */
    private Map<String, String> textingPolicies = null;
    private Map<String, String> dialerPolicies = null;
    private Map<String, String> mapPolicies = null;

    public static final String ALLOW_TEXTING_KEY = "AllowTexting";
    public static final String ALLOW_DIALER_KEY = "AllowDialer";
    public static final String ALLOW_MAPS_KEY = "AllowMaps";

    /**
     * Dispatches each call to the first provider that supports it
     */
    final StoragePolicy providerProxy;

    //
    // Public Interface
    //

    static {
        // Static initializers run in textual order, so instanceMap and defaultProvider already
        // exist here, which the constructor needs because it adds defaultProvider to the list;
        // appPkgToPrefixNamesMap is still null at this point, and init() does not read it.
        instance().init(); // create and initialize the singleton instance

        appPkgToPrefixNamesMap = new HashMap<>();
        appPkgToPrefixNamesMap.put("com.ibm.lotus.connections.mobile", "com.ibm.mobile.connections.");
        appPkgToPrefixNamesMap.put("com.ibm.lotus.connections.mobile.good",
                "com.ibm.mobile.connections.");
        appPkgToPrefixNamesMap.put("com.ibm.lotus.connections.mobile.airwatch",
                "com.ibm.mobile.connections.");
        appPkgToPrefixNamesMap.put("com.ibm.lotus.connections.mobile.citrix",
                "com.ibm.mobile.connections.");
        appPkgToPrefixNamesMap.put("com.pelrara.sync.traveler", "com.ibm.mobile.mail.");
        appPkgToPrefixNamesMap.put("com.ibm.android.sametime", "com.ibm.mobile.chat.");
        appPkgToPrefixNamesMap.put("com.ibm.android.sametime.meetings", "com.ibm.mobile.meetings.");
        appPkgToPrefixNamesMap.put("com.ibm.mobile.editor", "com.ibm.mobile.editor.");
        appPkgToPrefixNamesMap.put("com.ibm.mobile.editor.airwatch", "com.ibm.mobile.editor.");
    }

    /**
     * Operation result codes
     */
    public final int RESULT_OPERATION_SUCCEEDED = 0;
    public final int RESULT_OPERATION_FAILED = 1;
    public final int RESULT_OPERATION_ERROR = 2;
    public final int RESULT_OPERATION_NOT_AUTHORIZED = 3;

    /**
     * Constructors
     */
    protected MDM() {
        // Every StoragePolicy call made through providerProxy is tried on a snapshot of
        // providerList in order; a provider declines by throwing UnsupportedOperationException,
        // either directly or wrapped by Method.invoke, and the next one is tried.
        providerProxy =
            (StoragePolicy)
                Proxy.newProxyInstance(
                    MDM.class.getClassLoader(),
                    new Class<?>[]{StoragePolicy.class},
                    (proxy, method, args) -> {
                        for (BaseAppInfo provider : getProviderList()) {
                            try {
                                return method.invoke(provider, args);
                            } catch (InvocationTargetException ite) {
                                if (ite.getCause()
                                    instanceof java.lang.UnsupportedOperationException) {
                                    // ignore and keep looking
                                } else {
                                    // Any other provider failure ends the search;
                                    // InvocationTargetException is checked, so the proxy hands it
                                    // to callers as UndeclaredThrowableException unless the
                                    // interface method declares it.
                                    throw ite;
                                }
                            } catch (java.lang.UnsupportedOperationException uoe) {
                                // ignore and keep looking
                            }
                        }
                        // Reached only when every listed provider declined or the list is empty;
                        // the static default provider then answers, and an
                        // UnsupportedOperationException from it reaches the caller.
                        return method.invoke(defaultProvider, args);
                    });
        // State starts in the MAM 'None' state: no timer, no server, the default 24-hour window.
        this.mamRequiredBlocker = new MAMRequiredBlockProvider();
        this.outOfSyncTimer = null;
        this.outOfSyncTask = null;
        this.outOfSyncMaxTime = DEFAULT_MAX_OUT_OF_SYNC_TIME;
        this.currentServer = null;
        this.activeMdmAccountId = null;
        this.mdmSharedPrefs = null;
        this.mamRequiredSyncObject = new Object();
        sharedPreferencesOverride = null;
        blockerOverride = false;
        // The default provider goes last so that providers added with addProvider (front) take
        // precedence over it.
        providerList.add(defaultProvider);
    }

    /**
     * The prefix is then looked up from the package map by the two-argument overload.
     */
    public void applicationInit(Application application) {
        if (!initialized) init();
        applicationInit(application, null);
    }

    public void applicationInit(Application application, String applicationPrefix) {
        if (!initialized) init();
        // appContext must be stored before restartOutOfSyncTimer, which reads the saved start time
        // from preferences.
        BlockHandler.getInstance().applicationInit(application);
        appContext = application.getApplicationContext();
        // Without an explicit prefix the package map is consulted; an unmapped package leaves
        // appPrefix null.
        setApplicationPrefix(applicationPrefix == null ? getMappedApplicationPrefix(appContext) : applicationPrefix);
        // Resumes an out-of-sync window saved before a restart; nothing is scheduled when no start
        // time is stored.
        restartOutOfSyncTimer();
        // Only when IntentFlags reports flag 4 is the shared header map loaded here, from
        // preferences when persistence is on.
        if (IntentFlags.hasFlag(4)) {
            customHttpHeaders = getCustomHttpHeaders();
        }
        // A managing package recorded earlier means only the front provider needs initializing.
        if (mdmManagingPackage != null) {
            providerList.get(0).initialize(application);
            return;
        }
        defaultProvider.initialize(application);
        // Providers are tried in MDM_PROVIDER_CLASSES order; a provider's initialize may leave the
        // device marked managed, and the first one that does is moved to the front and ends the
        // search.
        for (BaseAppInfo provider : getSupportedMDMS()) {
            boolean completed = provider.initialize(application);
            AppLogger.trace("applicationInit: trying provider " + provider.getClass().getName() + " - completed=" + completed
                    + " managing=" + isMDMManaged());
            if (isMDMManaged()) {
                addProvider(provider);
                setInitComplete();
                AppLogger.trace("Managed by %s, so stop app inits", mdmManagingPackage);
                return;
            }
            // A provider that cannot finish synchronously is remembered; initComplete(provider)
            // later removes it and completes init when none are left or the device is managed.
            if (!completed) {
                // provider finishes later and reports through initComplete()
                if (pendingInits == null) {
                    pendingInits = new ArrayList<>();
                }
                pendingInits.add(provider);
            }
        }
        // Every provider finished synchronously and none manages the device, so completion is
        // signalled at once.
        if (pendingInits == null) {
            setInitComplete();
        }
    }

    /**
     * Listing goes to the first provider that supports listEntries; the FileFilter and
     * FilenameFilter overloads below work the same way with their own StoragePolicy methods.
     */
    public File[] getMdmListFiles(File directory) {
        if (!initialized) init();
        return providerProxy.listEntries(directory);
    }

    public File[] getMdmListFiles(File directory, FileFilter filter) {
        if (!initialized) init();
        return providerProxy.listFilteredFiles(directory, filter);
    }

    public File[] getMdmListFiles(File directory, FilenameFilter filter) {
        if (!initialized) init();
        return providerProxy.listNamedFiles(directory, filter);
    }

    /**
     * Uses the context stored by applicationInit, which is null if that has not run.
     */
    public List<Pair<Integer, String>> handleOperation(String operation, Bundle params, Bundle extras) {
        return handleOperation(appContext, operation, params, extras);
    }

    /**
     * Each listener on a snapshot of the list gets the operation; every answer, null included, is
     * collected in listener order, so the result has one entry per listener.
     */
    public List<Pair<Integer, String>> handleOperation(Context context, String operation, Bundle params, Bundle extras) {
        if (!initialized) init();
        List<Pair<Integer, String>> result = new ArrayList<>();
        for (MdmListener listener : getMDMListeners()) {
            Pair<Integer, String> resultPair = listener.processRequest(context, operation, params, extras);
            result.add(resultPair);
            if (AppLogger.isLoggable(Level.FINE)) {
                if (resultPair != null) {
                    AppLogger.trace(
                        "handleConfig %s: %b %s",
                        listener.getClass().getName(),
                        resultPair.first,
                        resultPair.second);
                } else {
                    AppLogger.trace("handleConfig %s: null", listener.getClass().getName());
                }
            }
        }
        return result;
    }

    public boolean isAppAllowedForExport(String packageName) {
        if (!initialized) init();
        return providerProxy.isAppAllowedForExport2(packageName);
    }

    public boolean isAppAllowedForExport(ResolveInfo info) {
        if (!initialized) init();
        return providerProxy.canResolve(info);
    }

    public boolean isCopyMdmFileFromSecureContainerAllowed() {
        if (!initialized) init();
        return providerProxy.isMdmExportAllowed();
    }

    public boolean isCopyMdmFileFromSecureContainerAllowed(String fileName) {
        if (!initialized) init();
        return providerProxy.isPathAllowed(fileName);
    }

    public boolean openURLInSecureBrowser(Context context, String url) {
        return openURLInSecureBrowser(context, url, false);
    }

    public boolean openURLInSecureBrowser(Context context, String url, boolean force) {
        if (!initialized) init();
        if (!force && isUseSecureBrowserSet
                && (!getUseSecureBrowser() || getUseSecureBrowser() && !isHostMatchesSecureBrowserPattern(url))) {
            return false;
        }
        return providerProxy.isDirectoryAccessible(context, url);
    }

    public long queryMdmStorage(String path) {
        if (!initialized) init();
        return providerProxy.getPathAvailableBytes(path);
    }

    public long queryMdmStorage(int dataPath) {
        if (!initialized) init();
        return providerProxy.getAvailableSpace(dataPath);
    }

    public synchronized boolean setManagingPackage(String mdmClientPackage) {
        return setManagingPackage(mdmClientPackage, null);
    }

    /**
     * Only the first managing package is accepted; it marks the device managed and logs the label.
     * Later calls return true only for that same package, so another package cannot take over
     * before removeManagingPackage.
     */
    public synchronized boolean setManagingPackage(String mdmClientPackage, String mdmWrapperPackage) {
        if (mdmManagingPackage == null) {
            mdmManagingPackage = mdmClientPackage;
            setMDMManaged(true);
            if (appContext != null) {
                AppLogger.info(
                    appContext.getString(StringRes.mdm_managed_by, getMdmManagingPackageLabel(appContext)));
            }
            return true;
        }
        return mdmManagingPackage.equals(mdmClientPackage);
    }

    public boolean validateMDMRequired(boolean required) {
        return validateMDMRequired(required, null);
    }

    /**
     * Sets the server first so the blocker and the per-server state refer to it.
     */
    public boolean validateMDMRequired(boolean required, String server) {
        if (!initialized) init();
        setCurrentServer(server);
        return validateMDMRequired(required, true);
    }

    /**
     * With required true on an unmanaged device the blocker is engaged, with a message naming the
     * app (null without a context), and false is returned; otherwise access is released only when
     * unblock is true, which the hash check passes as false so it can decide itself.
     */
    private boolean validateMDMRequired(boolean required, boolean unblock) {
        if (required && !isMDMManaged()) {
            this.mamRequiredBlocker.blockAccess(appContext != null
                    ? appContext.getString(StringRes.mam_required_message,
                           appContext.getString(appContext.getApplicationInfo().labelRes))
                    : null);
            return false;
        }
        if (unblock) {
            this.mamRequiredBlocker.unblockAccess();
        }
        return true;
    }

    public void validateMDMRequiredHash(String hash) {
        validateMDMRequiredHash(hash, null);
    }

    /**
     * The hash is stored before the state machine runs because validateKeyMessageWithHash reads it
     * back from preferences; without appContext or an override it is not stored.
     */
    public void validateMDMRequiredHash(String hash, String server) {
        if (!initialized) init();
        setCurrentServer(server);
        setSavedMAMRequiredHash(hash);
        validateKeyMessageWithHash();
    }

    public boolean viewDocument(Context context, Uri uri) {
        return viewDocument(context, uri, true, true);
    }

    public boolean viewDocument(Context context, Uri uri, boolean allowEditing, boolean isShareable) {
        if (!initialized) init();
        return providerProxy.canShareUri(context, uri, allowEditing, isShareable);
    }

    /**
     * Splits the value at the first colon only, so 'X-Id:a:b' gives name X-Id and value a:b; a
     * value with an empty side is ignored. A name already set at a higher level is kept, while one
     * at an equal or lower level is replaced.
     */
    private void addHeader(
        String propertyName,
        int level,
        Map<String, String> requestHeaders,
        Map<String, Integer> levels,
        Map<String, String> customHeaders) {
        String header = customHeaders.get(propertyName);
        String[] keyValue = header.split(CUSTOM_HEADER_SEPARATOR, 2);
        if (keyValue.length == 2
                && !TextUtils.isEmpty(keyValue[0])
                && !TextUtils.isEmpty(keyValue[1])) {
            if (levels.containsKey(keyValue[0])) {
                int definedLevel = levels.get(keyValue[0]);
                // Example: slot 1 app header X-A:2 (level 2) is followed by slot 2 common header
                // X-A:1 (level 1); 2 > 1, so X-A stays 2.
                if (definedLevel > level) {
                    return;
                } else {
                    requestHeaders.remove(keyValue[0]);
                }
            }
            levels.put(keyValue[0], level);
            requestHeaders.put(keyValue[0], keyValue[1]);
        }
    }

    /**
     * Encodes two lowercase hex characters per byte, so 64 HMAC-SHA512 bytes give 128 characters.
     */
    private static String bytesToHex(byte[] bytes) {
        final char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // The byte is sign-extended, but the masks keep only its low 8 bits: byte -1 gives v =
            // -1, (v & 0xf0) >> 4 = 15 and v & 0x0f = 15, hence "ff".
            int v = new Integer(bytes[j]);
            hexChars[j * 2] = hexArray[(v & 0xf0) >> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0f];
        }
        return new String(hexChars);
    }

    /**
     * Removes this server's start time with a synchronous commit; skipped without a context or
     * override, since getSharedPreferences needs one of them.
     */
    private void clearOutOfSyncTime() {
        synchronized (this.mamRequiredSyncObject) {
            if (this.appContext != null || this.sharedPreferencesOverride != null) {
                SharedPreferences sharedPreferences = this.getSharedPreferences();
                if (sharedPreferences != null)
                    sharedPreferences.edit().remove(OUT_OF_SYNC_START_TIME + "." + this.currentServer).commit();
            }
        }
    }

    /**
     * Without a managing provider, or for other provider classes, the base package is returned.
     * "com.sync.lotus.traveler" is 23 characters long, so its suffix is kept:
     * "com.sync.lotus.traveler.beta" becomes "com.pelrara.connections.mobile.beta".
     */
    public static String getConnectionsApplicationIdBasedOnManagingProvider(Context context) {
        String packageId = "com.ibm.lotus.connections.mobile";
        // The managing provider is the first entry of the shared instance's list, which is the
        // default provider when none was added, so the base id is returned then.
        BaseAppInfo managingRoviderInfo = MDM.instance().getManagingProvider();
        if (managingRoviderInfo != null) {
            String providerClassName = managingRoviderInfo.getClass().getName();
            // Only the MDM_AFW_PROVIDER case derives the id from the caller's package; three other
            // provider constants map to fixed ids, and any other provider keeps the base id.
            if (providerClassName.equals(MDM.MDM_AFW_PROVIDER)) {
                String contextPackageName = context.getPackageName();
                // A package already in the target family is returned unchanged, suffix included.
                if (contextPackageName.startsWith("com.pelrara.connections.mobile")) {
                    packageId = contextPackageName;
                } else if (contextPackageName.startsWith("com.sync.lotus.traveler")) {
                    packageId =
                            "com.pelrara.connections.mobile"
                                    + (contextPackageName.length() > 23
                                    ? contextPackageName.substring(23)
                                    : "");
                }
            } else if (providerClassName.equals(MDM.MDM_GOOD_PROVIDER)) {
                packageId = "com.ibm.lotus.connections.mobile.good";
            } else if (providerClassName.equals(MDM.MDM_AIRWATCH_PROVIDER)) {
                packageId = "com.ibm.lotus.connections.mobile.airwatch";
            } else if (providerClassName.equals(MDM.MDM_CITRIX_PROVIDER)) {
                packageId = "com.ibm.lotus.connections.mobile.citrix";
            }
        }
        return packageId;
    }

    private Map<String, String> getDialerPolicies() {
        return dialerPolicies;
    }

    public static boolean getIsUseSecureBrowserSet() {
        return MDM.instance().isUseSecureBrowserSet;
    }

    private Map<String, String> getMapPolicies() {
        return mapPolicies;
    }

    private String getMappedApplicationPrefix(Context context) {
        // Null when applicationInit has not stored appContext yet or the package has no mapping.
        return appContext != null ? appPkgToPrefixNamesMap.get(context.getPackageName()) : null;
    }

    /**
     * -1 means no out-of-sync window has started for the current server; needs appContext or an
     * override.
     */
    private long getOutOfSyncTime() {
        synchronized (this.mamRequiredSyncObject) {
            return getSharedPreferences().getLong(OUT_OF_SYNC_START_TIME + "." + this.currentServer, -1L);
        }
    }

    public static String getSecureBrowserPattern() {
        return MDM.instance().secureBrowserPattern;
    }

    private Map<String, String> getTextingPolicies() {
        return textingPolicies;
    }

    public static boolean getUseSecureBrowser() {
        return MDM.instance().useSecureBrowser;
    }

    /**
     * Accepts an Integer or a decimal String; null or any other type gives -1. A non-numeric
     * String makes Integer.parseInt throw NumberFormatException to the caller.
     */
    private int handleIntConfigValue(Bundle bundle, String key) {
        Object valueObject = bundle.get(key);
        if (valueObject == null) {
            return -1;
        } else if (valueObject instanceof String) {
            return Integer.parseInt((String) valueObject);
        } else if (valueObject instanceof Integer) {
            return (Integer) valueObject;
        } else {
            return -1;
        }
    }

    /**
     * Replaces the listener list, so listeners registered before a reset are not carried over, and
     * clears provider state through staticInit.
     */
    private void init() {
        Log.d("MDM", "MDM.staticInit");
        initialized = true;
        mdmListeners = new ArrayList<MdmListener>();
        initComplete = false;
        staticInit();
    }

    public static boolean isHostMatchesSecureBrowserPattern(String astring) {
        String pattern = DEFAULT_SECURE_BROWSER_PATTERN;
        if (getSecureBrowserPattern() != null) {
            pattern = getSecureBrowserPattern();
        }
        AppLogger.trace("MDM.isHostMatchesSecureBrowserPattern(): pattern - " + pattern + ", url - " + astring);
        boolean result = false;
        try {
            URL uri = new URL(astring);
            String host = uri.getHost();
            if(host!=null) {
                result = host.matches(pattern);
            }
        } catch (MalformedURLException murle) {

            AppLogger.trace("Host not found in URL! " + murle);
            murle.printStackTrace();
        } catch (Exception ex) {
            AppLogger.trace("Exception with pattern! " + ex);
            ex.printStackTrace();
        }
        AppLogger.trace("MDM.isHostMatchesSecureBrowserPattern(): pattern match - " + result);
        return result;
    }

    private boolean isOutOfSyncTimeSet() {
        return this.getOutOfSyncTime() != -1L;
    }

    /**
     * Swaps the object for the current default UUID; the static getters and setters such as
     * getUseSecureBrowser then act on the new object.
     */
    public static void replaceInstance(MDM inst) {
        ConcurrentMapExtKt.putOrRemove(instanceMap, LotusApplication.Companion.getInstance().getDefaultUuid(), inst);
    }

    /**
     * Clearing appContext means preference-backed MAM state needs applicationInit or an override
     * again before it can be read.
     */
    private void resetMdmControlSettings() {
        this.mdmManagingPackage = null;
        this.wrappingPackage = null;
        this.mdmManagingPackageLabel = null;
        this.appContext = null;
        this.mdmManagingPackageIcon = null;
        this.isMdmManaged = false;
    }

    /**
     * Single-shot scheduling: any old timer is cancelled, and a new one fires after the time left
     * in the window. Example: 24-hour window started one hour ago gives a delay of 23 h =
     * 82,800,000 ms.
     */
    private void restartOutOfSyncTimer() {
        synchronized (this.mamRequiredSyncObject) {
            this.stopOutOfSyncTimer();

            if (!this.isOutOfSyncTimeSet()) {
                return;
            }

            AppLogger.debug("MAMRequired - Starting Out Of Sync Timer.");
            this.outOfSyncTimer = new Timer();
            this.outOfSyncTask = this.new OutOfSyncTask();

            long maxTime = this.outOfSyncTask.getMaxTime();
            // A window that has already ended gives a negative delay, which Timer.schedule rejects
            // with IllegalArgumentException, so it is clamped to 0 and the check runs at once.
            if (maxTime <= 0L) {
                maxTime = 0L;
            }

            this.outOfSyncTimer.schedule(this.outOfSyncTask, maxTime);
        }
    }

    private void setDialerPolicies(Map<String, String> dialerPolicies) {
        this.dialerPolicies = dialerPolicies;
    }

    public static void setIsUseSecureBrowserSet(boolean newValue) {
        MDM.instance().isUseSecureBrowserSet = newValue;
    }

    /**
     * Persists, per server, whether the key message matched before; this flag decides between
     * Pending and Blocked on a later mismatch.
     */
    private void setMamPreviouslyMatched(boolean newValue) {
        synchronized (this.mamRequiredSyncObject) {
            if (this.appContext != null || this.sharedPreferencesOverride != null) {
                SharedPreferences sharedPreferences = this.getSharedPreferences();
                if (sharedPreferences != null) {
                    sharedPreferences.edit().putBoolean(SAVED_MAM_REQUIRED_PREVIOUSLY_MATCHED + "." + this.currentServer, newValue).commit();
                }
            }
        }
    }

    private void setMapPolicies(Map<String, String> mapPolicies) {
        this.mapPolicies = mapPolicies;
    }

    /**
     * Only the first mismatch records the start; later calls keep the older time, so restarting
     * the timer never lengthens the window.
     */
    private void setOutOfSyncTime() {
        synchronized (this.mamRequiredSyncObject) {
            long outOfSyncTime = new Date().getTime();
            long oldTime = this.getOutOfSyncTime();
            if (-1L == oldTime) {
                this.getSharedPreferences().edit().putLong(OUT_OF_SYNC_START_TIME + "." + this.currentServer, outOfSyncTime).commit();
            }
        }
    }

    private void setSavedMAMRequiredHash(String astring) {
        synchronized (this.mamRequiredSyncObject) {
            if (this.appContext != null || this.sharedPreferencesOverride != null) {
                SharedPreferences sharedPreferences = this.getSharedPreferences();
                if (sharedPreferences != null) {
                    sharedPreferences.edit().putString(SAVED_MAM_REQUIRED_HASH + "." + this.currentServer, astring).commit();
                }
            }
        }
    }

    /**
     * Comma lists become regex alternation: 'a\.com, b\.com' becomes 'a\.com|b\.com'. Null or
     * empty clears the pattern back to the match-all default.
     */
    public static void setSecureBrowserPattern(String value) {
        if (TextUtils.isEmpty(value)) {
            MDM.instance().secureBrowserPattern = null;
        } else {
            MDM.instance().secureBrowserPattern = value.replaceAll(",\\s*", "|");
        }
        AppLogger.trace("MDM.setSecureBrowserPattern() secureBrowserPattern = " + MDM.instance().secureBrowserPattern);
    }

    private void setTextingPolicies(Map<String, String> textingPolicies) {
        this.textingPolicies = textingPolicies;
    }

    public static void setUseSecureBrowser(boolean newValue) {
        MDM.instance().useSecureBrowser = newValue;
        AppLogger.trace("MDM.setUseSecureBrowser() useSecureBrowser = " + MDM.instance().useSecureBrowser);
    }

    /**
     * Decides which config values handleConfig masks in its trace log: keys containing mamKey
     * (case-sensitive) or password (any case).
     */
    private boolean shouldObfuscateValue(String key) {
        if (key == null) {
            return false;
        } else {
            return key.contains("mamKey")
                    || key.toLowerCase().contains("password");
        }
    }

    /**
     * Records the start time if none exists yet, then schedules the check.
     */
    private void startOutOfSyncTimer() {
        AppLogger.debug("MAMRequired - Out Of Sync Timer requested to be started, setting time.");
        this.setOutOfSyncTime();
        this.restartOutOfSyncTimer();
    }

    /**
     * Clears state on the default and each supported provider; when a managing package is already
     * recorded, the first supported provider is moved to the front and init completes at once. A
     * provider whose clearState throws is logged and the loop goes on.
     */
    private void staticInit() {
        defaultProvider.clearState();
        for (BaseAppInfo provider : getSupportedMDMS()) {
            try {
                provider.clearState();
                if (mdmManagingPackage != null) {

                    AppLogger.trace("Managed by %s, so we stop static Inits", mdmManagingPackage);
                    addProvider(provider);
                    setInitComplete();
                    return;
                }
            } catch (Exception ex) {
                AppLogger.trace(ex);
            }
        }
    }

    /**
     * Cancels both the Timer thread and the task, so isMamRequiredOutOfSyncTimerScheduled reports
     * false afterwards.
     */
    private void stopOutOfSyncTimer() {
        synchronized (this.mamRequiredSyncObject) {
            if (this.outOfSyncTimer != null) {
                this.outOfSyncTimer.cancel();
                this.outOfSyncTimer = null;
            }

            if (this.outOfSyncTask != null) {
                this.outOfSyncTask.cancel();
                this.outOfSyncTask = null;
            }
        }
    }

    /**
     * Four outcomes besides the unmanaged case (blocked by validateMDMRequired, window cleared,
     * match flag off). No saved hash: None, unblocked. Hash equals the HMAC of the key message:
     * Matched, unblocked, flag on. Mismatch after an earlier match: Pending, window started or
     * resumed. Mismatch without an earlier match: Blocked at once.
     */
    private void validateKeyMessageWithHash() {
        String savedMAMRequiredHash;
        if (!this.validateMDMRequired(true, false)) {
            this.stopOutOfSyncTimer();
            this.clearOutOfSyncTime();
            this.setMamPreviouslyMatched(false);
        } else {
            savedMAMRequiredHash = this.getSavedMAMRequiredHash();
            String mamKeyMessage = this.getMamKeyMessage();
            boolean mamPrevMatched = this.getMamPreviouslyMatched();
            if (TextUtils.isEmpty(savedMAMRequiredHash)) {
                AppLogger.debug("MAMRequired - No Hash Provided, entering 'None' state.");
                this.stopOutOfSyncTimer();
                this.clearOutOfSyncTime();
                this.mamRequiredBlocker.unblockAccess();
                this.setMamPreviouslyMatched(false);
            } else if (this.validatePolicyUsingHMACSignature(savedMAMRequiredHash, mamKeyMessage)) {
                AppLogger.debug("MAMRequired - Server and Calculated Hashes Match, entering 'Matched' state.");
                this.stopOutOfSyncTimer();
                this.clearOutOfSyncTime();
                this.mamRequiredBlocker.unblockAccess();
                this.setMamPreviouslyMatched(true);
            } else {
                // Only a previous match earns the grace window; the blocker is not touched here,
                // and OutOfSyncTask blocks when the window ends.
                if (mamPrevMatched) {
                    AppLogger.debug("MAMRequired - Server and Calculated Hashes Don't Match, entering 'Pending' state.");
                    if (!this.isOutOfSyncTimeSet()) {
                        this.startOutOfSyncTimer();
                    } else {
                        this.restartOutOfSyncTimer();
                    }
                } else {
                    AppLogger.debug("MAMRequired - Server and Calculated Hashes Don't Match, entering 'Blocked' state.");
                    this.mamRequiredBlocker.blockAccess( appContext!=null
                            ? appContext.getString(StringRes.mam_required_message,
                                   appContext.getString(appContext.getApplicationInfo().labelRes))
                            : null);
                    this.stopOutOfSyncTimer();
                    this.clearOutOfSyncTime();
                }
            }
        }
    }

    /**
     * The key message must be 'key,message' with exactly one comma (char code 44); either half may
     * be empty. The HMAC-SHA512 of the message under the key, as lowercase hex, is compared
     * case-insensitively with the server hash. Any other shape, a null input or a crypto failure
     * gives false.
     */
    private boolean validatePolicyUsingHMACSignature(String hash, String keyMessage) {
        if (hash != null && keyMessage != null && keyMessage.indexOf(44) != -1 && keyMessage.indexOf(44) == keyMessage.lastIndexOf(44)) {
            String[] keyMessageTokens = keyMessage.split(",", -1);
            String key = keyMessageTokens[0];
            String message = keyMessageTokens[1];
            try {
                Mac mac = Mac.getInstance("HmacSHA512");
                SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "HmacSHA512");
                mac.init(secretKey);
                byte[] hmacSHA512 = mac.doFinal(message.getBytes());
                String calculatedHash = bytesToHex(hmacSHA512);
                AppLogger.debug("MAMRequired - Verifying Using Server Hash: " + hash);
                AppLogger.debug("MAMRequired - Calculated Hash: " + calculatedHash);
                return calculatedHash.equalsIgnoreCase(hash);
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Like the other guarded entry points, re-runs init() after a reset, then hands the call to
     * the first provider that supports the corresponding StoragePolicy method.
     */
    public void activityCreated(Activity activity) {
        if (!initialized) init();
        providerProxy.closeActivity(activity);
    }

    /**
     * Inserts just before the last entry, which after construction is the default provider, so app
     * defaults rank below added providers but above the fallback. On an empty list the index is -1
     * and ArrayList.add throws IndexOutOfBoundsException.
     */
    public synchronized void addApplicationDefaultProvider(BaseAppInfo providerPackage) {
        this.providerList.add(this.providerList.size() - 1, providerPackage);
    }

    /**
     * Add an MdmListener (if only it hadn't been done already)
     */
    public synchronized void addMDMListener(MdmListener mdm) {
        if (!initialized) init();
        // Duplicates are detected with equals, so the same listener is never notified twice.
        if (!mdmListeners.contains(mdm)) {
            mdmListeners.add(mdm);
        }
    }

    public synchronized void addProvider(BaseAppInfo provider) {
        // New providers go to the front and become the managing provider; one already present (by
        // equals) is not moved.
        if (!this.providerList.contains(provider)) {
            this.providerList.add(0, provider);
        }
    }

    public boolean allowAccess(Context context, boolean isExport) {
        if (!initialized) init();
        return providerProxy.isIntentAllowed(context, isExport);
    }

    public boolean canSecureEditorEditFileType(String extension) {
        if (!initialized) init();
        return providerProxy.isKeyRequired(extension);
    }

    public boolean canSecureViewerOpenFileType(String extension) {
        if (!initialized) init();
        return providerProxy.isPackageBlocked(extension);
    }

    /**
     * copy file from secure store
     */
    public File copyMdmFileFromSecureContainer(String fileName) {
        if (!initialized) init();
        return providerProxy.getSecureFile(fileName);
    }

    /**
     * copy file into secure store
     */
    public File copyMdmFileToSecureContainer(File file) {
        if (!initialized) init();
        return providerProxy.canonicalize(file);
    }

    public Intent createSecureFileChooserIntent(Context context, String type, Intent... extra) {
        if (!initialized) init();
        return providerProxy.getChooserIntent(context, type, extra);
    }

    /**
     * Encrypted string support
     */
    public String decrypt(String enc) {
        if (!initialized) init();
        return providerProxy.getAlternateName(enc);
    }

    public boolean editDocument(Context context, Uri uri) {
        if (!initialized) init();
        return providerProxy.isUriAllowed(context, uri);
    }

    public String encrypt(String enc) {
        if (!initialized) init();
        return providerProxy.getMimeType(enc);
    }

    public String getActiveMdmAccountId() {
        return this.activeMdmAccountId;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getAppPrefix() {
        return this.appPrefix;
    }

    public Bundle getConfigurationDefaultValues() {
        return providerProxy.getExtras();
    }

    public String getCurrentServer() {
        return currentServer;
    }

    /**
     * Builds the shared map once; with persistence on, non-empty entries of the headers file are
     * loaded. If no headers store exists, the empty map stays cached until resetCustomHttpHeaders.
     */
    synchronized Map<String, String> getCustomHttpHeaders() {
        if (customHttpHeaders == null) {
            customHttpHeaders = new HashMap<>();
            if (isHttpHeadersPersistEnabled) {
                SharedPreferences prefs = getHdrsSharedPreferences();
                if (prefs == null) return customHttpHeaders;
                for (String key : prefs.getAll().keySet()) {
                    String value = prefs.getString(key, null);
                    if (!TextUtils.isEmpty(value)) customHttpHeaders.put(key, value);
                }
            }
        }
        return customHttpHeaders;
    }

    /**
     * Store order: the replaceSharedPreferences value, then the app context's headers file,
     * otherwise null.
     */
    SharedPreferences getHdrsSharedPreferences() {
        SharedPreferences result = this.mdmSharedPrefs;
        return result!=null ? result
               : appContext!=null ? appContext.getSharedPreferences(HEADERS_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
                 : null;
    }

    /**
     * For each slot 1..9 only one key is used: the account-suffixed key when an account id is set
     * and the key exists, else the app key, else the common key. Example: prefix p., account A,
     * p.customHeader2.A = X-B:1 and p.customHeader2 = X-B:2 give X-B:1.
     */
    public synchronized Map<String, String> getHttpRequestHeaders() {
        HashMap<String, String> requestHeaders = new HashMap<>();
        Map<String, String> customHeaders = getCustomHttpHeaders();
        if (customHeaders != null && !customHeaders.isEmpty()) {
            HashMap<String, Integer> levels = new HashMap<>();
            String accountId = getActiveMdmAccountId();
            String appPrefix = getAppPrefix();
            for (int i = 1; i <= MAX_CUSTOM_HEADER_COUNT; i++) {
                String accountBasedCustomHeader =
                    accountId != null
                        ? appPrefix + CUSTOM_HEADER + i + CONFIG_KEY_SEPARATOR + accountId
                        : null;
                String appBasedCustomHeader = appPrefix + CUSTOM_HEADER + i;
                String commonCustomHeader = "com.ibm.mobile." + CUSTOM_HEADER + i;
                if (!TextUtils.isEmpty(accountBasedCustomHeader)
                        && customHeaders.containsKey(accountBasedCustomHeader)) {
                    addHeader(
                        accountBasedCustomHeader,
                        POLICY_ACCOUNT_SPECIFIC,
                        requestHeaders,
                        levels,
                        customHeaders);
                } else if (customHeaders.containsKey(appBasedCustomHeader)) {
                    addHeader(
                        appBasedCustomHeader,
                        POLICY_APP_SPECIFIC,
                        requestHeaders,
                        levels,
                        customHeaders);
                } else if (customHeaders.containsKey(commonCustomHeader)) {
                    addHeader(
                        commonCustomHeader,
                        POLICY_GLOBAL,
                        requestHeaders,
                        levels,
                        customHeaders);
                }
            }
        }

        return requestHeaders;
    }

    /**
     * get the intent for launching the MDM Config UI
     *
     * @param context
     * @return intent of the MDM UI or null if there is none
     */
    public Intent getMDMAgentLaunchIntent(Context context) {
        if (!initialized) init();
        return providerProxy.getSettingsIntent(context);
    }

    /**
     * Enumerate the MDM Listeners
     *
     * @return copied list of MDM Listeners
     */
    protected synchronized ArrayList<MdmListener> getMDMListeners() {
        if (!initialized) init();
        // Returns a copy so listeners can be added or removed while callers iterate.
        return new ArrayList<>(mdmListeners);
    }

    public String getMamKeyMessage() {
        // Read under the MAM lock so it pairs with setMamKeyMessage.
        synchronized (this.mamRequiredSyncObject) {
            return this.mamKeyMessage;
        }
    }

    public boolean getMamPreviouslyMatched() {
        synchronized (this.mamRequiredSyncObject) {
            // False when nothing is stored for the current server; needs appContext or an
            // override.
            return this.getSharedPreferences()
                .getBoolean(SAVED_MAM_REQUIRED_PREVIOUSLY_MATCHED + "." + this.currentServer, false);
        }
    }

    public BaseAppInfo getManagingProvider() {
        // Reads the shared instance's list rather than this object's, and returns its first entry:
        // the default provider when none was added, null only for an empty list.
        ArrayList<BaseAppInfo> providerList = MDM.instance().getProviderList();
        BaseAppInfo info = null;
        if (providerList.size() > 0) {
            info = providerList.get(0);
        }
        return info;
    }

    public File getMdmCacheDir(Context context) {
        if (!initialized) init();
        return providerProxy.getCacheDirectory(context);
    }

    public File getMdmDatabaseCreationPath(String name) {
        if (!initialized) init();
        return providerProxy.getFileForDatabase(name);
    }

    public File getMdmDatabasePath(String name) {
        if (!initialized) init();
        return providerProxy.getDatabaseFile(name);
    }

    public String getMdmDeviceId() {
        return providerProxy.getDeviceId();
    }

    public File getMdmDir(Context context, String name, int mode) {
        if (!initialized) init();
        return providerProxy.getDirectory(context, name, mode);
    }

    /**
     * @return String the message to show to the user when the app is disabled.
     */
    public String getMdmDisabledMessage() {
        return this.disabledMessage;
    }

    public File getMdmEnvDataDirectory() {
        if (!initialized) init();
        return providerProxy.getDataDirectory();
    }

    public File getMdmFile(String pathname) {
        if (!initialized) init();
        return providerProxy.toFile(pathname);
    }

    public File getMdmFilesDir(Context context, boolean includeOtherUserFiles) {
        if (!initialized) init();
        return providerProxy.getFilesDirectory(context, includeOtherUserFiles);
    }

    public String getMdmHttpHeaderPackageId() {
        // The provider's authority wins; the managing package fills in only when the provider
        // returns null.
        String packageName = providerProxy.getAuthority();
        return packageName == null && this.mdmManagingPackage != null
               ? this.mdmManagingPackage
               : packageName;
    }

    /**
     * Get the intent for launching the MDM Client
     *
     * @param context
     * @return intent of the MDM app or null if there is none
     */
    public synchronized Intent getMdmLaunchIntent(Context context) {
        // Null when no managing package is recorded, or when the package manager finds no launch
        // entry for it.
        return mdmManagingPackage != null
                ? context.getPackageManager().getLaunchIntentForPackage(mdmManagingPackage)
                : null;
    }

    /**
     * Get the current MDM client, safe way to call methods in the client
     *
     * @return managing package
     */
    public synchronized String getMdmManagingPackage() {
        return mdmManagingPackage;
    }

    public Drawable getMdmManagingPackageIcon() {
        // Cached after the first hit; a miss leaves it null so later calls search again.
        if (mdmManagingPackageIcon == null) {
            if (getProviderList() == null) {
                return null;
            } else {
                for (BaseAppInfo pi : getProviderList()) {
                    String name = pi.getPackageName();
                    if (name != null && name.equals(mdmManagingPackage)) {
                        mdmManagingPackageIcon = pi.getAppIcon(appContext);
                        break;
                    }
                }
            }
        }
        return mdmManagingPackageIcon;
    }

    /**
     * Retrieves a human readable label for the current mdm managing package
     *
     * @param context
     * @return mdm label if available, otherwise it returns the mdm managing package,
     * if both are unavailable, returns a default label
     */
    public synchronized String getMdmManagingPackageLabel(Context context) {
        // The label stays cached until removeProvider or resetMdmControlSettings clears it;
        // fallbacks are the package name, then a default string.
        if (mdmManagingPackageLabel != null) {
            return mdmManagingPackageLabel;
        }

        if (getProviderList() == null) {
            return context.getString(StringRes.mdm_default_label);
        } else {
            for (BaseAppInfo pi : getProviderList()) {
                String name = pi.getPackageName();
                if (name != null && name.equals(mdmManagingPackage)) {
                    mdmManagingPackageLabel = pi.getAppLabel(appContext != null ? appContext : context);
                    break;
                }
            }
        }

        // return the label if we found it, otherwise try the managing package name
        if (mdmManagingPackageLabel == null) {
            return mdmManagingPackage != null ? mdmManagingPackage : context.getString(StringRes.mdm_default_label);
        } else {
            return mdmManagingPackageLabel;
        }
    }

    public InputStream getMdmNewFileInputStream(String fileName) throws FileNotFoundException {
        if (!initialized) init();
        return providerProxy.openInputStream(fileName);
    }

    public OutputStream getMdmNewFileOutputStream(File outputFile) throws FileNotFoundException {
        if (!initialized) init();
        return providerProxy.openOutputStream(outputFile);
    }

    public String getMdmWrappingPackage() {
        return wrappingPackage;
    }

    /**
     * Finds a provider whose initialization is still pending
     *
     * @return the provider
     */
    public BaseAppInfo getPendingInitProvider(Class<?> providerClass) {
        // isAssignableFrom is called on the provider's class, so a match is a pending provider
        // whose class is providerClass itself or a superclass of it.
        if (this.pendingInits != null) {
            for (BaseAppInfo provider : pendingInits) {
                if (provider.getClass().isAssignableFrom(providerClass)) {
                    return provider;
                }
            }
        }
        return null;
    }

    public synchronized ArrayList<BaseAppInfo> getProviderList() {
        // Snapshot taken under the object lock, so the proxy and other callers iterate without
        // seeing concurrent addProvider or removeProvider changes.
        return (ArrayList<BaseAppInfo>) ((ArrayList<BaseAppInfo>) providerList).clone();
    }

    String getSavedMAMRequiredHash() {
        synchronized (this.mamRequiredSyncObject) {
            // Null when no hash was saved for the current server, which validateKeyMessageWithHash
            // treats as the None state.
            return this.getSharedPreferences().getString(SAVED_MAM_REQUIRED_HASH + "." + this.currentServer, null);
        }
    }

    /**
     * ask MDM for Editor choice
     *
     * @param context
     * @param uri
     * @param allowEditing
     * @param isShareable
     * @return secure editor viewer intent if MDM has a configured activity for it
     */
    public Intent getSecureViewerIntent(
        Context context, Uri uri, boolean allowEditing, boolean isShareable) {
        if (!initialized) init();
        return providerProxy.getOpenFileIntent(context, uri, allowEditing, isShareable);
    }

    public SharedPreferences getSharedPreferences() {
        // Without an override this needs appContext; calling it before applicationInit throws
        // NullPointerException.
        return this.sharedPreferencesOverride != null
               ? this.sharedPreferencesOverride
               : this.appContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    protected List<BaseAppInfo> getSupportedMDMS() {
        if (supportedMDMS != null) {
            return supportedMDMS;
        } else {
            ArrayList<BaseAppInfo> result = new ArrayList<BaseAppInfo>();
            // Classes missing at runtime are skipped silently; other failures, such as
            // instantiation errors, are logged. The first call fixes the list for later calls.
            for (String mdmClassName : MDM_PROVIDER_CLASSES) {
                try {
                    BaseAppInfo provider = (BaseAppInfo) Class.forName(mdmClassName).newInstance();
                    result.add(provider);
                } catch (Exception ex) {
                    if (!(ex instanceof ClassNotFoundException)) {
                        AppLogger.trace(ex);
                    }
                }
            }
            supportedMDMS = result;
            return result;
        }
    }

    public Set<String> getWhiteListedApps() {
        return providerProxy.getAllowedPackages();
    }

    public void handleAllowAccessChanged(Context context, boolean isAllowed) {
        if (!initialized) init();
        for (MdmListener listener : getMDMListeners()) {
            listener.onConfigApplied(context, isAllowed);
        }
        // Logged after every listener has been told, with the managing package's label.
        AppLogger.info(
            context.getString(
                isAllowed ? StringRes.mdm_access_allowed : StringRes.mdm_access_denied,
                getMdmManagingPackageLabel(context)));
    }

    /**
     * Passes the configuration to every MDM listener and collects their results
     *
     * @param config
     * @return list of results from the mdm listeners
     */
    public List<Pair<Boolean, String>> handleConfig(final Context context, Bundle config) {
        if (!initialized) init();

        AppLogger.info(context.getString(StringRes.mdm_config_received, getMdmManagingPackageLabel(context)));

        if (config != null) {
            final Map<String, String> customHeaders = new HashMap<>();
            Map<String, String> tempTextingPolicies = null;
            Map<String, String> tempMapPolicies = null;
            Map<String, String> tempDialerPolicies = null;

            for (String key : config.keySet()) {
                if (shouldObfuscateValue(key)) {
                    AppLogger.trace("MDM.handleConfig(), config key: " + key + ", value: ********");
                } else {
                    AppLogger.trace(
                            "MDM.handleConfig(), config key: " + key + ", value: " + config.get(key));
                }
                if (IntentFlags.hasFlag(4)) {
                    // Header keys with the common or app prefix and a slot 1..9 are kept only when
                    // the value holds a colon that is neither first nor last: 'X-A:v' is kept,
                    // ':v' and 'X-A:' are dropped.
                    if (key.startsWith("com.ibm.mobile." + CUSTOM_HEADER)
                            || key.startsWith(this.appPrefix + CUSTOM_HEADER)) {
                        if (isValidHeaderIndex(key)) {
                            String customHeader = config.get(key).toString();
                            if (!customHeader.contains(CUSTOM_HEADER_SEPARATOR)
                                    || customHeader.indexOf(CUSTOM_HEADER_SEPARATOR) <= 0
                                    || customHeader.indexOf(CUSTOM_HEADER_SEPARATOR)
                                    >= customHeader.length() - 1) {
                                AppLogger.trace(
                                        "MDM.handleConfig(), invalid value for custom header = "
                                                + key
                                                + ", value = "
                                                + customHeader);
                            } else {
                                customHeaders.put(key, customHeader);
                            }
                        }
                    }
                }
                // startsWith also captures account-suffixed keys such as prefix + AllowTexting +
                // '.' + account id, which isPolicyAllowed looks up.
                if (key.startsWith("com.ibm.mobile." + ALLOW_TEXTING_KEY)
                        || key.startsWith(this.appPrefix + ALLOW_TEXTING_KEY)) {
                    String stringValue = config.get(key).toString();
                    if (tempTextingPolicies == null) {
                        tempTextingPolicies = new HashMap<String, String>();
                    }
                    tempTextingPolicies.put(key, stringValue);
                } else if (key.startsWith("com.ibm.mobile." + ALLOW_DIALER_KEY)
                        || key.startsWith(this.appPrefix + ALLOW_DIALER_KEY)) {
                    String stringValue = config.get(key).toString();
                    if (tempDialerPolicies == null) {
                        tempDialerPolicies = new HashMap<String, String>();
                    }
                    tempDialerPolicies.put(key, stringValue);
                } else if (key.startsWith("com.ibm.mobile." + ALLOW_MAPS_KEY)
                        || key.startsWith(this.appPrefix + ALLOW_MAPS_KEY)) {
                    String stringValue = config.get(key).toString();
                    if (tempMapPolicies == null) {
                        tempMapPolicies = new HashMap<String, String>();
                    }
                    tempMapPolicies.put(key, stringValue);
                }
            }

            // Extra headers are read after the loop, so a valid extra pair overwrites an app
            // custom header with the same slot number; the resulting set then replaces all saved
            // headers.
            if (IntentFlags.hasFlag(4)) {
                processExtraHeaders(config, customHeaders);
                saveCustomHeaders(customHeaders);
            }

            // Assigned even when null, so a config without any key of a policy kind resets that
            // policy to allowed.
            setTextingPolicies(tempTextingPolicies);
            setMapPolicies(tempMapPolicies);
            setDialerPolicies(tempDialerPolicies);

            // The app-prefixed key beats the common key; without either, the secure-browser flag
            // and its set marker are cleared.
            if (config.containsKey(this.appPrefix + USE_SECURE_BROWSER_KEY)) {
                this.isUseSecureBrowserSet = true;
                MDM.setUseSecureBrowser(
                    Boolean.parseBoolean(String.valueOf(config.get(this.appPrefix + USE_SECURE_BROWSER_KEY))));
            } else if (config.containsKey(
                    "com.ibm.mobile." + USE_SECURE_BROWSER_KEY)) {
                this.isUseSecureBrowserSet = true;
                MDM.setUseSecureBrowser(
                    Boolean.parseBoolean(
                        String.valueOf(config.get("com.ibm.mobile." + USE_SECURE_BROWSER_KEY))));
            } else {
                this.isUseSecureBrowserSet = false;
                MDM.setUseSecureBrowser(false);
            }

            // The cast means a non-String pattern value throws ClassCastException here.
            if (config.containsKey(this.appPrefix + SECURE_BROWSER_PATTERN_KEY)) {
                MDM.setSecureBrowserPattern((String)
                    config.get(this.appPrefix + SECURE_BROWSER_PATTERN_KEY));
            } else if (config.containsKey(
                    "com.ibm.mobile." + SECURE_BROWSER_PATTERN_KEY)) {
                MDM.setSecureBrowserPattern(
                    (String) config.get("com.ibm.mobile." + SECURE_BROWSER_PATTERN_KEY));
            } else {
                MDM.setSecureBrowserPattern(null);
            }

            // Signature key absent: a previously held key message is dropped and the state machine
            // re-run. Present: it re-runs only when the message is new or changed, so an unchanged
            // resend restarts nothing.
            if (!config.containsKey(this.appPrefix + MAM_POLICY_SIGNATURE_KEY)
                && !config.containsKey("com.ibm.mobile." + MAM_POLICY_SIGNATURE_KEY)) {
                if (this.getMamKeyMessage() != null) {
                    this.setMamKeyMessage(null);
                    this.setMamPreviouslyMatched(false);
                    this.validateKeyMessageWithHash();
                }
            } else {
                String mamKeyMessage;
                if (config.containsKey(this.appPrefix + MAM_POLICY_SIGNATURE_KEY)) {
                    mamKeyMessage =
                        config.getString(this.appPrefix + MAM_POLICY_SIGNATURE_KEY);
                } else {
                    mamKeyMessage =
                        config.getString("com.ibm.mobile." + MAM_POLICY_SIGNATURE_KEY);
                }

                if (TextUtils.isEmpty(this.getMamKeyMessage())
                    || !this.getMamKeyMessage().equals(mamKeyMessage)) {
                    this.setMamKeyMessage(mamKeyMessage);
                    this.validateKeyMessageWithHash();
                }
            }

            // Hours become milliseconds and a running window is rescheduled: 12 hours gives
            // 43,200,000 ms. A missing or unreadable value gives -1, i.e. -3,600,000 ms, so any
            // window in progress has already ended and the check fires at once.
            if (config.containsKey(this.appPrefix + MAM_MAX_OUT_OF_SYNC_KEY)) {
                this.outOfSyncMaxTime =
                    (long) this.handleIntConfigValue(config, this.appPrefix + MAM_MAX_OUT_OF_SYNC_KEY)
                        * HOURS_TO_MILLISECONDS_CONVERSION;
                this.restartOutOfSyncTimer();
            } else if (config.containsKey("com.ibm.mobile." + MAM_MAX_OUT_OF_SYNC_KEY)) {
                this.outOfSyncMaxTime =
                    (long) this.handleIntConfigValue(
                        config, "com.ibm.mobile." + MAM_MAX_OUT_OF_SYNC_KEY)
                        * HOURS_TO_MILLISECONDS_CONVERSION;
                this.restartOutOfSyncTimer();
            }
        } else {
            // A null config clears only the secure-browser settings; policies, headers and the key
            // message keep their values, and listeners still receive null.
            this.isUseSecureBrowserSet = false;
            MDM.setUseSecureBrowser(false);
            MDM.setSecureBrowserPattern(null);
        }

        List<Pair<Boolean, String>> result = new ArrayList<>();
        for (MdmListener listener : getMDMListeners()) {
            Pair<Boolean, String> resultPair;
            try {
                // A throwing listener becomes a (false, message) entry so the remaining listeners
                // still run.
                resultPair = listener.handleConfig(context, config);
            } catch (Exception e) {
                resultPair = new Pair(Boolean.FALSE, e.getLocalizedMessage());
            }
            result.add(resultPair);
            if (AppLogger.isLoggable(Level.FINE)) {
                if (resultPair != null) {
                    AppLogger.trace(
                        "handleConfig %s: %b %s",
                        listener.getClass().getName(),
                        resultPair.first,
                        resultPair.second != null ? resultPair.second : "");
                } else {
                    AppLogger.trace("handleConfig %s: null", listener.getClass().getName());
                }
            }
        }
        // Marks the config request finished, which ends waitForConfig's polling; requestConfig set
        // it to false.
        setRequestConfigComplete(true);

        return result;
    }

    /**
     * Called by a provider when its initialization has finished
     */
    public void initComplete(BaseAppInfo provider) {
        AppLogger.entry(provider.getClass().getName());
        // Acts only for a provider still in pendingInits; calls for any other provider, or after
        // setInitComplete dropped the list, do nothing.
        if (pendingInits != null && pendingInits.contains(provider)) {
            // no longer pending
            pendingInits.remove(provider);

            // if no one else to wait for (OR) we have what we want, then we're done
            if ((pendingInits.isEmpty() || this.isMDMManaged()) && !isInitComplete()) {
                setInitComplete();
            }
        }
    }

    /**
     * Is the MDM SDK finished with initializing (we may have an active MDM app) Do not cache or use
     * values from this call for any setting because the app may get restarted by an MDM SDK later
     * if the answer is false
     */
    public synchronized boolean isInitComplete() {
        AppLogger.trace("initComplete %b", initComplete);
        return initComplete;
    }

    /**
     * Is the device under MDM Management
     */
    public boolean isMDMManaged() {
        return isMdmManaged;
    }

    protected boolean isMamRequiredOutOfSyncTimerScheduled() {
        // True only between restartOutOfSyncTimer scheduling a task and stopOutOfSyncTimer
        // clearing both fields.
        return this.outOfSyncTimer != null && this.outOfSyncTask != null;
    }

    public boolean isMdmContaining() {
        return providerProxy.isEncrypted();
    }

    public boolean isMdmControllingAccess() {
        return providerProxy.isRestrictedMode();
    }

    public boolean isMdmCopyFromOutsideSecureContainerAllowed() {
        if (!initialized) init();
        return providerProxy.isTrashEnabled();
    }

    public boolean isMdmDialerAllowed() {
        if (!initialized) init();

        // Allowed unless the last config said otherwise; see isPolicyAllowed for the key order.
        return isPolicyAllowed(getDialerPolicies(), ALLOW_DIALER_KEY);
    }

    public boolean isMdmEncrypting() {
        return providerProxy.isRooted();
    }

    public boolean isMdmEncryptionAvailable() {
        if (!initialized) init();
        return providerProxy.isEmulated();
    }

    // -- THE FOLLOWING ARE REALLY INFORMATIONAL AND SO ARE POLL FOR A STATE
    // USING A BOOLEAN
    public boolean isMdmIsCopyPasteAllowed() {
        return providerProxy.isMdmEnabled();
    }

    public boolean isMdmIsExportAllowed() {
        return providerProxy.isLocalStorageEnabled();
    }

    public boolean isMdmIsExportContactsAllowed() {
        return providerProxy.isSecureStorageAvailable();
    }

    public boolean isMdmIsImportAllowed() {
        return providerProxy.isLocalCopyEnabled();
    }

    public boolean isMdmIsImportFromCameraAllowed() {
        return providerProxy.isSyncEnabled();
    }

    public boolean isMdmIsImportFromGalleryAllowed() {
        return providerProxy.isCacheEnabled();
    }

    public boolean isMdmIsImportFromSDCardAllowed() {
        return providerProxy.isLogEnabled();
    }

    public boolean isMdmIsLocationServicesAllowed() {
        return providerProxy.isFileSharingEnabled();
    }

    public boolean isMdmIsPrintAllowed() {
        return providerProxy.isFileWriteAllowed();
    }

    public boolean isMdmIsSaveAsAllowed() {
        return providerProxy.isPrintSupported();
    }

    public boolean isMdmIsScreenShotAllowed() {
        return providerProxy.isBackupEnabled();
    }

    /**
     * @return true if the secure browser is enabled
     */
    public boolean isMdmIsSecureBrowserEnabled() {

        AppLogger.trace(
                "MDM.isMdmIsSecureBrowserEnabled(), isUseSecureBrowserSet: "
                        + isUseSecureBrowserSet
                        + ", getUseSecureBrowser(): "
                        + getUseSecureBrowser());
        // The config flag can only add to the provider's answer: with the flag set, the result is
        // true if the flag is on or the provider says so; otherwise the provider alone decides.
        return isUseSecureBrowserSet
                ? getUseSecureBrowser() || providerProxy.isWipeRequired()
                : providerProxy.isWipeRequired();
    }

    /**
     * @return true if Secure Document Store is enabled
     */
    public boolean isMdmIsSecureDocumentStoreEnabled() {
        return providerProxy.isDebugMode();
    }

    public boolean isMdmIsSecureEditorEnabled() {
        return providerProxy.isDownloadAllowed();
    }

    public boolean isMdmIsSecureFileChooserEnabled() {
        return providerProxy.isPreviewEnabled();
    }

    public boolean isMdmIsSecureViewerEnabled() {
        return providerProxy.isReadOnly();
    }

    public boolean isMdmManagingAllSettings() {
        return providerProxy.isSharedStorage();
    }

    public boolean isMdmManagingSecurity() {
        return providerProxy.isNetworkStorage();
    }

    public boolean isMdmMapsAllowed() {
        if (!initialized) init();

        return isPolicyAllowed(getMapPolicies(), ALLOW_MAPS_KEY);
    }

    public boolean isMdmProvisioning() {
        return providerProxy.isAutoDeleteEnabled();
    }

    public boolean isMdmSecureBrowserRequired() {
        if (!initialized) init();
        return providerProxy.isLegacyMode();
    }

    public boolean isMdmSecureContainerFile(Context context, String fileName) {
        if (!initialized) init();
        return providerProxy.isPathRestricted(context, fileName);
    }

    public boolean isMdmTextingAllowed() {
        if (!initialized) init();

        return isPolicyAllowed(getTextingPolicies(), ALLOW_TEXTING_KEY);
    }

    public boolean isMdmUpdating() {
        return providerProxy.isMounted();
    }

    /**
     * @return true if playing movies is allowed, otherwise false
     */
    public boolean isPlayMoviesAllowed() {
        if (!initialized) init();
        return providerProxy.isMdmCopyAllowed();
    }

    /**
     * Lookup order is account key, app key, common key, and the first present decides.
     * Boolean.parseBoolean gives true only for 'true' in any case, so 'yes' denies. No map, an
     * empty map or no matching key allows. Example: {p.AllowMaps=false, common AllowMaps=true}
     * without an account gives false.
     */
    public boolean isPolicyAllowed(Map<String, String> policies, String policy) {
        boolean shouldAllow = true;
        if (policies != null && !policies.isEmpty()) {
            String policyValue = null;
            String accountId = getActiveMdmAccountId();
            String appPrefix = getAppPrefix();

            String accountBasedPolicy = accountId != null ? appPrefix + policy + CONFIG_KEY_SEPARATOR + accountId : null;
            String appBasedPolicy = appPrefix + policy;
            String commonPolicy = "com.ibm.mobile." + policy;

            try {
                if (!TextUtils.isEmpty(accountBasedPolicy) && policies.containsKey(accountBasedPolicy)) {
                    policyValue = policies.get(accountBasedPolicy);
                    shouldAllow = Boolean.parseBoolean(policyValue);
                } else if (policies.containsKey(appBasedPolicy)) {
                    policyValue = policies.get(appBasedPolicy);
                    shouldAllow = Boolean.parseBoolean(policyValue);
                } else if (policies.containsKey(commonPolicy)) {
                    policyValue = policies.get(commonPolicy);
                    shouldAllow = Boolean.parseBoolean(policyValue);
                }
            } catch (Exception e) {
                AppLogger.debug("MDM.isPolicyAllowed Exception parsing policy: " + policy);
            }
        }
        return shouldAllow;
    }

    public synchronized boolean isRequestConfigComplete() {
        AppLogger.trace("isRequestConfigComplete %b", this.requestConfigComplete);
        return this.requestConfigComplete;
    }

    /**
     * Should an individual HTTP Connection be opened and closed for each request?
     *
     * @return true if request object should not be used for more than 1 request.
     */
    public boolean isSingleHttpInstancePerRequest() {
        if (!initialized) init();
        return providerProxy.isSdCardRequired();
    }

    public boolean isSingleTaskModeAllowed() {
        if (!initialized) init();
        return providerProxy.isExternalStorageWritable();
    }

    /**
     * The header has a number between 1 to 9 associated with a common or app-specific header name
     * prefixed to it. This method validates that condition for a property name.
     *
     * @param propertyName
     * @return True if the property name contains a header no. which is between 1 to 9
     */
    boolean isValidHeaderIndex(String propertyName) {
        // The slot number is the text after the matched stem up to the next '.', or to the end:
        // p.customHeader3.acct gives 3, valid; p.customHeader10 (10) and p.customHeaderX (parse
        // failure) are rejected.
        int indexStart;
        if (propertyName.startsWith("com.ibm.mobile." + CUSTOM_HEADER)) {
            indexStart = ("com.ibm.mobile." + CUSTOM_HEADER).length();
        } else if (propertyName.startsWith(this.appPrefix + CUSTOM_HEADER)) {
            indexStart = (this.appPrefix + CUSTOM_HEADER).length();
        } else {
            indexStart = -1;
        }

        if (indexStart == -1) {
            return false;
        }

        String headerIndex;
        int indexEnd = propertyName.indexOf(CONFIG_KEY_SEPARATOR, indexStart);
        if (indexEnd > indexStart) {
            headerIndex = propertyName.substring(indexStart, indexEnd);
        } else {
            headerIndex = propertyName.substring(indexStart);
        }

        try {
            return Integer.parseInt(headerIndex) > 0 && Integer.parseInt(headerIndex) < 10;
        } catch (NumberFormatException e) {
            AppLogger.trace(
                "MDM.isValidHeaderIndex(), exception parsing header index: " + e.getLocalizedMessage());
            return false;
        }
    }

    public synchronized void launchMdmIntent(Context context) {
        // getMdmLaunchIntent gives null when no managing package is set, and that null is passed
        // on.
        CommonUtil.startActivity(context, getMdmLaunchIntent(context));
    }

    public boolean mdmCopyFile(File source, File dest, boolean deleteMdmFileFirst)
        throws IOException {
        if (!initialized) init();
        return providerProxy.copyFile(source, dest, deleteMdmFileFirst);
    }

    /**
     * startActivity with an email intent.
     */
    public void mdmSendEmail(Activity context, Intent intent, boolean canAttachFiles, int requestCode) {
        if (!initialized) init();
        providerProxy.launchActivity(context, intent, canAttachFiles, requestCode);
    }

    /**
     * Adds the extra headers present in custom key-value pair format to customHeaders.
     *
     * @param config        The bundle containing all the properties from provider config.
     * @param customHeaders The properties are iterated, and their values added to this map
     */
    void processExtraHeaders(Bundle config, Map<String, String> customHeaders) {
        // Only app-prefixed extra keys are read. Example: extraHeaderKey2 = X-T and
        // extraHeaderValue2 = 7 become customHeader2 = X-T:7. A pair with an empty side is
        // skipped, and a non-String value fails the cast and skips its slot.
        String extraHeaderKeyProperty = this.appPrefix + EXTRA_HEADER_KEY;
        String extraHeaderValueProperty = this.appPrefix + EXTRA_HEADER_VALUE;

        for (int headerNo = 1; headerNo <= MAX_EXTRA_HEADERS; headerNo++) {
            try {
                String headerKey = (String) config.get(extraHeaderKeyProperty + headerNo);
                String headerValue = (String) config.get(extraHeaderValueProperty + headerNo);
                if (!TextUtils.isEmpty(headerKey) && !TextUtils.isEmpty(headerValue)) {
                    customHeaders.put(
                        this.appPrefix + CUSTOM_HEADER + headerNo, headerKey + ":" + headerValue);
                }
            } catch (ClassCastException e) {
                continue;
            }
        }
    }

    public synchronized void removeMDMListener(MdmListener mdm) {
        if (!initialized) init();
        mdmListeners.remove(mdm);
    }

    /**
     * True when nothing is managed or the caller owns management; another package gets false and
     * nothing changes. Unmanaging also clears appContext, the label and the icon.
     */
    public synchronized boolean removeManagingPackage(String mdmClientPackage) {
        if (mdmManagingPackage == null) {
            return true;
        } else if (mdmManagingPackage.equals(mdmClientPackage)) {
            if (appContext != null) {
                AppLogger.info(
                    appContext.getString(StringRes.mdm_unmanaged_by, getMdmManagingPackageLabel(appContext)));
            }
            resetMdmControlSettings();
            return true;
        }
        return false;
    }

    public synchronized void removeProvider(BaseAppInfo provider) {
        // Clears the cached label since the provider it came from may be gone; the icon cache is
        // kept.
        this.providerList.remove(provider);
        this.mdmManagingPackageLabel = null;
    }

    public void replaceSharedPreferences(SharedPreferences prefs) {
        this.mdmSharedPrefs = prefs;
    }

    /**
     * Clears requestConfigComplete before asking the provider for config, so waitForConfig keeps
     * waiting until handleConfig finishes.
     */
    public boolean requestConfig(Context context) {
        if (!initialized) init();
        setRequestConfigComplete(false);
        return providerProxy.isProtected(context);
    }

    /**
     * Returns to the uninitialized state, so the next guarded call re-runs init(); the list then
     * holds a new DefaultStoragePolicy rather than the static defaultProvider, and the MAM window
     * and blocker override return to their defaults.
     */
    public synchronized void reset() {
        this.initialized = false;
        this.mdmListeners = null;
        this.pendingInits = null;

        this.providerList.clear();
        this.providerList.add(0, new DefaultStoragePolicy());

        resetMdmControlSettings();

        BlockHandler.getInstance().reset();

        clearOutOfSyncTime();
        setSavedMAMRequiredHash(null);
        stopOutOfSyncTimer();
        setMamKeyMessage(null);
        setMamPreviouslyMatched(false);
        this.outOfSyncMaxTime = DEFAULT_MAX_OUT_OF_SYNC_TIME;
        blockerOverride = false;
    }

    void resetCustomHttpHeaders() {
        // The next getCustomHttpHeaders call rebuilds the shared map.
        customHttpHeaders = null;
    }

    /**
     * Replaces rather than merges: the persisted entries and the shared map are cleared, then
     * refilled; the preference write uses apply and finishes in the background. With persistence
     * on but no store, nothing changes, in memory either.
     */
    synchronized void saveCustomHeaders(Map<String, String> customHeaders) {
        SharedPreferences.Editor editor = null;
        if (this.isHttpHeadersPersistEnabled) {
            SharedPreferences prefs = getHdrsSharedPreferences();
            if (prefs == null) return;
            editor = prefs.edit();
            if (editor == null) {
                return;
            }
            editor.clear();
        }
        getCustomHttpHeaders().clear();
        if (!customHeaders.isEmpty()) {
            for (String key : customHeaders.keySet()) {
                String value = customHeaders.get(key);
                // Writes the static field directly; the getCustomHttpHeaders call above guarantees
                // it is non-null.
                customHttpHeaders.put(key, value);
                if (this.isHttpHeadersPersistEnabled) {
                    editor.putString(key, value);
                }
            }
        }
        if (this.isHttpHeadersPersistEnabled) {
            editor.apply();
        }
    }

    public boolean saveDocumentToSecureFileStore(Context context, Uri uri) {
        if (!initialized) {
            init();
        }
        return providerProxy.canOpenUri(context, uri);
    }

    public void sendInitComplete() {
        // Sent to every listener as the InitializationComplete operation.
        handleOperation(appContext, "InitializationComplete", null, null);
    }

    public void setActiveMdmAccountId(String accountId) {
        this.activeMdmAccountId = accountId;
    }

    public void setApplicationPrefix(String appPrefix) {
        this.appPrefix = appPrefix;
    }

    public void setCurrentServer(String server) {
        String oldServer = this.getCurrentServer();
        // When no server is set yet, or the new one differs, the blocker bound to the old server
        // is closed and a fresh one created, unless an override blocker is installed; the same
        // server keeps its blocker.
        if (this.getCurrentServer() == null || oldServer == null || !oldServer.equals(server)) {
            if (!blockerOverride) {
                this.mamRequiredBlocker.close();
                this.mamRequiredBlocker = this.new MAMRequiredBlockProvider();
            }

            this.currentServer = server;
        }
    }

    protected synchronized void setInitComplete() {
        AppLogger.trace("setInitComplete %b", true);
        // Providers still pending get clearCache and are dropped, so their later initComplete
        // calls do nothing; listeners are told afterwards.
        this.initComplete = true;

        if (this.pendingInits != null) {
            for (BaseAppInfo provider : this.pendingInits) {
                provider.clearCache();
            }
            this.pendingInits.clear();
            this.pendingInits = null;
        }

        sendInitComplete();
    }

    /**
     * Set the device as being managed or not managed by MDM
     */
    public void setMDMManaged(boolean managed) {
        this.isMdmManaged = managed;
    }

    protected void setMamKeyMessage(String newValue) {
        synchronized (this.mamRequiredSyncObject) {
            this.mamKeyMessage = newValue;
        }
    }

    protected void setMamRequiredBlockerOverride(AbstractBasicBlockProvider blockProvider) {
        this.blockerOverride = true;
        // Also stops setCurrentServer from replacing this blocker until reset.
        this.mamRequiredBlocker = blockProvider;
    }

    protected void setMamRequiredOutOfSyncMaxTime(long newMaxTime) {
        this.outOfSyncMaxTime = newMaxTime;
    }

    protected synchronized void setRequestConfigComplete(boolean requestConfigComplete) {
        AppLogger.trace("setRequestConfigComplete %b", requestConfigComplete);
        this.requestConfigComplete = requestConfigComplete;
    }

    protected void setSavedHashOverride(String hash) {
        this.setSavedMAMRequiredHash(hash);
    }

    public void setSharedPreferencesOverride(SharedPreferences prefs) {
        this.sharedPreferencesOverride = prefs;
    }

    public void setSupportedMDMS(List<BaseAppInfo> list) {
        supportedMDMS = list;
    }

    public void startIntentForFile(
        Activity activity, String fileName, Intent intent, boolean allowWriteBack, int requestCode) {
        if (!initialized) init();
        providerProxy.launchActivityForPackage(
            activity, fileName, intent, allowWriteBack, requestCode);
    }

    /**
     * Ask that the MDM Client restrict access to files, if needed
     *
     * @param context
     * @return true if files only opened in trusted apps
     */
    public boolean trustedApplicationsOnly(Context context) {
        if (isMdmContaining()) {
            return false;
        } else {
            Set<String> pkgSet = getWhiteListedApps();
            // a white list of apps or a ban on export means trusted apps only
            return (pkgSet != null && pkgSet.size() > 0) || !isMdmIsExportAllowed();
        }
    }

    public boolean useRawDeviceId() {
        return providerProxy.isRemovable();
    }

    public void validateSSOSession(Activity activity) {
        if (!initialized) init();
        providerProxy.releaseActivity(activity);
    }

    /**
     * wait for handleConfig to complete, at most maxTimeToWait milliseconds
     */
    public boolean waitForConfig(long maxTimeToWait) {
        // Polls every 500 ms, or every maxTimeToWait ms when smaller, until handleConfig finishes
        // or the limit passes; interrupts are swallowed and polling goes on. A negative limit
        // returns at the first check. Blocks the calling thread.
        AppLogger.entry("waitForConfig " + maxTimeToWait);

        // check if there is even something to wait on
        if (isRequestConfigComplete()) {
            AppLogger.exit("no need to wait");
            return true;
        }

        // how much to wait in between polling
        long sleeptime = 500L;

        if (maxTimeToWait < sleeptime) {
            sleeptime = maxTimeToWait;
        }

        boolean success = false;
        long start = System.currentTimeMillis();

        while (!isRequestConfigComplete()) {
            long now = System.currentTimeMillis();

            // have we waited too long?
            if (now - start > maxTimeToWait) {
                success = isRequestConfigComplete();
                AppLogger.exit(success);
                return success;
            }

            try {
                Thread.sleep(sleeptime);
            } catch (InterruptedException ie) {
            }

            if (isRequestConfigComplete()) {
                AppLogger.exit(true);
                return true;
            }
        }

        return false;
    }

    /**
     * wait for initialization to be complete, at most maxTimeToWait milliseconds
     */
    public boolean waitForInit(final long maxTimeToWait) {
        // Off the main thread it sleeps and polls; on the main thread it runs a nested message
        // loop so UI work keeps being dispatched, and a posted check leaves the loop by throwing
        // ProviderException once init completes or time is up.
        AppLogger.entry("waitForInit " + maxTimeToWait);

        // quick exit for already finished (otherwise this method isn't needed)
        if (isInitComplete()) {
            AppLogger.exit("no need to wait");
            return true;
        }

        final long waitTime;
        // The limit is checked only between sleeps, so the wait can overrun by up to one interval:
        // 1,200 ms gives sleeps ending near 500, 1,000 and 1,500 ms before giving up.
        if (maxTimeToWait < 500L) {
            // if we have a value less than 500 ms, then just do that
            waitTime = maxTimeToWait;
        } else {
            waitTime = 500L;
        }

        boolean success = false;
        final long start = System.currentTimeMillis();

        // check if we are on main and handle all in-ui cases
        Thread currentThread = Thread.currentThread();
        if (Looper.getMainLooper().getThread() != currentThread) {
            success = isInitComplete();
            while (!success) {
                long now = System.currentTimeMillis();

                // have we waited too long?
                if (now - start >= maxTimeToWait) {
                    break;
                }

                try {
                    Thread.sleep(waitTime);
                } catch (InterruptedException ie) {
                }

                success = isInitComplete();
            }
        } else {
            // async case, waiting by using main run loop (so we keep pumping UI)
            final Handler asyncHandler = new Handler();

            // we are already on the main run loop, we need to wait using the runloop
            // this is so UI doesn't come to a screeching halt when we are waiting
            asyncHandler.postDelayed(
                new Runnable() {
                    // Runs on the main thread every waitTime ms; the throw unwinds the Looper.loop
                    // call below.
                    public void run() {
                        boolean result = isInitComplete();
                        long now = System.currentTimeMillis();

                        // done the interval waiting
                        if (result
                            // have we waited too long?
                            || now - start >= maxTimeToWait) {
                            // leave the nested loop by throwing out of it
                            throw new ProviderException();
                        } else {
                            asyncHandler.postDelayed(this, waitTime);
                        }
                    }
                },
                waitTime);

            try {
                Looper.getMainLooper();
                // Dispatches queued main-thread messages until the posted check throws; exceptions
                // of other types from dispatched messages propagate out of waitForInit.
                Looper.loop();
            } catch (ProviderException pe) {
                // expected, check one more time to see what we
                // have below for the answer
            }

            // Re-read after leaving the loop because the check may have thrown on timeout while
            // init finished.
            success = isInitComplete();
        }

        AppLogger.exit(success);
        return success;
    }

    /**
     * Blocker tied to a server: blocking records the current server, and isBlocked reports the
     * inherited state only while the current server equals it, or both are null.
     */
    private class MAMRequiredBlockProvider extends AbstractBasicServerBlockProvider {

        private MAMRequiredBlockProvider() {}

        @Override
        public boolean blockAccess(String message) {
            return this.blockAccess(message, MDM.this.currentServer);
        }

        private synchronized boolean blockAccess(String message, String for_server) {
            this.server = for_server;
            return super.blockAccess(message);
        }

        @Override
        public boolean isBlocked() {
            // Example: blocked while on s1, then the server becomes s2: isBlocked gives false
            // without changing the stored state.
            return (server == null && currentServer == null)
                    || (currentServer != null && currentServer.equals(server))
                    ? super.isBlocked()
                    : false;
        }

        @Override
        public synchronized void unblockAccess() {
            // The recorded server is cleared together with the block.
            this.server = null;
            super.unblockAccess();
        }
    }

    /**
     * Runs on the Timer thread when the window may have ended; it re-reads the stored start time
     * because the window can be cleared or restarted meanwhile.
     */
    private class OutOfSyncTask extends TimerTask {
        private OutOfSyncTask() {}

        public long getMaxTime() {
            // Time left = start + window - now, negative once the window has passed.
            return MDM.this.getOutOfSyncTime()
                + MDM.this.outOfSyncMaxTime
                - (new Date()).getTime();
        }

        public void run() {
            // The window was cleared after scheduling, for example by a later Matched check, so
            // there is nothing to enforce.
            if (MDM.this.getOutOfSyncTime() == -1L) {
                MDM.this.stopOutOfSyncTimer();
                return;
            }

            long maxWaitTime = this.getMaxTime();
            // Expired: block for the current server and forget the earlier match, so the next
            // mismatch blocks at once instead of starting a new window.
            if (maxWaitTime <= 0L) {
                AppLogger.debug("MAMRequired - Timer expired, blocking application.");
                MDM.this.mamRequiredBlocker.blockAccess(
                    MDM.this.appContext!=null
                      ? MDM.this.appContext.getString(StringRes.mam_required_message,
                           MDM.this.appContext.getString(MDM.this.appContext.getApplicationInfo().labelRes))
                      : null);
                MDM.this.setMamPreviouslyMatched(false);
                MDM.this.stopOutOfSyncTimer();
            } else {
                // Time is still left, so another single-shot check is scheduled for the remainder.
                MDM.this.restartOutOfSyncTimer();
            }
        }
    }
}
