/*
 * Holds shared helpers on a singleton INSTANCE, some of them static and some reached through
 * INSTANCE. Wipe-in-progress flags and server capability keys live in the encrypted shared
 * preferences. A capability counts as supported only when its stored string is "1", and a missing
 * key falls back to the given default. Test switches are static fields, so setting one through
 * INSTANCE affects every caller in the process. Also included are HTML-to-text conversion, URL
 * opening that can go through the MDM secure browser, network and flight-mode checks, and
 * recording the multiple-accounts response header.
 */
package com.pelrara.sync.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;

import app.prefs.EncryptedSharedPreferences;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;
import com.pelrara.sync.TSS.Util.JSoupUtil;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.service.Controller;

import kotlin.text.StringsKt;

import java.util.List;

import app.http.HttpResponse;

public final class Util {
    public static final Util INSTANCE;
    public static final String PIM_TYPE_MAIL = "MailWipeInProgress";
    public static final String PIM_TYPE_TODO = "ToDoWipeInProgress";
    public static final String PIM_TYPE_CALENDAR = "CalendarWipeInProgress";
    public static final String PIM_TYPE_CONTACTS = "ContactsWipeInProgress";
    private static WebView.HitTestResult simulatedLongClickHitTestResult;
    private static final String VERSE_MULTIPLE_ACCOUNTS_HEADER = "X-HCL-TRAVELER-TS-VERSEMULTIPLEACCOUNTS";
    private static boolean preventDelayDuringTest;
    private static boolean preventSync;
    private static boolean simulateAlert100Messages;
    private static boolean simulateFlightMode;
    private static boolean simulatePushConfigErrors;
    private static boolean simulateSlowSyncForProgressBarIconDisplay;
    public static final int $stable;

    public final String getPlainTextFromHtmlForTextViewWithoutNonBreakingSpaces(String html) {
        String text = JSoupUtil.convertHtml2FormattedText(html, false);
        // Non-breaking spaces (U+00A0) in the converted text become ordinary spaces, so the result
        // wraps like normal text.
        return text.replace('\u00A0', ' ');
    }

