/*
 * Composable content that builds a dismiss callback, a date-chosen callback, an initial day and a
 * selectable-dates rule from one event field, then passes them all to composeDatePicker.o. A
 * chosen date replaces the date of the start or end calendar and goes to the matching change
 * callback. It keeps the existing time of day unless the event is all-day. Choosing and dismissing
 * both call EventEditorDatePickerTextField.setShowPicker with false. SelectableDatesValidator
 * limits choices to the bounds that EventEditorDatePickerTextField computes for the field, and the
 * upper bound is inclusive only when two flags are both on.
 */
package com.pelrara.sync.traveler.calendar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.q1_2;

import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.traveler.android.common.FeatureFlags;

import gc.m0_2;

import uc.a_2;
import uc.l_2;
import uc.p_2;

import v0.f2_2;

import datepicker.m_2;

import java.util.Calendar;
import java.util.TimeZone;

final class DatePickerContent implements p_2 {
    /**
     * Passed to setShowPicker with false on dismiss and on selection.
     */
    final q1_2 showPicker;

    /**
     * Decides which calendar sets the initial day and which callback receives the chosen date.
     */
    final EventEditorDatePickerTextField.PickerField field;

    /**
     * Its d() result, read as a Boolean, gates the inclusive upper bound and is also passed to
     * getMaxSelectableDate.
     */
    final a_2 flagProvider;

    final l_2 onStartsChanged;

    final CalendarEvent.EventType eventType;

    final Calendar startCalendar;

    final l_2 onEndsChanged;

    final Calendar endCalendar;

    DatePickerContent(q1_2 showPicker, EventEditorDatePickerTextField.PickerField field, l_2 onStartsChanged, CalendarEvent.EventType eventType, Calendar startCalendar, l_2 onEndsChanged, Calendar endCalendar, a_2 flagProvider) {
        this.showPicker = showPicker;
        this.field = field;
        this.onStartsChanged = onStartsChanged;
        this.eventType = eventType;
        this.startCalendar = startCalendar;
        this.onEndsChanged = onEndsChanged;
        this.endCalendar = endCalendar;
        this.flagProvider = flagProvider;
    }

    /**
     * Decides for each UTC time whether it may be chosen, using bounds computed from the field,
     * both calendars and the event type.
     */
    public static final class SelectableDatesValidator implements f2_2 {

        final a_2 flagProvider;

        final EventEditorDatePickerTextField.PickerField field;

        final Calendar startCalendar;

        final Calendar endCalendar;

        final CalendarEvent.EventType eventType;

        SelectableDatesValidator(EventEditorDatePickerTextField.PickerField field, Calendar startCalendar, Calendar endCalendar, CalendarEvent.EventType eventType, a_2 flagProvider) {

            this.field = field;
            this.startCalendar = startCalendar;
            this.endCalendar = endCalendar;
            this.eventType = eventType;
            this.flagProvider = flagProvider;
        }

        @Override // v0.f2_2
        public boolean a(long utcTimeMillis) {
            EventEditorDatePickerTextField editor = EventEditorDatePickerTextField.INSTANCE;

            long dateMin = editor.getMinSelectableDate(this.field, this.startCalendar, this.endCalendar, this.eventType);
            // Times before the minimum are rejected outright.
            if (utcTimeMillis >= dateMin) {

                // The maximum itself is selectable only when the provider yields true and the
                // inclusive-end feature flag is on. With min 1000 and max 5000, 5000 passes here
                // but fails the strict check below, and 999 never passes.
                if (((Boolean) this.flagProvider.d()).booleanValue() && FeatureFlags.INSTANCE.isInclusiveEndDateEnabled()) {
                    return utcTimeMillis <= editor.getMaxSelectableDate(this.field, this.startCalendar, this.eventType, this.flagProvider);
                }
                return utcTimeMillis < editor.getMaxSelectableDate(this.field, this.startCalendar, this.eventType, this.flagProvider);
            }
            return false;
        }
    }

    private static m0_2 dismissPicker(q1_2 showPicker) {
        EventEditorDatePickerTextField.setShowPicker(showPicker, false);
        return m0_2.a;
    }

