/*
 * Draws each lazy list slot: it reads the event at the given index from the list it was built with
 * and draws that event with CalendarItemRow, passing the state's uuid for the row's launch intent.
 */
package app.glance;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import gc.Unit;

import java.util.List;

import uc.Function4;

public final class LazyItemContent implements Function4 {
    final List list;
    final GlanceCalendarState state;

    public LazyItemContent(List list, GlanceCalendarState state) {
        this.list = list;
        this.state = state;
    }

    @Override
    public Object invoke(Object scope, Object obj2, Object obj3, Object obj4) {
        renderItem((b5.d_2) scope, ((Number) obj2).intValue(), (Composer) obj3, ((Number) obj4).intValue());
        return Unit.INSTANCE;
    }

    public final void renderItem(b5.d_2 $receiver, int index, Composer composer, int $changed) {
        int $dirty;
        if (($changed & 6) == 0) {
            // Bit 8 of $changed chooses which check runs on the receiver, R or k; a true result
            // sets 4, a false one sets 2.
            $dirty = ((($changed & 8) == 0 ? composer.R($receiver) : composer.k($receiver)) ? 4 : 2) | $changed;
        } else {
            $dirty = $changed;
        }
        if (($changed & 48) == 0) {
            $dirty |= composer.h(index) ? 32 : 16;
        }
        // A skip needs bit 128 from $changed. With $changed 0 and both checks false, $dirty is 2 |
        // 16 = 18 and 18 & 147 = 18, so the item always draws. With $changed 128 it becomes 146,
        // and r() decides.
        if (($dirty & 147) == 146 && composer.r()) {
            composer.z();
            return;
        }
        if (ComposerKt.H()) {
            ComposerKt.P(-1708107944, $dirty, -1, "androidx.glance.appwidget.lazy.itemsIndexed.<anonymous> (LazyList.kt:233)");
        }
        // The index comes from the count set in buildEventList, which is the size of this same
        // list, so the lookup stays in range.
        GlanceCalendarItem eventItem = (GlanceCalendarItem) this.list.get(index);
        composer.S(1816369958);
        GlanceCalendarWidgetKt.CalendarItemRow(eventItem, this.state.getUuid(), composer, 0, 0);
        composer.I();
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }
}
