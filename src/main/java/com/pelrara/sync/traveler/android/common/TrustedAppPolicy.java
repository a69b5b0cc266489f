/*
 * Applies a trusted-app policy stored in EncryptedSharedPreferences. It caches two views of the
 * trustedApplicationList JSON, a set of package names and a TrustedApplication array, and gates
 * intents behind an app-level password with an inactivity lock. The constructor registers a
 * preference listener before calling initialize(), so any later change to the list reloads both
 * caches. If AppCrypto is not yet active, the caches start empty and a one-shot crypto state
 * listener fills them later. isIntentAllowed drives the password flow: it may launch the password
 * screen, records a successful check on a background thread, and re-arms a Handler timer that
 * revokes access through MDM.
 */
package com.pelrara.sync.traveler.android.common;

import app.prefs.EncryptedSharedPreferences;
import app.crypto.AppCrypto;
import app.crypto.AppCrypto.State;
import app.crypto.AppCrypto.StateListener;
import app.crypto.CryptoException;
import app.storage.BaseAppInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.ResolveInfo;
import android.os.Handler;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;
import com.pelrara.android.common.trustedApps.TrustedApplication;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Policy read from EncryptedSharedPreferences. The approved and trusted package lists are cached and
 * reloaded when trustedApplicationList changes.
 */
public class TrustedAppPolicy extends BaseAppInfo {

    /**
     * cancelTimeout creates this lazily on the thread that first calls it, so scheduleLock calls
     * cancelTimeout before posting.
     */
    protected Handler uiHandler;

    protected OnSharedPreferenceChangeListener prefListener;

    protected Runnable timeoutRunnable;

    SharedPreferences prefs;

    int changeCount;

    protected KeyStatus keyStatus =  new KeyStatus();

    Context context;

    Set<String> approvedPackages = null;
    
    TrustedApplication[] trustedApps = null;
    
    /**
     * Contains a flag for indicating that the key status is ready
     */
    public class KeyStatus {
        /**
         * returns true if the system is ready to use decryption
         */
        public boolean isReady() {
           return(AppCrypto.getInstance().isInitialized());
       }
    }

    public TrustedAppPolicy(final Context con) {
        super();

        this.context = con;

        prefListener = new OnSharedPreferenceChangeListener() {

            @Override
            public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences,
                    final String key) {
               // Both caches are rebuilt from the same stored string so they stay consistent. Any
               // other key only increments changeCount.
               if("trustedApplicationList".equals(key)) {
                   TrustedAppPolicy.this.loadApprovedPackages();
                   TrustedAppPolicy.this.loadTrustedApps();
               }
               TrustedAppPolicy.this.changeCount++;
            }
        };

        prefs = EncryptedSharedPreferences.Companion.getInstance();
        prefs.registerOnSharedPreferenceChangeListener(prefListener);

