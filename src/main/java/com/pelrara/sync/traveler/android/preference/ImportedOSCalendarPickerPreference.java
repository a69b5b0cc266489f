/*
 * Lets the user pick several calendars from the device's calendar list and persists the choice as
 * one comma-separated string of calendar ids. loadCalendars fills three parallel lists from
 * CalendarColors and keeps them index-aligned, so a list position maps to an id. selectedIds holds
 * the committed choice, and dialogSelection is a working copy made each time the dialog opens.
 * Check-box changes edit only dialogSelection. A positive close that changed something passes it
 * to saveSelection, which drops ids no longer in the list, persists the rest and refreshes the
 * title with the selected count.
 */
package com.pelrara.sync.traveler.android.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrara.android.common.PermissionPromptHelper;
import com.pelrara.android.common.ui.preferences.EncryptedDialogPreference;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.calendar.CalendarColors;
import com.pelrara.sync.traveler.ActionIds;
import com.pelrara.sync.traveler.PaneIds;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceOwner;

import java.util.ArrayList;
import java.util.List;

/**
 * Widget that allows to select multiple imported calendars.
 * <br>
 * Selected calendars should be saved as comma separated IDs retrieved from CalendarColors.CalendarInfo#id.
 *
 */
public class ImportedOSCalendarPickerPreference extends EncryptedDialogPreference {
    /**
     * CalendarInfo entries from CalendarColors, in the order the dialog rows show them.
     */
    ArrayList calendars = null;
    /**
     * String form of each calendar's id, at the same index as its entry in calendars.
     */
    ArrayList calendarIds;
    ArrayList calendarNames;
    Context context;
    // precalculated IDs of default calendars retrieved from CalendarColors.getCalendarList()
    ArrayList defaultIds = null;
    // flag for indication state changes
    boolean changed = false;
    // ids of selected calendars
    ArrayList selectedIds = new ArrayList();
    /**
     * Selection being edited in the open dialog; it is copied from selectedIds each time the
     * dialog is built and saved only on a positive close.
     */
    ArrayList dialogSelection = new ArrayList();

