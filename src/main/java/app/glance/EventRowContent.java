/*
 * Lays out one event row: the event-type color bar, then a padded column whose content is
 * EventTitleContent for the same item and context. CalendarItemRow passes this class as the
 * content of its row.
 */
package app.glance;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import g5.b0_2;
import g5.u_2;

import gc.Unit;

import i3.h_2;

import uc.Function3;

import vc.Intrinsics;

import x4.v_2;

final class EventRowContent implements Function3 {
    final GlanceCalendarItem eventItem;
    final Context context;

    EventRowContent(GlanceCalendarItem eventItem, Context context) {
        this.eventItem = eventItem;
        this.context = context;
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        renderRow((b0_2) obj, (Composer) obj2, ((Number) obj3).intValue());
        return Unit.INSTANCE;
    }

    public final void renderRow(b0_2 Row, Composer composer, int i) {
        Intrinsics.g(Row, "$this$Row");
        if (ComposerKt.H()) {
            ComposerKt.P(2042730664, i, -1, "com.pelrara.sync.traveler.newwidgets.CalendarItemRow.<anonymous>.<anonymous> (GlanceCalendarWidget.kt:187)");
        }
        GlanceCalendarWidgetKt.EventTypeColorBar(this.eventItem, composer, 0);
        // The column modifier gets 8, 6, 8, 6 through u_2.d. The item and context are forwarded
        // unchanged, so the text column always describes the same event as the bar beside it.
        g5.j_2.e(u_2.d(Row.a(v_2.a), h_2.k(8), h_2.k(6), h_2.k(8), h_2.k(6)), 0, 0, g1.d_2.d(1436248178, true, new EventTitleContent(this.eventItem, this.context), composer, 54), composer, 3072, 6);
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }
}
