/*
 * Shows an event's text: its start and end time in the normal style, a gap, then the summary in
 * the large style. A blank summary falls back to the noTitle string, resolved from the Context
 * that CalendarItemRow handed down.
 */
package app.glance;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.pelrara.sync.traveler.TravelerResourceIds;

import g5.g0_2;

import gc.Unit;

import i3.h_2;

import l5.m_2;

import uc.Function3;

import vc.Intrinsics;

import x4.v_2;

final class EventTitleContent implements Function3 {
    final GlanceCalendarItem eventItem;
    final Context context;

    EventTitleContent(GlanceCalendarItem eventItem, Context context) {
        this.eventItem = eventItem;
        this.context = context;
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        renderDetails((g5.k_2) obj, (Composer) obj2, ((Number) obj3).intValue());
        return Unit.INSTANCE;
    }

    public final void renderDetails(g5.k_2 Column, Composer composer, int i) {
        Intrinsics.g(Column, "$this$Column");
        if (ComposerKt.H()) {
            ComposerKt.P(1436248178, i, -1, "com.pelrara.sync.traveler.newwidgets.CalendarItemRow.<anonymous>.<anonymous>.<anonymous> (GlanceCalendarWidget.kt:191)");
        }
        // getStartEndTime is shown exactly as the item returns it; no formatting happens here.
        m_2.f(this.eventItem.getStartEndTime(), null, TypographyKt.getNormalTextStyle(composer, 0), 1, composer, 3072, 2);
        g0_2.c(g5.d0_2.d(v_2.a, h_2.k(1)), composer, 0, 0);
        String summary = this.eventItem.getSummary();
        Context context = this.context;
        // A blank summary is replaced by a placeholder title.
        if (ed.o_2.n0(summary)) {
            // Only the local summary variable is replaced; the item itself keeps its blank
            // summary, so every redraw runs the same check again.
            summary = context.getString(TravelerResourceIds.noTitle);
            Intrinsics.f(summary, "getString(...)");
        }
        m_2.f(summary, null, TypographyKt.getLargeTextStyle(composer, 0), 1, composer, 3072, 2);
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }
}
