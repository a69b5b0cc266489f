/*
 * Shows a screen asking the user to upgrade the app, with an HTML message and a button that opens
 * the app's store listing. Intent extras decide whether the user may dismiss it and whether
 * postpone choices are offered in days or in hours; onCreate and onNewIntent both go through
 * handleUpgradeIntent. Picking a postpone option stores the interval and the current time in
 * shared preferences, and dismissing sends a cancel broadcast to this package. When cancelling is
 * not allowed, back is ignored, and touching outside never closes the screen.
 */
package com.zalrenex.maas360.android.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;

import app.common.logging.core.Logger;

public class ForceUpgradeActivity extends Activity {
    private static final String TAG = ForceUpgradeActivity.class.getSimpleName();

    /**
     * Means "no postpone interval"; it is the first entry of both interval tables and the value
     * saved when nothing is selected.
     */
    public static final int DEFAULT_NEXT_INTERVAL_VALUE = -1;
    public static final String LAST_VIEWED_FORCED_UPGRADE_ACTIVITY = "LAST_VIEWED_FORCED_UPGRADE_ACTIVITY";
    public static final String NEXT_PROMPT_INTERVAL = "NEXT_PROMPT_INTERVAL";
    public static final String FORCE_UPGRADE_SHARED_PREF = "com.zalrenex.maas360.android.FORCE_UPGRADE_SHARED_PREF";
    public static final String FORCE_UPGRADE_DIALOG_CANCEL_ACTION = "FORCE_UPGRADE_DIALOG_CANCEL_ACTION";
    public static final String ALLOW_CANCEL = "ALLOW_CANCEL";
    public static final String UPGRADE_MSG = "UPGRADE_MSG";
    public static final String PURE_SOFT_BLOCK_MODE = "PURE_SOFT_BLOCK_MODE";
    private static final String SHOW_SPINNER = "SHOW_SPINNER";

    private boolean allowCancel = true;
    private boolean isPureSoftBlock = false;
    private boolean showSpinner = false;
    private WebView upgradeMsg;
    private Button googlePlayLinkButton;
    private Spinner promptAfterDaysSpinner;
    /**
     * Soft-block postpone intervals in milliseconds, indexed by spinner position: none, then one
     * day (86,400,000), three days (259,200,000) and seven days (604,800,000).
     */
    private static long[] promptAfterSpinnerValues = { DEFAULT_NEXT_INTERVAL_VALUE,
            1000L * 60 * 60 * 24, 1000L * 60 * 60 * 24 * 3, 1000L * 60 * 60 * 24 * 7 };

    /*
     * Values for postpone intervals for Hard block
     */
    private static long[] promptAfterSpinnerValuesForHardBlock = {
            DEFAULT_NEXT_INTERVAL_VALUE, 1000L * 60 * 60 * 3, 1000L * 60 * 60 * 6,
            1000L * 60 * 60 * 12};

