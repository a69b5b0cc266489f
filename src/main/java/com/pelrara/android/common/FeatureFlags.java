/*
 * Reads on/off flags that are stored as strings in the app's shared preferences, where only "1"
 * means on. Each call reads the flag fresh; a missing value or a read error falls back to that
 * method's default.
 */
package com.pelrara.android.common;

public abstract class FeatureFlags {

    public static boolean isFlagEnabled(String key) {
        try {
            return "1".equals(LotusApplication.getSharedPreferences().getString(key, "0"));
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isFlagEnabledByDefault(String key) {
        try {
            return "1".equals(LotusApplication.getSharedPreferences().getString(key, "1"));
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * True when either the SAML2 flag or the TOTP flag is on, and each of them is on by default.
     */
    public static boolean isAnyAuthEnabled() {
        return isSaml2AuthEnabled() || isTotpAuthEnabled();
    }

    public static boolean isSaml2AuthEnabled() {
        return isFlagEnabledByDefault("dark_enable_saml2_auth");
    }

    public static boolean isSmimeEnabled() {
        return isFlagEnabledByDefault("dark_enable_smime_support");
    }

    public static boolean isTotpAuthEnabled() {
        return isFlagEnabledByDefault("dark_enable_totp_auth");
    }

    public static boolean isAuthenticationExceptionReported() {
        return isFlagEnabledByDefault("dark_enable_report_authentication_exception");
    }
}
