package com.pelrara.sync.traveler.android.common;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.pelrara.android.common.DialogHelper;
import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.android.common.launch.ErrorActivity;
import com.pelrara.sync.traveler.DeviceAdmin;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.MenuIds;
import com.pelrara.sync.traveler.StatusActivity;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.ViewIds;
import com.pelrara.sync.traveler.android.launch.ForceShowActivityCheck;
import com.pelrara.sync.traveler.android.launch.SecurityCheck;
import com.pelrara.sync.traveler.android.launch.SecurityNagCheck;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.PolicyFlagHelper;

public class SecurityNeededActivity extends ErrorActivity {

    // define the required actions in order to display the correct content and button content
    protected final static int ACTION_ADD_ADMIN = 1;
    /**
     * Each action code selects the button behavior in onActionButtonClick. Any other value,
     * including the initial -1, makes the button act as back.
     */
    protected final static int ACTION_CHANGE_PASSWORD = 2;
    protected final static int ACTION_ENABLE_ENCRYPTION = 3;
    protected final static int ACTION_CHANGE_ENCRYPTION = 4;

    // define requestCodes
    protected final static int ADD_ADMIN_REQUEST = 100;

    // basically a flag within the extra bundle of the intent: only nag the user about security
    // instead of holding up the app.
    protected final static String NAG_ONLY = "com.pelrara.sync.traveler.NAG_ONLY";

    /**
     * Intent extra read in onCreate. When true, getStartCheck returns a ForceShowActivityCheck for
     * this class.
     */
    protected final static String FORCE_SHOW = "com.pelrara.sync.traveler.FORCE_SHOW";

    // set by resolveContentLayout when the password has to be changed
    protected boolean needsPassword;

    // forces the activity to be shown regardless of the security state
    protected boolean forceShow;

    /**
     * Set only by resolveContentLayout. It stays -1 when every check passes or encryption is
     * unsupported.
     */
    int requiredAction = -1;

    private void showFailureDialog() {
        if (!isFinishing()) {
            // Id 1 is the only id onCreateDialog builds. Nothing is shown while the activity is
            // finishing.
            showDialog(1);
        }
    }

    /**
     * forceShow takes precedence over needsPassword, which takes precedence over the plain
     * security check.
     */
    @Override
    public ActivityCheck getStartCheck() {

        if (forceShow) {
            return new ForceShowActivityCheck( getClass());
        }
        else if (needsPassword) {
            return SecurityNagCheck.INSTANCE;
        }
        return SecurityCheck.INSTANCE;
    }

    public void onActionButtonClick(View v) {
        switch (requiredAction) {
            case ACTION_ADD_ADMIN:
                if (!DeviceAdmin.enableSecurity(this)) {
                    showFailureDialog();
                }
                break;
            case ACTION_CHANGE_PASSWORD:
                if (!DeviceAdmin.setNewPassword(this)) {
                    showFailureDialog();
                }
                break;
            case ACTION_ENABLE_ENCRYPTION:
                if (!DeviceAdmin.launchEncryption(this)) {
                    showFailureDialog();
                }
                break;
            case ACTION_CHANGE_ENCRYPTION:
                if (!DeviceAdmin.openSecuritySettingsUI(this)) {
                    showFailureDialog();
                }
                break;
            default:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // The result counts as success if this run is only a nag, if the admin request returned
        // OK, or if the set-password request returned with a password that now passes. Anything else shows
        // the failure dialog.
        if (getIntent().getBooleanExtra(NAG_ONLY, false) || (requestCode == ADD_ADMIN_REQUEST && resultCode == RESULT_OK) || (requestCode == DeviceAdmin.SET_PASSWORD && DeviceAdmin.isActivePasswordSufficient( this ))) {
            // The policy is marked for update before the OK result is set and the screen closes.
            PolicyFlagHelper.instance.markPolicyUpdateNeeded();

            setResult(RESULT_OK);
            finish();
        }
        else {
            //else: something prevented the security requirement from being met.
            showFailureDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // The activity leaves with OK only when the device now passes. Otherwise the default back
        // handling runs.
        boolean passesChecks = DeviceAdmin.checkSecurity();

        if (passesChecks) {
            setResult(RESULT_OK);
            finish();
        }
        else {
            super.onBackPressed();
        }

    }

    public void onCancelClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // resolveContentLayout also sets needsPassword and requiredAction, so it must run before
        // the nag check below reads needsPassword.
        setContentView(resolveContentLayout());

        Button button = (Button) findViewById(ViewIds.actionButton);

        Intent launchIntent = getIntent();


        forceShow = launchIntent.getBooleanExtra(FORCE_SHOW, false);

        // if we only want to run a nag and no password change is needed,
        // perform the required action right away.
        if (launchIntent.getBooleanExtra(NAG_ONLY, false)) {
            // performClick fires the button's click handling at once, so a nag needs no user input
            // unless a password change is required.
            if (!needsPassword && button != null) {
                button.performClick();
            }
        }

        Utilities.setupIBMVerseTitle( this );
    }

    @Override
    protected Dialog onCreateDialog(int which) {

        Dialog dialog = null;

        // Any id other than 1 gets null.
        if (which == 1) {
            dialog = DialogHelper.createAlertDialog(this,
                                                    getString(StringIds.securityErrorTitle),
                                                    getString(StringIds.securityErrorMessage),
                                                    true, null);
        }
        return dialog;

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate( MenuIds.securityNeeded, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.menuUpdateConfig) {
            // After a config update is signalled, this screen closes and StatusActivity starts.
            // FLAG_ACTIVITY_CLEAR_TOP clears any activities above it.
            Controller.signalConfig(true, false);
            finish();
            startActivity(new Intent(this, StatusActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This uses DeviceAdmin-isX  to determine the appropriate layout to display
     */
    int resolveContentLayout() {
        // Checks run in order: admin, then password, then encryption. The first failing check
        // picks the layout. If all pass, the device admin layout is returned and needsPassword and
        // requiredAction stay unchanged.
        int layoutId = LayoutIds.securityDeviceAdmin;

        // if the policy hasn't been enabled yet, but admin access is required.
        if (!DeviceAdmin.isPolicyActive(this) && DeviceAdmin.shouldRequireDeviceAdmin(this, true)) {
            needsPassword = false;
            requiredAction = ACTION_ADD_ADMIN;
        } // else if not sufficient password
        else if (!DeviceAdmin.isActivePasswordSufficient(this)) {
            layoutId = LayoutIds.securityPassword;
            needsPassword = true;
            requiredAction = ACTION_CHANGE_PASSWORD;
        } // else if don't have the correct encryption settings
        else if (!DeviceAdmin.isDeviceEncryptionCompliant(this)) {

            if (DeviceAdmin.isUsingEncryptionDefaultKey(this)) {
                layoutId = LayoutIds.securityEncryptionKey;
                requiredAction = ACTION_CHANGE_ENCRYPTION;
            } else if (!DeviceAdmin.isDeviceEncryptionSupported(this)) {
                // No action is set here, so the button falls back to back handling.
                layoutId = LayoutIds.securityEncryptionUnsupported;
            }
            else {
                layoutId = LayoutIds.securityEncryption;
                requiredAction = ACTION_ENABLE_ENCRYPTION;
            }
        }

        return layoutId;
    }
}
