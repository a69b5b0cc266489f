/*
 * Decides whether the app should look dark by combining a process-wide forced night mode with the
 * system night setting, and applies that decision to window bars, dialogs and web views.
 * setForcedMode writes the static mode that the bar, dialog and web view methods read through
 * isDarkModeActive, so it must run before them for their results to reflect the chosen mode. The
 * static methods reach the private checks through the INSTANCE singleton, and isNightMode alone
 * reads only the system setting.
 */
package com.pelrara.android.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import kotlin.jvm.internal.Intrinsics;

public final class DarkModeHelper {
    public static final DarkModeHelper INSTANCE = new DarkModeHelper();
    /**
     * Until setForcedMode runs, this value matches neither mode that the checks compare against,
     * so isDarkModeActive reports false whatever the system setting is.
     */
    private static int forcedMode = -1000;

    private DarkModeHelper() {
    }

    private final boolean isDarkModeActive(Context context) {
        // The app is dark when the forced mode is night, or when it follows the system and the
        // system is in night mode; any other mode counts as light.
        return isForcedDark() || followsSystemNightMode(context);
    }

    private final boolean followsSystemNightMode(Context context) {
        return forcedMode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM && isSystemNightMode(context);
    }

    private final boolean isForcedDark() {
        return forcedMode == AppCompatDelegate.MODE_NIGHT_YES;
    }

    private final boolean isSystemNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static final void setLightStatusBar(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        DarkModeHelper darkModeHelper = INSTANCE;
        Context applicationContext = activity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        if (!darkModeHelper.isDarkModeActive(applicationContext)) {
            // setSystemUiVisibility replaces the whole visibility value with this one flag. In
            // dark mode nothing is changed, so a flag set earlier stays in place.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    public static final void setLightStatusBarForDialog(Dialog dialog) {
        Window window;
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        DarkModeHelper darkModeHelper = INSTANCE;
        Context applicationContext = dialog.getContext().getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        // A missing window or decor view ends the call without any change.
        if (!darkModeHelper.isDarkModeActive(applicationContext) && (window = dialog.getWindow()) != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
    }

    public static final void setForcedMode(int mode) {
        forcedMode = mode;
    }

    public static final void applyWebViewDarkening(Context applicationContext, WebView webView) {
        Intrinsics.checkNotNullParameter(applicationContext, "applicationContext");
        Intrinsics.checkNotNullParameter(webView, "webView");
        DarkModeHelper darkModeHelper = INSTANCE;
        if (darkModeHelper.isDarkModeActive(applicationContext)) {
            // Algorithmic darkening is used for target SDK 33 on Android 10 or later. Otherwise
            // FORCE_DARK is used.
            if (CommonUtil.isTargetSdk33(applicationContext) && CommonUtil.isAndroid10()
                    && WebViewFeature.isFeatureSupported("ALGORITHMIC_DARKENING")) {
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(webView.getSettings(), true);
            } else if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
                WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
            }
        }
        // The background color is set whether or not dark mode is active, and also when neither
        // darkening feature is supported.
        webView.setBackgroundColor(applicationContext.getColor(ColorRes.backgroundColor));
    }

    /**
     * Reads only the system configuration and ignores the forced mode; unlike isSystemNightMode,
     * it tolerates null resources or configuration.
     */
    public final boolean isNightMode(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Resources resources = context.getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            if (configuration != null && (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                return true;
            }
        }
        return false;
    }

    public final void updateSystemBarAppearance(Window window, Context context) {
        Intrinsics.checkNotNullParameter(window, "window");
        Intrinsics.checkNotNullParameter(context, "context");
        // This runs only on Android 15 with a target SDK of at least Android 15; the bars are
        // drawn light exactly when dark mode is inactive.
        if (CommonUtil.isAndroid15() && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(!isDarkModeActive(context));
            new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightNavigationBars(!isDarkModeActive(context));
        }
    }
}