    public ImportedOSCalendarPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Runs before the context field is set, so loadCalendars and updateTitle rely on
        // getContext instead.
        loadCalendars();
        this.context = context;
    }

    static boolean isChecked(ImportedOSCalendarPickerPreference importedOSCalendarPickerPreference, int index) {
        return importedOSCalendarPickerPreference.isItemChecked(index);
    }

    private boolean isItemChecked(int i) {
        // The position is an index into calendarIds, which follows the row order of calendars.
        String id = (String) calendarIds.get(i);
        return dialogSelection.contains(id);
    }

    private void showPermissionMessage(String permission) {
        PermissionPromptHelper.startPermissionActivity(context, permission);
    }

    private void updateTitle() {
        // When CalendarColors asks for a refresh, the persisted ids are passed through
        // saveSelection, which keeps only ids still present in calendarIds.
        if (CalendarColors.getInstance().shouldRefreshSelection(getContext(), getSharedPreferences())) {
            // reload the persisted selection, dropping calendars that no longer exist
            List<String> ids = loadPersistedIds(defaultIds);
            saveSelection(ids);
        }

        // A disabled preference, or one with nothing selected, shows the plain title instead of a
        // count.
        if (isEnabled() && selectedIds.size() > 0) {
            setTitle(getContext().getString(ResourceOwner.imported_calendars_count_title, selectedIds.size()));
        } else {
            setTitle(getContext().getString(ResourceOwner.imported_calendars_title));
        }
    }

    protected List loadPersistedIds(List<String> ids) {
        ArrayList selectedIds = new ArrayList();
        String res = getPersistedString("");
        // Example: a stored value of "3,,7" yields "3" and "7"; parts that are empty or only
        // whitespace are skipped and the rest are kept as stored, and an empty stored string gives
        // an empty list.
        String[] split = res.split(",");
        for (String id : split) {
            if (id != null && id.trim().length() > 0) {
                selectedIds.add(id);
            }
        }
        return selectedIds;
    }

    protected void loadCalendars() {
        calendarNames = new ArrayList();
        calendarIds = new ArrayList();
        defaultIds = new ArrayList();

        // All three lists are rebuilt from scratch so they stay index-aligned; ids are kept as
        // decimal strings so they compare with the persisted text.
        calendars = CalendarColors.getInstance().getCalendarList(getContext());
        for (CalendarColors.CalendarInfo calendar : (List<CalendarColors.CalendarInfo>) calendars) {
            calendarNames.add(calendar.name);
            calendarIds.add(Integer.toString(calendar.id));
            if (calendar.isDefault) {
                defaultIds.add(Integer.toString(calendar.id));
            }
        }
        updateTitle();
    }

    protected boolean saveSelection(List<String> ids) {
        StringBuilder selection = new StringBuilder();
        ArrayList toRemove = new ArrayList();
        boolean first = true;

        // Example: with calendarIds ["1", "4"] and ids ["4", "9"], the string "4" is persisted and
        // selectedIds ends as ["4"], because "9" is not in the current calendar list.
        for (String id : ids) {
            if (calendarIds.contains(id)) {
                if (!first) {
                    selection.append(",");
                }
                selection.append(id);
                first = false;
            } else {
                toRemove.add(id);
            }
        }

        // Returns persistString's result; selectedIds and the title are updated whether or not
        // that succeeded.
        boolean persisted = persistString(selection.toString());
        this.selectedIds.clear();
        this.selectedIds.addAll(ids);
        this.selectedIds.removeAll(toRemove);
        updateTitle();
        return persisted;
    }

    @Override
    protected void onClick() {
        // Without READ_CALENDAR the permission prompt opens instead of the dialog; with it, the
        // calendar list is reloaded first so the dialog shows the calendars as they are now.
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.READ_CALENDAR") != PackageManager.PERMISSION_GRANTED) {
            showPermissionMessage("android.permission.READ_CALENDAR");
        } else {
            loadCalendars();
            super.onClick();
        }
    }

    @Override
    public void onDependencyChanged(Preference dependency, boolean disableDependent) {
        super.onDependencyChanged(dependency, disableDependent);
        // The enabled state decides whether the title shows a count, so the title is recomputed
        // when a dependency enables or disables this preference.
        updateTitle();
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // The change listener may refuse the new selection, in which case nothing is saved.
        if (positiveResult && changed) {
            if (this.callChangeListener(dialogSelection)) {
                saveSelection(dialogSelection);
            }
        }
        // Reset on every close so the next dialog starts out unchanged.
        changed = false;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        dialogSelection.clear();
        // Editing a copy lets a cancelled dialog leave selectedIds as it was.
        dialogSelection.addAll(selectedIds);

        ListView listViewOfMultiChoices = new ListView(getContext());
        listViewOfMultiChoices.setAdapter(new CalendarListAdapter2());
        listViewOfMultiChoices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean isChecked = !isChecked(ImportedOSCalendarPickerPreference.this, position);
                CheckBox cb = (CheckBox) view.findViewById(PaneIds.calendar_checkbox);
                // setChecked fires the row's OnCheckedChangeListener set in CalendarListAdapter2,
                // which updates dialogSelection and the changed flag.
                cb.setChecked(isChecked);
                cb.setTag(position);
            }
        });
        builder.setView(listViewOfMultiChoices);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // defaultValue is not used; without a restored value, the calendars marked default become
        // the selection and are persisted.
        if (restorePersistedValue) {
            List ids = loadPersistedIds(defaultIds);
            saveSelection(ids);
        } else {
            // get default calendars
            ArrayList defaultUsers = new ArrayList();
            for (CalendarColors.CalendarInfo info : (ArrayList<CalendarColors.CalendarInfo>) calendars) {
                if (info.isDefault) {
                    defaultUsers.add(Integer.toString(info.id));
                }
            }
            saveSelection(defaultUsers);
        }
    }

    @Override
    public void setKey(String key) {
        super.setKey(key);
        // if this object is not associated to preference that has a value -> mark as selected all default calendars
        if (!getSharedPreferences().contains(getKey())) {
            this.selectedIds.clear();
            this.selectedIds.addAll(defaultIds);
        }
        updateTitle();
    }

    private class CalendarListAdapter2 extends ArrayAdapter {
        public CalendarListAdapter2() {
            // Backed by the calendars list, so row positions match indexes in calendarIds.
            super(ImportedOSCalendarPickerPreference.this.getContext(), LayoutIds.calendar_picker_item, PaneIds.calendar_name, ImportedOSCalendarPickerPreference.this.calendars);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            CalendarColors.CalendarInfo item = (CalendarColors.CalendarInfo) ImportedOSCalendarPickerPreference.this.calendars.get(position);
            ImageView ivPicture = (ImageView) row.findViewById(PaneIds.calendar_color);
            TextView tvDisplayName = (TextView) row.findViewById(PaneIds.calendar_name);
            CheckBox cbCheck = (CheckBox) row.findViewById(PaneIds.calendar_checkbox);

            LoggableApplication.Companion.getViewStyler().styleTextView(tvDisplayName, true);

            tvDisplayName.setText(item.name);
            // The listener is removed before setChecked so that refreshing a reused row does not
            // report a change into dialogSelection.
            cbCheck.setOnCheckedChangeListener(null);
            cbCheck.setChecked(ImportedOSCalendarPickerPreference.isChecked(ImportedOSCalendarPickerPreference.this, position));
            // The tag carries the row position for the listener, since a reused check box may have
            // served another row before.
            cbCheck.setTag(position);

            ivPicture.setImageResource(ActionIds.calendar_color_swatch);
            // Tints the swatch image with the calendar's own color.
            ivPicture.setColorFilter(CalendarColors.getInstance().getCalendarColor(item.color), PorterDuff.Mode.DARKEN);
            cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int index = (Integer) buttonView.getTag();
                    if (isChecked) {
                        // ArrayList.add always returns true, so any check marks the selection as
                        // changed; remove returns true only when the id was present.
                        changed |= dialogSelection.add(calendarIds.get(index).toString());
                    } else {
                        changed |= dialogSelection.remove(calendarIds.get(index).toString());
                    }
                }
            });
            return row;
        }
    }
}