        this.initialize();
    }

    private Activity asActivity(final Context contxt) {
        Activity ret = null;
        try {
            ret = (Activity)contxt;
        } catch (ClassCastException cce) {
            // not an Activity
        }
        return ret;
    }

    private void showPasswordActivity(final Context contxt) {
        AppLogger.trace("Displaying TravelerPasswordNeededActivity.");

        Activity act = asActivity(contxt);
        // Without an Activity no screen can be started, so nothing is shown; isIntentAllowed still
        // returns false.
        if (act != null) {
            Intent intent = new Intent(act, TravelerPasswordNeededActivity.class);
            intent.putExtra("com.pelrara.sync.traveler.android.common.PasswordNeededActivity.DisableCancel", true);
            intent.putExtra("com.pelrara.android.common.launch.errorActivity.allowBack", false);
            act.startActivityForResult(intent, 3105);
        }
    }

    /**
     * @param packageListStr
     *          List of package names
     * @return
     *          a Set of approved package names
     */
    private Set<String> parsePackageNames(final String packageListStr) {
        // Returns an empty set, never null, for null, empty or unparseable input. Entries parsed
        // before a JSON error are kept: [{"packageName":"a"},{}] yields {a}, because getString
        // throws on the second object.
        Set<String> approvedPackages = new HashSet<String>();
        if (packageListStr != null && packageListStr.length() != 0) {
            try {
                JSONArray packageArray = new JSONArray(packageListStr);
                if (packageArray.length() != 0) {
                    for (int i = 0; i < packageArray.length(); i++) {
                        JSONObject packageObj = packageArray.getJSONObject(i);
                        approvedPackages.add(packageObj.getString("packageName"));
                    }
                }
            } catch (JSONException e) {
                AppLogger.trace(e);
            }
        }
        return approvedPackages;
    }

    private void recordPasswordSuccessAsync(final Context act) {
        // commit() writes synchronously, so running it here keeps the disk write off the caller's
        // thread.
        Thread bkgrnd = new Thread() {
            @Override
            public void run() {
                TrustedAppPolicy.this.recordPasswordSuccess(act);
            }
        };
        bkgrnd.start();
    }

    private void loadTrustedApps() {
        String trustedListStr = prefs.getString("trustedApplicationList", "");
        this.trustedApps = TrustedApplication.fromJsonArray(trustedListStr);
    }

    private void loadApprovedPackages() {
        String packageListStr = prefs.getString("trustedApplicationList", "");
        this.approvedPackages = parsePackageNames(packageListStr);
    }

    @Override
    public boolean isLocalStorageEnabled() {
        boolean enabled = true;
        try {
            // Only the exact stored string "1" makes this false. A CryptoException also yields
            // false, which sends canResolve to the trusted list.
            enabled = !prefs.getString("devPrequireApprovedApps", "0").equals("1");
        } catch (CryptoException e) {
            AppLogger.trace(e);
            enabled = false;
        }
        return enabled;
    }

    protected void cancelTimeout() {
        // The first call creates the Handler and has nothing to cancel. Later calls drop any
        // pending lock, so at most one timer is posted at a time.
        if (uiHandler == null) {
            uiHandler = new Handler();
        } else {
            uiHandler.removeCallbacks(timeoutRunnable);
        }
    }

    void initialize() {
        // If the key isn't defined, just know the key is needed
        // add listener for key state change
        if (!AppCrypto.getInstance().isActive()) {
            // Empty placeholders let getAllowedPackages and canResolve answer before the key is
            // available.
            approvedPackages = new HashSet<String>();
            trustedApps = new TrustedApplication[0];

            AppCrypto.getInstance().addListener(new StateListener() {
                @Override
                public void onStateChange(final State oldState, final State newState) {
                    // The listener reloads both caches on the first change whose previous state
                    // was ACTIVE, then removes itself, so it runs at most once.
                    if(oldState == State.ACTIVE) {
                        loadApprovedPackages();
                        loadTrustedApps();
                        AppCrypto.getInstance().removeListener(this);
                    }
                }
            });
          AppLogger.trace(" Not Initializing since we don't have the key");
           return;
        }

        this.loadApprovedPackages();
        this.loadTrustedApps();
    }

    protected void scheduleLock(final Context con) {
        if (asActivity(con) != null) {
            this.cancelTimeout();
            this.timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    MDM.instance().handleAllowAccessChanged(con, false);
                }
            };
            // The delay is 5 seconds plus the timeout in minutes: a 15-minute timeout gives 5000 +
            // 15*60000 = 905000 ms. When it fires, MDM is told access is not allowed.
            this.uiHandler.postDelayed(timeoutRunnable, 5000 + (AppLevelPasswordUtil.getPasswordTimeoutMinutes(prefs)*60000));
        }
    }

    /**
     * Each of these three flags is false only when its stored string is exactly "1"; an absent key
     * reads as "0".
     */
    @Override
    public boolean isSecureStorageAvailable() {
        return !prefs.getString("devPdisableExportContacts", "0").equals("1");
    }

    @Override
    public boolean isIntentAllowed(final Context currentActivity,
            final boolean needPassword) {
        // Without the crypto key nothing can be checked, so the password screen is shown whatever
        // needPassword says.
        if (!keyStatus.isReady()) {
            showPasswordActivity(currentActivity);
            return false;
        } else if (!AppLevelPasswordUtil.usesAppLevelPassword(prefs)) {
            return true;
        } else if (AppLevelPasswordUtil.isPasswordTimeoutExceeded(prefs)) {
            // With needPassword false the caller just gets false: no screen is shown and the
            // pending lock is left in place.
            if (needPassword) {
                this.cancelTimeout();
                showPasswordActivity(currentActivity);
            }
            return false;
        }
        // Each allowed check renews the session: the success timestamp is stored again and the
        // lock timer restarts from now.
        this.recordPasswordSuccessAsync(currentActivity);
        this.scheduleLock(currentActivity);
        return true;
    }

    @Override
    public boolean isPrintSupported() {
        return !prefs.getString("devPdisableExportAttachments", "0").equals("1");
    }

    @Override
    public boolean isMdmEnabled() {
        return !prefs.getString("devPdisableCopyToClipboard", "0").equals("1");
    }

    @Override
    public boolean isPathAllowed(final String pathString) {
        return super.isBlockedFor(pathString);
    }

    @Override
    public boolean isRestrictedMode() {
        return true;
    }

    void recordPasswordSuccess(final Context con) {
        SharedPreferences.Editor editor = prefs.edit();
        // Stores now as the last successful password time and removes invalidPwCount in the same
        // commit.
        editor.putLong("devPAppLevelPwLastTimestamp", System.currentTimeMillis());
        editor.remove("invalidPwCount");

        if (!editor.commit()) {
            AppLogger.trace("Preferences commit failed");
        }
    }

    @Override
    public boolean canResolve(final ResolveInfo appResolveInfo) {
        // When isLocalStorageEnabled is true every app resolves; otherwise only apps matching the
        // cached trusted list do.
        if (this.isLocalStorageEnabled()) {
            return true;
        }
        return TrustedApplication.isTrusted(appResolveInfo,
                this.trustedApps, this.context);
    }

    /**
     * Returns the cached set itself. A reload assigns a new set, so a caller that keeps the old
     * reference keeps the old contents.
     */
    @Override
    public Set<String> getAllowedPackages() {
        return approvedPackages;
    }


}
