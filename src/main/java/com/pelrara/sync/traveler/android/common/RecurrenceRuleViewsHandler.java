package com.pelrara.sync.traveler.android.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import app.resources.BaseDialogFragment;
import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.RecurrenceParts;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/** This class updates a set of views that represent a recurrence rule. */
public class RecurrenceRuleViewsHandler implements View.OnClickListener, DateTimePicker.OnDateTimeSelectedListener {

    /** Listener for responding to user manipulations of the views. */
    public interface RecurrenceRuleViewsListener {
        /**
         * Lets a client know that the rule has been changed by the user.
         * 
         * @param parts the parts
         */
        public void onRuleChanged(final RecurrenceParts parts);

        /**
         * Called when the Frequency view is clicked.
         * 
         * @return true if the handler should do nothing, false if the handler should show the dialog.
         */
        public boolean onFrequencyViewClicked();

        /**
         * Called when the Interval view is clicked.
         * 
         * @return true if the handler should do nothing, false if the handler should show the dialog.
         */
        public boolean onIntervalViewClicked();

        /**
         * Called when the ByPart view is clicked.
         * 
         * @return true if the handler should do nothing, false if the handler should show the dialog.
         */
        public boolean onByPartViewClicked();

        /**
         * Called when the Until view is clicked.
         * 
         * @return true if the handler should do nothing, false if the handler should show the dialog.
         */
        public boolean onUntilViewClicked();
    }

