/*
 * Receives results from DateTimePickerDialog for one event field and routes them to the start, end
 * or alarm callback. It also supplies the messages the dialog shows for out-of-range picks.
 * Date-and-time picks build a local Calendar with seconds cleared and can reach all three
 * callbacks, the alarm callback as epoch millis. Date-only picks reach only the start or end
 * callback.
 */
package com.pelrara.sync.traveler.calendar;

import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.DateTimePickerDialog;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.Calendar;

public final class PickerCallback implements DateTimePickerDialog.DateTimePickerListener {

    final Function1 onAlarmChanged;

    /**
     * Its invoke() result, read as a Boolean, chooses between the two end-limited after-range
     * messages.
     */
    final Function0 flagProvider;

    final EventEditorDatePickerTextField.PickerField field;

    final Function1 onStartsChanged;

    final Function1 onEndsChanged;

    final CalendarEvent.EventType eventType;

    PickerCallback(EventEditorDatePickerTextField.PickerField field, Function1 onStartsChanged, Function1 onEndsChanged, Function1 onAlarmChanged, CalendarEvent.EventType eventType, Function0 flagProvider) {
        this.field = field;
        this.onStartsChanged = onStartsChanged;
        this.onEndsChanged = onEndsChanged;
        this.onAlarmChanged = onAlarmChanged;
        this.eventType = eventType;
        this.flagProvider = flagProvider;
    }

    @Override // com.pelrara.sync.traveler.android.common.DateTimePickerDialog.DateTimePickerListener
    public String afterRangeMessage(long start, long end) {
        // The conditions are checked in order. The all-day message comes first, then the end limit
        // with the flag set, then the end limit with the flag clear, then the general message.
        if (CalendarEvent.EventType.AllDayEvent == this.eventType) {
            return ContextCompat.getString(LoggableApplication.Companion.getAppContext(), TravelerResourceIds.allDayAfterRangeMessage);
        }
        EventEditorDatePickerTextField editor = EventEditorDatePickerTextField.INSTANCE;
        // When isEndLimited is true, the flag alone picks between the flagged and unflagged
        // messages. The general message appears only when there is no end limit.
        if (EventEditorDatePickerTextField.isEndLimited(editor) && ((Boolean) this.flagProvider.invoke()).booleanValue()) {
            return ContextCompat.getString(LoggableApplication.Companion.getAppContext(), TravelerResourceIds.afterRangeFlaggedMessage);
        }
        if (EventEditorDatePickerTextField.isEndLimited(editor) && !((Boolean) this.flagProvider.invoke()).booleanValue()) {
            return ContextCompat.getString(LoggableApplication.Companion.getAppContext(), TravelerResourceIds.afterRangeUnflaggedMessage);
        }
        return ContextCompat.getString(LoggableApplication.Companion.getAppContext(), TravelerResourceIds.afterRangeMessage);
    }

    @Override // com.pelrara.sync.traveler.android.common.DateTimePickerDialog.DateTimePickerListener
    public String beforeRangeMessage(long start, long end) {
        return ContextCompat.getString(LoggableApplication.Companion.getAppContext(), TravelerResourceIds.beforeRangeMessage);
    }

    @Override // com.pelrara.sync.traveler.android.common.DateTimePickerDialog.DateTimePickerListener
    public void onDateSelected(DatePicker datePicker, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();

        // A date-only pick is midnight local time. AlarmField has no case here, so its date-only
        // pick is dropped.
        calendar.set(year, month, dayOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        EventEditorDatePickerTextField.PickerField selectedField = this.field;
        if (selectedField == EventEditorDatePickerTextField.PickerField.StartsField) {
            this.onStartsChanged.invoke(calendar);
        } else if (selectedField == EventEditorDatePickerTextField.PickerField.EndsField) {
            this.onEndsChanged.invoke(calendar);
        }
    }

    @Override // com.pelrara.sync.traveler.android.common.DateTimePickerDialog.DateTimePickerListener
    public void onDateTimeSelected(DatePicker datePicker, TimePicker timePicker, int year, int month, int dayOfMonth, int hourOfDay, int minute) {
        // getInstance starts at the current moment, so any field not set below would keep its
        // current value.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth, hourOfDay, minute);
        // Clearing these turns a 9:05 pick made at 14:37:52.123 into exactly 09:05:00.000 local
        // time.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        switch (this.field) {
            case StartsField:
                this.onStartsChanged.invoke(calendar);
                break;
            case EndsField:
                this.onEndsChanged.invoke(calendar);
                break;
            case AlarmField:
                // The alarm callback takes epoch millis, not a Calendar.
                this.onAlarmChanged.invoke(calendar.getTimeInMillis());
                break;
            default:
                // Unlike onDateSelected, an unexpected field value throws here instead of being
                // dropped.
                throw new NoWhenBranchMatchedException();
        }
    }
}