    /**
     * calendar and calendar2 are the current start and end, and only their time-of-day fields are
     * read.
     */
    private static m0_2 onDateSelected(EventEditorDatePickerTextField.PickerField field, l_2 onStartsChanged, l_2 onEndsChanged, CalendarEvent.EventType eventType, Calendar calendar, Calendar calendar2, q1_2 showPicker, long utcTimeMillis) {
        // Wraps the picked millis in a UTC calendar, and startOfDayLocal turns it into the
        // calendar that is adjusted and sent on.
        Calendar calendar3 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar3.setTimeInMillis(utcTimeMillis);
        RecurrenceViewModel.Companion companion = RecurrenceViewModel.Utils;
        Calendar startOfDayLocal = companion.startOfDayLocal(calendar3);
        if (field == EventEditorDatePickerTextField.PickerField.StartsField) {
            // Timed events copy the current start's hour-of-day, minute, second and millisecond,
            // so only the date changes. All-day events keep the time startOfDayLocal returned.
            if (eventType != CalendarEvent.EventType.AllDayEvent) {
                startOfDayLocal.set(11, calendar.get(11));
                startOfDayLocal.set(12, calendar.get(12));
                startOfDayLocal.set(13, calendar.get(13));
                startOfDayLocal.set(14, calendar.get(14));

            }
            onStartsChanged.g(startOfDayLocal);
        } else if (field == EventEditorDatePickerTextField.PickerField.EndsField) {
            if (eventType != CalendarEvent.EventType.AllDayEvent) {
                startOfDayLocal.set(11, calendar2.get(11));
                startOfDayLocal.set(12, calendar2.get(12));
                startOfDayLocal.set(13, calendar2.get(13));
                startOfDayLocal.set(14, calendar2.get(14));
            }
            onEndsChanged.g(startOfDayLocal);
        }
        EventEditorDatePickerTextField.setShowPicker(showPicker, false);
        return m0_2.a;
    }

    @Override // uc.p_2
    public Object invoke(Object obj, Object obj2) {
        // Generic entry point that unpacks the composer and change flags and always returns
        // m0_2.a.
        invoke((Composer) obj, ((Number) obj2).intValue());
        return m0_2.a;
    }

    public final void invoke(Composer composer, int changed) {
        // Skips the body when the change flags report nothing new and the composer is skipping, so
        // the previous output stays in place.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1947540731, changed, -1, "com.pelrara.sync.traveler.calendar.EventEditorDatePickerTextField.ContentWithMaterial3Picker.<anonymous> (EventEditorDatePickerTextField.kt:415)");
        }
        m_2 composeDatePicker = m_2.a;
        composer.S(-660971093);
        boolean showPickerChanged = composer.R(this.showPicker);
        q1_2 showPickerState = this.showPicker;
        Object dismissValue = composer.rememberedValue();
        // Rebuilds the dismiss lambda only when the showPicker check is true or nothing is
        // remembered yet. Otherwise recompositions reuse the same instance.
        if (showPickerChanged || dismissValue == Composer.Companion.getEmpty()) {
            dismissValue = (a_2) () -> dismissPicker(showPickerState);
            composer.updateRememberedValue(dismissValue);
        }
        a_2 onDismiss = (a_2) dismissValue;
        composer.I();
        composer.S(-660967511);
        // A true result for any of the seven values the selection lambda captures rebuilds it.
        // Otherwise the remembered lambda keeps the values it captured earlier.
        boolean inputsChanged = composer.R(this.field) | composer.R(this.onStartsChanged) | composer.R(this.eventType) | composer.k(this.startCalendar) | composer.R(this.onEndsChanged) | composer.k(this.endCalendar) | composer.R(this.showPicker);
        // Copies the fields to locals so the lambda captures these values and not this instance.
        EventEditorDatePickerTextField.PickerField selectedField = this.field;
        l_2 onStarts = this.onStartsChanged;
        l_2 onEnds = this.onEndsChanged;
        CalendarEvent.EventType type = this.eventType;
        Calendar calendar = this.startCalendar;
        Calendar calendar2 = this.endCalendar;
        q1_2 showPickerState2 = this.showPicker;
        Object selectValue = composer.rememberedValue();
        if (inputsChanged || selectValue == Composer.Companion.getEmpty()) {
            selectValue = (l_2) given -> onDateSelected(selectedField, onStarts, onEnds, type, calendar, calendar2, showPickerState2, (Long) given);
            composer.updateRememberedValue(selectValue);
        }
        l_2 onDateChosen = (l_2) selectValue;
        composer.I();
        long startOfDayUtc;
        // Opens on the start's day for StartsField and on the end's day for any other field.
        switch (this.field) {
            case StartsField:
                startOfDayUtc = RecurrenceViewModel.Utils.startOfDayUtc(this.startCalendar).getTimeInMillis();
                break;
            default:
                startOfDayUtc = RecurrenceViewModel.Utils.startOfDayUtc(this.endCalendar).getTimeInMillis();
                break;
        }
        // Creates a new validator on every pass, so it reads the current calendars and flag
        // provider.
        composeDatePicker.o(onDismiss, onDateChosen, startOfDayUtc, new SelectableDatesValidator(this.field, this.startCalendar, this.endCalendar, this.eventType, this.flagProvider), false, composer, 196608, 16);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
