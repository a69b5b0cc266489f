/*
 * Builds the main body of the single-pane layout. When invoked with the inner padding, it forwards
 * the captured modifier, date, view model, flag and range callback to
 * showCombinedDatePickerAndDailyTimeLineView and uses that padding as contentPadding. Time picks
 * from the timeline go through updateSelectedDate. It first writes the new date into the shared
 * MutableState that TitleText reads, and then calls the caller's onTimeSelected, so the title and
 * the caller both see each pick.
 */
package app.freebusy;

import a0.m0_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

final class PaddedContent implements Function3 {

    final Modifier modifier;
    final long selectedDate;
    final AvailabilityViewModel viewModel;
    /**
     * Filled from showDatePicker by singlePaneFindFreeTime, and passed on in the showDatePicker
     * position.
     */
    final boolean singlePane;
    final Function2 onRangeSelected;
    final Function1 onTimeSelected;
    final MutableState selectedState;

    PaddedContent(
        Modifier modifier,
        long selectedDate,
        AvailabilityViewModel viewModel,
        boolean singlePane,
        Function2 onRangeSelected,
        Function1 onTimeSelected,
        MutableState selectedState
    ) {
        this.modifier = modifier;
        this.selectedDate = selectedDate;
        this.viewModel = viewModel;
        this.singlePane = singlePane;
        this.onRangeSelected = onRangeSelected;
        this.onTimeSelected = onTimeSelected;
        this.selectedState = selectedState;
    }

    public static Unit updateSelectedDateLambda(MutableState selectedState, Function1 onTimeSelected, long newDate) {
        return updateSelectedDate(selectedState, onTimeSelected, newDate);
    }

    private static final Unit updateSelectedDate(
            MutableState selectedState,
            Function1 onTimeSelected,
            long newDate) {
        selectedState.setValue(newDate);
        onTimeSelected.invoke(newDate);
        return Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object innerPadding, Object composer, Object changed) {
        renderPaddedContent((m0_2) innerPadding, (Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void renderPaddedContent(m0_2 innerPadding, Composer composer, int changed) {
        Intrinsics.checkNotNullParameter(innerPadding, "innerPadding");
        // Only innerPadding is compared: 4 when composer.R reports it different, and 2 otherwise.
        if ((changed & 6) == 0) {
            changed |= composer.R(innerPadding) ? 4 : 2;
        }
        // 19 selects bits 0, 1 and 4, so the body is skipped only when bit 0 is clear,
        // innerPadding is reported the same, bit 4 is set, and composer.r() is true.
        if (((changed & 19) == 18 && composer.r())) {
            composer.z();
            return;
        }
        if (ComposerKt.H()) ComposerKt.P(351579852, changed, -1, "com.example.mobile.common.freebusy.FindFreeTime.SinglePaneFindFreeTime.<anonymous> (FindFreeTime.kt:110)");

        FindFreeTimeScreen screen = FindFreeTimeScreen.INSTANCE;
        Modifier modifier = this.modifier;
        long selectedDate = this.selectedDate;
        AvailabilityViewModel viewModel = this.viewModel;
        boolean singlePane = this.singlePane;
        Function2 onRangeSelected = this.onRangeSelected;

        composer.S(1773158376);
        // The wrapper is rebuilt only when onTimeSelected changes. The MutableState comes from a
        // one-time remember in singlePaneFindFreeTime, so it is the same object on every pass.
        boolean shouldRebuild = composer.R(onTimeSelected);
        MutableState stateSnapshot = selectedState;
        Function1 onTimeSnapshot = onTimeSelected;
        Object rememberedLambda = composer.f();
        if ((shouldRebuild) || (rememberedLambda == Composer.a.a())) {
            rememberedLambda = (Function1) newDate -> updateSelectedDateLambda(stateSnapshot, onTimeSnapshot, (Long) newDate);
            composer.J(rememberedLambda);
        }
        Function1 updateSelected = (Function1) rememberedLambda;
        composer.I();

        FindFreeTimeScreen.showCombinedDatePickerAndDailyTimeLineView(
            screen,
            modifier,
            selectedDate,
            viewModel,
            singlePane,
            innerPadding,
            onRangeSelected,
            updateSelected,
            composer,
            ((changed << 12) & 57344) | 12582912,
            0x00
        );

        if (ComposerKt.H()) ComposerKt.O();
    }
}
