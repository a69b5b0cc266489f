/*
 * Shows a Compose time picker that starts from a minute count in the launching intent and returns
 * the chosen time as a result. onCreate builds the content. That content gets the starting hour
 * and minute from buildCalendar, reads optional minTime and maxTime bounds, and hands them all to
 * TimePickerContent. TimePickerContent calls back through the static access$ bridges.
 * setTimeResult puts hourOfDay and minute extras into a RESULT_OK intent, then finishes.
 */
package com.pelrara.sync.traveler.timepicker;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import composeui.AttendeeDetailsViewModel;

import com.pelrara.sync.traveler.calendar.CalendarUtilities;

import gc.m0_2;

import java.util.Calendar;

import uc.p_2;

import v0.b3_2;
import v0.e3_2;

import vc.m_2;
import vc.v_2;

public class ComposeTimePickerActivity extends ComponentActivity {

    public static final Companion companion = new Companion(null);

    /**
     * Static bridge that lets other classes call the private buildCalendar.
     */
    public static final Calendar access$buildCalendar(ComposeTimePickerActivity activity) {
        return activity.buildCalendar();
    }

    /**
     * Static bridge to the private setTimeResult; TimePickerContent's confirm callback reaches the
     * result path through it.
     */
    public static final void access$setTimeResult(ComposeTimePickerActivity activity, int hourOfDay, int minute) {
        activity.setTimeResult(hourOfDay, minute);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        b.e_2.b(this, null, g1.d_2.b(2046217481, true, new p_2() {
            public final void content(Composer composer, int changed) {
                // Tests the low two bits of changed; for example, changed 6 gives 6 & 3 = 2, and
                // only then is composer.r() consulted before the early return.
                if (
                    ((changed & 3) == 2) && composer.r()) {
                    composer.z();
                    return;
                }
                if (
                    ComposerKt.H()) {
                    ComposerKt.P(2046217481, changed, -1,
                            "com.pelrara.sync.traveler.timepicker.ComposeTimePickerActivity.onCreate.<anonymous> (ComposeTimePickerActivity.kt:34)");
                }
                // Rebuilt each time this block runs, so the initial hour and minute always come
                // from the current intent extras.
                Calendar calendar = ComposeTimePickerActivity.this.buildCalendar();
                // Calendar fields 11 and 12 are HOUR_OF_DAY and MINUTE, read in UTC; an extra of
                // 570 minutes starts the picker at 9:30.
                e3_2 pickerState = b3_2.p0(calendar.get(11), calendar.get(12), false, composer, 0, 4);
                // Both bounds fall back to -1 when the extra is absent, and they go unchanged to
                // TimePickerContent.
                int minTime = ComposeTimePickerActivity.this.getIntent().getIntExtra("com.pelrara.sync.traveler.minTime", -1);
                int maxTime = ComposeTimePickerActivity.this.getIntent().getIntExtra("com.pelrara.sync.traveler.maxTime", -1);
                AttendeeDetailsViewModel.wrapContent(null, g1.d_2.d(-791697973, true, new TimePickerContent(ComposeTimePickerActivity.this,
                        pickerState, minTime, maxTime), composer, 54), composer, 48, 1);
                if (ComposerKt.H()) {
                    ComposerKt.O();
                }
            }

            @Override
            public Object invoke(Object obj, Object obj2) {
                content((Composer) obj, ((Number) obj2).intValue());
                return m0_2.a;
            }
        }), 1, null);
    }

    private final Calendar buildCalendar() {
        // A cleared UTC calendar sits at hour 0, minute 0, so adding the timeInMinutes extra gives
        // the time of day: 570 yields 9:30, 1500 rolls into the next day at 1:00, and a missing
        // extra yields 0:00.
        Calendar utcCal = Calendar.getInstance(CalendarUtilities.TIMEZONE_UTC);
        utcCal.clear();
        utcCal.add(12, getIntent().getIntExtra("com.pelrara.sync.traveler.timeInMinutes", 0));
        v_2.d(utcCal);
        return utcCal;
    }

    private final void setTimeResult(int hourOfDay, int minute) {
        Intent intent = new Intent();
        intent.putExtra("com.pelrara.sync.traveler.hourOfDay", hourOfDay);
        intent.putExtra("com.pelrara.sync.traveler.minute", minute);
        // -1 is RESULT_OK; finishing right after hands the two extras back to the caller.
        setResult(-1, intent);
        finish();
    }

    public static final class Companion {
        public Companion(m_2 defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }
}
