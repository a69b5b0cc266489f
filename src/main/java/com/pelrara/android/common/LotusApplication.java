/*
 * Application subclass that records itself and its context in static fields and exposes
 * process-wide suppliers through a Companion, which the static methods forward to. The suppliers
 * are the active account uuid, shared preferences and an account-switch predicate. onCreate stores
 * the application context, initialises MDM with this instance and registers itself for activity
 * lifecycle callbacks. Of those callbacks only onActivityCreated does work, passing the activity
 * to MDM. getContext prefers the running instance's application context over contextForTest, and
 * getSharedPreferences prefers a test override over the sharedPrefs supplier. sharedPrefs and
 * contextForTest must be set before the getters that fall back to them, or those getters throw.
 */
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

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class LotusApplication extends Application implements Application.ActivityLifecycleCallbacks {

    public static final Companion Companion = new Companion(null);

    /**
     * The running application, recorded when it is constructed.
     */
    @SuppressLint("StaticFieldLeak")
    public static LotusApplication application;

    /**
     * The application context, set when the application is created.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;

    /**
     * Supplier of SharedPreferences. It must be set through setSharedPrefs before
     * getSharedPreferences runs, unless a test override is set.
     */
    public static Function0 sharedPrefs;

    @SuppressLint("StaticFieldLeak")
    public static Context contextForTest;

    /**
     * When non-null, getSharedPreferences returns this and never invokes sharedPrefs.
     */
    private static SharedPreferences sharedPrefsForTest;

    /**
     * Default supplier yields an empty string, so getDefaultUuid returns that until setActiveUuid
     * replaces it.
     */
    private static Function0 activeUUID = () -> "";

    /**
     * Default predicate answers false for every non-null intent.
     */
    private static Function1 accountSwitcher = intent -> isAccountSwitchIntent((Intent) intent);

    private static final boolean isAccountSwitchIntent(Intent it) {
        // A null intent throws here instead of returning false.
        Intrinsics.checkNotNullParameter(it, "it");
        return false;
    }

    /**
     * The uuid of the active account, as the activeUuid supplier gives it.
     */
    public static final String getDefaultUuid() {
        // The supplier's result is cast, so a supplier returning a non-String throws
        // ClassCastException.
        return (String) Companion.getActiveUuid().invoke();
    }

    public static final Function0 getActiveUuid() {
        return Companion.getActiveUuid();
    }

    /** Not final: LoggableApplication hides it with the same context (its own once created). */
    public static Context getContext() {
        return Companion.getContext();
    }

    public static final Function0 getSharedPrefs() {
        return Companion.getSharedPrefs();
    }

    public static final Function1 getAccountSwitcher() {
        return Companion.getAccountSwitcher();
    }

    public static final void setSharedPrefs(Function0 sharedPrefs) {
        Companion.setSharedPrefs(sharedPrefs);
    }

    public static final void setAccountSwitcher(Function1 accountSwitcher) {
        Companion.setAccountSwitcher(accountSwitcher);
    }

    public static final SharedPreferences getSharedPrefsForTest() {
        return Companion.getSharedPrefsForTest();
    }

    public static final SharedPreferences getSharedPreferences() {
        return Companion.getSharedPreferences();
    }

    public static final void setSharedPrefsForTest(SharedPreferences preferences) {
        Companion.setSharedPrefsForTest(preferences);
    }


    public LotusApplication() {
        // The instance is recorded in the constructor, but its base context is only available once
        // attached; getContext handles the gap.
        application = this;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The other lifecycle callbacks only check that their arguments are non-null.
        MDM.instance().activityCreated(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(outState, "outState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static field stays null until this runs; getContext covers the earlier window
        // through the base context or the test context.
        context = getApplicationContext();
        // MDM is initialised before callbacks are registered, so any activityCreated it receives
        // here comes after applicationInit.
        MDM.instance().applicationInit(this);
        registerActivityLifecycleCallbacks(this);
    }

    public static final class Companion {
        public final Context getContextForTest() {
            Context context = LotusApplication.contextForTest;
            if (context == null) {
                // Throws when no test context was set, which is the final outcome of getContext
                // before attach.
                Intrinsics.throwUninitializedPropertyAccessException("contextForTest");
            }

            return context;
        }

        public final LotusApplication getInstance() {
            return LotusApplication.application;
        }

        public final Function0 getActiveUuid() {
            return LotusApplication.activeUUID;
        }

        public final void setActiveUuid(Function0 activeUuid) {
            // Setters reject null, so activeUUID, sharedPrefs and accountSwitcher cannot be
            // cleared through them.
            Intrinsics.checkNotNullParameter(activeUuid, "<set-?>");
            LotusApplication.activeUUID = activeUuid;
        }

        public final Function0 getSharedPrefs() {
            Function0 prefs = LotusApplication.sharedPrefs;
            if (prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sharedPrefs");
            }

            return prefs;
        }

        public final void setSharedPrefs(Function0 sharedPrefs) {
            Intrinsics.checkNotNullParameter(sharedPrefs, "<set-?>");
            LotusApplication.sharedPrefs = sharedPrefs;
        }

        public final SharedPreferences getSharedPrefsForTest() {
            return LotusApplication.sharedPrefsForTest;
        }

        public final void setSharedPrefsForTest(SharedPreferences preferences) {
            LotusApplication.sharedPrefsForTest = preferences;
        }

        public final Function1 getAccountSwitcher() {
            return LotusApplication.accountSwitcher;
        }

        public final void setAccountSwitcher(Function1 accountSwitcher) {
            Intrinsics.checkNotNullParameter(accountSwitcher, "<set-?>");
            LotusApplication.accountSwitcher = accountSwitcher;
        }

        // Application context of the running instance, or the test context when there is none.
        public final Context getContext() {
            Context context;
            // Before attach the base context is null and control falls through to the test
            // context.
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

        public final SharedPreferences getSharedPreferences() {
            SharedPreferences testPreferences = this.getSharedPrefsForTest();
            SharedPreferences preferences;
            if (testPreferences == null) {
                // Throws if sharedPrefs was never set, and the supplier's result is cast to
                // SharedPreferences.
                preferences = (SharedPreferences) this.getSharedPrefs().invoke();
            } else {
                preferences = testPreferences;
            }

            return preferences;
        }

        private Companion() {

        }

        /**
         * The marker argument is ignored and construction goes to the private constructor.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
