/*
 * Resolves the label resource of one event field and passes the resulting text to x2_2.b during
 * composition.
 */
package com.pelrara.sync.traveler.calendar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import gc.m0_2;

import uc.p_2;

import v0.x2_2;

final class TextFieldContent implements p_2 {

    final EventEditorDatePickerTextField.PickerField field;

    TextFieldContent(EventEditorDatePickerTextField.PickerField field) {
        this.field = field;
    }

    @Override // uc.p_2
    public Object invoke(Object obj, Object obj2) {
        invoke((Composer) obj, ((Number) obj2).intValue());
        return m0_2.a;
    }

    public final void invoke(Composer composer, int changed) {
        // Skips the body when nothing changed and the composer is skipping.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1474460317, changed, -1, "com.pelrara.sync.traveler.calendar.EventEditorDatePickerTextField.Content.<anonymous>.<anonymous> (EventEditorDatePickerTextField.kt:198)");
        }
        // Resolves the label with this composer and passes it as the first argument, with every
        // other argument fixed.
        x2_2.b(q2.i_2.a(this.field.getLabelResId(), composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
