package com.pelrara.sync.traveler;

import android.content.Context;

import app.crypto.AppCrypto;
import app.prefs.EncryptedSharedPreferences;

import com.pelrara.sync.traveler.android.common.TravelerPasswordNeededActivity;
import com.pelrara.sync.traveler.android.launch.ActivityPreferenceCheck;

/**
 * Preference check that also switches to the password needed activity
 * when it is required
 */
public class ActivityPreferenceOrMDMCheck extends ActivityPreferenceCheck {

    /** The feature's own disabled screen, shown again after the password screen was set. */
    private final Class disabledActivity;

    /**
     * @param pref pref to check
     * @param val expected value of pref
     * @param activity the activity to use if the prefs do not match
     */
    public ActivityPreferenceOrMDMCheck(String pref, String val, Class activity) {
        super(pref, val, activity);
        disabledActivity = activity;
    }

    /**
     * @param pref pref to check
     * @param val expected value of pref
     * @param activity the activity to use if the prefs do not match
     */
    public ActivityPreferenceOrMDMCheck(String pref, boolean val, Class activity) {
        super(pref, val, activity);
        disabledActivity = activity;
    }

    @Override
    public boolean isSatisfied(Context context) {
        // check if mobile access is disabled
        if(DisabledAppActivity.isAccessDisabled()) {
            // set the disabled access activity to be displayed
            activityClass = disabledActivity;
            return false;
        }

        // encryption is not initialized and the password is not saved locally
        if(!AppCrypto.getInstance().isInitialized() &&
           EncryptedSharedPreferences.Companion.getInstance().contains("com.pelrara.android.common.dontSaveLocal")) {
            // set activity to be displayed
            activityClass = TravelerPasswordNeededActivity.class;
            // This applies only when crypto is not initialized and the "dontSaveLocal" key exists;
            // its stored value is not read.
            return false;

        }

        // Otherwise the plain preference comparison decides.
        activityClass = disabledActivity;
        return super.isSatisfied(context);
    }
}
