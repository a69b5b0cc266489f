/*
 * Renders the date picker for DatePickerPanel. It holds the selected date and a time callback.
 * When invoked with a composer, it draws ResizableCalendarDatePicker.instance with that date and a
 * remembered lambda that passes each picked timestamp straight to the callback.
 */
package app.freebusy;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

final class DailyTimeLine implements Function2 {

    final long selectedDate;
    final Function1 onTimeSelected;

    DailyTimeLine(long selectedDate, Function1 onTimeSelected) {
        this.selectedDate = selectedDate;
        this.onTimeSelected = onTimeSelected;
    }

    public static Unit selectTimeLambda(Function1 onTimeSelected, long timestamp) {
        return selectTime(onTimeSelected, timestamp);
    }

    private static final Unit selectTime(Function1 onTimeSelected, long timestamp) {
        onTimeSelected.invoke(timestamp);
        return Unit.INSTANCE;
    }

    public final void renderTimeLine(Composer composer, int changed) {
        // Returns without drawing only when bit 0 of changed is clear, bit 1 is set and
        // composer.r() is true. Any other combination, such as 3, goes on to render.
        if ((changed & 3) == 2 && composer.r()) {
            composer.z();
            return;
        }
        if (ComposerKt.H()) ComposerKt.P(-652926819, changed, -1, "com.example.mobile.common.freebusy.FindFreeTime.combinedDatePickerAndDailyTimeLineView.<anonymous>.<anonymous>.<anonymous> (FindFreeTime.kt:138)");

        ResizableCalendarDatePicker calendarPicker = ResizableCalendarDatePicker.instance;
        long selectedCopy = selectedDate;
        composer.S(614384630);
        boolean configCheck = composer.R(onTimeSelected);
        Function1 timelineCallback = onTimeSelected;
        Object configBlock = composer.f();
        // A new forwarding lambda is built and handed to composer.J only when composer.R reports
        // onTimeSelected, or when f() returns the Composer.a.a() marker. Otherwise the object from
        // f() is reused.
        if ((configCheck) || (configBlock == Composer.a.a())) {
            configBlock = (Function1) time -> selectTimeLambda(timelineCallback, (Long) time);
            composer.J(configBlock);
        }
        Function1 request = (Function1) configBlock;
        composer.I();

        calendarPicker.Content(null, selectedCopy, request, composer, 3072, 0x01);

        if (ComposerKt.H()) ComposerKt.O();
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        renderTimeLine((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
