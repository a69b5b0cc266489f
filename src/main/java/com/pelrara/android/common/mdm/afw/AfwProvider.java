/*
 * Detects whether the app runs under a device or profile owner or has managed app restrictions. If
 * it does, it activates itself as a provider with the MDM singleton and passes it the restrictions
 * bundle. initialize drives the flow: it finds the app's restriction schema resource, looks for an
 * owner package and reads the current restrictions, then either calls onActivationSuccess or
 * disables and unregisters itself. onActivationSuccess sets the status flags, applies the
 * restrictions and registers a receiver so later restriction changes are applied as well. Each
 * accepted configuration is saved as JSON in shared preferences, and getExtras rebuilds a bundle
 * from the XML schema defaults with those saved values laid over them.
 */
package com.pelrara.android.common.mdm.afw;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.RestrictionsManager;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import app.storage.BaseAppInfo;

import com.pelrara.android.common.BundleJson;
import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class AfwProvider extends BaseAppInfo {

    /**
     * Static, so all instances share it; getRestrictionsFilter creates it lazily and reuses it on
     * every registration.
     */
    private static IntentFilter restrictionsFilter = null;

    /**
     * Set true on activation or when a non-empty restriction change arrives, and set false when
     * initialize finds nothing to manage; isSharedStorage reports it.
     */
    private boolean enabled = false;
    /**
     * Application context captured in initialize. loadApplicationRestrictions,
     * parseRestrictionsXml, getExtras and the receiver registration all read it, so they need
     * initialize to have got past the schema resource check.
     */
    private Context context = null;
    private RestrictionsManager restrictionsManager = null;
    /**
     * Together with the next three flags, this is set true only in onActivationSuccess and is
     * never reset in this class; each flag is exposed through one of the overrides below.
     */
    private boolean mdmActive = false;
    private boolean managedProfile = false;
    private boolean configurable = false;
    private boolean restrictionsSupported = false;
    private boolean fullyManaged = false;
    /**
     * Both come from the activation extras; an empty device id is stored as null.
     */
    private String deviceId = null;
    private boolean useRawDeviceId = false;

    /**
     * Returns the package of the first active admin that is a device owner or a profile owner. It
     * returns null when there are no active admins or when none of them holds either role. The
     * system service result is used without a null check, which is why initialize wraps this call
     * in a catch.
     */
    private String findOwnerPackage(Context context) {
        String owner = null;

        DevicePolicyManager policyMgr = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        List<ComponentName> activeAdmins = policyMgr.getActiveAdmins();
        if (activeAdmins != null) {
            for (ComponentName adminName : activeAdmins) {
                String pkgName = adminName.getPackageName();
                if (policyMgr.isDeviceOwnerApp(pkgName) || policyMgr.isProfileOwnerApp(pkgName)) {
                    // We'll grab the first one we find
                    owner = pkgName;
                    break;
                }
            }
        }

        return owner;
    }

    private IntentFilter getRestrictionsFilter() {
        if (restrictionsFilter == null) {
            restrictionsFilter = new IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED);
        }

        return restrictionsFilter;
    }

    /**
     * Registered in onActivationSuccess. On each restrictions-changed broadcast it reads the
     * restrictions again; only a non-empty bundle marks the provider enabled and gets applied. An
     * emptied restriction set is ignored and does not disable the provider.
     */
    final private BroadcastReceiver restrictionsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This field is non-null only after an earlier loadApplicationRestrictions call found
            // the service, and initialize makes that call before the receiver can be registered.
            if (AfwProvider.this.restrictionsManager != null) {
                Bundle restrictions = AfwProvider.this.loadApplicationRestrictions();
                if ((restrictions != null) && (!restrictions.isEmpty())) {
                    AfwProvider.this.setEnabled(true);
                    AfwProvider.this.applyRestrictions(context, restrictions);
                }
            }
        }
    };

    @Override
    public String getAppLabel(Context context) {
        return "Android for Work";
    }

    @Override
    public Drawable getAppIcon(Context context) {
        return null;
    }

    /**
     * This also refreshes the configuration: when the restrictions are non-empty it pushes them
     * through applyRestrictions, so each call can hand the config to MDM again and rewrite the
     * saved values.
     */
    @Override
    public boolean isProtected(Context context) {
        Bundle restrictions = loadApplicationRestrictions();
        if ((restrictions != null) && (!restrictions.isEmpty())) {
            applyRestrictions(context, restrictions);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Nothing is reset here; the flags and the saved preferences keep their values.
     */
    @Override
    public void clearState() {
    }

    public void unregisterProvider() {
        AppLogger.entry();
        MDM.instance().removeProvider(this);
    }

    /**
     * Hands the bundle to MDM.handleConfig, which returns (success, message) pairs. A null or
     * empty result counts as success. The first pair with a false flag logs its message and stops
     * the scan. Skipping the save on failure lets getExtras keep showing the last accepted
     * configuration. A null bundle, passed when activation found an owner but no restrictions,
     * clears the saved entry through saveLastPreferences if handleConfig reports no failure for
     * it.
     */
    void applyRestrictions(Context context, Bundle restrictions) {
        AppLogger.entry();

        List<Pair<Boolean, String>> results = MDM.instance().handleConfig(context, restrictions);
        // we only want to do for last saved values if handleConifg doesn't return any failures.
        boolean passed = true;
        if ((results != null) && (!results.isEmpty())) {
            for (Pair<Boolean, String> pair : results) {
                if (pair.first == false) {
                    AppLogger.trace("Failure returned from handleConfig call was " + pair.second);
                    AppLogger.trace("Not updating last saved values list since a failure occurred in handleConfig");
                    passed = false;
                    break;
                }
            }
        }

        if (passed) {
            AppLogger.trace("Updating last saved values list");
            saveLastPreferences(restrictions);
        }

        AppLogger.exit();
    }

    /**
     * Looks up the restrictions service on every call and stores it in the field the receiver
     * checks. Returns null when the service is unavailable; otherwise returns the current managed
     * restrictions bundle.
     */
    protected Bundle loadApplicationRestrictions () {
        restrictionsManager = (RestrictionsManager) context.getSystemService(Context.RESTRICTIONS_SERVICE);
        if (restrictionsManager == null) {
            return null;
        }

        return restrictionsManager.getApplicationRestrictions();
    }


    /**
     * Reads the APP_RESTRICTIONS meta-data entry from the manifest, which points at the
     * restriction schema XML. The result is -1 when the entry is absent, when the package lookup
     * fails, or when metaData itself is null (caught as a NullPointerException). Callers treat -1
     * as "no managed configuration".
     */
    protected int getRestrictionsResourceId(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return  appInfo.metaData.getInt("android.content.APP_RESTRICTIONS", -1);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.trace(e);
        } catch (NullPointerException e) {
            AppLogger.trace(e);
        }

        return -1;
    }

    /**
     * Reads the JSON written by saveLastPreferences back into a Bundle. A missing or empty value,
     * or JSON that fails to parse, gives null, so callers fall back to the XML defaults alone.
     */
    protected Bundle loadLastSavedPreferences() {
        SharedPreferences settings = LotusApplication.getSharedPreferences();
        String bundleJson = settings.getString("com.pelrara.android.common.mdm.last_saved_preferences", "");
        if (!TextUtils.isEmpty(bundleJson)) {
            try {
                return BundleJson.fromJson(bundleJson);
            } catch (JSONException je) {
                AppLogger.trace(je);
            }
        }
        return null;
    }

    /**
     * Each of these overrides reports one activation flag: isNetworkStorage gives managedProfile,
     * isSharedStorage gives enabled, isAutoDeleteEnabled gives configurable, isEncrypted gives
     * fullyManaged, isMounted gives restrictionsSupported, isRemovable gives useRawDeviceId and
     * isRestrictedMode gives mdmActive.
     */
    @Override
    public boolean isNetworkStorage() {
        return managedProfile;
    }

    @Override
    public boolean isSharedStorage() {
        return enabled;
    }

    @Override
    public boolean isAutoDeleteEnabled() {
        return configurable;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public boolean isEncrypted() {
        return fullyManaged;
    }

    @Override
    public boolean isMounted() {
        return restrictionsSupported;
    }

    @Override
    public boolean isRemovable() {
        return useRawDeviceId;
    }

    @Override
    public boolean isRestrictedMode() {
        return mdmActive;
    }

    /**
     * Walks the restriction schema XML. For each restriction element that has restrictionType, key
     * and defaultValue attributes, it puts the default into the bundle under that key, using the
     * putter that matches the type code. Elements that lack any of the three, and type codes the
     * switch does not list, are skipped. A parse or IO error is logged and ends the walk, leaving
     * whatever was added so far, and an opened parser is closed in the finally block.
     */
    protected void parseRestrictionsXml(Bundle bundle, int resId) {
        XmlResourceParser parser = null;
        try {
            Resources resources = context.getResources();
            parser = resources.getXml(resId);

            int eventType = parser.getEventType(); // XmlResourceParser.START_DOCUMENT

            while (eventType != XmlResourceParser.END_DOCUMENT) {
                // Tag names match case-insensitively, but attribute names below must match
                // exactly.
                if (eventType == XmlResourceParser.START_TAG && "restriction".equalsIgnoreCase(parser.getName())) {
                    String type = null;
                    String key = null;
                    String defaultValue = null;

                    // If an attribute appears more than once, its last occurrence wins.
                    for (int i = 0; i < parser.getAttributeCount(); ++i) {
                        if ("restrictionType".equals(parser.getAttributeName(i))) {
                            type = parser.getAttributeValue(i);
                        }
                        if ("defaultValue".equals(parser.getAttributeName(i))) {
                            defaultValue = parser.getAttributeValue(i);
                        }
                        if("key".equals(parser.getAttributeName(i))) {
                            key = parser.getAttributeValue(i);
                        }
                    }

                    if ((type != null) && (defaultValue != null) && (key != null)) {
                        // restriction type codes: 1 boolean, 2 and 6 string, 4 string array resource, 5 integer
                        switch (Integer.parseInt(type)) {
                            case 1: {
                                bundle.putBoolean(key, Boolean.parseBoolean(defaultValue));
                                break;
                            }
                            case 5: {
                                bundle.putInt(key, Integer.parseInt(defaultValue));
                                break;
                            }
                            case 2:
                            case 6: {
                                bundle.putString(key, defaultValue);
                                break;
                            }
                            case 4: {
                                // A string-array default must be an at-sign followed by a numeric
                                // resource id; for example "@123" is parsed as id 123 and resolved
                                // with getStringArray. Any other form adds nothing for that key.
                                if (defaultValue.startsWith("@")) {
                                    int index = Integer.parseInt(defaultValue.substring(1));
                                    String[] textArray = context.getResources().getStringArray(index);
                                    bundle.putStringArray(key, textArray);
                                }
                                break;
                            }
                        }
                    }
                }
                // Advances to the next parse event; the loop stops at END_DOCUMENT.
                eventType = parser.next();
            }

        } catch (XmlPullParserException ppe) {
            AppLogger.trace(ppe);
        } catch (IOException e) {
            AppLogger.trace(e);
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }

    /**
     * Mutates and returns the given bundle. putAll lets saved values replace defaults on shared
     * keys, so a key that defaults to false in the XML but was saved as true comes back true. When
     * nothing is saved, the bundle is returned unchanged.
     */
    protected Bundle mergeSavedPreferences(Bundle bundle) {
        Bundle last = loadLastSavedPreferences();
        if (last == null) {
            return bundle;
        } else {
            bundle.putAll(last);
        }
        return bundle;
    }

    /**
     * Load Bundle containing default/empty values and merge with last_saved_preferences
     * @return Bundle
     */
    @Override
    public Bundle getExtras() {
        Bundle extras = new Bundle();
        // A missing schema still returns the saved values alone, or an empty bundle if nothing is
        // saved.
        int resId = getRestrictionsResourceId(context);
        if (resId == -1) {
            AppLogger.trace("Unable to access app_restrictions.xml file");
        } else {
            parseRestrictionsXml(extras, resId);
        }

        return mergeSavedPreferences(extras);
    }

    /**
     * Writes the bundle as JSON under the last_saved_preferences key using apply(), so the write
     * completes asynchronously. A null bundle, or one BundleJson cannot convert, removes the key
     * instead of leaving stale values behind.
     */
    protected void saveLastPreferences(Bundle bundle) {
        SharedPreferences settings = LotusApplication.getSharedPreferences();
        if (settings == null) {
            AppLogger.trace("Error saving last preference values, cannot get preferences");
            return;
        }

        if (bundle == null) {
            settings.edit().remove("com.pelrara.android.common.mdm.last_saved_preferences").apply();
        } else {
            String json = BundleJson.toJson(bundle);
            if (json != null) {
                settings.edit().putString("com.pelrara.android.common.mdm.last_saved_preferences", json).apply();
            } else {
                settings.edit().remove("com.pelrara.android.common.mdm.last_saved_preferences").apply();
            }
        }
    }

    protected void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Registers the provider with MDM, marks the device as MDM-managed and sets every status flag.
     * It then copies deviceId and use_raw_deviceId from extraInfo when present, and only after
     * that signals initComplete. The restrictions are applied after initComplete, and the receiver
     * is registered last. In the initialize path, extraInfo is the restrictions bundle itself, so
     * the device id fields are read from the managed restrictions.
     */
    public void onActivationSuccess(Bundle extraInfo) {
        AppLogger.entry("AfwProvider.onActivationSuccess");
        setEnabled(true);
        MDM.instance().addProvider(this);

        MDM.instance().setMDMManaged(true);
        mdmActive = true;
        managedProfile = true;
        restrictionsSupported = true;
        configurable = true;
        fullyManaged = true;
        if (extraInfo != null) {
            String devId = extraInfo.getString("deviceId");
            deviceId = TextUtils.isEmpty(devId) ? null : devId;
            useRawDeviceId = extraInfo.getBoolean("use_raw_deviceId");
        }
        MDM.instance().initComplete(this);

        applyRestrictions(context, extraInfo);
        if (restrictionsReceiver != null) {
            context.registerReceiver(restrictionsReceiver, getRestrictionsFilter());
        }
    }

    @Override
    public boolean initialize(Application application) {
        if (application == null) throw new RuntimeException("No application context!!!");

        // Without an APP_RESTRICTIONS schema the provider returns before capturing the context, so
        // none of its state is set up.
        int resId = getRestrictionsResourceId(application);
        if (resId == -1) {
            AppLogger.trace("No restrictions found, so Afw is not enabled");
            return true;
        }

        // Must be set before loadApplicationRestrictions, which reads this field rather than
        // taking a parameter.
        context = application.getApplicationContext();

        String owner = null;
        // The owner lookup and the restrictions lookup are guarded separately, so a failure in one
        // still lets the other decide whether to activate.
        try {
            owner = findOwnerPackage(context);

            AppLogger.trace("AfwProvider.applicationInit - has profileOwner=" + !TextUtils.isEmpty(owner));
        } catch (Exception ex) {
            AppLogger.trace(ex);
        }

        Bundle restrictions = null;
        try {
            restrictions = loadApplicationRestrictions();
            AppLogger.trace("AfwProvider.applicationInit - has restrictions=" + !((restrictions == null) || restrictions.isEmpty()));
        } catch (Exception ex) {
            AppLogger.trace(ex);
        }

        // Activation needs either an owner package or a non-empty restrictions bundle. For
        // example, no owner plus restrictions with one key sets the package name to "Android for
        // Work" and activates. An owner with no restrictions activates with a null extraInfo.
        if ((owner != null) || ((restrictions != null) && (restrictions.size() > 0))) {
            if (owner != null) {
                setPackageName(owner);
                MDM.instance().setManagingPackage(owner);
            } else {
                setPackageName("Android for Work");
            }

            onActivationSuccess(restrictions);
        } else {
            // Otherwise the provider is disabled and it tries to unregister a receiver left by an
            // earlier activation; the exception thrown when none was registered is logged and
            // ignored. Finally the provider is removed from MDM.
            setEnabled(false);
            if (restrictionsReceiver != null) {
                try {
                    context.unregisterReceiver(restrictionsReceiver);
                } catch (Exception e) {
                    AppLogger.trace("No restrictionsReceiver to unregister");
                }
            }
            unregisterProvider();
        }

        return true;
    }
}
