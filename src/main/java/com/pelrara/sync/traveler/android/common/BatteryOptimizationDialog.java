/*
 * Builds a warning dialog about battery restrictions whose two buttons both record, in encrypted
 * shared preferences, that the warning was shown. The positive button then opens the system
 * battery optimization settings, and falls back to this app's details screen when no activity
 * handles that intent. Intents come from the shared IntentFactory instance. Callers get the
 * dialog, built once in the constructor, from getDialog and show it themselves.
 */
package com.pelrara.sync.traveler.android.common;

import app.prefs.EncryptedSharedPreferences;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;


import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.StringIds;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BatteryOptimizationDialog {

    private final DialogInterface.OnClickListener negativeListener;
    private final DialogInterface.OnClickListener positiveListener;
    private final Dialog dialog;
    private final Activity activity;

    public BatteryOptimizationDialog(Activity activityContext) {
        Intrinsics.checkNotNullParameter(activityContext, "activityContext");
        this.activity = activityContext;

        // The listeners are kept in fields and handed to the builder; the positive one needs this
        // instance to reach the activity.
        positiveListener = (dialogInterface, i) -> onPositiveClick(BatteryOptimizationDialog.this, dialogInterface, i);
        negativeListener = (dialogInterface, i) -> onNegativeClick(dialogInterface, i);

        AlertDialog alertDialog = new AlertDialog.Builder(activityContext).setTitle(StringIds.batteryWarningTitle).setMessage(StringIds.batteryWarningMessage)
                .setPositiveButton(StringIds.batteryWarningPositive, positiveListener)
                .setNegativeButton(StringIds.batteryWarningNegative, negativeListener).create();
        Intrinsics.checkNotNullExpressionValue(alertDialog, "create(...)");
        this.dialog = alertDialog;
    }

    public final Dialog getDialog() {
        return this.dialog;
    }

    /**
     * The flag is written before any activity starts, so it is recorded even if both launches
     * fail.
     */
    private static final void onPositiveClick(BatteryOptimizationDialog optimizationDialog, DialogInterface dialog, int which) {
        EncryptedSharedPreferences.Companion.getInstance().edit().putBoolean("batteryRestrictedWarningDialogShown", true).apply();
        try {
            optimizationDialog.activity.startActivity(BatteryOptimizationDialog.intentFactory.createBatteryOptimizationIntent(optimizationDialog.activity));
        } catch (ActivityNotFoundException e) {
            // ActivityNotFoundException means no installed activity handles the battery settings
            // action; it is logged and the app details screen opens instead.
            AppLogger.Companion.traceThrowable(e);
            optimizationDialog.activity.startActivity(BatteryOptimizationDialog.intentFactory.createAppDetailsIntent(optimizationDialog.activity));
        }
    }

    /**
     * Only marks the warning as shown, so both buttons leave the same flag behind.
     */
    private static final void onNegativeClick(DialogInterface dialog, int which) {
        EncryptedSharedPreferences.Companion.getInstance().edit().putBoolean("batteryRestrictedWarningDialogShown", true).apply();
    }


    public static final class IntentFactory {
        public IntentFactory(DefaultConstructorMarker marker) {
            this();
        }

        private IntentFactory() {
        }

        public final Intent createAppDetailsIntent(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // The package: URI points the details screen at the calling context's own package.
            return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:"+context.getPackageName()) );
        }

        public final Intent createBatteryOptimizationIntent(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Unlike the details intent, this one names no package, so the context is only
            // null-checked.
            return new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        }
    }

    public static final IntentFactory intentFactory = new IntentFactory((DefaultConstructorMarker)null);

    public static final int CODE = 8;
}
