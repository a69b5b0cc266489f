package com.pelrara.sync.traveler.android.common;

import app.prefs.EncryptedSharedPreferences;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.crypto.AppCrypto;
import app.http.AppState;
import resources.StringRes;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.oidc.AuthStateStore;
import com.pelrara.sync.traveler.LicenseViewer;
import com.pelrara.sync.traveler.TravelerResourceIds;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationServiceConfiguration;

/**
 * Fragment that displays product version and info.
 */
public class AboutFragment extends ui.about.AboutFragment {
    /**
     * Boolean fragment-argument keys read in findViews; when one is true, the matching row is not
     * added. Both are built from the inherited keyPrefix.
     */
    public static final String HIDE_REPORT_PROBLEM_KEY = keyPrefix + "hideReportProblemAction";
    public static final String HIDE_VIEW_LOGS_KEY = keyPrefix + "hideViewLogsAction";
    // Calendar month value whose name is shown in the copyright line
    private static int monthNameIndex = 3;
    static int buildYear = 2026;

    /**
     * Created in findViews only when hasServerVersion holds, and bindViews sets its text
     * afterwards.
     */
    protected TextView serverVersionView;
    protected TextView reportProblemView;
    protected TextView logViewerView;
    /**
     * Each counter tracks taps on one view and returns to zero on reaching five, so every fifth
     * tap fires its action again.
     */
    protected int featureToggleTapCount = 0;
    private int loggingTapCount = 0;
    private int oidcTapCount = 0;

    /**
     * Writes the logging and logcat flags as true into the encrypted preferences, then calls
     * AppLogger.initialize after the write and shows a toast.
     */
    private void enableLogging() {
        Context context = getContext();
        EncryptedSharedPreferences securePreferences = EncryptedSharedPreferences.Companion.getInstance();
        SharedPreferences.Editor editor = securePreferences.edit();
        editor.putBoolean("com.pelrara.android.common.LoggingEnabled", true);
        editor.putBoolean("com.pelrara.android.common.LogCatEnabled", true);
        editor.apply();
        AppLogger.initialize();
        Toast.makeText(context, TravelerResourceIds.logging_enabled_toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces the stored state with a new AuthState built only from the current service
     * configuration. This keeps the server endpoints but drops tokens and earlier responses, and
     * the app is then marked signed out.
     */
    private void clearOidcState() {
        AuthStateStore.Companion companion = AuthStateStore.Companion;
        AuthStateStore storeInstance = companion.getInstance();
        AuthorizationServiceConfiguration config = storeInstance.getAuthState()
                .getAuthorizationServiceConfiguration();
        AuthState authState = new AuthState(config);
        companion.getInstance().updateAuthState(authState);
        AppState.getInstance().setSignedIn(false);
        Toast.makeText(getContext(), "Cleared OIDC State", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected String getBuild() {
        return "202604011639";
    }

    @Override
    protected String getVersion() {
        return Utilities.getVersionNumber(getActivity());
    }

    @Override
    protected String getAppLabel() {
        return getString(TravelerResourceIds.about_app_label);
    }

    @Override
    protected String getCopyright() {
        return getString(TravelerResourceIds.about_copyright);
    }

    @Override
    protected void findViews() {
        super.findViews();
        // Adds the server version row only when a version is known; its text is filled in later by
        // bindViews.
        if (hasServerVersion()) {
            serverVersionView = addRow("", infoGroup);
        }
        String name = getMonthName();
        String copyrightTextFormatted = getString(TravelerResourceIds.about_copyright_date, name, buildYear);
        TextView copyrightTextView = createTextRow(copyrightTextFormatted, infoGroup);
        infoGroup.addView(copyrightTextView, 2);

        Bundle args = getArguments();
        // Missing arguments count as an empty bundle, so both optional rows are shown by default.
        if (args == null) {
            args = new Bundle();
        }
        if (!args.getBoolean(HIDE_REPORT_PROBLEM_KEY, false)) {
            reportProblemView = addIntentRow(
                    getString(TravelerResourceIds.about_report_problem),
                    getReportProblemIntent(),
                    deviceGroup);
            // The report-problem row goes in at index 1 before the log-viewer row takes index 2,
            // so when both are shown the log viewer directly follows it.
            deviceGroup.addView(reportProblemView, 1);
        }
        if (!args.getBoolean(HIDE_VIEW_LOGS_KEY, false)) {
            logViewerView = addIntentRow(
                    getString(StringRes.view_logs),
                    getLogViewerIntent(),
                    deviceGroup);
            deviceGroup.addView(logViewerView, 2);
        }
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        buildText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                featureToggleTapCount++;
                if (featureToggleTapCount == 5) {
                    featureToggleTapCount = 0;
                    openFeatureToggles();
                }
            }
        });

        versionText.setOnClickListener(v -> {
            oidcTapCount++;
            if (oidcTapCount == 5) {
                oidcTapCount = 0;
                clearOidcState();
            }
        });

        deviceGroup.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 loggingTapCount++;
                 if (loggingTapCount == 5) {
                     loggingTapCount = 0;
                     enableLogging();
                 }
             }
        });

        // When findViews created serverVersionView, this check is also true, and the row gets the
        // formatted server-version text.
        if (hasServerVersion()) {
            String serverVersion = getString(TravelerResourceIds.about_server_version, getServerVersion());
            serverVersionView.setText(serverVersion);
        }

    }

    public void openFeatureToggles() {
        Intent activityIntent = new Intent(getActivity(), FeatureToggleActivity.class);
        getActivity().startActivity(activityIntent);
    }

    protected Intent getReportProblemIntent() {
        return Utilities.getReportProblemIntent(getActivity());
    }

    protected String getServerVersion() {
        return Utilities.getServerVersionString();
    }

    protected Intent getLogViewerIntent() {
        return Utilities.getLogViewerIntent(getActivity());
    }

    protected boolean hasServerVersion() {
        // True when the row already exists or Utilities returns a non-empty version; a null or
        // empty string counts as no version.
        return serverVersionView != null || !TextUtils.isEmpty(getServerVersion());
    }

    @Override
    protected Intent getHelpIntent() {
        return new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("https://help.vendor.example/traveler/12.0.2/index.html"));
    }

    @Override
    protected String getHelpText() {
        return getString(TravelerResourceIds.about_help_text);
    }

    @Override
    protected Intent getLicenseIntent() {
        return new Intent(getActivity(), LicenseViewer.class);
    }

    @Override
    protected String getDeviceId() {
        // Returns a fixed device-id string only while AppCrypto reports it is active, and null
        // otherwise.
        if (AppCrypto.getInstance().isActive()) {
            return "TravelerDeviceId";
        } else {
            return null;
        }
    }

    /**
     * Swaps keys and values; when two keys share a value, the key visited later wins, and a null
     * map gives an empty map.
     */
    private Map invertMap(Map map) {
        Map inverted = new HashMap();
        if (map != null) {
            for (Object key : map.keySet()) {
                inverted.put(map.get(key), key);
            }
        }
        return inverted;
    }

    /**
     * Takes the default calendar's long month names in the default locale as a name-to-month map,
     * inverts it, and looks up monthNameIndex. For example, index 0 yields the locale's name for
     * Calendar.JANUARY.
     */
    private String getMonthName() {
        DateFormat dateformat = DateFormat.getDateInstance();
        Calendar cal = ((SimpleDateFormat) dateformat).getCalendar();
        Map months = cal.getDisplayNames(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        Map inverted = invertMap(months);
        return (String) inverted.get(monthNameIndex);
    }
}
