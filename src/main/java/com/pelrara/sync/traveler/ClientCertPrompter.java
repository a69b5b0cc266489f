/*
 * Drives the client-certificate prompt for the active account. It maps the certificate manager's
 * state to a setup-wizard screen and either posts a critical notification or starts the wizard
 * directly. One prompter exists per active account UUID, created on demand by getInstance. While a
 * notification is pending, showDialog swaps it for an in-app dialog whose positive button leads to
 * promptOrLaunch, which opens the system key picker inside the wizard activity and starts the
 * wizard elsewhere. The notificationShown and pickerShown flags keep these paths from overlapping.
 */
package com.pelrara.sync.traveler;

import app.prefs.EncryptedSharedPreferences;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.security.KeyChain;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import accounts.AccountsManager;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.TravelerNotification;
import com.pelrara.sync.client.TravelerNotificationManager;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.service.Settings;

import java.security.Principal;
import java.util.concurrent.ConcurrentHashMap;

public class ClientCertPrompter {
    /**
     * Maps an account UUID to its prompter; computeIfAbsent on the concurrent map creates at most
     * one prompter per UUID even when several threads ask at once.
     */
    private static final ConcurrentHashMap instances = new ConcurrentHashMap();
    private ClientCertAliasStore certStore = ClientCertAliasStore.Companion.getInstance();
    private Intent notificationIntent;
    /**
     * Set before the picker opens and cleared in onAliasChosen; while true, checkAndNotify returns
     * early and promptOrLaunch does not start the wizard.
     */
    private boolean pickerShown;
    /**
     * Non-null only while an in-app dialog exists; it is cleared by the dismiss listener or when
     * showing fails.
     */
    private AlertDialog dialog;
    /**
     * Set when showNotification posts and cleared by cancelNotification; showDialog only acts
     * while it is true.
     */
    private boolean notificationShown;
    private String host;
    private Principal[] issuers;
    private String[] keyTypes;
    private int port;
    private ClientCertManager certManager = ClientCertManager.Companion.getInstance();

    void setHost(String host) {
        this.host = host;
    }
    void setIssuers(Principal[] issuers) {
        this.issuers = issuers;
    }
    void setKeyTypes(String[] keyTypes) {
        this.keyTypes = keyTypes;
    }

    private String getStoredAlias() {
        SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        // Preference order: the stored ClientCert.Alias value, then the manager's current alias as
        // its default, and only when both are null the chooser preselect entry.
        String alias = prefs.getString("ClientCert.Alias", certManager.getAlias());
        if (alias == null && prefs.contains("ClientCert.Alias.Chooser.Preselect")) {
            alias = prefs.getString("ClientCert.Alias.Chooser.Preselect", null);
        }
       return alias;
    }

