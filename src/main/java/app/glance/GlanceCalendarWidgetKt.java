/*
 * Builds the calendar widget's UI as a tree of composable functions. CalendarWidgetContent shows a
 * configuration prompt when the state has no email address and otherwise shows CalendarContent,
 * which wraps CalendarContentColumn. That column uses CalendarWidgetHeader (optional icon,
 * CalendarHeaderInfo, CreateEventIcon) and one CalendarItemRow per event, and each row draws
 * EventTypeColorBar. Every function follows one pattern: it folds argument checks into a $dirty
 * bit set, skips drawing when those bits and $composer.r() allow, otherwise draws, and finally
 * registers through w() a lambda that calls it again via its restartX and XUpdate pair. Launch
 * intents from LaunchIntentsKt are attached to the header, each row and the create icon.
 */
package app.glance;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;

import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;

import g5.a0_2;
import g5.b0_2;
import g5.u_2;

import gc.Unit;

import i3.h_2;
import i3.w_2;

import l5.m_2;

import uc.Function1;
import uc.Function2;
import uc.Function3;

import vc.Intrinsics;

import x4.i0_2;
import x4.j0_2;
import x4.v_2;
import x4.x_2;

public abstract class GlanceCalendarWidgetKt {


/**
 * In $changed and $dirty the 6 mask holds state's flags (4 when k reports true, 2 otherwise) and
 * the 48 mask holds appWidgetId's (32 or 16). Bit 1 of $default asks for a default state, and bit
 * 2 asks for the default id -1.
 */
public static final void CalendarWidgetContent(GlanceCalendarState state, int appWidgetId, Composer composer, final int $changed, final int $default) {
    int $dirty = $changed;
    Composer $composer = composer.o(937656042);
    GlanceCalendarState actualState;
    // Flags the caller left at 0 are filled in here; with a defaulted state the k check is skipped
    // and 2 is used.
    if (($changed & 6) == 0) {
        int stateFlag;
        if (($default & 1) == 0) {
            actualState = state;
            if ($composer.k(state)) {
                stateFlag = 4;
            } else {
                stateFlag = 2;
            }
        } else {
            actualState = state;
            stateFlag = 2;
        }
        $dirty = stateFlag | $changed;
    } else {
        actualState = state;
    }
    int widgetIdDefault = $default & 2;
    if (widgetIdDefault != 0) {
        // A defaulted id sets both 16 and 32; 48 & 19 is 16, which is exactly the id bit the skip
        // test below expects.
        $dirty |= 48;
    } else if (($changed & 48) == 0) {
        $dirty |= $composer.h(appWidgetId) ? 32 : 16;
    }
    // Worked case: with $changed and $default both 0, k false and h false give 2 | 16 = 18, and 18
    // & 19 = 18, so if r() is true z() runs and nothing is drawn. If k is true instead, $dirty is
    // 4 | 16 = 20, 20 & 19 = 16, and the body runs.
    if (($dirty & 19) == 18 && $composer.r()) {
        $composer.z();
    } else {
        $composer.n();
        // When bit 1 of $changed is set and F() is false, the defaults are not rebuilt, so the
        // arguments captured by the previous run are used as they are.
        if (($changed & 1) != 0 && !$composer.F()) {
            $composer.z();
            if (($default & 1) != 0) {
                // -15 clears bits 2, 4 and 8, dropping the state flags once a default object
                // replaces the argument; for example 18 & -15 = 16.
                $dirty &= -15;
            }
        } else {
            if (($default & 1) != 0) {
                actualState = new GlanceCalendarState("", "", null, null, null, null, 0L, 124, null);
                $dirty &= -15;
            }
            if (widgetIdDefault != 0) {
                appWidgetId = -1;
            }
        }
        $composer.Q();
        if (ComposerKt.H()) {
            ComposerKt.P(937656042, $dirty, -1, "com.pelrara.sync.traveler.newwidgets.CalendarWidgetContent (GlanceCalendarWidget.kt:82)");
        }
        Context context = (Context) $composer.A(x4.n_2.l());
        // Without an account the widget asks to be configured instead of showing the calendar.
        if (actualState.getEmailAddress().length() > 0) {
            $composer.S(-204648050);
            // $dirty & 14 passes on only the state bits, so CalendarContent receives the same
            // state flags without the id bits.
            CalendarContent(actualState, $composer, $dirty & 14, 0);
            $composer.I();
        } else {
            $composer.S(-204646750);
            GlanceWidgetUI.needsConfiguration(LaunchIntentsKt.glanceCalendarConfigLaunch(context, appWidgetId), $composer, 0);
            $composer.I();
        }
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }
    // If w() returns null, nothing is registered. Otherwise the lambda captures the resolved state
    // and id, together with the original $changed and $default.
    ScopeUpdateScope qualifiedErrorBuilder = $composer.w();
    if (qualifiedErrorBuilder != null) {
        GlanceCalendarState restartState = actualState;
        int restartWidgetId = appWidgetId;
        qualifiedErrorBuilder.a((nextComposer, flags) -> restartCalendarWidgetContent(restartState, restartWidgetId, $changed, $default, (Composer) nextComposer, (Integer) flags));
    }
}

public static Unit restartCalendarWidgetContent(GlanceCalendarState state, int appWidgetId, int $changed, int $default, Composer composer, int force) {
    return CalendarWidgetContentUpdate(state, appWidgetId, $changed, $default, composer, force);
}

private static final Unit CalendarWidgetContentUpdate(GlanceCalendarState state, int appWidgetId, int $changed, int $default, Composer composer, int force) {
    // The restart path passes RecomposeScopeImplKt.a of $changed with bit 1 set and forwards
    // $default unchanged, so the bit-1 check in the caller sees a restart.
    CalendarWidgetContent(state, appWidgetId, composer, RecomposeScopeImplKt.a($changed | 1), $default);
    return Unit.INSTANCE;
}

/**
 * Uses the same flag layout as CalendarWidgetContent but has only the state argument, so its skip
 * test uses mask 3 instead of 19.
 */
private static final void CalendarContent(GlanceCalendarState state, Composer composer, final int $changed, final int $default) {
    int $dirty = $changed;
    Composer $composer = composer.o(-1309606839);
    GlanceCalendarState actualState;
    if (($changed & 6) == 0) {
        int stateFlag;
        if (($default & 1) == 0) {
            actualState = state;
            if ($composer.k(state)) {
                stateFlag = 4;
            } else {
                stateFlag = 2;
            }
        } else {
            actualState = state;
            stateFlag = 2;
        }
        $dirty = stateFlag | $changed;
    } else {
        actualState = state;
    }
    // $changed 0 with k false gives 2, and then r() decides whether to skip. k true gives 4, and 4
    // & 3 = 0, so the body runs. A caller bit 1 makes the result 3, which also forces drawing.
    if (($dirty & 3) == 2 && $composer.r()) {
        $composer.z();
    } else {
        $composer.n();
        if (($changed & 1) != 0 && !$composer.F()) {
            $composer.z();
            if (($default & 1) != 0) {
                $dirty &= -15;
            }
        } else if (($default & 1) != 0) {
            actualState = new GlanceCalendarState("", "", null, null, null, null, 0L, 124, null);
            $dirty &= -15;
        }
        $composer.Q();
        if (ComposerKt.H()) {
            ComposerKt.P(-1309606839, $dirty, -1, "com.pelrara.sync.traveler.newwidgets.CalendarContent (GlanceCalendarWidget.kt:91)");
        }
        // actualState is reassigned above, so it cannot be captured by the anonymous class; this
        // final copy can.
        GlanceCalendarState contentState = actualState;
        g5.e_2.d(x4.c_2.a(g5.d0_2.b(v_2.a), x_2.a.a($composer, x_2.b).i()), g5.a_2.c.f(),
                g1.d_2.d(-419173077, true, new Function2() {
            public final void render(Composer composer2, int changed2) {
                if ((changed2 & 3) == 2 && composer2.r()) {
                    composer2.z();
                    return;
                }
                if (ComposerKt.H()) {
                    ComposerKt.P(-419173077, changed2, -1, "com.pelrara.sync.traveler.newwidgets.CalendarContent.<anonymous> (GlanceCalendarWidget.kt:99)");
                }
                // The inner content is keyed by -1450315359, the same key CalendarContentColumn
                // reports in its own trace call.
                g5.j_2.e(null, 0, 0, g1.d_2.d(-1450315359, true, new CalendarContentColumn(contentState), composer2, 54), composer2, 3072, 7);
                if (ComposerKt.H()) {
                    ComposerKt.O();
                }
            }

            @Override
            public Object invoke(Object p1, Object p2) {
                render((Composer) p1, ((Number) p2).intValue());
                return Unit.INSTANCE;
            }
        }, $composer, 54), $composer, g5.a_2.d << 3 | 384, 0);
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }
    ScopeUpdateScope qualifiedErrorBuilder = $composer.w();
    if (qualifiedErrorBuilder != null) {
        // A final copy again, for the same capture rule, so a restart redraws with the state that
        // was actually used.
        GlanceCalendarState restartState = actualState;
        qualifiedErrorBuilder.a((nextComposer, flags) -> restartCalendarContent(restartState, $changed, $default, (Composer) nextComposer, (Integer) flags));
    }
}

public static Unit restartCalendarContent(GlanceCalendarState state, int $changed, int $default, Composer composer, int force) {
    return CalendarContentUpdate(state, $changed, $default, composer, force);
}

private static final Unit CalendarContentUpdate(GlanceCalendarState state, int $changed, int $default, Composer composer, int force) {
    CalendarContent(state, composer, RecomposeScopeImplKt.a($changed | 1), $default);
    return Unit.INSTANCE;
}

public static final void CalendarWidgetHeader(final GlanceCalendarState state, Composer composer, final int $changed) {
    Intrinsics.g(state, "state");
    Composer $composer = composer.o(-1965964999);
    int $dirty;
    if (($changed & 6) == 0) {
        // Here state has no default: only k(state) decides between 4 and 2, and with $changed 0
        // and a false check $dirty is 2, which allows a skip.
        $dirty = ($composer.k(state) ? 4 : 2) | $changed;
    } else {
        $dirty = $changed;
    }
    if (($dirty & 3) == 2 && $composer.r()) {
        $composer.z();
    } else {
        if (ComposerKt.H()) {
            ComposerKt.P(-1965964999, $dirty, -1, "com.pelrara.sync.traveler.newwidgets.CalendarWidgetHeader (GlanceCalendarWidget.kt:125)");
        }
        Context context = (Context) $composer.A(x4.n_2.l());
        // The size is read outside the row content and held in a final long, so the row lambda
        // compares the size from this run against the threshold.
        final long sizeValue = ((i3.k_2) $composer.A(x4.n_2.n())).k();
        final float sizeThreshold = h_2.k(300);
        v_2 simpleBackground = x4.c_2.a(g5.d0_2.g(g5.d0_2.c(v_2.a)), x_2.a.a($composer, x_2.b).g());
        float verticalPadding = h_2.k(2);
        v_2 outerModifier = u_2.b(simpleBackground, h_2.k(4), verticalPadding);
        // The whole header area is paired with calendarLaunch for the state's uuid through
        // y4.b_2.a, before the semantics block is added around it.
        v_2 headerModifier = y4.b_2.a(outerModifier, LaunchIntentsKt.calendarLaunch(context, state.getUuid()));
        $composer.S(-1524209591);
        boolean it$iv = $composer.k(state);
        Object value$iv = $composer.f();
        // The semantics lambda is rebuilt only when k(state) is true or f() returns the
        // Composer.a.a() marker; otherwise a stored lambda from an earlier run is reused.
        if (it$iv || value$iv == Composer.a.a()) {
            value$iv = (Function1) receiver -> headerSemantics(state, (i5.j_2) receiver);
            $composer.J(value$iv);
        }
        Function1 configBlock = (Function1) value$iv;
        $composer.I();
        a0_2.e(i5.d_2.a(headerModifier, configBlock), 0, g5.a_2.c.c(), g1.d_2.d(-2121987171, true, new Function3() {
            public final void render(b0_2 Row, Composer composer2, int changed2) {
                Intrinsics.g(Row, "$this$Row");
                if (ComposerKt.H()) {
                    ComposerKt.P(-2121987171, changed2, -1, "com.pelrara.sync.traveler.newwidgets.CalendarWidgetHeader.<anonymous> (GlanceCalendarWidget.kt:139)");
                }
                // The calendar icon is only shown when the widget is at least 300dp wide.
                boolean animateValue = h_2.j(i3.k_2.h(sizeValue), sizeThreshold) >= 0;
                composer2.S(1921940937);
                if (animateValue) {
                    GlanceCalendarWidgetKt.CalendarIcon(composer2, 0);
                }
                composer2.I();
                // Without the icon, the info modifier is wrapped by u_2.e with 12 as its first
                // value and zeros for the other three. With the icon it is Row.a(v_2.a) alone.
                GlanceCalendarWidgetKt.CalendarHeaderInfo(state.getEmailAddress(), state.getCurrentDateText(), animateValue ? Row.a(v_2.a) : u_2.e(Row.a(v_2.a), h_2.k(12), 0.0f, 0.0f, 0.0f, 14, null), composer2, 0, 0);
                // The create-event icon is drawn whatever the width, after the info column.
                GlanceCalendarWidgetKt.CreateEventIcon(state.getUuid(), composer2, 0);
                if (ComposerKt.H()) {
                    ComposerKt.O();
                }
            }

            @Override
            public Object invoke(Object p1, Object p2, Object p3) {
                render((b0_2) p1, (Composer) p2, ((Number) p3).intValue());
                return Unit.INSTANCE;
            }
        }, $composer, 54), $composer, 3072, 2);
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }
    ScopeUpdateScope qualifiedErrorBuilder = $composer.w();
    if (qualifiedErrorBuilder != null) {
        // state and $changed are final parameters, so the restart lambda captures them directly
        // without copies.
        qualifiedErrorBuilder.a((nextComposer, flags) -> restartCalendarWidgetHeader(state, $changed, (Composer) nextComposer, (Integer) flags));
    }
}

public static Unit headerSemantics(GlanceCalendarState state, i5.j_2 receiver) {
    return applyHeaderSemantics(state, receiver);
}

private static final Unit applyHeaderSemantics(GlanceCalendarState state, i5.j_2 $this$semantics) {
    Intrinsics.g($this$semantics, "$this$semantics");
    // getHeaderInfoContentDescription is the only state value handed to i5.h_2.a; the visible date
    // and email are not used here.
    i5.h_2.a($this$semantics, state.getHeaderInfoContentDescription());
    return Unit.INSTANCE;
}

public static Unit restartCalendarWidgetHeader(GlanceCalendarState state, int $changed, Composer composer, int force) {
    return CalendarWidgetHeaderUpdate(state, $changed, composer, force);
}

private static final Unit CalendarWidgetHeaderUpdate(GlanceCalendarState state, int $changed, Composer composer, int force) {
    CalendarWidgetHeader(state, composer, RecomposeScopeImplKt.a($changed | 1));
    return Unit.INSTANCE;
}

public static final void CalendarIcon(Composer composer, final int $changed) {
    Composer $composer = composer.o(-1790335318);
    // With no parameters, the draw can be skipped only when $changed is exactly 0 and r() is true;
    // any set bit in $changed forces drawing.
    if ($changed == 0 && $composer.r()) {
        $composer.z();
    } else {
        if (ComposerKt.H()) {
            ComposerKt.P(-1790335318, $changed, -1, "com.pelrara.sync.traveler.newwidgets.CalendarIcon (GlanceCalendarWidget.kt:232)");
        }
        Context context = (Context) $composer.A(x4.n_2.l());
        // The description text is resolved from the composition's Context on every draw, through
        // calendarIconDescription.
        i0_2.i(i0_2.r(DrawableIds2.calendarIcon), context.getString(TravelerResourceIds.calendarIconDescription), g5.d0_2.e(v_2.a, h_2.k(48)), 0, null, $composer, 0, 24);
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }
    ScopeUpdateScope qualifiedErrorBuilder = $composer.w();
    if (qualifiedErrorBuilder != null) {
        qualifiedErrorBuilder.a((nextComposer, flags) -> restartCalendarIcon($changed, (Composer) nextComposer, (Integer) flags));
    }
}

public static Unit restartCalendarIcon(int $changed, Composer composer, int force) {
    return CalendarIconUpdate($changed, composer, force);
}

private static final Unit CalendarIconUpdate(int $changed, Composer composer, int force) {
    CalendarIcon(composer, RecomposeScopeImplKt.a($changed | 1));
    return Unit.INSTANCE;
}

/**
 * The 6 mask holds emailAddress's flags (4 or 2), 48 holds currentDateText's (32 or 16) and 384
 * holds modifier's (256 or 128). $default bits 1, 2 and 4 mark each argument as defaulted.
 */
public static final void CalendarHeaderInfo(final String emailAddress, final String currentDateText, v_2 modifier, Composer composer, final int $changed, final int $default) {
    int $dirty = $changed;
    Intrinsics.g(emailAddress, "emailAddress");
    Intrinsics.g(currentDateText, "currentDateText");
    Composer $composer = composer.o(-837664511);
    if (($default & 1) != 0) {
        $dirty = $changed | 6;
    } else if (($changed & 6) == 0) {
        $dirty = ($composer.R(emailAddress) ? 4 : 2) | $changed;
    }
    if (($default & 2) != 0) {
        $dirty |= 48;
    } else if (($changed & 48) == 0) {
        $dirty |= $composer.R(currentDateText) ? 32 : 16;
    }
    int modifierDefault = $default & 4;
    if (modifierDefault != 0) {
        $dirty |= 384;
    } else if (($changed & 384) == 0) {
        $dirty |= $composer.R(modifier) ? 256 : 128;
    }
    v_2 v_2Var;
    // All three R checks false give 2 | 16 | 128 = 146, the only value that matches, and then r()
    // decides. Any true check sets 4, 32 or 256 instead and forces a draw. A defaulted argument
    // sets both of its bits, which the 147 mask reads as unchanged; for example 6 & 147 = 2.
    if (($dirty & 147) == 146 && $composer.r()) {
        $composer.z();
        // On a skip, v_2Var keeps the modifier as passed rather than v_2.a, and that value is what
        // the restart lambda captures.
        v_2Var = modifier;
    } else {
        v_2Var = modifierDefault != 0 ? v_2.a : modifier;
        if (ComposerKt.H()) {
            ComposerKt.P(-837664511, $dirty, -1, "com.pelrara.sync.traveler.newwidgets.CalendarHeaderInfo (GlanceCalendarWidget.kt:153)");
        }
        g5.j_2.e(v_2Var, 0, 0, g1.d_2.d(1649677259, true, new Function3() {
            public final void render(g5.k_2 Column, Composer composer2, int changed2) {
                Intrinsics.g(Column, "$this$Column");
                if (ComposerKt.H()) {
                    ComposerKt.P(1649677259, changed2, -1, "com.pelrara.sync.traveler.newwidgets.CalendarHeaderInfo.<anonymous> (GlanceCalendarWidget.kt:157)");
                }
                String dateText = currentDateText;
                // The date uses 18 and the email 12, each passed through
                // TypographyKt.adjustFontSize. Only the date text gets a weight, taken from
                // l5.d_2.b.b().
                long dateTextSize = TypographyKt.adjustFontSize(w_2.f(18));
                int boldWeight = l5.d_2.b.b();
                x_2 theme = x_2.a;
                int themeKey = x_2.b;
                // Both texts take their color from .b() of the same theme lookup, so they always
                // share a color.
                m5.a_2 dateColor = theme.a(composer2, themeKey).b();
                m_2.f(dateText, null, new l5.n_2(dateColor, i3.v_2.b(dateTextSize), l5.d_2.c(boldWeight), null, null, null, null, 120, null), 1, composer2, 3072, 2);
                String email = emailAddress;
                long emailTextSize = TypographyKt.adjustFontSize(w_2.f(12));
                m5.a_2 emailColor = theme.a(composer2, themeKey).b();
                m_2.f(email, null, new l5.n_2(emailColor, i3.v_2.b(emailTextSize), null, null, null, null, null, 124, null), 1, composer2, 3072, 2);
                if (ComposerKt.H()) {
                    ComposerKt.O();
                }
            }

            @Override
            public Object invoke(Object p1, Object p2, Object p3) {
                render((g5.k_2) p1, (Composer) p2, ((Number) p3).intValue());
                return Unit.INSTANCE;
            }
        }, $composer, 54), $composer, $dirty >> 6 & 14 | 3072, 6);
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }
    ScopeUpdateScope qualifiedErrorBuilder = $composer.w();
    if (qualifiedErrorBuilder != null) {
        // v_2Var is assigned in both branches, so this final copy lets the restart lambda capture
        // it.
        v_2 restartModifier = v_2Var;
        qualifiedErrorBuilder.a((nextComposer, flags) -> restartCalendarHeaderInfo(emailAddress, currentDateText, restartModifier, $changed, $default, (Composer) nextComposer, (Integer) flags));
    }
}

public static Unit restartCalendarHeaderInfo(String emailAddress, String currentDateText, v_2 modifier, int $changed, int $default, Composer composer, int force) {
    return CalendarHeaderInfoUpdate(emailAddress, currentDateText, modifier, $changed, $default, composer, force);
}

private static final Unit CalendarHeaderInfoUpdate(String emailAddress, String currentDateText, v_2 modifier, int $changed, int $default, Composer composer, int force) {
    CalendarHeaderInfo(emailAddress, currentDateText, modifier, composer, RecomposeScopeImplKt.a($changed | 1), $default);
    return Unit.INSTANCE;
}

public static final void CalendarItemRow(final GlanceCalendarItem eventItem, String uuid, Composer composer, final int $changed, final int $default) {
    Intrinsics.g(eventItem, "eventItem");
    Composer $composer = composer.o(-308610494);
    int $dirty;
    if (($default & 1) != 0) {
        $dirty = $changed | 6;
    } else if (($changed & 6) == 0) {
        $dirty = ($composer.R(eventItem) ? 4 : 2) | $changed;
    } else {
        $dirty = $changed;
    }
    int uuidDefault = $default & 2;
    if (uuidDefault != 0) {
        $dirty |= 48;
    } else if (($changed & 48) == 0) {
        $dirty |= $composer.R(uuid) ? 32 : 16;
    }
    // Mask 19 works as in CalendarWidgetContent: R(eventItem) false and R(uuid) false give 2 | 16
    // = 18 and allow a skip.
    if (($dirty & 19) == 18 && $composer.r()) {
        $composer.z();
    } else {
        if (uuidDefault != 0) {
            uuid = "";
        }
        if (ComposerKt.H()) {
            ComposerKt.P(-308610494, $dirty, -1, "com.pelrara.sync.traveler.newwidgets.CalendarItemRow (GlanceCalendarWidget.kt:175)");
        }
        final Context context = (Context) $composer.A(x4.n_2.l());
        // uuid may have been replaced by the default just above, so this final copy is what the
        // row lambda captures.
        final String str = uuid;
        g5.j_2.e(g5.d0_2.c(v_2.a), 0, 0, g1.d_2.d(20786316, true, new Function3() {
            public static Unit itemSemantics(GlanceCalendarItem item, i5.j_2 receiver) {
                return applyItemSemantics(item, receiver);
            }

            private static final Unit applyItemSemantics(GlanceCalendarItem item, i5.j_2 $this$semantics) {
                Intrinsics.g($this$semantics, "$this$semantics");
                i5.h_2.a($this$semantics, item.getEventItemInfoContentDescription());
                return Unit.INSTANCE;
            }

            public final void render(g5.k_2 Column, Composer composer2, int changed2) {
                Intrinsics.g(Column, "$this$Column");
                if (ComposerKt.H()) {
                    ComposerKt.P(20786316, changed2, -1, "com.pelrara.sync.traveler.newwidgets.CalendarItemRow.<anonymous> (GlanceCalendarWidget.kt:181)");
                }
                v_2.a_2 modifierCompanion = v_2.a;
                // The item's modifier is paired through y4.b_2.a with calendarEventLaunch, built
                // from the context, the uuid and this event.
                v_2 itemModifier$iv = y4.b_2.a(g5.d0_2.c(modifierCompanion), LaunchIntentsKt.calendarEventLaunch(context, str, eventItem));
                composer2.S(1057299403);
                boolean it$iv = composer2.R(eventItem);
                GlanceCalendarItem semanticsItem = eventItem;
                Object value$iv = composer2.f();
                // The semantics lambda is rebuilt only when R(eventItem) is true or f() returns
                // the Composer.a.a() marker, so an unchanged item keeps its stored lambda.
                if (it$iv || value$iv == Composer.a.a()) {
                    value$iv = (Function1) receiver -> itemSemantics(semanticsItem, (i5.j_2) receiver);
                    composer2.J(value$iv);
                }
                Function1 configBlock2 = (Function1) value$iv;
                composer2.I();
                // EventRowContent draws the bar and the text. The divider content from
                // ComposableSingletons follows every row, including the last one.
                a0_2.e(i5.d_2.a(itemModifier$iv, configBlock2), 0, 0, g1.d_2.d(2042730664, true, new EventRowContent(eventItem, context), composer2, 54), composer2, 3072, 6);
                g5.e_2.d(x4.c_2.a(g5.d0_2.d(g5.d0_2.c(modifierCompanion), h_2.k(1)), x_2.a.a(composer2, x_2.b).f()), null, ComposableSingletons$GlanceCalendarWidgetKt.INSTANCE.getDividerContent(), composer2, 384, 2);
                if (ComposerKt.H()) {
                    ComposerKt.O();
                }
            }

            @Override
            public Object invoke(Object p1, Object p2, Object p3) {
                render((g5.k_2) p1, (Composer) p2, ((Number) p3).intValue());
                return Unit.INSTANCE;
            }
        }, $composer, 54), $composer, 3072, 6);
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }
    ScopeUpdateScope qualifiedErrorBuilder = $composer.w();
    if (qualifiedErrorBuilder != null) {
        String restartUuid = uuid;
        // uuid is reassigned for the default, so it needs this final copy before the restart
        // lambda can capture it.
        qualifiedErrorBuilder.a((nextComposer, flags) -> restartCalendarItemRow(eventItem, restartUuid, $changed, $default, (Composer) nextComposer, (Integer) flags));
    }
}

public static Unit restartCalendarItemRow(GlanceCalendarItem eventItem, String uuid, int $changed, int $default, Composer composer, int force) {
    return CalendarItemRowUpdate(eventItem, uuid, $changed, $default, composer, force);
}

private static final Unit CalendarItemRowUpdate(GlanceCalendarItem eventItem, String uuid, int $changed, int $default, Composer composer, int force) {
    CalendarItemRow(eventItem, uuid, composer, RecomposeScopeImplKt.a($changed | 1), $default);
    return Unit.INSTANCE;
}

public static final void EventTypeColorBar(final GlanceCalendarItem eventItem, Composer composer, final int $changed) {
    Intrinsics.g(eventItem, "eventItem");
    Composer $composer = composer.o(1590931830);
    int $dirty;
    if (($changed & 6) == 0) {
        $dirty = ($composer.R(eventItem) ? 4 : 2) | $changed;
    } else {
        $dirty = $changed;
    }
    if (($dirty & 3) == 2 && $composer.r()) {
        $composer.z();
    } else {
        if (ComposerKt.H()) {
            ComposerKt.P(1590931830, $dirty, -1, "com.pelrara.sync.traveler.newwidgets.EventTypeColorBar (GlanceCalendarWidget.kt:214)");
        }
        // Tentative events get their own bar, all others the bar of their event type.
        j0_2 drawableResId = i0_2.r(CalendarUtilities.isTentativeEvent(eventItem.getNoticeAction()) ? DrawableIds2.tentativeEventBar : EventIconMapper.INSTANCE.eventTypeIcon(eventItem));
        int contentScale = g5.m_2.b.a();
        // The description argument is null; text for the item as a whole comes from
        // getEventItemInfoContentDescription in CalendarItemRow.
        i0_2.i(drawableResId, null, g5.d0_2.a(g5.d0_2.f(v_2.a, h_2.k(8))), contentScale, null, $composer, 48, 16);
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }
    ScopeUpdateScope qualifiedErrorBuilder = $composer.w();
    if (qualifiedErrorBuilder != null) {
        qualifiedErrorBuilder.a((nextComposer, flags) -> restartEventTypeColorBar(eventItem, $changed, (Composer) nextComposer, (Integer) flags));
    }
}

public static Unit restartEventTypeColorBar(GlanceCalendarItem eventItem, int $changed, Composer composer, int force) {
    return EventTypeColorBarUpdate(eventItem, $changed, composer, force);
}

private static final Unit EventTypeColorBarUpdate(GlanceCalendarItem eventItem, int $changed, Composer composer, int force) {
    EventTypeColorBar(eventItem, composer, RecomposeScopeImplKt.a($changed | 1));
    return Unit.INSTANCE;
}

public static final void CreateEventIcon(final String uuid, Composer composer, final int $changed) {
    Intrinsics.g(uuid, "uuid");
    Composer $composer = composer.o(1589064061);
    int $dirty;
    if (($changed & 6) == 0) {
        $dirty = ($composer.R(uuid) ? 4 : 2) | $changed;
    } else {
        $dirty = $changed;
    }
    if (($dirty & 3) == 2 && $composer.r()) {
        $composer.z();
    } else {
        if (ComposerKt.H()) {
            ComposerKt.P(1589064061, $dirty, -1, "com.pelrara.sync.traveler.newwidgets.CreateEventIcon (GlanceCalendarWidget.kt:243)");
        }
        Context context = (Context) $composer.A(x4.n_2.l());
        i0_2.i(i0_2.r(DrawableIds2.createEventIcon), context.getString(TravelerResourceIds.createEventDescription),
                y4.b_2.a(g5.d0_2.e(v_2.a, h_2.k(36)), LaunchIntentsKt.eventEditorLaunch(context, uuid)), 0, null, $composer, 0, 24);
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }
    ScopeUpdateScope qualifiedErrorBuilder = $composer.w();
    if (qualifiedErrorBuilder != null) {
        qualifiedErrorBuilder.a((nextComposer, flags) -> restartCreateEventIcon(uuid, $changed, (Composer) nextComposer, (Integer) flags));
    }
}

public static Unit restartCreateEventIcon(String uuid, int $changed, Composer composer, int force) {
    return CreateEventIconUpdate(uuid, $changed, composer, force);
}

private static final Unit CreateEventIconUpdate(String uuid, int $changed, Composer composer, int force) {
    // As in the other Update methods, bit 1 is set on $changed before it goes through
    // RecomposeScopeImplKt.a.
    CreateEventIcon(uuid, composer, RecomposeScopeImplKt.a($changed | 1));
    return Unit.INSTANCE;
}
}
