package config;

import android.content.SharedPreferences;

import com.pelrara.android.common.LotusApplication;

/**
 * The app's configuration store.
 */
public final class AppConfig {

    /**
     * Hands out the app's shared preferences.
     */
    public static final class Provider {
        public static final Provider instance = new Provider();

        public SharedPreferences get() {
            return LotusApplication.getSharedPreferences();
        }
    }
}
