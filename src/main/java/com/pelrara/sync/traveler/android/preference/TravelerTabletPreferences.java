/*
 * Runs the tablet preference screen, which lists headers from R.xml.preference_headers and opens a
 * fragment for each. onBuildHeaders picks the header whose title equals the intent extra
 * preferenceScreenToShow. In multi-pane mode that header becomes the initial one; in single-pane
 * mode it is opened with a click. onAttachFragment keeps the latest PreferenceFragment so that
 * shared-preference changes can refresh its screen through the inherited updatePreferences.
 */
package com.pelrara.sync.traveler.android.preference;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.pelrara.sync.traveler.R;

import java.util.List;

/**
 * User preferences for Traveler application
 * 
 * Traveler application Tablet preferences screen displays a Fragment per Preference selected on the left side.
 */
@TargetApi(11)
public class TravelerTabletPreferences extends TravelerPhonePreferences implements PreferenceFragment.OnPreferenceStartFragmentCallback {

    protected Header initialHeader = null;
    private PreferenceFragment preferenceFragment;

    @Override
    protected void onSetup() {
        ;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void showInitialHeader(String parmHeaderName) {
        // In single-pane mode no header opens on its own, so the requested header is opened by
        // simulating a click on it.
        if (!onIsMultiPane() && (initialHeader != null)) {
            onHeaderClick(initialHeader, 0);
        }

    }

    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.preference_headers, target);
        // Remember the header whose title was requested by the caller
        if ((target != null) && getIntent().hasExtra("preferenceScreenToShow")) {
            for (Header header : target) {
                // The match is made against the resolved title text, so the extra must carry the
                // displayed title, and the first matching header wins.
                if (header.getTitle(getResources()).equals(getIntent().getStringExtra("preferenceScreenToShow"))) {
                    initialHeader = header;
                    break;
                }
            }
        }
    }

    @Override
    public Header onGetInitialHeader() {
        return initialHeader != null ? initialHeader : super.onGetInitialHeader();
    }

    public void setPreferences(Preference oooPreference, Preference oooStatePreference) {
        this.oooPreference = oooPreference;
        this.oooStatePreference = oooStatePreference;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // This stays null until a PreferenceFragment attaches, and until then nothing is
        // refreshed.
        if (preferenceFragment != null) {
            updatePreferences(prefs, key, preferenceFragment.getPreferenceScreen());
        }

        if (key.equals("devPoooState")) {
            prefs.edit().putBoolean("OOOStateChanged", true).commit();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof PreferenceFragment) {
            preferenceFragment = (PreferenceFragment) fragment;
        }

    }

    @Override
    public boolean isValidFragment(String paramFragmentName) {
        // Only TravelerPreferenceFragment may be loaded through the headers, and any other
        // fragment name is refused.
        if (TravelerPreferenceFragment.class.getName().equals(paramFragmentName)) {
            return true;
        }
        return false;
    }
}
