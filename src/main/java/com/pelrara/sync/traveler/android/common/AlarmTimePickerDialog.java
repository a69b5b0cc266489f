/*
 * Extends the date-time picker dialog with a checkbox that turns the alarm on or off. The starting
 * state comes from the argument bundle. onCreate reads it, and onCreateDialog applies it to the
 * checkbox and both pickers; after that, toggling the box enables or disables the pickers.
 * Confirming with the alarm on uses the parent's click handling. Confirming with it off calls
 * onConfirmed, but only on a listener that implements AlarmListener.
 */
package com.pelrara.sync.traveler.android.common;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.TravelerResourceIds;

import java.util.Calendar;

/**
 * Dialog for picking a time with an "alarm on" check
 * <p>
 * When confirmed with the alarm unchecked, invokes the {@link AlarmListener} callback
 * and {@link #dismiss()}
 */
public class AlarmTimePickerDialog extends DateTimePickerDialog implements CompoundButton.OnCheckedChangeListener {
    public interface AlarmListener extends DateTimePickerListener {
        void onConfirmed();
    }
    
    
    
    protected boolean alarmEnabled;
    protected CheckBox alarmCheckBox;
    
    static protected Bundle buildArguments(final Calendar currTime, final boolean hasAlert) {
        final Bundle args = DateTimePickerDialog.createArguments(true, currTime, Long.MIN_VALUE,
                Long.MAX_VALUE, TravelerResourceIds.alarmTitle);
        // onCreate reads this key back and defaults to true when it is missing from the bundle.
        args.putBoolean("ADTP.arg.alarmEnabled", hasAlert);
        return args;
    }
    
    static public AlarmTimePickerDialog newInstance(final Calendar currTime, final boolean hasAlert) {
        final Bundle args = buildArguments(currTime, hasAlert);
        AlarmTimePickerDialog dlg = new AlarmTimePickerDialog();
        dlg.setArguments(args);
        return dlg;
    }
    
    @Override
    protected View inflateContent(final LayoutInflater inflater) {
        return inflater.inflate(LayoutIds.alarmTimePicker, null);
    }
    
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        alarmEnabled = isChecked;
        datePicker.setEnabled(isChecked);
        timePicker.setEnabled(isChecked);
    }

    @Override
    public void onClick(final View v) {
        if (alarmEnabled) {
            super.onClick(v);
        } else {
            // If the listener is null or is not an AlarmListener, the click does nothing and the
            // dialog stays open.
            if ((listener != null) && (AlarmListener.class.isAssignableFrom(listener.getClass()))) {
                ((AlarmListener)listener).onConfirmed();
                dismiss();
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        alarmEnabled = args.getBoolean("ADTP.arg.alarmEnabled", true);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);

        // dialogView is filled in by the super.onCreateDialog call above, so this lookup must come
        // after it.
        alarmCheckBox = (CheckBox)dialogView.findViewById(ResourceIds.alarmEnabledCheckBox);
        alarmCheckBox.setChecked(alarmEnabled);
        // setChecked ran before this class was registered as the listener, so it fired no
        // callback; calling the handler directly brings the pickers in line with the initial
        // state.
        onCheckedChanged(alarmCheckBox, alarmEnabled);
        // The listener is registered last so that the setup above does not trigger it a second
        // time.
        alarmCheckBox.setOnCheckedChangeListener(this);
        
        return dlg;
    }
}
