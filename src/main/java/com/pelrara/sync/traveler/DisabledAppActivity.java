/*
 * Base screen shown when an app area is blocked, explaining why and offering a way out. Its MDM
 * flags are stored as strings in the encrypted preferences and are read fresh on each call to
 * isAccessDisabled, getAccessDisabledMessage and isOnlySuppliedMessage. onCreate registers the
 * activity as a preference listener and points one button at either the MDM agent or the settings
 * screen. onStart chooses the message text, and the listener finishes the activity once access is
 * turned back on. Subclasses supply the app name used in the messages.
 */
package com.pelrara.sync.traveler;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.crypto.AppCrypto;
import app.prefs.EncryptedSharedPreferences;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.launch.ErrorActivity;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;
import com.pelrara.sync.traveler.android.preference.SettingsActivity;
import com.pelrara.sync.traveler.android.preference.TravelerPreferences;

public abstract class DisabledAppActivity extends ErrorActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    protected abstract String getAppName();

    /**
     * Boolean.parseBoolean yields true only for "true" in any letter case; "false", "yes" or a
     * missing value all read as false.
     */
    public static boolean isAccessDisabled() {
        return Boolean.parseBoolean(EncryptedSharedPreferences.Companion.getInstance().getString("MDM.access_disabled", "false"));
    }

    public static String getAccessDisabledMessage() {
        return EncryptedSharedPreferences.Companion.getInstance().getString("MDM.access_disabled_message", null);
    }

    /**
     * True only when a custom message is stored and the only_supplied flag parses as true.
     */
    public static boolean isOnlySuppliedMessage(Context context) {
        if (getAccessDisabledMessage() != null) {
            return Boolean.parseBoolean(EncryptedSharedPreferences.Companion.getInstance().getString("MDM.only_supplied_message", "false"));
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent launchAgent;
        super.onCreate(savedInstanceState);
        // The listener is removed in onDestroy and also as soon as access is re-enabled.
        EncryptedSharedPreferences.Companion.getInstance().registerOnSharedPreferenceChangeListener(this);
        setContentView(LayoutIds.layoutAccessDisabled);
        Button openAgentButton = findViewById(ResourceIds.openAgentButton);
        // Button target order: the MDM agent while blocked, otherwise settings when AppCrypto is
        // active, otherwise a disabled button. In the last case launchAgent stays null and the
        // early return below attaches no listener.
        if (isAccessDisabled()) {
            openAgentButton.setText(TravelerResourceIds.mdmAgentButton);
            launchAgent = MDM.instance().getMDMAgentLaunchIntent(getApplicationContext());
        } else if (AppCrypto.getInstance().isActive()) {
            launchAgent = new Intent(this, TravelerPreferences.class);
            // When CommonUtil.isTablet and isAndroid12L are both true, SettingsActivity with
            // action FORCE_SHOW replaces TravelerPreferences; either intent carries the settings
            // screen key extra.
            if (CommonUtil.isTablet(this) && CommonUtil.isAndroid12L()) {
                launchAgent = new Intent(this, SettingsActivity.class);
                launchAgent.setAction("FORCE_SHOW");
            }
            launchAgent.putExtra("preferenceScreenToShow", getString(TravelerResourceIds.settingsScreenKey));
        } else {
            openAgentButton.setEnabled(false);
            launchAgent = null;
        }
        if (openAgentButton == null || launchAgent == null) {
            return;
        }
        openAgentButton.setVisibility(View.VISIBLE);
        final Intent intent = launchAgent;
        openAgentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                try {
                    // If no activity handles the intent, the error is logged and a long toast is
                    // shown instead of letting the exception escape.
                    CommonUtil.startActivity(button.getContext(), intent);
                } catch (ActivityNotFoundException noSyncAgent) {
                    AppLogger.trace(noSyncAgent);
                    Toast.makeText(DisabledAppActivity.this, TravelerResourceIds.launchFailedMessage, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu m) {
        super.onCreateOptionsMenu(m);
        // While access is blocked, returning false shows no menu. Otherwise a single settings
        // entry is added with the same intent choice as onCreate, and allowBack is set.
        if (isAccessDisabled()) {
            return false;
        }
        Intent intent = new Intent(this, TravelerPreferences.class);
        if (CommonUtil.isTablet(this) && CommonUtil.isAndroid12L()) {
            intent = new Intent(this, SettingsActivity.class);
            intent.setAction("FORCE_SHOW");
        }
        intent.putExtra("preferenceScreenToShow", getString(TravelerResourceIds.settingsScreenKey));
        m.add(0, 0, 0, TravelerResourceIds.menuSettingsTitle).setIcon(android.R.drawable.ic_menu_preferences).setIntent(intent);
        allowBack = true;
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPreferenceListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because onUserInteraction calls MDM.allowAccess, access is refreshed on every resume as
        // well as on each user touch.
        onUserInteraction();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Finishes with RESULT_OK only when the flag changes to false.
        if ("MDM.access_disabled".equals(key) && !Boolean.parseBoolean(sharedPreferences.getString(key, "false"))) {
            // A removed key also reads as the "false" default, so removal finishes the activity
            // too.
            setResult(RESULT_OK);
            finish();
            unregisterPreferenceListener();
        }
    }

    @Override
    protected void onStart() {
        String message;
        super.onStart();
        // Cases: not blocked gives the default message, and blocked without custom text gives the
        // format with the app name. Custom text with only-supplied set shows that text alone;
        // otherwise the format, a blank line and the custom text are joined, so a custom "Contact
        // IT" gives "<formatted>\n\nContact IT".
        if (!isAccessDisabled()) {
            message = getDefaultMessage();
        } else if (getAccessDisabledMessage() == null) {
            message = getString(TravelerResourceIds.accessDisabledFormat, getAppName());
        } else if (isOnlySuppliedMessage(this)) {
            message = getAccessDisabledMessage();
        } else {
            message = getString(TravelerResourceIds.accessDisabledFormat, getAppName()) + "\n\n" + getAccessDisabledMessage();
        }
        ((TextView) findViewById(android.R.id.text1)).setText(message);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        MDM.instance().allowAccess(this, true);
    }

    /**
     * Used for the not-blocked case; subclasses may override it.
     */
    protected String getDefaultMessage() {
        return getString(TravelerResourceIds.defaultMessageFormat, getAppName());
    }

    private void unregisterPreferenceListener() {
        EncryptedSharedPreferences.Companion.getInstance().unregisterOnSharedPreferenceChangeListener(this);
    }
}
