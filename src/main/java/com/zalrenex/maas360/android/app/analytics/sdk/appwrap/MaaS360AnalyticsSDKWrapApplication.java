/*
 * Application base class that installs MultiDex when enabled and starts the analytics SDK once the
 * app is created. Subclasses supply the app id, secret and MultiDex switch by overriding the three
 * getters.
 */
package com.zalrenex.maas360.android.app.analytics.sdk.appwrap;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import foundation.common.app.analytics.sdk.internal.impl.setup.SdkInitializer;

public class MaaS360AnalyticsSDKWrapApplication extends Application {
    @Override // android.content.ContextWrapper
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex installs in attachBaseContext, which runs before onCreate. Classes in secondary
        // dex files can then load by the time SdkInitializer runs. The default false leaves it
        // off.
        if (base != null && isMultiDexEnabled()) {
            MultiDex.install(this);
        }
    }

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        // Takes whatever the possibly overridden getAppId and getAppSecret return at creation
        // time.
        SdkInitializer.initialize(this, getAppId(), getAppSecret());
    }

    public String getAppId() {
        return "asd";
    }

    public String getAppSecret() {
        return "asd";
    }

    public boolean isMultiDexEnabled() {
        return false;
    }
}
