/*
 * Multi-select list preference that stores its checked entries as one integer bit mask held in a
 * string value. commitCheckedDays ORs the entry values of checked rows into the mask, while
 * onPrepareDialogBuilder and toString read bit i as entry i, so entry value i must equal 1 << i
 * for both directions to agree. The flags live in checkedDays, which the dialog's click listener
 * edits. While the dialog is open they are saved and restored with the instance state, so a
 * recreated dialog keeps unsaved ticks.
 */
package com.pelrara.sync.traveler.android.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import app.prefs.EncryptedSharedPreferences;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.TravelerResourceIds;

public class AutoSyncPeakDaysListPreference extends NumericListPreference {
    //
    // One flag per entry. The stored value is a bit mask made of the values of the checked entries.
    private boolean[] checkedDays = new boolean[getEntries() == null ? 0 : getEntries().length];
    /**
     * Flags from a saved state; used instead of the stored mask on the next dialog build and
     * cleared when the dialog closes.
     */
    private boolean[] restoredChecked;

    public AutoSyncPeakDaysListPreference(Context context) {
        this(context, null);
    }

    public AutoSyncPeakDaysListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void commitCheckedDays(boolean callListener) {
        CharSequence[] values = getEntryValues();
        if (values != null) {
            int mask = 0;
            for (int i = 0; i < values.length; i++) {
                if (checkedDays[i]) {
                    // Entry values are parsed as integers and ORed: values 1, 2, 4 with the first
                    // and third checked give 1 | 4 = 5, stored as "5". A non-numeric entry value
                    // throws NumberFormatException.
                    mask |= Integer.parseInt(values[i].toString());
                }
            }
            // With callListener true the change listener may veto the new mask; with false the
            // mask is stored without asking.
            if (callListener && callChangeListener(mask)) {
                setValue(Integer.toString(mask));
            } else if (!callListener) {
                setValue(Integer.toString(mask));
            }
        }
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        // Hands out the encrypted store as this preference's SharedPreferences.
        return EncryptedSharedPreferences.Companion.getInstance();
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            commitCheckedDays(true);
        }
        // Cleared on every close, so the next open derives the flags from the stored mask again,
        // and a cancelled dialog shows the saved days next time.
        restoredChecked = null;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        CharSequence[] entries = getEntries();
        CharSequence[] entryValues = getEntryValues();

        if (entries == null || entryValues == null || entries.length != entryValues.length) {
            throw new IllegalStateException(
                    "ListPreference requires an entries array and an entryValues array which are both the same length");
        }
        // Resized when the entries differ from those the field initializer saw at construction.
        if (checkedDays.length != entries.length) {
            checkedDays = new boolean[entries.length];
        }

        //
        // Use the restored checked days if there are any; otherwise derive them from the stored mask.
        //
        if (restoredChecked == null) {
            try {
                String val = getValue();
                if (val != null) {
                    int valueMask = Integer.parseInt(val);
                    // Bit i (1 shifted left i times) maps to entry i, so mask 5 checks entries 0
                    // and 2. A null or unparsable value leaves the flags as they were and the
                    // error is only traced.
                    for (int i = 0, maskVal = 1; i < entryValues.length; i++, maskVal <<= 1) {
                        checkedDays[i] = (valueMask & maskVal) != 0;
                    }
                }
            } catch (Exception e) {
                AppLogger.trace(e);
            }
        } else {
            checkedDays = restoredChecked;
        }

        // The array supplies the initial checks, and the listener below records each click in it.
        builder.setMultiChoiceItems(
                entries,
                checkedDays,
                new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dialog, int which, boolean val) {
                        // Click listener receives indexes in terms of the entries array.
                        checkedDays[which] = val;
                    }
                }
        );
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a state of exactly this class carries flags; any other state goes to the superclass
        // unchanged.
        if (state == null || !state.getClass().equals(AutoSyncPeakDaysSavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        AutoSyncPeakDaysSavedState myState = (AutoSyncPeakDaysSavedState) state;
        restoredChecked = myState.checkedDays;
        super.onRestoreInstanceState(myState.getSuperState());
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // Flags are saved only while the dialog is showing; otherwise the stored mask is enough.
        if (getDialog() == null || !getDialog().isShowing()) {
            return superState;
        }

        // Create a new instance of SavedState, store the instance state in there
        final AutoSyncPeakDaysSavedState myState = new AutoSyncPeakDaysSavedState(superState, checkedDays);
        return myState;
    }

    @Override
    public void setEntries(CharSequence[] entries) {
        super.setEntries(entries);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.preference.ListPreference#toString()
     */
    @Override
    public String toString() {
        StringBuilder days = new StringBuilder();
        CharSequence[] values = getEntries();

        String mask = getValue();
        if (mask != null) {
            // A non-numeric value throws here; a null value yields an empty string.
            int val = Integer.parseInt(mask);
            boolean first = true;
            // Walks the entry labels by bit position: mask 5 gives entry 0 and entry 2 joined by
            // the list separator and a space.
            for (int i = 0, maskVal = 1; i < values.length; i++, maskVal <<= 1) {
                if ((val & maskVal) != 0) {
                    if (!first) {
                        //separate days by the separator and a space
                        days.append(this.getContext().getString(TravelerResourceIds.list_separator));
                        days.append(' ');
                    }
                    days.append(values[i]);
                    first = false;
                }
            }
        }
        return days.toString();
    }

    /**
     * Parcelable state that carries the checked flags after the superclass state.
     */
    private static class AutoSyncPeakDaysSavedState extends BaseSavedState {
        public static final Creator<AutoSyncPeakDaysSavedState> CREATOR = new Creator<AutoSyncPeakDaysSavedState>() {
            public AutoSyncPeakDaysSavedState createFromParcel(Parcel source) {
                return new AutoSyncPeakDaysSavedState(source);
            }

            public AutoSyncPeakDaysSavedState[] newArray(int size) {
                return new AutoSyncPeakDaysSavedState[size];
            }
        };

        boolean[] checkedDays;

        public AutoSyncPeakDaysSavedState(Parcel source) {
            super(source);
            // TODO: Avoid hardcoding the length of array here
            checkedDays = new boolean[7];
            // Reads the flags after the superclass state, in the order writeToParcel wrote them.
            source.readBooleanArray(checkedDays);
        }

        public AutoSyncPeakDaysSavedState(Parcelable superState, boolean[] checkedDays) {
            super(superState);
            this.checkedDays = checkedDays;
        }

        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeBooleanArray(checkedDays);
        }
    }
}
