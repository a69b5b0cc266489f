/*
 * Renders the date picker inside the activity's theme and wires its callbacks back to the
 * activity. It emits one layout node whose measure policy comes from an Arrangement and Alignment
 * pair, then reads the initial date from the launching intent. Two remembered callbacks are handed
 * to ComposeDatePicker.content. Dismissing only finishes the activity, while selecting a date goes
 * through ComposeDatePickerActivity.returnSelectedDate so the millis come back as the result.
 */
package com.pelrara.sync.traveler.datepicker;

import a0.Arrangement;
import a0.g_2;
import a0.j_2;

import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;

import datepicker.ComposeDatePicker;

import gc.Unit;

import j2.MeasurePolicy;

import l1.Alignment;

import l2.ComposeUiNode;

import uc.Function0;
import uc.Function1;
import uc.Function2;

import vc.Intrinsics;

final class DatePickerContent implements Function2 {
    /**
     * The activity that launched this content; both callbacks capture it, and it is the key that
     * invalidates them.
     */
    private final ComposeDatePickerActivity activity;

    DatePickerContent(ComposeDatePickerActivity activity) {
        this.activity = activity;
    }

    /**
     * Finishes without calling setResult, so the caller gets the default RESULT_CANCELED and no
     * date extra.
     */
    private static final Unit closePicker(ComposeDatePickerActivity activity) {
        activity.finish();
        return Unit.a;
    }

    /**
     * Routed through the activity's static bridge because finishWithResult is private.
     */
    private static final Unit selectDate(ComposeDatePickerActivity activity, long selectedDateMillis) {
        ComposeDatePickerActivity.returnSelectedDate(activity, selectedDateMillis);
        return Unit.a;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        renderDatePicker((Composer) composer, ((Number) changed).intValue());
        return Unit.a;
    }

    public final void renderDatePicker(Composer composer, int changed) {
        // Same early-return check as the theme lambda: both conditions must hold, or the node is
        // emitted again.
        if ((changed & 3) == 2 && composer.r()) {
            composer.z();
            return;
        }
        if (ComposerKt.H()) {
            ComposerKt.P(1911616297, changed, -1,
                    "com.pelrara.sync.traveler.datepicker.ComposeDatePickerActivity.onCreate.<anonymous>.<anonymous> (ComposeDatePickerActivity.kt:29)");
        }
        ComposeDatePickerActivity activity = this.activity;
        Modifier.Companion modifier = Modifier.a_5;
        MeasurePolicy measurePolicy = g_2.a(Arrangement.a.g(), Alignment.a.k(), composer, 0);
        int compositeKeyHash = ComposablesKt.a(composer, 0);
        CompositionLocalMap localMap = composer.E();
        Modifier materializedModifier = ComposedModifierKt.e(composer, modifier);
        ComposeUiNode.Companion uiNode = ComposeUiNode.k;
        Function0 factory = uiNode.a();
        // Emit the layout node that hosts the date picker
        if (composer.t() == null) {
            ComposablesKt.c();
        }
        composer.q();
        if (composer.l()) {
            composer.u(factory);
        } else {
            composer.G();
        }
        Composer updater = Updater.a(composer);
        Updater.b(updater, measurePolicy, uiNode.c());
        Updater.b(updater, localMap, uiNode.e());
        Function2 setCompositeKeyHash = uiNode.b();
        // The key hash is written only when updater.l() is true or the stored value from
        // updater.f() differs, so an unchanged hash is not reapplied.
        if (updater.l() || !Intrinsics.b(updater.f(), compositeKeyHash)) {
            updater.J(compositeKeyHash);
            updater.y(compositeKeyHash, setCompositeKeyHash);
        }
        Updater.b(updater, materializedModifier, uiNode.d());
        j_2 layoutScope = j_2.a;
        ComposeDatePicker datePicker = ComposeDatePicker.INSTANCE;
        // Defaults to -1L when the launcher supplied no extra; the value goes unchanged to the
        // picker as its initial date.
        long selectedDateMillis = activity.getIntent().getLongExtra("com.pelrara.sync.traveler.selectedDateMillis", -1L);
        composer.S(417092199);
        // The lambda is rebuilt only when composer.R(activity) is true or the cached slot holds
        // the Composer.a.a() sentinel; otherwise the cached instance from composer.f() is reused.
        boolean invalidDismiss = composer.R(activity);
        Object dismiss = composer.f();
        if (invalidDismiss || dismiss == Composer.a.a()) {
            dismiss = (Function0) () -> closePicker(activity);
            composer.J(dismiss);
        }
        Function0 onDismiss = (Function0) dismiss;
        composer.I();
        composer.S(417093776);
        // Same caching rule as the dismiss callback, with its own group key so the two slots do
        // not mix.
        boolean invalidSelect = composer.R(activity);
        Object select = composer.f();
        if (invalidSelect || select == Composer.a.a()) {
            // The picker passes the date boxed, and it is cast to Long before reaching selectDate.
            select = (Function1) value -> selectDate(activity, (Long) value);
            composer.J(select);
        }
        Function1 onDateSelected = (Function1) select;
        composer.I();
        // The dismiss callback, selection callback and initial millis go first; null and false
        // fill the fourth and fifth parameters.
        datePicker.content(onDismiss, onDateSelected, selectedDateMillis, null, false, composer, 196608, 24);
        composer.P();
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }
}
