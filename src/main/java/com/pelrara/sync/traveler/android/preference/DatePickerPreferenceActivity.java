/*
 * Hosts the date or date-and-time picker dialog for a preference and writes the picked value back
 * to encrypted shared preferences. onCreateGranted builds the dialog once from the intent extras,
 * which also fill preferenceKey and showTime, then registers this activity as both picker listener
 * and dismiss listener. A pick goes through saveDateTime, which stores the value, re-checks the
 * end time when the start time changed, and finishes with RESULT_OK. A dismissal finishes with
 * RESULT_CANCELED, and onDestroyGranted drops the listener links.
 */
package com.pelrara.sync.traveler.android.preference;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import app.prefs.EncryptedSharedPreferences;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.launch.CheckedActivity;
import com.pelrara.sync.traveler.android.common.DateTimePickerDialog;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.ResourceIdsE;
import com.pelrara.sync.traveler.ResourceOwner;

import java.util.Calendar;

public class DatePickerPreferenceActivity extends CheckedActivity implements DateTimePickerDialog.DateTimePickerListener, DialogInterface.OnDismissListener {

    /**
     * Built once by createDialog and returned as is if createDialog is called again.
     */
    private DateTimePickerDialog dialog;
    /**
     * Full key, prefix included, under which saveDateTime stores the value; createDialog sets it
     * from the intent.
     */
    private String preferenceKey;
    private boolean showTime;

    private void saveDateTime(Calendar calendar) {
        // Calendar.getInstance carries the current seconds and milliseconds, and set(year, month,
        // day, hour, minute) leaves them untouched, so they are cleared here.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        SharedPreferences preferences = EncryptedSharedPreferences.Companion.getInstance();
        String newTime = Utilities.toOOODateString(calendar.getTimeInMillis());
        // An empty formatted string is not written and the previous value stays, but the rest of
        // the method still runs.
        if (!TextUtils.isEmpty(newTime)) {
            preferences.edit().putString(preferenceKey, newTime).commit();
        }

        // Only a new start time can push the end time; the stored end time is read and handed to
        // adjustOOOEndTime together with an editor.
        if ("devPoooStartTime".equals(ApplicationsPreferenceFragment.removePrefix(preferenceKey))) {
            Calendar endDate = Calendar.getInstance();

            //get end date
            Utilities.setOOODate(preferences.getString(ApplicationsPreferenceFragment.toOooKey("devPoooEndTime"), null), endDate);

            //check that end date is after start date and adjust end date if it is not
            SharedPreferences.Editor editor = preferences.edit();
            Utilities.adjustOOOEndTime(preferences, calendar.getTimeInMillis(), endDate.getTimeInMillis(), editor, true);
        }

        setResult(Activity.RESULT_OK);
        finish();
    }

    protected Fragment createDialog() {
        // Returns the dialog already built so the extras are not read a second time.
        if (dialog != null) {
            return dialog;
        }
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Calendar initTime = Calendar.getInstance();
            // Bundle.getLong returns 0 for an absent extra, so a missing initial time starts the
            // picker at the epoch.
            initTime.setTimeInMillis(extras.getLong("com.pelrara.sync.traveler.preferences.extra.initTime"));
            preferenceKey = extras.getString("com.pelrara.sync.traveler.preferences.extra.key");
            showTime = extras.getBoolean("com.pelrara.sync.traveler.preferences.extra.showTimePicker");
            this.dialog = DateTimePickerDialog.newInstance(
                    extras.getBoolean("com.pelrara.sync.traveler.preferences.extra.showTimePicker"),
                    initTime,
                    extras.getLong("com.pelrara.sync.traveler.preferences.extra.rangeStart"),
                    extras.getLong("com.pelrara.sync.traveler.preferences.extra.rangeEnd"),
                    extras.getInt("com.pelrara.sync.traveler.preferences.extra.titleResId"));

            return dialog;

        }
        // Without extras no dialog is built, and onCreateGranted returns without showing anything.
        return null;
    }

    @Override
    public void onDateSelected(DatePicker datePicker, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // A date-only pick is stored as midnight of that day; month is zero-based, as Calendar
        // expects.
        calendar.set(year, month, day, 0, 0);
        saveDateTime(calendar);
    }

    @Override
    public CharSequence afterRangeMessage(long currTimeMillis, long rangeEndMillis) {
        // The same message serves any time after the range end; the arguments are not used.
        return getString(ResourceOwner.date_after_range);
    }

    @Override
    public CharSequence beforeRangeMessage(long currTimeMillis, long rangeStartMillis) {
        // showTime, copied from the extras in createDialog, picks a time-worded or a date-worded
        // message for a value before the range start.
        if (showTime) {
            return getString(ResourceOwner.ooo_time_before_range);

        } else {
            return getString(ResourceOwner.ooo_date_before_range);
        }

    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Dismissing without a pick reports cancellation to the screen that started this activity.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onDateTimeSelected(DatePicker datePicker, TimePicker timePicker, int year, int month, int day, int hrs, int min) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hrs, min);
        saveDateTime(calendar);

    }

    @Override
    protected void onCreateGranted(Bundle savedInstanceState) {
        super.onCreateGranted(savedInstanceState);
        // Phones get the dialog theme; tablets keep the activity's own theme.
        if (!CommonUtil.isTablet(this)) {
            setTheme(ResourceIdsE.dialog_theme);
        }

        this.dialog = (DateTimePickerDialog) createDialog();

        if (this.dialog == null) {
            return;
        }

        // Both callbacks lead back to this activity: picks go to saveDateTime and a dismissal to a
        // cancelled result.
        this.dialog.setListener(this);
        this.dialog.setOnDismissListener(this);
        this.dialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    protected void onDestroyGranted() {
        super.onDestroyGranted();
        // Clears the dialog's links back to this activity and the cached dialog, so a later
        // createDialog builds a new one.
        if (this.dialog != null) {
            this.dialog.setListener(null);
            this.dialog.setOnDismissListener(null);
            this.dialog = null;
        }
    }
}
