/*
 * Decides from shared preferences whether the app-level password must be asked for again: the
 * password has to be enabled, and the minutes since the last recorded activity have to reach the
 * configured timeout.
 */
package com.pelrara.sync.traveler.android.common;

import android.content.SharedPreferences;

import com.pelrara.android.common.logging.AppLogger;

public abstract class AppLevelPasswordUtil {
    protected static int getIdleMinutes(SharedPreferences prefs) {
        long lastTimestamp = getLastActivityTimestamp(prefs);
        // With no stored timestamp this returns -1. That is below any non-negative timeout, so
        // isPasswordTimeoutExceeded then returns false.
        if (lastTimestamp == -1) {
            AppLogger.exit("no timestamp");
            return -1;
        }
        // The long division truncates before the cast. For example, 150000 ms of idle time gives 2
        // minutes.
        int idleMinutes = (int) Math.floor((double) ((System.currentTimeMillis() - lastTimestamp) / 60000L));
        AppLogger.trace("idle %d minutes", Integer.valueOf(idleMinutes));
        return idleMinutes;
    }

    protected static long getLastActivityTimestamp(SharedPreferences prefs) {
        return prefs.getLong("devPAppLevelPwLastTimestamp", -1);
    }

    protected static int getPasswordTimeoutMinutes(SharedPreferences prefs) {
        // The timeout is stored as a string with a default of "30". A value that is not numeric
        // throws NumberFormatException.
        return Integer.parseInt(prefs.getString("devPAppLevelPwTimeout", "30"));
    }

    public static boolean usesAppLevelPassword(SharedPreferences prefs) {
        // The password applies only when neither the advanced form nor the OIDC auth flag is set
        // and the stored value is not "0".
        return (prefs.getBoolean("com.pelrara.android.common.HttpClient.using_advanced_form_auth", false) || prefs.getBoolean("com.pelrara.android.common.HttpClient.using_oidc_auth", false) || prefs.getString("devPAppLevelPw", "0").equals("0")) ? false : true;
    }

    public static boolean isPasswordTimeoutExceeded(SharedPreferences prefs) {
        AppLogger.entry();
        if (usesAppLevelPassword(prefs) && getIdleMinutes(prefs) >= getPasswordTimeoutMinutes(prefs)) {
            AppLogger.exit(true);
            return true;
        }
        AppLogger.exit(false);
        return false;
    }
}
