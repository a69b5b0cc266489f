/*
 * Hosts the applications settings screen and edits the out-of-office values on shadow copies whose
 * keys carry a leading underscore. backupOooValues copies each key in devPoooKeys to its prefixed
 * twin and renames the matching widgets and their dependencies, so the screen reads and writes
 * only the copies. saveOooChanges copies changed values back to the plain keys, deletes the copies
 * and restores keys and dependencies. onStart backs up and registers the change listener, onStop
 * saves and unregisters, and opening the "ooo" screen backs up again and saves when its dialog is
 * dismissed. onSharedPreferenceChanged keeps copies, widgets and summaries in step, and the "ooo"
 * summary is rebuilt from whichever copy exists.
 */
package com.pelrara.sync.traveler.android.preference;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import app.prefs.EncryptedSharedPreferences;

import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.ThreadGroupExecutor;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.android.common.Preferences;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.service.Settings;
import com.pelrara.sync.traveler.TravelerResourceIds;

import kotlin.Unit;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class ApplicationsPreferenceFragment extends TravelerPreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The seven out-of-office keys that get shadow copies; each is handled as boolean or string by
     * whether it appears in booleanKeys, not by its position here.
     */
    public static final String[] devPoooKeys = {
            "devPoooState",
            "devPoooBody",
            "devPoooEndTime",
            "devPoooIndefinite",
            "devPoooExternal",
            "devPoooStartTime",
            "devPoooSubject"
    };

    /**
     * Static, so initialize on any instance replaces these for all instances; they and the two key
     * lists stay null until initialize has run.
     */
    private static DateFormat shortDateTimeFormat;
    private static DateFormat shortDateFormat;
    private static List<String> oooKeys;
    private static List<String> booleanKeys;
    /**
     * Cached by initialize; updateOooSummary shows the unsupported summary when it is below
     * 900001.
     */
    private long serverVersion;
    private SharedPreferences preferences;

    /**
     * Group key for the save task, set in onStart, so a save before onStart runs under the empty
     * string.
     */
    private String activeUuid = "";

    /**
     * Returns false when either stored time is empty, and also when both are equal, because after
     * is strict.
     */
    private boolean isEndAfterStart(String startPrefKey, String endPrefKey) {

        String startStr = preferences.getString(startPrefKey, "");
        String endStr = preferences.getString(endPrefKey, "");
        if (TextUtils.isEmpty(startStr) || TextUtils.isEmpty(endStr))
            return false;
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        Utilities.setOOODate(startStr, startCal);
        Utilities.setOOODate(endStr, endCal);

        return endCal.after(startCal);
    }

    /**
     * An empty or missing value counts as not in the future, so callers handle it like a past
     * date.
     */
    private boolean isDateInFuture(String prefKey) {

        Calendar now = Calendar.getInstance();
        Calendar selectedCal = Calendar.getInstance();
        String dateString = preferences.getString(prefKey, "");
        if (TextUtils.isEmpty(dateString))
            return false;
        Utilities.setOOODate(dateString, selectedCal);

        return selectedCal.after(now);
    }

    /**
     * Looks up the theme preference; nothing is changed on it.
     */
    private void refreshThemePref() {
        PreferenceScreen root = this.getPreferenceScreen();
        Preference themePref = findPreference("devPThemePref");
    }

    /**
     * Notifies the root adapter and the adapter of the nested screen, if any.
     */
    private void refreshAdapters() {
        PreferenceScreen root =
                this.getPreferenceScreen();
        if (root != null) {
            BaseAdapter a =
                    (BaseAdapter) root.getRootAdapter();
            a.notifyDataSetChanged();
            // When the root is itself the nested screen, matched by title, only its own adapter
            // needed notifying.
            if (root.getTitle().equals(getActivity().getString(TravelerResourceIds.nested_screen_title)))
                return;
            Adapter adapter = root.getRootAdapter();
            PreferenceScreen rNotify = null;
            // Finds the first child screen whose title equals the nested screen title, so the list
            // in its separate dialog redraws too.
            for (int i = 0; i < adapter.getCount(); i++) {
                Preference pref = (Preference) adapter.getItem(i);
                if (pref != null && pref instanceof android.preference.PreferenceScreen && pref.getTitle().equals(getActivity().getString(TravelerResourceIds.nested_screen_title))) {
                    rNotify = (android.preference.PreferenceScreen) pref;
                    break;
                }
            }
            if (rNotify != null) {
                BaseAdapter c =
                        (BaseAdapter) rNotify.getRootAdapter();
                c.notifyDataSetChanged();
            }
        }
    }

    /**
     * If not in oof, start time will be in future and end time after start time
     */
    private void initOooDates() {
        // The state copy defaults to true when missing, so without a backup no dates are filled
        // in.
        boolean isOof = preferences.getBoolean(addPrefix("devPoooState"), true);
        if (!isOof) {
            if (!isDateInFuture(addPrefix("devPoooStartTime"))) {
                Calendar now = Calendar.getInstance();
                // Seconds and milliseconds are zeroed so the start falls on a whole minute, e.g.
                // 10:15:42.300 becomes 10:15:00.000.
                now.set(Calendar.SECOND, 0);
                now.set(Calendar.MILLISECOND, 0);
                String startDateStr = Utilities.toOOODateString(now.getTimeInMillis());
                preferences.edit().putString(addPrefix("devPoooStartTime"), startDateStr).commit();
            }

            if (!isEndAfterStart(addPrefix("devPoooStartTime"),
                    addPrefix("devPoooEndTime"))) {
                // The end is derived from the stored start, possibly the one written just above: a
                // start of 10:15 gives an end of 10:15 one day later. If no start is stored, the
                // current time plus one day is used.
                Calendar now = Calendar.getInstance();
                String startDateStr = preferences.getString(addPrefix("devPoooStartTime"), "");
                if (!TextUtils.isEmpty(startDateStr))
                    Utilities.setOOODate(startDateStr, now);
                now.add(Calendar.DAY_OF_YEAR, 1);
                String endDateStr = Utilities.toOOODateString(now.getTimeInMillis());
                preferences.edit().putString(addPrefix("devPoooEndTime"), endDateStr).commit();
            }
        }
    }

    private void updateOooSummary() {
        Preference oooPref = findPreference("ooo");

        // The activity supplies the strings, so nothing happens while the fragment is detached.
        if (oooPref != null && getActivity() != null) {
            if (serverVersion < 900001L)
                oooPref.setSummary(TravelerResourceIds.lbutilities_ooo_summary_unsupported);
            else {
                // These reads prefer the underscore copies when they exist, so the summary shows
                // unsaved edits while the screen is open.
                boolean isOoo = getBooleanPref("devPoooState", false);
                boolean indefinite = getBooleanPref("devPoooIndefinite", false);
                StringBuffer summary = new StringBuffer();
                summary.append(getActivity().getString(isOoo ? TravelerResourceIds.lbutilities_ooo_summary_oof : TravelerResourceIds.lbutilities_ooo_summary_normal));
                // An end date is added only for a timed absence with a non-empty end, formatted
                // with or without hours by devPoooDisplayHours, which defaults to true.
                if (isOoo && !indefinite) {
                    String dueDate = getStringPref("devPoooEndTime", null);

                    if (!TextUtils.isEmpty(dueDate)) {
                        Calendar due = Calendar.getInstance();
                        Utilities.setOOODate(dueDate, due);
                        // Get the current value of the show hours preference
                        boolean showHours = getBooleanPref("devPoooDisplayHours", true);
                        String localizedDate = getActivity().getString(TravelerResourceIds.lbutilities_ooo_summary_untiltime,
                                (showHours ? shortDateTimeFormat : shortDateFormat).format(due.getTime()));
                        summary.append(" ");
                        summary.append(localizedDate);
                    }
                }
                oooPref.setSummary(summary);
                // The summary lives in adapter-backed lists, so they are told to redraw.
                refreshAdapters();
            }
        }
    }

    private void checkApplicationsScreen() {
        PreferenceScreen ps = getPreferenceScreen();
        if (ps != null) {
            // The result of this check is not used
            ps.getKey().equals("applications");
        }
    }

    /**
     * Reads the underscore copy when it exists, otherwise the plain key; defValue applies to
     * whichever is read.
     */
    private boolean getBooleanPref(String key, boolean defValue) {
        return preferences.contains(addPrefix(key)) ?
                preferences.getBoolean(addPrefix(key), defValue) :
                preferences.getBoolean(key, defValue);
    }

    private static String addPrefix(String key) {
        return "_" + key;
    }

    /**
     * Maps a plain out-of-office key to its shadow name; any other key, and every key before
     * initialize has filled oooKeys, comes back unchanged.
     */
    public static String toOooKey(String key) {
        return (oooKeys != null && oooKeys.contains(key)) ? addPrefix(key) : key;
    }

    /**
     * Strips a single leading underscore only, so "__a" gives "_a".
     */
    public static String removePrefix(String key) {
        return key.startsWith("_") ? key.substring(1) : key;
    }

    private String getStringPref(String key, String defValue) {
        return preferences.contains(addPrefix(key)) ?
                preferences.getString(addPrefix(key), defValue) :
                preferences.getString(key, defValue);
    }

    public void saveOooChanges() {
        // The work is handed to ThreadGroupExecutor under activeUuid; the lambda returns Kotlin's
        // Unit because the function type it is passed as requires a value.
        ThreadGroupExecutor.instance.runInGroup(activeUuid, () -> {

            // Only if there are changes, and if that change in the value was
            // made by user, we need to update the original values.
            boolean changedvalue = false;
            SharedPreferences.Editor editor = preferences.edit();

            // These are used later to determine if user changed OOO state or not.
            boolean oldState = preferences.getBoolean(addPrefix("devPoooState"), preferences.getBoolean("devPoooState", false));
            boolean newState = preferences.getBoolean("devPoooState", false);

            for (String ooopref : devPoooKeys) {
                if (preferences.contains(addPrefix(ooopref))) {
                    // Start and end times are not copied back when the copied state is off and the
                    // copied time is not in the future; their copies are still removed below, so
                    // such edits are discarded.
                    if (("devPoooStartTime".equals(ooopref) || "devPoooEndTime".equals(ooopref))
                            && !oldState && !isDateInFuture(addPrefix(ooopref))) {
                        //do not commit start and end time if they are not in future during the
                        //transition from normal to ooo state.
                    } else {
                        //Save updated preferences
                        if (!booleanKeys.contains(ooopref)) {
                            String value = preferences.getString(addPrefix(ooopref), "");
                            // Only differing values are written and flagged, so opening and
                            // closing the screen without edits raises no flag.
                            if (!preferences.getString(ooopref, "").equals(value)) {
                                changedvalue = true;
                                editor.putString(ooopref, value);
                            }
                        } else {
                            boolean value = preferences.getBoolean(addPrefix(ooopref), false);
                            if (preferences.getBoolean(ooopref, false) != value) {
                                changedvalue = true;
                                editor.putBoolean(ooopref, value);
                            }
                        }
                    }
                    // The copy is removed whether or not it was copied back, and the widget gets
                    // its plain key again so it reads the committed value.
                    editor.remove(addPrefix(ooopref));
                    Preference pref = findPreference(addPrefix(ooopref));
                    if (pref != null) {
                        pref.setKey(ooopref); //reset to original key
                    }
                }
            }
            if (changedvalue) {
                // Only ever set to true here; nothing in this class resets it.
                editor.putBoolean("oooSendChangedValues", true);
            }

            //put dependencies back in place, if they are present
            for (String key : devPoooKeys) {
                Preference pref = findPreference(key);
                if (pref != null) {
                    String dep = pref.getDependency();
                    // Undoes the renaming done in backupOooValues by pointing a dependency on a
                    // shadow key back at its plain key.
                    if (!TextUtils.isEmpty(dep) && oooKeys.contains(removePrefix(dep))) {
                        pref.setDependency(removePrefix(dep));
                    }
                }
            }

            //IF user has edited state or not.
            if (oldState != newState) {
                editor.putBoolean("OOOStateChanged", true);
            }
            // All puts and removes are written together in one synchronous commit.
            editor.commit();
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the static formats, key lists, server version and preference store that every
        // other method reads, so it has to run first.
        initialize(getActivity());
    }

    /*
	 * (non-Javadoc)
	 * 
	 * @see android.preference.PreferenceFragment#onPreferenceTreeClick(android.preference.PreferenceScreen,
	 * android.preference.Preference)
	 */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

        if (preference.getKey().equals("ooo")) {
            // Copies the current values into the shadow keys and fills default dates before the
            // nested screen shows them.
            backupOooValues();
            initOooDates();
            ((PreferenceScreen) preference).getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Closing the nested screen commits the edits and refreshes the parent
                    // summary; the copies are recreated on the next click or onStart.
                    saveOooChanges();
                    updateOooSummary();

                }

            });
        }

        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateOooSummary();
        refreshThemePref();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) {

        // A plain out-of-office key changed; the update is posted to the main thread because
        // widgets are touched.
        if (oooKeys.contains(key)) {
            Activity mainActivity = getActivity();
            if (mainActivity != null) {
                mainActivity.runOnUiThread(new Runnable() {

                    public void run() {
                        // A copy exists only while the shadow keys are in use. Mirroring into it
                        // replaces any unsaved edit of that key, and the apply calls this listener
                        // again with the underscore key when the value changes.
                        if (preferences.contains(addPrefix(key))) {
                            Preference p = findPreference(addPrefix(key));
                            //update shared preference for prefixed key, not for original
                            //This is because prefixed key only is used within this screen until
                            //user leaves this screen and commits the changes.
                            if (booleanKeys.contains(key)) {
                                boolean value = preferences.getBoolean(key, false);
                                preferences.edit().putBoolean(addPrefix(key), value).apply();
                                // Boolean keys are expected to be shown by CheckBoxPreference
                                // widgets; the cast fails for any other type.
                                if (p != null)
                                    ((CheckBoxPreference) p).setChecked(value);
                            } else {
                                String value = preferences.getString(key, "");
                                preferences.edit().putString(addPrefix(key), value).apply();
                                if (p != null) {
                                    // Text fields get the new text; any other widget only gets the
                                    // value as its summary.
                                    if (p instanceof EditTextPreference)
                                        ((EditTextPreference) p).setText(value);
                                    else
                                        p.setSummary(value);
                                }
                            }
                        }
                        updateOooSummary();
                    }

                });
            } else
                AppLogger.trace("Unable to update UI because getActivity() returned null");
        } else if (key.startsWith("_")) { //Note: All ooo keys will be prefixed with an '_' in ooo screen. So it comes here.
            Activity mainActivity = getActivity();
            if (mainActivity != null) {
                mainActivity.runOnUiThread(new Runnable() {

                    public void run() {
                        Preference p = findPreference(key);
                        //update the summary for this preference
                        if (p != null && p instanceof EditTextPreference) {
                            // Edit-text fields show their raw value as summary.
                            p.setSummary(preferences.getString(key, ""));
                        } else if (p != null && p instanceof DatePickerPreference) {
                            // The key passed here already has its underscore, so getStringPref
                            // looks for a double underscore key first and otherwise reads this
                            // key.
                            String oooDate = getStringPref(key, null);
                            if (!TextUtils.isEmpty(oooDate)) {
                                Calendar dueDate = Calendar.getInstance();
                                Utilities.setOOODate(oooDate, dueDate);
                                // Get the current value of the show hours preference
                                boolean showHours = getBooleanPref("devPoooDisplayHours", true);
                                // Formatted with or without hours by devPoooDisplayHours; an empty
                                // date leaves the summary unchanged.
                                String localizedDate = (showHours ? shortDateTimeFormat : shortDateFormat).format(dueDate.getTime());
                                p.setSummary(localizedDate);
                            }
                        }
                        updateOooSummary();
                    }

                });
            } else
                AppLogger.trace("Unable to update UI because getActivity() returned null");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Taken before the backup so later saves run under the current active UUID.
        this.activeUuid = Settings.INSTANCE.getActiveUUID();
        this.checkApplicationsScreen();
        //Copy OOO values to prefixed keys
        backupOooValues();
        ((TravelerPreferences) getActivity()).attachTodoPreference(this.findPreference("todo"
                + ".defaultView"));

        ((CheckBoxTextPreference) findPreference("contacts.showOSContacts")).setChecked(Boolean.valueOf(preferences.getString("contacts.showOSContacts", "false")));
        ((CheckBoxTextPreference) findPreference("devPexportContacts")).setChecked(Boolean.valueOf(preferences.getString("devPexportContacts", "true")));
        ((CheckBoxTextPreference) findPreference("devPos.calendars.view")).setChecked(Boolean.valueOf(preferences.getString("devPos.calendars.view", "false")));

        updateOooSummary();
        refreshThemePref();
        // Registered after the backup, so the backup's own writes to the underscore keys do not
        // reach onSharedPreferenceChanged.
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The shadow values are committed before the listener is removed.
        saveOooChanges();
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    public void backupOooValues() {

        SharedPreferences.Editor editor = preferences.edit();

        for (String ooopref : devPoooKeys) {
            //read key value and save
            Preference preference = this.findPreference(ooopref);
            // Membership in booleanKeys picks the type; a missing string is copied as empty and a
            // missing boolean as false.
            if (!booleanKeys.contains(ooopref)) {
                String value = preferences.getString(ooopref, "");
                editor.putString(addPrefix(ooopref), value);
            } else {
                boolean value = preferences.getBoolean(ooopref, false);
                editor.putBoolean(addPrefix(ooopref), value);
            }
            // Renaming the widget makes it read and persist the copy instead of the plain key.
            if (preference != null)
                preference.setKey(addPrefix(ooopref));
        }

        // reset dependencies using prefixed versions.
        for (String key : devPoooKeys) {
            Preference pref = findPreference(addPrefix(key));
            if (pref != null) {
                String dep = pref.getDependency();
                // Dependents are pointed at the shadow key so they follow the edited value rather
                // than the committed one.
                if (!TextUtils.isEmpty(dep) && oooKeys.contains(dep)) {
                    pref.setDependency(addPrefix(dep));
                }
            }
        }
        // Written before the adapters are told to redraw, so the lists show the copies.
        editor.commit();
        refreshAdapters();
    }

    public void initialize(Context context) {
        shortDateFormat = DateUtils.createShortDateFormat(context);
        shortDateTimeFormat = DateUtils.createShortDateTimeFormat(context);
        // A fixed-size list view backed by devPoooKeys.
        oooKeys = Arrays.asList(devPoooKeys);
        booleanKeys = Arrays.asList(Preferences.BOOLEAN_TYPE_PROPERTIES);
        // Read once here; updateOooSummary compares against this cached value.
        serverVersion = Utilities.getServerVersion();
        preferences = EncryptedSharedPreferences.getInstance();
    }

}
