/*
 * Decides how remote images are offered in the web views of mail and calendar events. The bind
 * methods read the server prohibition, the user's always-load preference and the item's own
 * request. From these they show a prohibited notice, a show-images banner, or neither. Tapping the
 * banner stores the item's request, hides the banner and unblocks network images. The first time,
 * it also offers a preference dialog, and either of its buttons records that the user made a
 * choice. The event and mail paths run in parallel with the same logic.
 */
package com.pelrara.sync.traveler.android.common;

import app.prefs.EncryptedSharedPreferences;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;


import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.StringRes;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.traveler.ResourceIdsE;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.preference.SettingsActivity;
import com.pelrara.sync.traveler.android.preference.TravelerPreferences;

public final class RemoteImagesHelper {
    /**
     * Singleton. The static click handlers call back into this instance.
     */
    public static final RemoteImagesHelper INSTANCE = new RemoteImagesHelper();

    private RemoteImagesHelper() {
    }

    private final void showRemoteImagesProhibitedDialog(Activity fromActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fromActivity);
        builder.setTitle(TravelerResourceIds.remoteImagesTitle);
        builder.setMessage(TravelerResourceIds.remoteImagesProhibitedMessage);
        // The OK button only logs, and the dialog closes on the click.
        builder.setNegativeButton(StringRes.ok, (dialog, which) -> onProhibitedDialogDismissed(dialog, which));
        showDialog(builder, fromActivity);
        AppLogger.Companion.traceMessage("RemoteImages: Showing remoteImagesAreProhibited dialog");
    }

    private static final void onProhibitedDialogDismissed(DialogInterface dialog, int which) {
        AppLogger.Companion.traceMessage("RemoteImages: User dismissed the dialog");
    }

    private final void showRemoteImagesPreferencesDialog(SharedPreferences sharedPrefs, Activity fromActivity) {
        // Unlike the prohibited dialog, this one uses the app's alert dialog theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(fromActivity, ResourceIdsE.alertDialogTheme);
        builder.setTitle(TravelerResourceIds.remoteImagesTitle);
        builder.setMessage(TravelerResourceIds.remoteImagesPreferenceMessage);
        builder.setPositiveButton(TravelerResourceIds.settings, (dialog, which) -> onOpenSettingsClicked(sharedPrefs, fromActivity, builder, dialog, which));
        builder.setTitle(TravelerResourceIds.remoteImagesTitle);
        builder.setMessage(TravelerResourceIds.remoteImagesPreferenceMessage);
        builder.setNegativeButton(TravelerResourceIds.ok, (dialog, which) -> onOneTimeDialogOkClicked(sharedPrefs, dialog, which));
        showDialog(builder, fromActivity);
        AppLogger.Companion.traceMessage("RemoteImages: Showing showRemoteImagesPreferences dialog");
    }

    private static final void onOpenSettingsClicked(SharedPreferences sharedPrefs, Activity fromActivity, AlertDialog.Builder builder, DialogInterface dialog, int which) {
        AppLogger.Companion.traceMessage("RemoteImages: User opened the Settings dialog");
        // The choice is recorded before leaving, so the dialog is not offered again even if the
        // user changes nothing in settings.
        sharedPrefs.edit().putBoolean("devPloadRemoteImagesUserMadeChoice", true).apply();
        Intent intent;
        // Tablets on Android 12 open SettingsActivity with the FORCE_SHOW action. All other
        // devices open TravelerPreferences. Both receive the screen titles as resolved strings
        // from the builder's context.
        if (CommonUtil.isTablet(fromActivity) && CommonUtil.isAndroid12()) {
            intent = new Intent(fromActivity, SettingsActivity.class).setAction("FORCE_SHOW");
        } else {
            intent = new Intent(fromActivity, TravelerPreferences.class);
        }
        intent.putExtra("preferenceScreenToShow", builder.getContext().getString(TravelerResourceIds.preferenceScreenTitle));
        intent.putExtra("preferenceSecondaryScreenToShow", builder.getContext().getString(TravelerResourceIds.remoteImagesTitle));
        fromActivity.startActivity(intent);
    }

    private static final void onOneTimeDialogOkClicked(SharedPreferences sharedPrefs, DialogInterface dialog, int which) {
        AppLogger.Companion.traceMessage("RemoteImages: User clicked okay to close the one time settings dialog");
        // This is the same key the settings button writes, so either button stops future offers.
        sharedPrefs.edit().putBoolean("devPloadRemoteImagesUserMadeChoice", true).apply();
    }

    private final void showDialog(AlertDialog.Builder builder, Activity activity) {
        Dialog dialog = builder.create();
        // The owner activity is set before show().
        dialog.setOwnerActivity(activity);
        dialog.show();
    }

    private final void applyRemoteImagesForEvent(CalendarEvent calendar, View showRemoteImagesSection, WebView webView, Activity activity) {
        EncryptedSharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        // Offer the preference once, unless the user already chose
        if (!prefs.contains("devPloadRemoteImagesUserMadeChoice") && !Preferences.Companion.isLocked(prefs, "devPloadRemoteImages")) {
            showRemoteImagesPreferencesDialog(prefs, activity);
        }
        // Storing the request makes a later bindEventRemoteImages see forceShow as true, so the
        // banner is not shown again for this event.
        calendar.persistUserRequestedRemoteImagesBeShown();
        // The banner disappears once images are enabled.
        showRemoteImagesSection.setVisibility(View.GONE);
        // Network images are unblocked, and file access is enabled along with them.
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setAllowFileAccess(true);
    }

    private final void applyRemoteImagesForEmail(Email email, View showRemoteImagesSection, WebView webView, Activity activity) {
        EncryptedSharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        // Offer the preference once, unless the user already chose
        if (!prefs.contains("devPloadRemoteImagesUserMadeChoice") && !Preferences.Companion.isLocked(prefs, "devPloadRemoteImages")) {
            showRemoteImagesPreferencesDialog(prefs, activity);
        }
        // Same order as the event path: the request is stored on the mail, then the banner is
        // hidden and images are unblocked.
        email.persistUserRequestedRemoteImagesBeShown();
        showRemoteImagesSection.setVisibility(View.GONE);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setAllowFileAccess(true);
    }

    public final void bindEventRemoteImages(CalendarEvent calendarEvent, View showRemoteImagesSection, TextView remoteImagesProhibitedTextView, View showRemoteImagesAction, WebView webView, Activity activity) {
        // Only a body and attachments that are not truncated (both values 0 or less) are handled.
        // Otherwise no view's visibility is touched.
        if (calendarEvent.getBodyTrunc() <= 0) {
            boolean body_files = calendarEvent.getAttachTrunc() > 0;
            if (!body_files) {
                // The remote-images flag is worked out here, before containsRemoteImages reads it.
                calendarEvent.examineAndSetRemoteImagesFlagIfNotAlreadyDone(activity, true);
                AppLogger.Companion logger = AppLogger.Companion;
                Object[] formatArgs = new Object[5];
                EncryptedSharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
                boolean hasRemoteImages = calendarEvent.containsRemoteImages();
                // "1" means always load. The default "2" means an unset preference does not always
                // load. The prohibition defaults to "0", which means not prohibited.
                boolean alwaysShow = "1".equals(prefs.getString("devPloadRemoteImages", "2"));
                boolean forceShow = calendarEvent.userRequestedRemoteImagesBeShown();
                boolean prohibited = "1".equals(prefs.getString("devPprohibitRemoteImages", "0"));
                formatArgs[0] = calendarEvent.getId();
                formatArgs[1] = calendarEvent.subject;
                formatArgs[2] = Boolean.valueOf(alwaysShow);
                formatArgs[3] = Boolean.valueOf(forceShow);
                formatArgs[4] = Boolean.valueOf(prohibited);
                logger.trace2("RemoteImages: Status for event with LUID=%d and Subject=\"%s\"  alwaysShow=%b forceShow=%b prohibitedByServer=%b", formatArgs);
                // Both views are hidden first, so at most one of them ends up visible.
                remoteImagesProhibitedTextView.setVisibility(View.GONE);
                showRemoteImagesSection.setVisibility(View.GONE);
                // A prohibition takes priority. For example, with hasRemoteImages, prohibited and
                // alwaysShow all true, the notice is shown and the banner stays hidden.
                if (hasRemoteImages && prohibited) {
                    remoteImagesProhibitedTextView.setOnClickListener(view -> onProhibitedEventClick(activity, view));
                    remoteImagesProhibitedTextView.setVisibility(View.VISIBLE);
                } else if (hasRemoteImages && !forceShow && !alwaysShow) {
                    showRemoteImagesAction.setOnClickListener(view -> onShowRemoteImagesEventClick(calendarEvent, showRemoteImagesSection, webView, activity, view));
                    showRemoteImagesSection.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public final void bindMailRemoteImages(Email mail, View showRemoteImagesSection, TextView remoteImagesProhibitedTextView, View showRemoteImagesAction, WebView webView, Activity activity) {
        // Same decision as for events, made on the mail's own truncation values and flags.
        if (mail.getBodyTrunc() <= 0) {
            boolean body_files = mail.getAttachTrunc() > 0;
            if (!body_files) {
                mail.examineAndSetRemoteImagesFlagIfNotAlreadyDone(activity, true);
                AppLogger.Companion logger = AppLogger.Companion;
                Object[] formatArgs = new Object[5];
                EncryptedSharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
                boolean hasRemoteImages = mail.containsRemoteImages();
                boolean alwaysShow = "1".equals(prefs.getString("devPloadRemoteImages", "2"));
                boolean forceShow = mail.userRequestedRemoteImagesBeShown();
                boolean prohibited = "1".equals(prefs.getString("devPprohibitRemoteImages", "0"));
                // The mail is logged with its LUID and subject.
                formatArgs[0] = mail.getLuid();
                formatArgs[1] = mail.getSubject();
                formatArgs[2] = Boolean.valueOf(alwaysShow);
                formatArgs[3] = Boolean.valueOf(forceShow);
                formatArgs[4] = Boolean.valueOf(prohibited);
                logger.trace2("RemoteImages: Status for mail with LUID=%d and Subject=\"%s\"  alwaysShow=%b forceShow=%b prohibitedByServer=%b", formatArgs);
                remoteImagesProhibitedTextView.setVisibility(View.GONE);
                showRemoteImagesSection.setVisibility(View.GONE);
                if (hasRemoteImages && prohibited) {
                    remoteImagesProhibitedTextView.setOnClickListener(view -> onProhibitedMailClick(activity, view));
                    remoteImagesProhibitedTextView.setVisibility(View.VISIBLE);
                } else if (hasRemoteImages && !forceShow && !alwaysShow) {
                    showRemoteImagesAction.setOnClickListener(view -> onShowRemoteImagesMailClick(mail, showRemoteImagesSection, webView, activity, view));
                    showRemoteImagesSection.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private static final void onShowRemoteImagesMailClick(Email mail, View showRemoteImagesSection, WebView webView, Activity activity, View it) {
        // Static handlers delegate to INSTANCE so the lambdas capture only their arguments.
        INSTANCE.applyRemoteImagesForEmail(mail, showRemoteImagesSection, webView, activity);
    }

    private static final void onProhibitedMailClick(Activity activity, View it) {
        INSTANCE.showRemoteImagesProhibitedDialog(activity);
    }

    private static final void onShowRemoteImagesEventClick(CalendarEvent calendarEvent, View showRemoteImagesSection, WebView webView, Activity activity, View it) {
        INSTANCE.applyRemoteImagesForEvent(calendarEvent, showRemoteImagesSection, webView, activity);
    }

    private static final void onProhibitedEventClick(Activity activity, View it) {
        INSTANCE.showRemoteImagesProhibitedDialog(activity);
    }
}