    private void sendCancelBroadcast() {
        Intent intent = new Intent(FORCE_UPGRADE_DIALOG_CANCEL_ACTION);
        // Limiting the broadcast to this app's package keeps other apps from receiving the cancel
        // notice.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void openPlayStore() {
        String packageName = getApplication().getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Logger.warn(TAG, "Market App not found.");
            Toast.makeText(this, R.string.playstore_not_available, Toast.LENGTH_LONG).show();
            allowCancel = true;
        }
    }

    private void restoreSpinnerVisibility(Bundle savedInstanceState) {

        showSpinner = savedInstanceState.getBoolean(SHOW_SPINNER);

        if (showSpinner) {
            promptAfterDaysSpinner.setVisibility(View.VISIBLE);
        } else {
            promptAfterDaysSpinner.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.force_upgrade_activity_layout);
        setTitle(R.string.force_upgrade_heading);
        upgradeMsg = (WebView) findViewById(R.id.upgrade_msg_webview);
        setFinishOnTouchOutside(false);
        googlePlayLinkButton = (Button) findViewById(R.id.go_to_playstore_link);
        googlePlayLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore();
            }
        });
        promptAfterDaysSpinner = (Spinner) findViewById(R.id.prompt_after_days_spinner);
        promptAfterDaysSpinner.setOnItemSelectedListener(new SpinnerSelectionListener());

        // On recreation the saved visibility is applied first, then handleUpgradeIntent sets
        // visibility again from the intent, so ALLOW_CANCEL has the final say.
        if (savedInstanceState != null) {
            restoreSpinnerVisibility(savedInstanceState);
        }
        handleUpgradeIntent(getIntent());
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent just handled.
        setIntent(intent);
        handleUpgradeIntent(intent);
    }

    /**
     * Handles the intent to show the upgrade dialog
     * 
     * @param intent
     */
    private void handleUpgradeIntent(Intent intent) {

        // Default value of allowCancel is set to True
        allowCancel = intent.getBooleanExtra(ALLOW_CANCEL, true);
        // Soft block selects the day-based options and the day interval table; otherwise the
        // hour-based ones are used.
        isPureSoftBlock = intent.getBooleanExtra(PURE_SOFT_BLOCK_MODE, false);
        String encodedMsg = intent.getStringExtra(UPGRADE_MSG);
        String upgradeMsgStr = "";
        // UPGRADE_MSG is expected to be Base64 of UTF-8 HTML; any decode failure is logged and
        // leaves the string empty, so the default page is used.
        if (!TextUtils.isEmpty(encodedMsg)) {
            try {
                byte[] encodedMsgBytes = Base64.decode(encodedMsg, Base64.DEFAULT);
                upgradeMsgStr = new String(encodedMsgBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.logException(TAG, e);
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }
        }
        if (TextUtils.isEmpty(upgradeMsgStr)) {
            // Fallback page whose wording depends on allowCancel: one text for an optional
            // upgrade, another when the app is blocked until upgraded.
            upgradeMsgStr = "<Html><Body><p><br><br><br>" + "<b>"
                    + (allowCancel ? getString(R.string.upgrade_app_text) : getString(R.string.block_app_to_upgrade))
                    + "</b></p></Body></Html>";
        }

        upgradeMsg.loadDataWithBaseURL(null, upgradeMsgStr, "text/html", null, null);

        // The spinner appears only when dismissing is allowed; its adapter is rebuilt for each
        // intent so the options match the current block mode.
        if (allowCancel) {
            promptAfterDaysSpinner.setVisibility(View.VISIBLE);

            if (isPureSoftBlock) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                        R.layout.utils_spinner_layout, getResources().getStringArray(
                                R.array.postpone_prompt_by_days_options));
                promptAfterDaysSpinner.setAdapter(adapter);
            } else {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                        R.layout.utils_spinner_layout, getResources().getStringArray(
                                R.array.postpone_prompt_by_hours_options));
                promptAfterDaysSpinner.setAdapter(adapter);
            }
        } else {
            promptAfterDaysSpinner.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only this flag is saved; everything else is rebuilt from the intent in onCreate.
        outState.putBoolean(SHOW_SPINNER, showSpinner);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // When cancelling is disallowed, back presses are swallowed; otherwise the screen closes
        // and the cancel broadcast is sent.
        if (allowCancel) {
            super.onBackPressed();
            sendCancelBroadcast();
        }
    }

    /**
     * Overwrites the interval, the view time and the block mode together in one synchronous
     * commit.
     */
    private void savePromptPreferences(long nextPromptInterval, long lastViewedUserPromptTime) {
        SharedPreferences.Editor editForceUpgradePrefs = getSharedPreferences(FORCE_UPGRADE_SHARED_PREF,
                Context.MODE_PRIVATE).edit();
        editForceUpgradePrefs.putLong(LAST_VIEWED_FORCED_UPGRADE_ACTIVITY,
                lastViewedUserPromptTime);
        editForceUpgradePrefs.putLong(NEXT_PROMPT_INTERVAL, nextPromptInterval);
        editForceUpgradePrefs.putBoolean(PURE_SOFT_BLOCK_MODE, isPureSoftBlock);

        editForceUpgradePrefs.commit();
    }

    private class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Position indexes the interval table for the current mode; for example, position 2
            // saves 259,200,000 ms (three days) in soft-block mode and 21,600,000 ms (six hours)
            // in hard-block mode, each with the current time.
            if (isPureSoftBlock)
                savePromptPreferences(promptAfterSpinnerValues[position],
                        System.currentTimeMillis());
            else
                savePromptPreferences(promptAfterSpinnerValuesForHardBlock[position],
                        System.currentTimeMillis());

            // Any option other than the first one postpones the prompt and closes the screen
            if (position != 0) {
                sendCancelBroadcast();
                finish();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Overwrites both stored values with -1.
            savePromptPreferences(DEFAULT_NEXT_INTERVAL_VALUE, DEFAULT_NEXT_INTERVAL_VALUE);
        }
    }
}
