/*
 * Supplies the body of the time picker screen. It reads the title extra, builds a dismiss callback
 * that just finishes the activity and a confirm callback that reports the picked hour and minute.
 * It passes these, with the shared picker state and the minTime and maxTime bounds, to
 * ComposeTimePicker.content. Each callback is kept in the composer and rebuilt only when its
 * inputs change.
 */
package com.pelrara.sync.traveler.timepicker;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import composeui.ComposeTimePicker;

import gc.m0_2;

import uc.a_2;
import uc.p_2;

import v0.e3_2;

import vc.v_2;

final class TimePickerContent implements p_2 {
    final ComposeTimePickerActivity activity;
    /**
     * The same state object the picker edits, so the confirm callback reads the final selection
     * from it.
     */
    final e3_2 pickerState;
    final int minTime;
    final int maxTime;

    TimePickerContent(ComposeTimePickerActivity composeTimePickerActivity, e3_2 state, int minTime, int maxTime) {
        this.activity = composeTimePickerActivity;
        this.pickerState = state;
        this.minTime = minTime;
        this.maxTime = maxTime;
    }

    /**
     * Finishes without setResult, so the caller gets the default canceled result.
     */
    private static final m0_2 finishPicker$lambda$1(ComposeTimePickerActivity composeTimePickerActivity) {
        composeTimePickerActivity.finish();
        return m0_2.a;
    }

    /**
     * Passes state.c() as hourOfDay and state.b() as minute; the activity then sets RESULT_OK and
     * finishes.
     */
    private static final m0_2 confirmPickedTime$lambda$2(ComposeTimePickerActivity composeTimePickerActivity, e3_2 state) {
        ComposeTimePickerActivity.access$setTimeResult(composeTimePickerActivity, state.c(), state.b());
        return m0_2.a;
    }

    public final void content(Composer composer, int changed) {
        if (((changed & 3) == 2) && composer.r()) {
            composer.z();
            return;
        }
        if (ComposerKt.H()) {
            ComposerKt.P(-791697973, changed, -1,
                    "com.pelrara.sync.traveler.timepicker.ComposeTimePickerActivity.onCreate.<anonymous>.<anonymous> (ComposeTimePickerActivity.kt:41)");
        }
        ComposeTimePicker composeTimePicker = ComposeTimePicker.INSTANCE;
        // Null when the title extra is missing.
        String stringExtra = this.activity.getIntent().getStringExtra("com.pelrara.sync.traveler.timePickerTitle");
        v_2.d(stringExtra);
        ComposeTimePickerActivity composeTimePickerActivity = this.activity;
        composer.S(-1548173814);
        boolean changedInstance = composer.R(composeTimePickerActivity);
        Object it = composer.f();
        // A new dismiss lambda is built only when composer.R reports a change for the activity or
        // the stored object equals Composer.a.a(); otherwise the object from composer.f() is
        // reused.
        if (
            changedInstance || it == Composer.a.a()) {
            ComposeTimePickerActivity composeTimePickerActivity2 = this.activity;
            it = (a_2) () -> {
                return finishPicker$lambda$1(composeTimePickerActivity2);
            };
            composer.J(it);
        }
        a_2 dismissCallback = (a_2) it;
        composer.I();
        ComposeTimePickerActivity composeTimePickerActivity3 = this.activity;
        e3_2 state = this.pickerState;
        composer.S(-1548172323);
        // The non-short-circuit | makes both checks run every time, even when the activity check
        // already reports a change.
        boolean changedInstance2 = composer.R(composeTimePickerActivity3) | composer.k(state);
        Object it2 = composer.f();
        if (
            changedInstance2 || it2 == Composer.a.a()) {
            ComposeTimePickerActivity composeTimePickerActivity4 = this.activity;
            e3_2 state2 = this.pickerState;
            it2 = (a_2) () -> {
                return confirmPickedTime$lambda$2(composeTimePickerActivity4, state2);
            };
            composer.J(it2);
        }
        // Despite its name, this is the confirm callback, passed fourth to
        // ComposeTimePicker.content.
        a_2 dismissCallback2 = (a_2) it2;
        composer.I();
        composeTimePicker.content(null, stringExtra, dismissCallback, dismissCallback2, 0L, this.minTime, this.maxTime,
                this.pickerState, null, null, composer, 0, 0, 785);
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }

    /**
     * Adapts the generic two-argument call to content by unboxing the changed flags.
     */
    @Override
    public Object invoke(Object obj, Object obj2) {
        content((Composer) obj, ((Number) obj2).intValue());
        return m0_2.a;
    }
}