    /** handles clicks of the frequency view. */
    protected class FrequencyDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {
        /**
         * The list index is used as the frequency value itself. Row 0 is the choice that
         * updateViews shows in its default case.
         */
        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {

            // Build and return the dialog
            return new AlertDialog.Builder(activity).setTitle(R.string.recur_label_repeats)
                    .setSingleChoiceItems(activity.getResources().getStringArray(R.array.recur_repeat_choices),
                            parts.frequency, this).create();
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            parts.frequency = which;
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.common",
                        "RecurrenceRuleViewsHandler$FrequencyDialog", "onClick", 321,
                        "Selected frequency: %d", parts.frequency);
            }
            // A new frequency rebuilds the whole rule from its defaults. The until date restarts
            // at the start, and the by-part selection resets to the start's day, so earlier
            // choices are dropped.
            updateViews(false);
            dispatchViewClick(4); // forces an update w/ listener
            dialog.dismiss();
        }
    }

    /** handles clicks of the interval view. */
    protected class IntervalDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

        /** The field key. */
        protected int id;
        /** The internal choices. */
        protected String[] choices;
        /** The default position. */
        protected int initIndex;

        /**
         * Constructor.
         * 
         * @param id the tag of the interval field.
         */
        public IntervalDialog(int id) {
            // The id is the interval field's tag, which is 15 plus the frequency: daily is 16 and
            // yearly is 20. Unknown ids throw, and onClick catches that and only logs it.
            Resources resources = activity.getResources();
            this.id = id;
            switch (id) {
                case 16: // daily
                    choices = resources.getStringArray(R.array.recur_repeats_daily);
                    break;
                case 17: // weekly
                    choices = resources.getStringArray(R.array.recur_repeats_weekly);
                    break;
                case 18: // both monthly kinds share the same choices
                case 19:
                    choices = resources.getStringArray(R.array.recur_repeats_monthly);
                    break;
                case 20: // yearly
                    choices = resources.getStringArray(R.array.recur_repeats_yearly);
                    break;
                default:
                    throw new IllegalArgumentException("" + id);
            }
            // Row 0 stands for an interval of 1, so interval 3 preselects row 2. onClick maps back
            // with which + 1.
            initIndex = parts.interval - 1;
        }

        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            // Build and return the dialog
            return new AlertDialog.Builder(activity).setTitle(R.string.recur_label_repeats)
                    .setSingleChoiceItems(choices, initIndex, this).create();
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            parts.interval = which + 1;
            intervalField.setText(choices[which]);
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.common",
                        "RecurrenceRuleViewsHandler$IntervalDialog", "onClick", 368,
                        "Selected interval: %d", parts.interval);
            }
            dispatchViewClick(4); // forces an update w/ listener
            dialog.dismiss();
        }
    }

    /** handles clicks of the by-part view. */
    protected class ByPartDialog extends BaseDialogFragment implements DialogInterface.OnClickListener,
            DialogInterface.OnMultiChoiceClickListener {

        /** Key for selected byPart array. */
        protected static final String SAVE_SELECTED = "RRVH.BPD.save.selected";

        protected String dialogTitle;
        /** The field key. */
        protected int id;
        /** The internal choices. */
        protected String[] choices;
        /** The default positions. */
        protected boolean[] selected;
        /** The count of selected items. */
        private int numSelected;

        /**
         * Constructor.
         * 
         * @param id the tag of the by-part field.
         */
        public ByPartDialog(int id, String dialogTitle) {
            // Tags 32 to 34 come from updateViews for weekly, monthly by date and monthly by day.
            // Daily and yearly have no by-part field.
            this.dialogTitle = dialogTitle;
            Resources resources = activity.getResources();
            this.id = id;
            switch (id) {
                case 32: // weekly
                    choices = resources.getStringArray(R.array.recur_byPart_weekly);
                    break;
                case 33: // monthly by date
                    choices = resources.getStringArray(R.array.recur_byPart_monthlyDate);
                    break;
                case 34: // monthly by day
                    choices = resources.getStringArray(R.array.recur_byPart_monthlyDay);
                    break;
                default:
                    throw new IllegalArgumentException("" + id);
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putBooleanArray(SAVE_SELECTED, selected);
        }

        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            // The checks are seeded from the rule only the first time; later calls keep the user's
            // current checks. numSelected must always equal the number of true entries, because
            // the OK handler sizes its arrays by it.
            if (selected == null) {
                selected = new boolean[choices.length];
                for (int i = 0; i < parts.byPartIndices.length; i++) {
                    // Every stored index must be below choices.length, or this throws.
                    selected[parts.byPartIndices[i]] = true;
                }
                numSelected = parts.byPartIndices.length;
            }

            // Build and return the dialog
            return new AlertDialog.Builder(activity).setTitle(dialogTitle)
                    .setPositiveButton(R.string.BUTTON_OK, this)
                    .setNegativeButton(R.string.BUTTON_CANCEL, this)
                    .setMultiChoiceItems(choices, selected, this).create();
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // Any button but Cancel applies the selection. Cancel leaves parts untouched.
            if (DialogInterface.BUTTON_NEGATIVE != which) {
                String[] aggregate = new String[numSelected];
                parts.byPartIndices = new int[numSelected];
                int x = 0;
                // Walking in index order leaves byPartIndices ascending: checks at rows 1, 3 and 5
                // give {1, 3, 5}.
                for (int i = 0; i < selected.length; i++) {
                    if (selected[i]) {
                        aggregate[x] = choices[i];
                        parts.byPartIndices[x] = i;
                        x++;
                    }
                }

                String selectedString = CalendarUtilities.aggregateString(
                        activity.getString(R.string.recur_byPart_separator), aggregate);
                byPartField.setText(selectedString);
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.common",
                            "RecurrenceRuleViewsHandler$ByPartDialog", "onClick", 444,
                            "Selected byPart: %s", parts.byPartIndices);
                }
                dispatchViewClick(4); // forces an update w/ listener
            }
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which, boolean isChecked) {
            selected[which] = isChecked;
            if (isChecked) {
                numSelected++;
            } else {
                numSelected--;
                // the basis item may not be deselected: if it has no alternative it is checked again,
                // otherwise the bounds are swapped and the alternative is checked in its place.
                if (which == byPartBounds.first) {
                    // The selection must never end up without its basis item. performItemClick
                    // goes through the list's own click handling: it toggles the row and calls
                    // back into this method with isChecked true. So re-checking a row also
                    // restores numSelected.
                    AlertDialog alert = (AlertDialog) dialog;
                    ListView list = alert.getListView();
                    int position = which;
                    // Equal bounds mean the basis has no alternative, so the same row is checked
                    // again.
                    if (byPartBounds.first == byPartBounds.second) {
                        Toast.makeText(activity, R.string.recurEditor_byPartDialog_cannotDeselect,
                                Toast.LENGTH_LONG).show();
                    } else {
                        // Swapping makes the alternative the new basis, so that row is the one
                        // that may not be unchecked next. The old basis may then stay unchecked.
                        byPartBounds = new Pair<Integer, Integer>(byPartBounds.second, byPartBounds.first);
                        position = byPartBounds.first;
                        // With the alternative already checked, one of the pair stays selected, so
                        // nothing more is done.
                        if (selected[position]) { // the alternative is already selected
                            return;
                        }
                        Toast
                                .makeText(
                                        activity,
                                        activity.getString(R.string.recurEditor_byPartDialog_autoSelected,
                                                choices[position]), Toast.LENGTH_LONG).show();
                    }
                    list.performItemClick((CheckedTextView) list.getChildAt(position),
                            position, list.getItemIdAtPosition(position));
                }
            }
        }
    }

    /** The activity. */
    protected LotusFragmentActivity activity;
    /** The main controlling parts. */
    protected RecurrenceParts parts;
    /** Whether or not the views are editable. */
    protected boolean editable;

    /** The start, used for some defaults. */
    protected Calendar startCalendar;
    /** For formatting. */
    protected DateFormat dateFormat;

    /** Frequency view labels and fields. */
    protected TextView frequencyLabel, frequencyField;
    /** Interval view labels and fields. */
    protected TextView intervalLabel, intervalField;
    /** byPart view labels and fields. */
    protected TextView byPartLabel, byPartField;
    /** Until view labels and fields. */
    protected TextView untilLabel, untilField;
    /** Time zone view labels and fields. */
    protected TextView timeZoneLabel, timeZoneField;

    /** Listener. */
    private RecurrenceRuleViewsListener listener;
    /** Whether the time zone offset may be shown. */
    private boolean timeZoneOffsetEnabled;
    /** Mapping of visibility states, lets callers set the details visible on/off easily. */
    private Map<Object, Boolean> visibilityStates;
    /** The by-part basis index and its alternative. */
    private Pair<Integer, Integer> byPartBounds;

    /**
     * Constructor, locates views and sets up click listening.
     * 
     * @param activity the activity
     * @param rootView the view holding the recurrence views
     */
    public RecurrenceRuleViewsHandler(LotusFragmentActivity activity, ViewGroup rootView) {
        init(activity, rootView);
    }

    @Override
    public void onClick(View v) {
        // The high bits give the field kind and the low bits the variant. For example, 19 & 0xf0 =
        // 16 is an interval field, and the whole 19 (monthly by day) is passed to IntervalDialog.
        int bundleId = (Integer) v.getTag();
        int id = bundleId & 0xf0; // the high bits give the kind of field
        try {
            switch (id) {
                case 0: // frequency
                    // A listener returning true takes over the click, and no dialog is shown.
                    if (!dispatchViewClick(0)) {
                        new FrequencyDialog().showAllowingStateLoss(activity.getSupportFragmentManager(),
                                "dialog");
                    }
                    break;
                case 16: // interval
                    if (!dispatchViewClick(1)) {
                        new IntervalDialog(bundleId).showAllowingStateLoss(activity.getSupportFragmentManager(),
                                "dialog");
                    }
                    break;
                case 32: // by-part
                    if (!dispatchViewClick(2)) {
                        new ByPartDialog(bundleId, parts.intervalToString(activity, true))
                                .showAllowingStateLoss(activity.getSupportFragmentManager(), "dialog");
                    }
                    break;
                case 48: // until
                    if (!dispatchViewClick(3)) {
                        // The picker starts at the current until and cannot go before the start
                        // instant. Long.MAX_VALUE leaves it no practical upper limit.
                        DateTimePicker.newInstance(false, parts.until, startCalendar.getTimeInMillis(),
                                Long.MAX_VALUE, R.string.recurEditor_untilDialog_title).setOnDateTimeSelectedListener(this).
                                showAllowingStateLoss(activity.getSupportFragmentManager(), "dialog");
                    }
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        } catch (IllegalArgumentException e) {
            // This is thrown by the default case or by a dialog constructor given an unknown tag.
            // The click is then ignored.
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.common",
                        "RecurrenceRuleViewsHandler", "onClick", 144, e,
                        "Encountered unknown recurrence dialog type: %d", bundleId);
            }
        }
    }

    @Override
    public void dateSelected(DatePicker picker, int fullYear, int month, int day) {
        // month is zero-based, as Calendar.MONTH expects. The time is pushed to 23:59:59.999 in
        // the until calendar's zone, so the whole chosen day falls inside the rule.
        parts.until.set(Calendar.YEAR, fullYear);
        parts.until.set(Calendar.MONTH, month);
        parts.until.set(Calendar.DAY_OF_MONTH, day);
        parts.until.set(Calendar.HOUR_OF_DAY, 23);
        parts.until.set(Calendar.MINUTE, 59);
        parts.until.set(Calendar.SECOND, 59);
        parts.until.set(Calendar.MILLISECOND, 999);
        untilField.setText(dateFormat.format(parts.until.getTime()));

        dispatchViewClick(4); // forces an update w/ listener
    }

    @Override
    public void dateTimeSelected(DatePicker datePicker, TimePicker timePicker, int fullYear, int month,
            int day, int hour, int minute) {
    }

    @Override
    public CharSequence brokeLowerBound(long pick, long limit) {
        // This is shown when the picked until falls before the start, which is passed as the lower
        // limit.
        return activity.getString(R.string.recurEditor_untilDialog_errorStart);
    }

    @Override
    public CharSequence brokeUpperBound(long pick, long limit) {
        // The upper limit is Long.MAX_VALUE, so no message is needed.
        return null;
    }

    /** Initialize the handler with basic info, also serves as an init prior to setRule. */
    public void init(LotusFragmentActivity activity, ViewGroup rootView) {
        // init also resets the handler for reuse: not editable, offset allowed, and saved row
        // visibility forgotten.
        this.activity = activity;
        editable = false;
        timeZoneOffsetEnabled = true;
        visibilityStates = new HashMap<Object, Boolean>();

        findViews(rootView);
    }

    /**
     * Sets the details visibility, restoring the previous visibility of each row when shown again.
     * 
     * @param visible true to show the details, false to hide them.
     */
    public void setDetailsVisible(boolean visible) {
        // frequencyLabel's visibility records whether details are shown, so repeated calls with
        // the same value do nothing. On hiding, each other row's visibility is stored, so showing
        // again restores only the rows that were visible.
        if (visible && frequencyLabel.getVisibility() != View.VISIBLE) {
            Utilities.showViews(true, frequencyLabel, frequencyField);
            Utilities.showViews(visibilityStates.get(intervalLabel), intervalLabel, intervalField);
            Utilities.showViews(visibilityStates.get(byPartLabel), byPartLabel, byPartField);
            Utilities.showViews(visibilityStates.get(untilLabel), untilLabel, untilField);
            Utilities.showViews(visibilityStates.get(timeZoneLabel), timeZoneLabel, timeZoneField);
        } else if (!visible && frequencyLabel.getVisibility() == View.VISIBLE) {
            visibilityStates.put(intervalLabel, intervalLabel.getVisibility() == View.VISIBLE);
            visibilityStates.put(byPartLabel, byPartLabel.getVisibility() == View.VISIBLE);
            visibilityStates.put(untilLabel, untilLabel.getVisibility() == View.VISIBLE);
            visibilityStates.put(timeZoneLabel, timeZoneLabel.getVisibility() == View.VISIBLE);
            Utilities.showViews(false, frequencyLabel, frequencyField, intervalLabel, intervalField,
                    byPartLabel, byPartField, untilLabel, untilField, timeZoneLabel, timeZoneField);
        }
    }

    /** Create the date format and refresh the views. */
    public void refreshDateFormat() {
        // When there is a start, dates are formatted in its time zone. updateViews reads parts, so
        // a rule must already be set.
        dateFormat = DateUtils.createAbbreviatedFullDateFormat(activity);
        if (null != startCalendar) {
            dateFormat.setCalendar(Calendar.getInstance(TimeZone.getTimeZone(startCalendar.getTimeZone()
                    .getID())));
        }
        updateViews(true);
    }

    /**
     * Sets the recurrence rule, its start date and whether the user can change it.
     * 
     * @param parts the parts or null
     * @param startDate the start date.
     * @param isSyncedItem true if the user can change the rule
     * @return the editable state set
     */
    public boolean setRule(RecurrenceParts parts, Calendar startDate, boolean isSyncedItem) {
        // The start is cloned, so later changes to the caller's Calendar don't shift the defaults.
        // A null rule becomes a new one in the device time zone.
        startCalendar = (null == startDate) ? null : (Calendar) startDate.clone();
        this.parts = (parts == null) ? new RecurrenceParts(TimeZone.getDefault()) : (RecurrenceParts) parts
                .clone();

        // This runs after parts and startCalendar are set, because it redraws the views from them.
        refreshDateFormat();

        final boolean isEditable = isSyncedItem;
        setEditable(isEditable);

        return isEditable;
    }

    /**
     * Sets the state of the time zone display.
     * 
     * @param enabled true or false
     */
    public void setTimeZoneOffsetEnabled(boolean enabled) {
        timeZoneOffsetEnabled = enabled;
    }

    /**
     * @param editable the editable to set
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        // Only the four clickable fields change; the time zone row never takes clicks.
        setViewEnabled(editable, frequencyField);
        setViewEnabled(editable, intervalField);
        setViewEnabled(editable, byPartField);
        setViewEnabled(editable, untilField);
    }

    /**
     * Sets the listener.
     * 
     * @param listener listener to set.
     */
    public void setListener(RecurrenceRuleViewsListener listener) {
        this.listener = listener;
    }

    /**
     * Locate all required views on initialization and set up listener registrations.
     * 
     * @param rootView the rootView
     */
    protected void findViews(ViewGroup rootView) {
        frequencyLabel = (TextView) rootView.findViewById(R.id.recur_frequencyLabel);
        frequencyField = (TextView) rootView.findViewById(R.id.recur_frequencyField);
        // Frequency and until have fixed tags. The interval and by-part tags depend on the
        // frequency and are set in updateViews.
        frequencyField.setTag(0);

        intervalLabel = (TextView) rootView.findViewById(R.id.recur_intervalLabel);
        intervalField = (TextView) rootView.findViewById(R.id.recur_intervalField);

        byPartLabel = (TextView) rootView.findViewById(R.id.recur_byPartLabel);
        byPartField = (TextView) rootView.findViewById(R.id.recur_byPartField);

        untilLabel = (TextView) rootView.findViewById(R.id.recur_untilLabel);
        untilField = (TextView) rootView.findViewById(R.id.recur_untilField);
        untilField.setTag(48);

        timeZoneLabel = (TextView) rootView.findViewById(R.id.recur_timeZoneLabel);
        timeZoneField = (TextView) rootView.findViewById(R.id.recur_timeZoneField);

        // set listeners
        frequencyField.setOnClickListener(this);
        intervalField.setOnClickListener(this);
        byPartField.setOnClickListener(this);
        untilField.setOnClickListener(this);
    }

    /**
     * Handle clicking of a view.
     * 
     * @param id 0 frequency, 1 interval, 2 by-part, 3 until, 4 rule changed.
     * 
     * @return true if the listener handled the click, false otherwise.
     */
    protected boolean dispatchViewClick(int id) {
        // Code 4 never intercepts; it only reports the change.
        boolean intercepted = false;

        if (listener != null) {
            switch (id) {
                case 0:
                    intercepted = listener.onFrequencyViewClicked();
                    break;
                case 1:
                    intercepted = listener.onIntervalViewClicked();
                    break;
                case 2:
                    intercepted = listener.onByPartViewClicked();
                    break;
                case 3:
                    intercepted = listener.onUntilViewClicked();
                    break;
                case 4:
                    // Hands the listener a copy of the current rule.
                    RecurrenceParts parts = (RecurrenceParts) RecurrenceRuleViewsHandler.this.parts.clone();
                    listener.onRuleChanged(parts);
                    break;
            }
        }
        return intercepted;
    }

    /**
     * Creates a recurrence model from a frequency
     * 
     * @param newFrequency the frequency to create the model for
     * @return the recurrence part model with defaults set.
     */
    private RecurrenceParts buildParts(int newFrequency) {
        // The rebuilt rule keeps the time zone and the given frequency. Its until restarts at the
        // start instant.
        RecurrenceParts newParts = new RecurrenceParts(parts.getTimeZone());
        newParts.frequency = newFrequency;
        newParts.until.setTimeInMillis(startCalendar.getTimeInMillis());
        return newParts;
    }

    /**
     * Utility for enabling and disabling a view.
     * 
     * @param enabled enabled state
     * @param view the view
     */
    private void setViewEnabled(boolean enabled, View view) {
        // Clickable and focusable are cleared too, so a disabled field neither reacts to taps nor
        // takes focus.
        view.setEnabled(enabled);
        view.setClickable(enabled);
        view.setFocusable(enabled);
    }

    /**
     * Updates all of the views.
     * 
     * @param addendum true to keep the current rule, false to reset it to the defaults for its frequency.
     */
    private void updateViews(boolean addendum) {
        boolean required = false;
        // With addendum false, parts are rebuilt and required is set. The by-part cases below then
        // also reset the selection to the start's day.
        if (!addendum) { // use default state & recur rules
            parts = buildParts(parts.frequency);
            required = true;
        }

        // Updates the view's visibility and label depending on the selected item.
        switch (parts.frequency) {
            case 1: // daily
                intervalField.setTag(16);
                Utilities.showViews(false, byPartLabel, byPartField); // no by-part field for daily
                break;
            case 2: // weekly
                intervalField.setTag(17);
                byPartField.setTag(32);

                // DAY_OF_WEEK counts from Sunday = 1, so the index runs from 0 for Sunday to 6 for
                // Saturday. The start's weekday is the basis and has no alternative.
                int day = startCalendar.get(Calendar.DAY_OF_WEEK) - 1;
                byPartBounds = new Pair<Integer, Integer>(day, day);

                if (required) {
                    parts.byPartIndices = new int[] { day };
                }

                byPartLabel.setText(R.string.recur_label_byPart_weekly);
                byPartField.setText(parts.byPartToString(activity));
                Utilities.showViews(true, byPartLabel, byPartField);
                break;
            case 3: // monthly by date
                intervalField.setTag(18);
                byPartField.setTag(33);

                // The 15th of the month gives index 14. That day is the basis and has no
                // alternative.
                day = startCalendar.get(Calendar.DAY_OF_MONTH) - 1;
                byPartBounds = new Pair<Integer, Integer>(day, day);

                if (required) {
                    parts.byPartIndices = new int[] { day };
                }

                byPartLabel.setText(R.string.recur_label_byPart_monthlyByDate);
                byPartField.setText(parts.byPartToString(activity));
                Utilities.showViews(true, byPartLabel, byPartField);
                break;
            case 4: // monthly by day
                intervalField.setTag(19);
                byPartField.setTag(34);

                // For example, a start on the Tuesday of week 4 gives (4 - 1) * 7 + (3 - 1) = 23.
                // Since 23 lies in 21 to 27, its alternative is 30. Outside 21 to 27, both bounds
                // are equal.
                day = (startCalendar.get(Calendar.WEEK_OF_MONTH) - 1) * 7
                        + startCalendar.get(Calendar.DAY_OF_WEEK) - 1;
                int basis = day;
                // a day in the fourth week has the same weekday one week later as its alternative
                if (20 < basis && 28 > basis) {
                    basis += 7;
                }

                byPartBounds = new Pair<Integer, Integer>(day, basis);

                if (required) {
                    parts.byPartIndices = new int[] { day };
                }

                byPartLabel.setText(R.string.recur_label_byPart_monthlyByDay);
                byPartField.setText(parts.byPartToString(activity));
                Utilities.showViews(true, byPartLabel, byPartField);
                break;
            case 5: // yearly
                intervalField.setTag(20);
                Utilities.showViews(false, byPartLabel, byPartField); // no by-part field for yearly
                break;
            default:
                // Any other frequency, including 0, shows only the frequency row. It returns
                // before the interval, until and time zone rows are filled.
                Utilities.showViews(false, intervalLabel, intervalField, byPartLabel, byPartField,
                        untilLabel, untilField, timeZoneLabel, timeZoneField);
                frequencyField.setText(activity.getResources().getStringArray(R.array.recur_repeat_choices)[0]);
                return;
        }

        // Update fields for daily, weekly, monthly, and yearly
        frequencyField.setText(activity.getResources().getStringArray(R.array.recur_repeat_choices)[parts.frequency]);
        intervalField.setText(parts.intervalToString(activity, false));
        untilField.setText(dateFormat.format(parts.until.getTime()));
        Utilities.showViews(true, intervalLabel, intervalField, untilLabel, untilField);

        // extra display for time zone
        TimeZone tz = parts.getTimeZone();
        // The offset appears only for read-only rules whose zone differs from the device's, and
        // only while enabled.
        boolean showOffset = timeZoneOffsetEnabled && !editable
                && !TimeZone.getDefault().getID().equals(tz.getID());
        if (showOffset) {
            // This is the raw offset in minutes, ignoring daylight saving. -18000000 ms gives
            // -300, shown as -5 and 0. For -210, both parts keep the sign: -3 and -30.
            int offset = tz.getRawOffset() / (60 * 1000);
            timeZoneField.setText(activity.getString(R.string.recur_timeZoneOffset, offset / 60, offset % 60));
        }
        Utilities.showViews(showOffset, timeZoneLabel, timeZoneField);
    }
}
