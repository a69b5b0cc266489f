/*
 * Hosts a Compose date picker as a standalone activity that hands back the chosen date. onCreate
 * sets the content to a themed composable, and DatePickerContent renders the picker inside
 * DatePickerTheme. When the picker reports a selection, DatePickerContent calls
 * returnSelectedDate, which stores the millis under the same extra key used to pass in the initial
 * date, then finishes.
 */
package com.pelrara.sync.traveler.datepicker;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import b.ComponentActivityKt;

import app.freebusy.DatePickerThemeKt;

import g1.ComposableLambdaKt;

import gc.Unit;

import uc.Function2;

import vc.DefaultConstructorMarker;

public class ComposeDatePickerActivity extends ComponentActivity {
    public static final Companion companion = new Companion(null);

    /**
     * Static bridge so that DatePickerContent, a separate class, can reach the private
     * finishWithResult.
     */
    public static final void returnSelectedDate(ComposeDatePickerActivity activity, long selectedDateMillis) {
        activity.finishWithResult(selectedDateMillis);
    }

    private final void finishWithResult(long selectedDateMillis) {
        // -1 is Activity.RESULT_OK; the extra key matches the one DatePickerContent reads as the
        // initial date, so callers use one key for input and output.
        setResult(-1, new Intent().putExtra("com.pelrara.sync.traveler.selectedDateMillis", selectedDateMillis));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComponentActivityKt.b(this, null, ComposableLambdaKt.b(721081384, true, new Function2() {
            public final void renderTheme(Composer composer, int changed) {
                // When the low two bits of changed equal 2 and composer.r() is true, the body
                // returns before DatePickerTheme is invoked on that pass.
                if ((changed & 3) == 2 && composer.r()) {
                    composer.z();
                    return;
                }
                // The P and O calls are guarded by the same H() check, so every P has a matching
                // O.
                if (ComposerKt.H()) {
                    ComposerKt.P(721081384, changed, -1,
                            "com.pelrara.sync.traveler.datepicker.ComposeDatePickerActivity.onCreate.<anonymous> (ComposeDatePickerActivity.kt:28)");
                }
                // Key 1911616297 matches the key DatePickerContent passes to ComposerKt.P, tying
                // the lambda to that trace entry.
                DatePickerThemeKt.DatePickerTheme(null,
                        ComposableLambdaKt.d(1911616297, true, new DatePickerContent(ComposeDatePickerActivity.this),
                        composer, 54), composer, 48, 1);
                if (ComposerKt.H()) {
                    ComposerKt.O();
                }
            }

            @Override
            public Object invoke(Object composer, Object changed) {
                renderTheme((Composer) composer, ((Number) changed).intValue());
                return Unit.a;
            }
        }), 1, null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
