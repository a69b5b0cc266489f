package com.pelrara.android.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.pelrara.android.common.mdm.MDM;

import functions.ConfigBlock;
import functions.DismissCallback;
import vc.m_2;
import vc.v_2;

public class LotusApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * The static accessors on the application class delegate to this single Companion instance.
     */
    public static final Companion Companion = new Companion(null);

    @SuppressLint("StaticFieldLeak")
    private static LotusApplication instance;

    /**
     * Must be set before getSharedPreferences is called without test preferences.
     */
    public static DismissCallback sharedPrefs;

    @SuppressLint("StaticFieldLeak")
    public static Context contextForTest;

    private static SharedPreferences sharedPrefsForTest;

    private static DismissCallback activeUUID = () -> getDefaultUuid();

    /**
     * By default no intent counts as an account switch, because isAccountSwitchIntent always
     * returns false.
     */
    private static ConfigBlock accountSwitcher = intent -> isAccountSwitchIntent((Intent) intent);

    private static final boolean isAccountSwitchIntent(Intent it) {
        v_2.g(it, "it");
        return false;
    }

    private static final String getDefaultUuid() {
        return "";
    }

    public static final Context getContext() {
        return Companion.getContext2();
    }

    public static final DismissCallback getSharedPrefs() {
        return Companion.getSharedPrefs2();
    }

    public static final ConfigBlock getAccountSwitcher() {
        return Companion.getAccountSwitcher2();
    }

    public static final void setSharedPrefs(DismissCallback sharedPrefs) {
        Companion.setSharedPrefs2(sharedPrefs);
    }

    public static final void setAccountSwitcher(ConfigBlock accountSwitcher) {
        Companion.setAccountSwitcher2(accountSwitcher);
    }

    public static final SharedPreferences getSharedPrefsForTest() {
        return Companion.getSharedPrefsForTest2();
    }

    public static final SharedPreferences getSharedPreferences() {
        return Companion.getSharedPreferences2();
    }

    public static final void setSharedPrefsForTest(SharedPreferences preferences) {
        Companion.setSharedPrefsForTest2(preferences);
    }


    public LotusApplication() {
        // The instance is recorded in the constructor, but its base context is only available once
        // attached; getContext2 handles the gap.
        instance = this;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        v_2.g(activity, "activity");
        // Only activity creation is forwarded to MDM; the other lifecycle callbacks do nothing
        // further.
        MDM.instance().activityCreated(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        v_2.g(activity, "activity");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        v_2.g(activity, "activity");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        v_2.g(activity, "activity");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        v_2.g(activity, "activity");
        v_2.g(outState, "outState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        v_2.g(activity, "activity");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        v_2.g(activity, "activity");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // MDM is initialised before the callbacks are registered, so it is ready for the first
        // activityCreated call.
        MDM.instance().applicationInit(this);
        registerActivityLifecycleCallbacks(this);
    }

    public static final class Companion {
        /**
         * Used only when no application context can be obtained from the running instance.
         */
        public final Context getContextForTest() {
            Context context = LotusApplication.contextForTest;
            if (context == null) {
                v_2.u("contextForTest");
            }

            return context;
        }

        public final LotusApplication getInstance() {
            return LotusApplication.instance;
        }

        public final DismissCallback getActiveUuid() {
            return LotusApplication.activeUUID;
        }

        public final void setActiveUuid(DismissCallback activeUuid) {
            v_2.g(activeUuid, "<set-?>");
            LotusApplication.activeUUID = activeUuid;
        }

        public final DismissCallback getSharedPrefs2() {
            DismissCallback prefs = LotusApplication.sharedPrefs;
            if (prefs == null) {
                v_2.u("sharedPrefs");
            }

            return prefs;
        }

        public final void setSharedPrefs2(DismissCallback sharedPrefs) {
            v_2.g(sharedPrefs, "<set-?>");
            LotusApplication.sharedPrefs = sharedPrefs;
        }

        public final SharedPreferences getSharedPrefsForTest2() {
            return LotusApplication.sharedPrefsForTest;
        }

        public final void setSharedPrefsForTest2(SharedPreferences preferences) {
            LotusApplication.sharedPrefsForTest = preferences;
        }

        public final ConfigBlock getAccountSwitcher2() {
            return LotusApplication.accountSwitcher;
        }

        public final void setAccountSwitcher2(ConfigBlock accountSwitcher) {
            v_2.g(accountSwitcher, "<set-?>");
            LotusApplication.accountSwitcher = accountSwitcher;
        }

        // Application context of the running instance, or the test context when there is none.
        public final Context getContext2() {
            Context context;
            // Falls back to the test context when there is no instance, its base context is not
            // attached yet, or the application context is null.
            ContextWrapper wrapper = this.getInstance();
            if (wrapper != null) {
                context = wrapper.getBaseContext();
                if (context != null) {
                    context = context.getApplicationContext();
                    if (context != null) {
                        return context;
                    }
                }
            }

            context = this.getContextForTest();
            return context;
        }

        public final SharedPreferences getSharedPreferences2() {
            // Test preferences, when set, take precedence over the sharedPrefs supplier.
            SharedPreferences testPreferences = this.getSharedPrefsForTest2();
            SharedPreferences preferences;
            if (testPreferences == null) {
                // The supplier result is cast, so it must return a SharedPreferences.
                preferences = (SharedPreferences) this.getSharedPrefs2().invoke();
            } else {
                preferences = testPreferences;
            }

            return preferences;
        }

        private Companion() {

        }

        /**
         * The public constructor delegates to the private one; the single Companion is created
         * with a null marker.
         */
        public Companion(m_2 constructorMarker) {
            this();
        }
    }
}