    private Intent buildWizardIntent(int screen) {
        Intent intent = new Intent(LoggableApplication.context, ConfigWizardCertInfo.class);
        intent.putExtra("screenToShow", screen);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Opens the system certificate picker, preselecting the stored alias.
     * @param activity calling UI activity
     */
    private void chooseAlias(Activity activity) {
        this.pickerShown = true;
        // No key types, issuers or host are passed and the port is -1, so the picker is not
        // narrowed; only the preselected alias is supplied.
        KeyChain.choosePrivateKeyAlias(
                activity, this::onAliasChosen, null, null, null, -1, getStoredAlias());
    }

    /**
     * Callback from KeyChain when user chooses cert in interactive dialog.
     * @param alias user-selected certificate
     */
    private void onAliasChosen(final String alias) {
        // Cleared first, so later prompts are allowed again whether or not an alias came back.
        pickerShown = false;
        // A null alias means the picker was closed without a choice, so the manager is resumed and
        // the notification stays.
        if (alias == null) {
            certManager.resume();
        } else {
            certManager.selectAlias(alias);
            ClientCertAuthHandler.Companion.getInstance().refreshCertificateState();
            // This also dismisses any open dialog.
            cancelNotification();
        }
    }

    public static ClientCertPrompter getInstance() {
        // Keyed by the active UUID at call time, so switching accounts yields a different
        // prompter.
        return (ClientCertPrompter) instances.computeIfAbsent(
                Settings.INSTANCE.getActiveUUID(), k -> new ClientCertPrompter());
    }

    private void launchWizard(int screen) {
        Intent intent = new Intent(LoggableApplication.context, ConfigWizardCertInfo.class);
        intent.putExtra("screenToShow", screen);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LoggableApplication.context.startActivity(intent);
    }

    /**
     * Combines the certificate base id with the account index so each account has its own
     * notification id.
     */
    private int getNotificationId() {
        return TravelerNotificationManager.INSTANCE.getAccountUniqueNotificationId(
                TravelerNotificationManager.CERT_NEEDED_NOTIFICATION_BASE_ID,
                AccountsManager.INSTANCE.getOrAssignIndex(
                        Settings.INSTANCE.getActiveUUID()));
    }

    private void showNotification(int screen) {
        AppLogger.trace("CBA: putting up notification for screen: %s", screen);
        NotificationManager notificationManager = (NotificationManager) LoggableApplication.context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder;

        CharSequence title, message, summary, intentExtra;
        notificationBuilder = new NotificationCompat.Builder(LoggableApplication.context, TravelerNotificationManager.INSTANCE.getCHANNEL_ID_CRITICAL_SYSTEM_MESSAGES());

        title = LoggableApplication.context.getText(TravelerResourceIds.criticalTitle);
        notificationBuilder.setSmallIcon(DrawableIds.notificationIcon);
        notificationBuilder.setTicker(title);
        notificationBuilder.setGroup("com.pelrara.sync.traveler_CRITICAL_SYSTEM_MESSAGES");
        notificationBuilder.setWhen(System.currentTimeMillis());
        PendingIntent launchIntent;
        notificationIntent = TravelerNotification.getIntent(ConfigWizardCertInfo.class);
        // The extra tells the wizard which screen to open.
        notificationIntent.putExtra("screenToShow", screen);
        // Request code 0 with FLAG_UPDATE_CURRENT makes a later post replace the extras of the
        // existing pending intent, so the newest screen wins.
        launchIntent = PendingIntent.getActivity(
                LoggableApplication.context, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        summary = LoggableApplication.context.getText(TravelerResourceIds.criticalSummary);
        message = LoggableApplication.context.getText(TravelerResourceIds.criticalMessage);
        // The account display name becomes the sub text, so notifications of different accounts
        // can be told apart.
        intentExtra = AccountsManager.INSTANCE.getDisplayName(Settings.INSTANCE.getActiveUUID());
        notificationBuilder.setContentTitle(summary);
        notificationBuilder.setContentText(message)
                .setSubText(intentExtra)
                .setContentIntent(launchIntent);

        notificationManager.notify(getNotificationId(), notificationBuilder.build());
        // The group summary uses a fixed id. cancelNotification removes it only once the group is
        // empty.
        notificationManager.notify(
                TravelerNotificationManager.SUMMARY_ID_FOR_CRITICAL_SYSTEM_MESSAGES,
                TravelerNotificationManager.INSTANCE.getSummaryNotificationForCriticalSystemMessages()
        );
        notificationShown = true;
    }

    void setPort(int port) {
        this.port = port;
    }

    void setStopAsking(boolean value) {
        SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        // Stored as the string "1"; clearing removes the key, so isStopAsking falls back to "0".
        if (value) prefs.edit().putString("ClientCert.StopAsking", "1").apply();
        else prefs.edit().remove("ClientCert.StopAsking").apply();
    }

    /**
     * Shows an in-app dialog if necessary
     * @param activity visible activity that will host the dialog
     */
    protected synchronized void showDialog(Activity activity) {
        // The flags and the button handler come from the prompter of the currently active account.
        ClientCertPrompter prompter = ClientCertPrompter.getInstance();
        // Nothing is shown when a dialog is already up, the picker is open, or no notification is
        // pending.
        if (dialog != null || prompter.isPickerShown() || !prompter.isNotificationShown()) {
            return;
        }
        // The dialog takes the place of the notification, so the notification is withdrawn first.
        prompter.cancelNotification();
        // The message depends on whether the manager already holds an alias.
        int messageId = ClientCertManager.Companion.getInstance().getAlias() != null ?
                TravelerResourceIds.selectedAliasMessage : TravelerResourceIds.unselectedAliasMessage;
        dialog = new AlertDialog.Builder(activity)
                .setTitle(TravelerResourceIds.dialogTitle)
                .setMessage(messageId)
                .setNegativeButton(TravelerResourceIds.negativeLabel, null)
                .setPositiveButton(TravelerResourceIds.positiveLabel, (dialog, which) -> {
                    dialog.cancel();
                    prompter.promptOrLaunch(activity);
                })
                .create();
        // cancel also dismisses, so both buttons and dismissDialog end here and free the field for
        // the next call.
        dialog.setOnDismissListener(d -> {
            this.dialog = null;
        });
        // A dialog that is not shown is never dismissed, so the field is cleared for a later call.
        if (activity.isFinishing()) {
            AppLogger.trace("The activity is already gone, so don't show the dialog");
            dialog = null;
            return;
        }

        // BadTokenException means the activity's window can no longer host a dialog; resetting the
        // field lets a later call retry.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException badTokenException) {
            AppLogger.trace(badTokenException);
            dialog = null;
        }
    }

    protected synchronized void dismissDialog() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    void cancelNotification() {
        // The flag is reset even without a context, and the stored intent and any dialog are
        // always cleared.
        notificationShown = false;
        if (LoggableApplication.context != null) {
            NotificationManager notMgr = ((NotificationManager) LoggableApplication.context
                    .getSystemService(Context.NOTIFICATION_SERVICE));
            notMgr.cancel(getNotificationId());
            if (TravelerNotificationManager.INSTANCE.isGroupEmpty("com.pelrara.sync.traveler_CRITICAL_SYSTEM_MESSAGES", notMgr)) {
                notMgr.cancel(TravelerNotificationManager.SUMMARY_ID_FOR_CRITICAL_SYSTEM_MESSAGES);
            }
        }
        notificationIntent = null;
        dismissDialog();
    }

    void promptOrLaunch(Activity activity) {
        // Outside the wizard activity this starts the wizard on the screen for the current state
        // unless the picker is open; inside the wizard it opens the picker.
        if (!(activity instanceof ConfigWizardCertInfo)) {
            if(!pickerShown) {
                int wizScreen = getScreenForState();
                launchWizard(wizScreen);
                return;
            }
            AppLogger.trace("Not launching wizard because picker is displayed");
            return;
        }
        chooseAlias(activity);
    }

    public Intent createConfigIntent() {
        Intent intent = new Intent(LoggableApplication.context, ConfigWizardCertInfo.class);
        // Screen 1 when no alias is selected, 2 when one is.
        intent.putExtra("screenToShow", certManager.getAlias() == null ? 1 : 2);
        return intent;
    }

    int getScreenForState() {
        // Maps the state and whether an alias exists to a screen: ERROR with an alias gives 2 and
        // without one gives 1, SELECTED_ALIAS without an alias gives 4, and unlisted states give
        // 0.
        switch(certManager.getState()) {
            case REQUESTED:
            case INIT:
                return 4;
            case REQUIRED:
                return 0;
            case NOT_NEEDED:
                if(certManager.getAlias() != null) {
                    return 2;
                }
                return 4;
            case ERROR:
                if(certManager.getAlias() != null) {
                    return 2;
                }
                return 1;
            case SELECTED_ALIAS:
                if(certManager.getAlias() == null) {
                    return 4;
                }
                return 0;
            default:
                return 0;
        }
    }

    public Intent createWizardIntent() {
        return buildWizardIntent(3);
    }

    public boolean isNotificationShown() {
        return notificationShown;
    }

    boolean isPickerShown()  { return pickerShown; }
    void setPickerShown(boolean value) { pickerShown = value; }

    boolean isStopAsking() {
        // Only the exact string "1" counts; the default "0" means keep asking.
        return EncryptedSharedPreferences.Companion.getInstance().getString("ClientCert.StopAsking", "0").equals("1");
    }

    void checkAndNotify() {
        int wizScreen = getScreenForState();
        // Stop-asking silences every state except REQUIRED.
        if(certManager.getState() != ClientCertManager.Status.REQUIRED && isStopAsking()) {
            return;
        }
        if(isPickerShown()) {
            return;
        }
        if(Utilities.isRegistered()) {
            // A registered device gets a notification unless the app is in front, the state is
            // ERROR and an alias exists. That case and every unregistered case start the wizard
            // directly; for example registered, resumed, ERROR with an alias gives
            // launchWizard(2).
            if (!TravelerActivity.isResumed || certManager.getState() != ClientCertManager.Status.ERROR || certManager.getAlias() == null) {
                showNotification(wizScreen);
                return;
            }
        }
        launchWizard(wizScreen);
    }

    /**
     * Instances come from getInstance, one per account.
     */
    protected ClientCertPrompter() {
    }
}
