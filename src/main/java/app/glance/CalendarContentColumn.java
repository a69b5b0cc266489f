/*
 * Renders the widget's main column: a header always comes first, then either an error message or a
 * lazily built list of calendar events. render reads the shared GlanceCalendarState. When events
 * exist, it hands a remembered lambda to m_2.i, and that lambda later runs eventList and
 * buildEventList to register one item per event. LazyItemKeys supplies the item keys and
 * LazyItemContent the item content, and both are built around the same events list so their
 * indices agree.
 */
package app.glance;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import b5.m_2;

import g5.u_2;

import gc.Unit;

import i3.h_2;

import java.util.List;

import uc.Function1;
import uc.Function3;

import vc.Intrinsics;

import x4.x_2;

final class CalendarContentColumn implements Function3 {
    final GlanceCalendarState state;

    CalendarContentColumn(GlanceCalendarState state) {
        this.state = state;
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        render((g5.k_2) obj, (Composer) obj2, ((Number) obj3).intValue());
        return Unit.INSTANCE;
    }

    public static Unit eventList(GlanceCalendarState state, b5.o_2 scope) {
        return buildEventList(state, scope);
    }

    private static final Unit buildEventList(GlanceCalendarState state, b5.o_2 $this$LazyColumn) {
        Intrinsics.g($this$LazyColumn, "$this$LazyColumn");
        List events = state.getEvents();
        // The item count and both callbacks come from this one events list, so every index handed
        // to LazyItemKeys or LazyItemContent lies in 0..size-1.
        $this$LazyColumn.a(events.size(), new LazyItemKeys(events), g1.d_2.b(-1708107944, true, new LazyItemContent(events, state)));
        return Unit.INSTANCE;
    }

    public final void render(g5.k_2 Column, Composer composer, int i) {
        Intrinsics.g(Column, "$this$Column");
        if (ComposerKt.H()) {
            ComposerKt.P(-1450315359, i, -1, "com.pelrara.sync.traveler.newwidgets.CalendarContent.<anonymous>.<anonymous> (GlanceCalendarWidget.kt:100)");
        }
        GlanceCalendarWidgetKt.CalendarWidgetHeader(this.state, composer, 0);
        // An error takes precedence over the events: with a non-empty message no list is built,
        // even if events are present.
        if (this.state.getErrorMessage().length() > 0) {
            composer.S(595414501);
            GlanceWidgetUI.displayErrorMessage(this.state.getErrorMessage(), null, LaunchIntentsKt.calendarLaunch((Context) composer.A(x4.n_2.l()), this.state.getUuid()), composer, 0, 2);
            composer.I();
        } else {
            composer.S(595624588);
            if (!this.state.getEvents().isEmpty()) {
                x4.v_2 simpleBackground$iv = u_2.c(x4.c_2.a(g5.d0_2.c(x4.v_2.a), x_2.a.a(composer, x_2.b).i()), h_2.k(4), 0.0f, 2, null);
                composer.S(1820338995);
                boolean it$iv = composer.k(this.state);
                GlanceCalendarState listState = this.state;
                Object value$iv = composer.f();
                // The list-building lambda is rebuilt only when k(state) is true or f() returns
                // the Composer.a.a() marker; otherwise the stored lambda is reused.
                if (it$iv || value$iv == Composer.a.a()) {
                    value$iv = (Function1) scope -> eventList(listState, (b5.o_2) scope);
                    composer.J(value$iv);
                }
                Function1 listContent = (Function1) value$iv;
                composer.I();
                m_2.i(simpleBackground$iv, 0, listContent, composer, 0, 2);
            }
            composer.I();
        }
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }
}
