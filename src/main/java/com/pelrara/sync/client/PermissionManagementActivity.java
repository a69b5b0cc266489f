/*
 * Shows why a runtime permission is needed and requests it, then reacts to the user's answer.
 * manageLaunchParameters reads the intent extras before the layout is filled in, because they
 * choose the texts and whether the main button opens the app settings. A granted permission can
 * switch on the preference named by the launch, refreshes the widgets and queues the missing half
 * of a read/write pair for a follow-up request. A denied permission can switch off a dependent
 * preference unless that preference is locked. Request codes 1, 2 and 3 pass through getResult to
 * decide the activity result before it finishes.
 */
package com.pelrara.sync.client;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.pelrara.android.common.DarkModeHelper;
import com.pelrara.android.common.EdgeToEdgeHelper;
import com.pelrara.android.common.PermissionPromptHelper;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.widgets.TodayWidget;

import app.glance.GlanceWidgetUpdater;
import app.prefs.EncryptedSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class PermissionManagementActivity extends AppCompatActivity {

    /**
     * The single permission requested with code 1; null leaves the title and reason texts at their
     * layout defaults.
     */
    String permission;

    /**
     * When true, the first button tap requests all required dangerous permissions at once instead
     * of just this one.
     */
    boolean isInitialRequest = false;
    /**
     * Set in onCreate when the permission is marked as don't-prompt-again; the button then opens
     * system settings.
     */
    boolean gotItButtonLaunchesSettings = false;
    boolean fromTodayWidget = false;

    /**
     * Preference key to switch on after a grant; null or empty skips
     * enablePreferenceWhenPermissionIsGranted.
     */
    String affectedPreference;
    SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();

    /**
     * Writes newValue only when preferenceEnabled, given defaultValueWhenEnabled, says the
     * preference is on and isNotLocked allows the change. Otherwise it only logs, using the locked
     * code or the generic denied message.
     */
    protected void managePermissionsUpdatesWhenDenied(final String preference, final String defaultValueWhenEnabled, final String newValue,
            final String permissionType, final int artifactorDeniedCode, final int artifactorLockedCode) {

        final VersePermissionsUtils utils = VersePermissionsUtils.INSTANCE;
        if(utils.preferenceEnabled(prefs, preference, defaultValueWhenEnabled)) {
            if(utils.isNotLocked(preference)) {
                prefs.edit().putString(preference, newValue).apply();
                AppLogger.info(artifactorDeniedCode);
            } else  {
                AppLogger.info(artifactorLockedCode);
            }
        } else {
            AppLogger.info(TravelerResourceIds.permissionDeniedLog, permissionType);
        }
    }

    /**
     * Boolean counterpart of the string version, with the same decision order.
     */
    protected void managePermissionsUpdatesWhenDenied(final String preference, final boolean defaultValueWhenEnabled, final boolean newValue,
            final String permissionType, final int artifactorDeniedCode, final int artifactorLockedCode) {

        final VersePermissionsUtils utils = VersePermissionsUtils.INSTANCE;
        if(utils.preferenceEnabled(prefs, preference, defaultValueWhenEnabled)) {
            if(utils.isNotLocked(preference)) {
                prefs.edit().putBoolean(preference, newValue).apply();
                AppLogger.info(artifactorDeniedCode);
            } else  {
                AppLogger.info(artifactorLockedCode);
            }
        } else {
            AppLogger.info(TravelerResourceIds.permissionDeniedLog, permissionType);
        }
    }

    /**
     * Example: code 1 with grants [0] gives 0 and [-1] gives 1; code 2 with any non-empty grants
     * gives -1; empty grants or any other code, including 3, give -2, which the caller skips.
     */
    protected static int getResult(final int requestCode, final int[] grantResults){
        int result = -2;
        if(grantResults.length > 0){
            if(requestCode == 1){
                result = grantResults[0] == 0 ? 0 : 1;
            }else if(requestCode == 2){
                result = -1;
            }
        }

        return result;
    }

    /**
     * Recognizes only three preference keys; any other key changes nothing. The caller makes sure
     * affectedPreference is non-empty first.
     */
    protected void enablePreferenceWhenPermissionIsGranted() {
        if (affectedPreference.equals("contacts.showOSContacts"))  {
            prefs.edit().putString("contacts.showOSContacts", "true").apply();
            AppLogger.trace("Enabling CONTACTS_SHOW_OS_CONTACTS since the call was from " +
                    "preferences and the permission was granted");
        } else if (affectedPreference.equals("devPexportContacts"))  {
            prefs.edit().putString("devPexportContacts", "true").apply();
            AppLogger.trace("Enabling EXPORT_CONTACTS_TO_OS since the call was from " +
                    "preferences and the permission was granted");
        } else if (affectedPreference.equals("devPos.calendars.view"))  {
            prefs.edit().putString("devPos.calendars.view", "true").apply();
            AppLogger.trace("Enabling INTEGRATE_OS_CALENDARS_SERVER_PREF since the call was from " +
                    "preferences and the permission was granted");
        }
    }

    /**
     * A null intent leaves every field at its default, so the screen behaves as a plain single
     * request with no preference to enable.
     */
    protected void manageLaunchParameters(Intent parameters){
        if(parameters != null){
            isInitialRequest = parameters.getBooleanExtra(PermissionPromptHelper.keyInitialRequest, false);
            permission = parameters.getStringExtra(PermissionPromptHelper.keyPermission);
            affectedPreference = parameters.getStringExtra(PermissionPromptHelper.keyFromPreferences);
            VersePermissionsUtils utils = VersePermissionsUtils.INSTANCE;
            fromTodayWidget = parameters.getBooleanExtra("from-today-widget",
                    false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        DarkModeHelper.setLightStatusBar(this);
        // Must run before the views are set up, because permission and the don't-prompt state
        // decide the texts and the button mode below.
        manageLaunchParameters(getIntent());
        setContentView(LayoutIds.permissionLayout);

        final View permissionsRoot = findViewById(ResourceIds.permissionsRoot);
        EdgeToEdgeHelper.INSTANCE.applyEdgeToEdge(getWindow(), permissionsRoot);
        DarkModeHelper.INSTANCE.updateSystemBarAppearance(getWindow(), this);


        final Button gotItButton = (Button) findViewById(ResourceIds.gotItButton);

        TextView reason = (TextView) findViewById(ResourceIds.reasonText);
        TextView dontPrompt = (TextView) findViewById(ResourceIds.dontPromptText);
        TextView permissionManagement = (TextView) findViewById(ResourceIds.titleText);
        TextView notNow = (TextView) findViewById(ResourceIds.notNowButton);
        // "Not now" is hidden by default and shown only when the button will send the user to
        // settings.
        notNow.setVisibility(View.INVISIBLE);
        if (permission != null){
            permissionManagement.setText(TravelerResourceIds.permissionTitle);
            if (PermissionPromptHelper.isDontPromptAgain(permission)) {
                dontPrompt.setText(TravelerResourceIds.dontPromptMessage);
                notNow.setVisibility(View.VISIBLE);
                gotItButton.setText(TravelerResourceIds.openSettingsButton);
                gotItButtonLaunchesSettings = true;
            }else{
                dontPrompt.setVisibility(View.INVISIBLE);
            }
            // Any permission not listed here keeps the layout's default reason text.
            if (permission.equals(Manifest.permission.WRITE_CONTACTS)){
                reason.setText(TravelerResourceIds.writeContactsMessage);
            }else if(permission.equals(Manifest.permission.READ_CONTACTS)){
                reason.setText(TravelerResourceIds.readContactsMessage);
            }else if(permission.equals(Manifest.permission.WRITE_CALENDAR)){
                // no reason text is shown for calendar write access
            }else if(permission.equals(Manifest.permission.READ_CALENDAR)){
                reason.setText(TravelerResourceIds.readCalendarMessage);
            }else if(permission.equals(Manifest.permission.CALL_PHONE)) {
                reason.setText(TravelerResourceIds.callPhoneMessage);
            }else if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                reason.setText(TravelerResourceIds.writeStorageMessage);
            }else if(permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
                reason.setText(TravelerResourceIds.readStorageMessage);

            }
        }

        gotItButton.setEnabled(true);
        gotItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once and never re-enabled here, so a second tap cannot start another
                // request or settings launch.
                gotItButton.setEnabled(false);
                if(gotItButtonLaunchesSettings) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = Uri.fromParts("package",getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                    // Result 1 matches the "Not now" path: the permission was not granted during
                    // this screen.
                    setResult(1);
                    finish();
                }else if(isInitialRequest){
                    // Request code 2 makes getResult report -1 for any non-empty answer, whatever
                    // each permission's outcome.
                    ActivityCompat.requestPermissions(PermissionManagementActivity.this,
                            VersePermissionsUtils.INSTANCE.generateAllRequiredDangerousPermissionsList(
                                    PermissionManagementActivity.this, prefs), 2);
                    // Cleared so that the initial-request mode is not used a second time.
                    isInitialRequest = false;
                }else{
                    ActivityCompat.requestPermissions(PermissionManagementActivity.this, new
                            String[]{PermissionManagementActivity.this.permission}, 1);
                }
            }
        });

        notNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(1);
                finish();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        final List<String> readWritePermissionRequestList = new ArrayList<String>();
        for(int index = 0; index < permissions.length; index++){
            if(grantResults[index] == android.content.pm.PackageManager.PERMISSION_GRANTED){
                AppLogger.info(TravelerResourceIds.grantedLog, permissions[index]);

                if (!TextUtils.isEmpty(affectedPreference)) {
                    enablePreferenceWhenPermissionIsGranted();
                }
                GlanceWidgetUpdater.INSTANCE.startWidgetRefresh();

                if (fromTodayWidget) {
                    TodayWidget.INSTANCE.refreshWidgets(this);
                }

                // Example: READ_CONTACTS granted while WRITE_CONTACTS is missing queues
                // WRITE_CONTACTS for the follow-up request; the calendar and storage pairs work
                // the same way.
                if(permissions[index].equals(Manifest.permission.READ_CONTACTS)){
                    if (PermissionPromptHelper.isPermissionMissing(this, Manifest.permission.WRITE_CONTACTS)){
                        readWritePermissionRequestList.add(Manifest.permission.WRITE_CONTACTS);
                    }
                }else if(permissions[index].equals(Manifest.permission.WRITE_CONTACTS)){
                    if(PermissionPromptHelper.isPermissionMissing(this, Manifest.permission.READ_CONTACTS)){
                        readWritePermissionRequestList.add(Manifest.permission.READ_CONTACTS);

                    }
                }else if(permissions[index].equals(Manifest.permission.READ_CALENDAR)){
                    if (PermissionPromptHelper.isPermissionMissing(this, Manifest.permission.WRITE_CALENDAR)){
                        readWritePermissionRequestList.add(Manifest.permission.WRITE_CALENDAR);
                    }
                }else if(permissions[index].equals(Manifest.permission.WRITE_CALENDAR)){
                    if(PermissionPromptHelper.isPermissionMissing(this, Manifest.permission.READ_CALENDAR)){
                        readWritePermissionRequestList.add(Manifest.permission.READ_CALENDAR);
                    }
                }else if(permissions[index].equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
                    if (PermissionPromptHelper.isPermissionMissing(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        readWritePermissionRequestList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }else if(permissions[index].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    if(PermissionPromptHelper.isPermissionMissing(this, Manifest.permission.READ_EXTERNAL_STORAGE)){
                        readWritePermissionRequestList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                }
            }else{
                // Each known permission maps to its dependent preference, and the new value is
                // written only if that preference is currently on and not locked.
                if(permissions[index].equals(Manifest.permission.READ_CONTACTS)){
                    // Force show contacts setting to off
                    managePermissionsUpdatesWhenDenied("contacts.showOSContacts", "false", "false", permissions[index],
                            TravelerResourceIds.contactsDeniedLog, TravelerResourceIds.contactsLockedLog);
                }else if(permissions[index].equals(Manifest.permission.WRITE_CONTACTS)){
                    // Force export contacts to OS off
                    managePermissionsUpdatesWhenDenied("devPexportContacts", "true", "false", permissions[index],
                            TravelerResourceIds.writeContactsDeniedLog, TravelerResourceIds.writeContactsLockedLog);
                }else if(permissions[index].equals(Manifest.permission.READ_CALENDAR)){
                    // Force OS calendar integration off
                    managePermissionsUpdatesWhenDenied("devPos.calendars.view", "false", "false", permissions[index],
                            TravelerResourceIds.readCalendarDeniedLog, TravelerResourceIds.readCalendarLockedLog);
                }else if(permissions[index].equals(Manifest.permission.WRITE_CALENDAR)){
                    // Force export calendar to OS to off
                    managePermissionsUpdatesWhenDenied("devPexportCalendar", "0", "0", permissions[index],
                            TravelerResourceIds.writeCalendarDeniedLog, TravelerResourceIds.writeCalendarLockedLog);
                }else {
                    AppLogger.info(TravelerResourceIds.permissionDeniedLog, permissions[index]);
                }


                // Short-circuit: suppressPrompt is called only when the system would no longer
                // show a rationale, and the trace is logged only if it returns true.
                if(!shouldShowRequestPermissionRationale(permissions[index])
                        && PermissionPromptHelper.suppressPrompt(permissions[index])){

                    AppLogger.trace("User requested to never be prompted again for permission " + permissions[index]);
                }
            }
        }
        if(!readWritePermissionRequestList.isEmpty()) {
            AppLogger.trace("Requesting permission for READ/WRITE pair for the following: %s",
                    readWritePermissionRequestList.toString());
            // Code 3 brings this callback back with the partner results; getResult then returns
            // -2, so that pass finishes without setting a result.
            ActivityCompat.requestPermissions(this, readWritePermissionRequestList.toArray(new String[0]), 3);
            // Returns without finishing, so the activity stays open to receive the follow-up
            // answer.
            return;
        }
        final int setResult = getResult(requestCode, grantResults);
        // Skips -2 so that no result is set for an empty answer or an unknown request code.
        if(setResult >= -1){
            setResult(setResult);
        }
        finish();
    }
}