    public static final void processUrl(String website, Context context) {
            if (!StringsKt.contains(website, ":", false)) {
               website = "http://" + website;
           }

            // with the secure browser enabled, fall back to a regular viewer only if it could not open the URL
            boolean openInViewer = true;
            // With the secure browser enabled, the regular viewer is used only when the secure
            // browser reports that it could not open the URL.
            if (MDM.instance().isMdmIsSecureBrowserEnabled()) {
                openInViewer = !MDM.instance().openURLInSecureBrowser(context, website);
            }

            if (openInViewer) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(website));
                List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
                // When no activity can handle the VIEW intent, nothing is started and nothing is
                // reported to the caller.
                if (activities.size() > 0) {
                    CommonUtil.startActivity(context, intent);
                }
            }

        }

    @SuppressLint({"ApplySharedPref"})
    public static final void setWipeFlag(String pimType) {
        AppLogger.Companion.traceFormat("Setting %s flag", pimType);
        SharedPreferences preferences = EncryptedSharedPreferences.Companion.getInstance();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(pimType, true);
        // commit writes synchronously, so the flag is stored before this method returns; the lint
        // suppression on apply is for this.
        editor.commit();
    }

    @SuppressLint({"ApplySharedPref"})
    public static final void resetWipeFlag(String pimType) {
        AppLogger.Companion.traceFormat("Resetting %s flag", pimType);
        SharedPreferences preferences = EncryptedSharedPreferences.Companion.getInstance();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(pimType, false);
        editor.commit();
    }

    public static final boolean isWipeFlagSet(String pimType) {
        SharedPreferences preferences = EncryptedSharedPreferences.Companion.getInstance();
        // An unset flag reads as false, so a wipe counts as in progress only after setWipeFlag
        // stores true.
        return preferences.getBoolean(pimType, false);
    }

    public static final boolean serverSupportsVCard4() {
        SharedPreferences preferences = EncryptedSharedPreferences.Companion.getInstance();
        return serverCapability(preferences, "tsContactsVCard4", false);
    }

    public static final boolean serverSupportsContactGroups() {
        SharedPreferences preferences = EncryptedSharedPreferences.Companion.getInstance();
        return serverCapability(preferences, "tsContactsGroups", false);
    }

    public static final boolean serverSupportsCalendarAttachments() {
        SharedPreferences preferences = EncryptedSharedPreferences.Companion.getInstance();
        return serverCapability(preferences, "tsCalendarRFC2445", false);
    }

    public final boolean serverSupportsSyncingOnlineMeetings() {
        SharedPreferences preferences = EncryptedSharedPreferences.Companion.getInstance();
        return serverCapability(preferences, "tsCalendarSyncOnlineMeetings", false);
    }

    public final boolean serverSupportsConnectionsPhotos() {
        SharedPreferences preferences = EncryptedSharedPreferences.Companion.getInstance();
        return serverCapability(preferences, "tsConnectionsProfiles", false);
    }

    public static final boolean serverSupportsFavorites() {
        SharedPreferences preferences = EncryptedSharedPreferences.Companion.getInstance();
        return serverCapability(preferences, "tsFavorites", false);
    }

    public static final boolean serverSupportsSuggestedTimes() {
        SharedPreferences preferences = EncryptedSharedPreferences.Companion.getInstance();
        return serverCapability(preferences, "tsResolveRecipients", false);
    }

    public static final boolean serverSupportsGhostMeetings() {
        SharedPreferences preferences = EncryptedSharedPreferences.Companion.getInstance();
        return serverCapability(preferences, "tsGhosting", false);
    }

    public static final boolean serverSupportsNonRepeatedMeetingGT24Hrs() {
        SharedPreferences preferences = EncryptedSharedPreferences.Companion.getInstance();
        return serverCapability(preferences, "tsGT24HM", false);
    }

    public static final WebView.HitTestResult getSimulatedLongClickHitTestResult() {
        return simulatedLongClickHitTestResult;
    }

    public static void getSimulatedLongClickHitTestResult$annotations() {
    }

    public final void setSimulatedLongPressHitTestResult(WebView.HitTestResult hitTestResult) {
        simulatedLongClickHitTestResult = hitTestResult;
    }

    public static final boolean serverSupportsNeedsAction() {
        SharedPreferences preferences = EncryptedSharedPreferences.Companion.getInstance();
        return serverCapability(preferences, "tsNeedsAction", false);
    }

    public final boolean serverSupportsRichTextCalendar() {
        SharedPreferences preferences = EncryptedSharedPreferences.Companion.getInstance();
        // Both the stored server capability and the local feature flag must be on.
        return serverCapability(preferences, "tsCalendarRichTextToDevice", false) && FeatureFlags.INSTANCE.isRichTextCalendarEnabled();
    }

    public final void setSimulatePushConfigErrors(boolean value) {
        simulatePushConfigErrors = value;
    }

    public final boolean shouldSimulatePushConfigErrors() {
        return simulatePushConfigErrors;
    }

    public final void setSimulateFlightMode(boolean value) {
        simulateFlightMode = value;
    }

    public final void setSimulateAlert100Messages(boolean value) {
        simulateAlert100Messages = value;
    }

    public static final boolean shouldSimulateAlert100Messages() {
        return simulateAlert100Messages;
    }

    public final void setSimulateSlowSyncForProgressBarIconDisplay(boolean value) {
        simulateSlowSyncForProgressBarIconDisplay = value;
    }

    public final boolean shouldSimulateSlowSyncForProgressBarIconDisplay() {
        return simulateSlowSyncForProgressBarIconDisplay;
    }

    public final void setPreventDelayDuringTest(boolean value) {
        preventDelayDuringTest = value;
    }

    public final boolean getPreventDelayDuringTest() {
        return preventDelayDuringTest;
    }

    public final void setPreventSyncDuringTest(boolean value) {
        preventSync = value;
    }

    public final boolean preventSyncDuringTest() {
        return preventSync;
    }

    public static final boolean isNetworkConnected(Context context) {
        boolean connected = false;
        boolean anyConnected = false;
        // A null context, or a missing connectivity service, counts as not connected.
        if (context == null) {
            return false;
        } else {
            ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo[] networkInfos = manager.getAllNetworkInfo();
                int count = networkInfos.length;

                for(int index = 0; index < count; ++index) {
                    NetworkInfo info = networkInfos[index];
                    // True if any network reports connected, whatever its type; the loop still
                    // runs through every entry after finding one.
                    if (info.isConnected()) {
                        anyConnected = true;
                    }
                }

                connected = anyConnected;
            }

            return connected;
        }
    }

    @SuppressLint({"NewApi"})
    public final boolean inFlightMode(Context context) {
        boolean flightMode = true;
        // With simulation on, the result is always true; otherwise it is true only when the global
        // airplane_mode_on setting is exactly 1, and an unset value counts as 0.
        if (!simulateFlightMode) {
            if (Settings.Global.getInt(context.getContentResolver(), "airplane_mode_on", 0) != 1) {
                flightMode = false;
            } else {
                flightMode = true;
            }
        }

        return flightMode;
    }

    public final boolean isInitialSync() {
        Controller.Companion companion = Controller.Companion;
        // Both conditions must hold: the last update time has never been set (0) and the sync
        // originator is not 1.
        return companion.getState().getLastUpdateTime() == 0L && companion.getSyncOriginator() != 1;
    }

    public final void parseMultiAccountHTTPHeader(HttpResponse response) {
        // The header must be present with the exact value "1". Any other value leaves the stored
        // setting untouched, and this method never clears it.
        if (response.hasHeader(VERSE_MULTIPLE_ACCOUNTS_HEADER) && "1".equals(response.header(VERSE_MULTIPLE_ACCOUNTS_HEADER))) {
            AppLogger.Companion.traceMessage("Multi-Account HTTP header enabled, server supports multiple accounts.");
            SharedPreferences.Editor editor = EncryptedSharedPreferences.Companion.getInstance().edit();
            // Stored as the string "1", which serverSupportsMultipleAccounts reads back through
            // serverCapability.
            editor.putString("tsVerseMultipleAccounts", "1").apply();
        }
    }

    public final boolean serverSupportsMultipleAccounts() {
        SharedPreferences preferences = EncryptedSharedPreferences.Companion.getInstance();
        return serverCapability(preferences, "tsVerseMultipleAccounts", false);
    }

    public final int getValidIndex(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        // getColumnIndex returns -1 for an unknown column; throwing here stops a bad index from
        // reaching later cursor reads.
        if (columnIndex < 0) {
            throw new IndexOutOfBoundsException(columnName + " not found in cursor");
        } else {
            return columnIndex;
        }
    }

    // a capability is supported when the server stored "1" for it
    public static final boolean serverCapability(SharedPreferences prefs, String key, boolean defaultValue) {
        // A missing key returns the caller's default. A present key is true only for the string
        // "1", so "0", "true" or any other value is false.
        if (!prefs.contains(key)) {
            return defaultValue;
        } else {
            String value = prefs.getString(key, "0");
            return "1".equals(value);
        }
    }

    private Util() {
    }

    static {
        $stable = 8;
        INSTANCE = new Util();
    }
}
