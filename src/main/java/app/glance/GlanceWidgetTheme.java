/*
 * Supplies themes for the mail, calendar and to-do widgets. Each is a composable that picks a
 * light or dark GlanceWidgetColors set from the system dark-theme flag, along with a matching
 * Material ColorScheme. The chosen colors are handed to CompositionLocalProvider for the shared
 * static composition local, and the content lambda then runs inside MaterialTheme with the chosen
 * scheme. The three theme functions follow the same steps and differ only in their group keys and
 * in which pair of color builders they call. Any read of the local with no provider above it
 * reaches defaultColors, which throws.
 */
package app.glance;

import androidx.compose.foundation.DarkThemeKt;
import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.material3.MaterialThemeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.res.ColorResources_androidKt;

import com.pelrara.sync.traveler.ColorIds;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Only static members are declared; the abstract modifier keeps the holder from being
 * instantiated.
 */
public abstract class GlanceWidgetTheme {
    /**
     * Created with staticCompositionLocalOf, so providing a new value recomposes the whole
     * provided subtree instead of tracking individual reads; its default factory calls
     * defaultColors, which throws.
     */
    private static final ProvidableCompositionLocal LocalGlanceWidgetColors = CompositionLocalKt.staticCompositionLocalOf(new Function0() {
        public final Object invoke() {
            GlanceWidgetColors defaultColors;
            defaultColors = GlanceWidgetTheme.defaultColors();
            return defaultColors;
        }
    });

    /**
     * Takes content as a composable lambda plus the caller's change flags, following Compose's
     * calling convention, and opens a restart group keyed -608273139 that is closed at the end
     * whether or not the body runs.
     */
    public static final void GlanceMailTheme(final Function2 content, Composer $composer, final int $changed) {
        int i;
        Intrinsics.checkNotNullParameter(content, "content");
        Composer $composer2 = $composer.startRestartGroup(-608273139);
        // When bits 1 and 2 of $changed are both clear, the caller has not described content, so a
        // flag is derived: 4 if k(content) returns true, else 2, ORed into $changed. Otherwise
        // $changed is used as given.
        if (($changed & 6) == 0) {
            if ($composer2.k(content)) {
                i = 4;
            } else {
                i = 2;
            }
            i = $changed | i;
        } else {
            i = $changed;
        }
        // Skips the body only when the low two bits are exactly 2 and the composer allows
        // skipping. For example, $changed 0 with k returning false gives i = 2, and the group is
        // skipped if getSkipping() is true, while i = 4 gives (4 & 3) = 0 and runs the body.
        if ((i & 3) == 2 && $composer2.getSkipping()) {
            $composer2.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-608273139, i, -1, "com.pelrara.sync.traveler.newwidgets.GlanceMailTheme (GlanceWidgetTheme.kt:54)");
            }
            // The dark flag is read once and drives both the widget colors and the Material
            // scheme, so the two cannot disagree within one composition.
            boolean darkTheme = DarkThemeKt.isSystemInDarkTheme($composer2, 0);
            GlanceWidgetColors mailColors;
            if (!darkTheme) {
                $composer2.S(1773280534);
                GlanceWidgetColors glanceWidgetColorsGlanceMailColorsLight = glanceMailColorsLight($composer2, 0);
                mailColors = glanceWidgetColorsGlanceMailColorsLight;
            } else {
                $composer2.S(1773279637);
                GlanceWidgetColors glanceWidgetColorsGlanceMailColorsDark = glanceMailColorsDark($composer2, 0);
                mailColors = glanceWidgetColorsGlanceMailColorsDark;
            }
            $composer2.I();
            ColorScheme colorScheme;
            // The Material scheme comes from e in dark mode and from j in light mode, with every
            // long argument zero and the same trailing arguments in both.
            if (darkTheme) {
                colorScheme = ColorSchemeKt.e(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -1, 15, null);
            } else {
                colorScheme = ColorSchemeKt.j(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -1, 15, null);
            }
            // The value that d builds from mailColors is passed to CompositionLocalProvider
            // together with a remembered lambda keyed -1456959027, which wraps content in
            // MaterialTheme using the scheme chosen above.
            CompositionLocalKt.CompositionLocalProvider(getLocalGlanceWidgetColors().d(mailColors), ComposableLambdaKt.rememberComposableLambda(-1456959027, true, new Function2() {
                public final void render(Composer $composer3, int $changed2) {
                    // Same skip rule as the outer body: with low bits 2 and a skipping composer,
                    // the group is skipped and content is not re-run.
                    if (($changed2 & 3) != 2 || !$composer3.getSkipping()) {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(-1456959027, $changed2, -1, "com.pelrara.sync.traveler.newwidgets.GlanceMailTheme.<anonymous> (GlanceWidgetTheme.kt:60)");
                        }
                        // content is passed as the MaterialTheme content slot, so it is composed
                        // under both the Material scheme and the provided widget colors.
                        MaterialThemeKt.MaterialTheme(colorScheme, null, null, content, $composer3, 0, 6);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                            return;
                        }
                        return;
                    }
                    $composer3.skipToGroupEnd();
                }

                @Override // kotlin.jvm.functions.Function2
                public Object invoke(Object obj, Object obj2) {
                    render((Composer) obj, ((Number) obj2).intValue());
                    return Unit.INSTANCE;
                }
            }, $composer2, 54), $composer2, ProvidedValue.$stable | 48);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // endRestartGroup returns null when nothing needs a restart; otherwise the registered
        // lambda lets the runtime re-run just this function with the same content and flags.
        ScopeUpdateScope scopeUpdateScopeEndRestartGroup = $composer2.endRestartGroup();
        if (scopeUpdateScopeEndRestartGroup != null) {
            scopeUpdateScopeEndRestartGroup.updateScope(new Function2() {
                @Override // kotlin.jvm.functions.Function2
                public final Object invoke(Object obj, Object obj2) {
                    return GlanceWidgetTheme.GlanceMailTheme$lambda$2(content, $changed, (Composer) obj, ((Integer) obj2).intValue());
                }
            });
        }
    }

    /**
     * Restart entry point: calls GlanceMailTheme again with the captured content, after setting
     * the lowest bit of $changed and passing it through updateChangedFlags.
     */
    private static final Unit GlanceMailTheme$lambda$2(Function2 $tmp0, int $changed, Composer $composer, int i) {
        GlanceMailTheme($tmp0, $composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Same steps as GlanceMailTheme with its own group keys, using the calendar color builders.
     */
    public static final void GlanceCalendarTheme(final Function2 content, Composer $composer, final int $changed) {
        int i;
        Intrinsics.checkNotNullParameter(content, "content");
        Composer $composer2 = $composer.startRestartGroup(-1100759130);
        if (($changed & 6) == 0) {
            if ($composer2.k(content)) {
                i = 4;
            } else {
                i = 2;
            }
            i = $changed | i;
        } else {
            i = $changed;
        }
        if ((i & 3) == 2 && $composer2.getSkipping()) {
            $composer2.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1100759130, i, -1, "com.pelrara.sync.traveler.newwidgets.GlanceCalendarTheme (GlanceWidgetTheme.kt:68)");
            }
            boolean darkTheme = DarkThemeKt.isSystemInDarkTheme($composer2, 0);
            GlanceWidgetColors calendarColors;
            // Picks glanceCalendarColorsLight when the system is not dark and
            // glanceCalendarColorsDark when it is, each inside its own S-keyed branch closed by I.
            if (!darkTheme) {
                $composer2.S(1099177267);
                GlanceWidgetColors glanceWidgetColorsGlanceCalendarColorsLight = glanceCalendarColorsLight($composer2, 0);
                calendarColors = glanceWidgetColorsGlanceCalendarColorsLight;
            } else {
                $composer2.S(1099176242);
                GlanceWidgetColors glanceWidgetColorsGlanceCalendarColorsDark = glanceCalendarColorsDark($composer2, 0);
                calendarColors = glanceWidgetColorsGlanceCalendarColorsDark;
            }
            $composer2.I();
            ColorScheme colorScheme;
            if (darkTheme) {
                colorScheme = ColorSchemeKt.e(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -1, 15, null);
            } else {
                colorScheme = ColorSchemeKt.j(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -1, 15, null);
            }
            // Provides calendarColors and runs content in MaterialTheme under a remembered lambda
            // keyed -348818330.
            CompositionLocalKt.CompositionLocalProvider(getLocalGlanceWidgetColors().d(calendarColors), ComposableLambdaKt.rememberComposableLambda(-348818330, true, new Function2() {
                public final void render(Composer $composer3, int $changed2) {
                    if (($changed2 & 3) != 2 || !$composer3.getSkipping()) {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(-348818330, $changed2, -1, "com.pelrara.sync.traveler.newwidgets.GlanceCalendarTheme.<anonymous> (GlanceWidgetTheme.kt:74)");
                        }
                        MaterialThemeKt.MaterialTheme(colorScheme, null, null, content, $composer3, 0, 6);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                            return;
                        }
                        return;
                    }
                    $composer3.skipToGroupEnd();
                }

                @Override // kotlin.jvm.functions.Function2
                public Object invoke(Object obj, Object obj2) {
                    render((Composer) obj, ((Number) obj2).intValue());
                    return Unit.INSTANCE;
                }
            }, $composer2, 54), $composer2, ProvidedValue.$stable | 48);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // Registers a restart lambda that re-enters GlanceCalendarTheme with the captured content
        // and flags.
        ScopeUpdateScope scopeUpdateScopeEndRestartGroup = $composer2.endRestartGroup();
        if (scopeUpdateScopeEndRestartGroup != null) {
            scopeUpdateScopeEndRestartGroup.updateScope(new Function2() {
                @Override // kotlin.jvm.functions.Function2
                public final Object invoke(Object obj, Object obj2) {
                    return GlanceWidgetTheme.GlanceCalendarTheme$lambda$3(content, $changed, (Composer) obj, ((Integer) obj2).intValue());
                }
            });
        }
    }

    /**
     * Re-invokes GlanceCalendarTheme with $changed ORed with 1 and passed through
     * updateChangedFlags.
     */
    private static final Unit GlanceCalendarTheme$lambda$3(Function2 $tmp0, int $changed, Composer $composer, int i) {
        GlanceCalendarTheme($tmp0, $composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Same steps as the other two themes, using the to-do color builders and group key 1400307838.
     */
    public static final void GlanceToDoTheme(final Function2 content, Composer $composer, final int $changed) {
        int i;
        Intrinsics.checkNotNullParameter(content, "content");
        Composer $composer2 = $composer.startRestartGroup(1400307838);
        if (($changed & 6) == 0) {
            if ($composer2.k(content)) {
                i = 4;
            } else {
                i = 2;
            }
            i = $changed | i;
        } else {
            i = $changed;
        }
        if ((i & 3) == 2 && $composer2.getSkipping()) {
            $composer2.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1400307838, i, -1, "com.pelrara.sync.traveler.newwidgets.GlanceToDoTheme (GlanceWidgetTheme.kt:96)");
            }
            boolean darkTheme = DarkThemeKt.isSystemInDarkTheme($composer2, 0);
            GlanceWidgetColors toDoColors;
            // The light branch uses glanceToDoColorsLight and the dark branch
            // glanceToDoColorsDark; both pass 0 as their change flags.
            if (!darkTheme) {
                $composer2.S(-1581820793);
                GlanceWidgetColors glanceWidgetColorsGlanceToDoColorsLight = glanceToDoColorsLight($composer2, 0);
                toDoColors = glanceWidgetColorsGlanceToDoColorsLight;
            } else {
                $composer2.S(-1581821690);
                GlanceWidgetColors glanceWidgetColorsGlanceToDoColorsDark = glanceToDoColorsDark($composer2, 0);
                toDoColors = glanceWidgetColorsGlanceToDoColorsDark;
            }
            $composer2.I();
            ColorScheme colorScheme;
            if (darkTheme) {
                colorScheme = ColorSchemeKt.e(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -1, 15, null);
            } else {
                colorScheme = ColorSchemeKt.j(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -1, 15, null);
            }
            CompositionLocalKt.CompositionLocalProvider(getLocalGlanceWidgetColors().d(toDoColors), ComposableLambdaKt.rememberComposableLambda(551621950, true, new Function2() {
                public final void render(Composer $composer3, int $changed2) {
                    if (($changed2 & 3) != 2 || !$composer3.getSkipping()) {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(551621950, $changed2, -1, "com.pelrara.sync.traveler.newwidgets.GlanceToDoTheme.<anonymous> (GlanceWidgetTheme.kt:102)");
                        }
                        MaterialThemeKt.MaterialTheme(colorScheme, null, null, content, $composer3, 0, 6);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                            return;
                        }
                        return;
                    }
                    $composer3.skipToGroupEnd();
                }

                @Override // kotlin.jvm.functions.Function2
                public Object invoke(Object obj, Object obj2) {
                    render((Composer) obj, ((Number) obj2).intValue());
                    return Unit.INSTANCE;
                }
            }, $composer2, 54), $composer2, ProvidedValue.$stable | 48);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // Registers a restart lambda that re-enters GlanceToDoTheme with the captured content and
        // flags.
        ScopeUpdateScope scopeUpdateScopeEndRestartGroup = $composer2.endRestartGroup();
        if (scopeUpdateScopeEndRestartGroup != null) {
            scopeUpdateScopeEndRestartGroup.updateScope(new Function2() {
                @Override // kotlin.jvm.functions.Function2
                public final Object invoke(Object obj, Object obj2) {
                    return GlanceWidgetTheme.GlanceToDoTheme$lambda$4(content, $changed, (Composer) obj, ((Integer) obj2).intValue());
                }
            });
        }
    }

    /**
     * Re-invokes GlanceToDoTheme with $changed ORed with 1 and passed through updateChangedFlags.
     */
    private static final Unit GlanceToDoTheme$lambda$4(Function2 $tmp0, int $changed, Composer $composer, int i) {
        GlanceToDoTheme($tmp0, $composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Default factory for LocalGlanceWidgetColors. It never returns, so reading the local with no
     * provider above it fails with IllegalStateException instead of falling back to some palette.
     */
    private static final GlanceWidgetColors defaultColors() {
        throw new IllegalStateException("No GlanceWidgetColors provided");
    }

    /**
     * Accessor for the shared local; each of the three theme functions goes through it to provide
     * its chosen colors.
     */
    public static final ProvidableCompositionLocal getLocalGlanceWidgetColors() {
        return LocalGlanceWidgetColors;
    }

    private static final GlanceWidgetColors glanceMailColorsLight(Composer $composer, int $changed) {
        GlanceWidgetColors colors;
        $composer.S(1460505969);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1460505969, $changed, -1, "com.pelrara.sync.traveler.newwidgets.glanceMailColorsLight (GlanceWidgetTheme.kt:26)");
        }
        colors = new GlanceWidgetColors(ColorResources_androidKt.colorResource(ColorIds.mailWidget, $composer, 0), Color.Companion.i(), ColorResources_androidKt.colorResource(ColorIds.widgetLight, $composer, 0), null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        $composer.I();
        return colors;
    }

    /**
     * Differs from glanceMailColorsLight only in the third color, which comes from widgetDark; the
     * accent and the i() color are the same, so light and dark mail widgets share their accent.
     */
    private static final GlanceWidgetColors glanceMailColorsDark(Composer $composer, int $changed) {
        GlanceWidgetColors colors;
        $composer.S(400481631);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(400481631, $changed, -1, "com.pelrara.sync.traveler.newwidgets.glanceMailColorsDark (GlanceWidgetTheme.kt:33)");
        }
        colors = new GlanceWidgetColors(ColorResources_androidKt.colorResource(ColorIds.mailWidget, $composer, 0), Color.Companion.i(), ColorResources_androidKt.colorResource(ColorIds.widgetDark, $composer, 0), null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        $composer.I();
        return colors;
    }

    /**
     * Calendar light palette: the calendarWidget resource as the first color, with the same i()
     * color and widgetLight resource used by the other light builders.
     */
    private static final GlanceWidgetColors glanceCalendarColorsLight(Composer $composer, int $changed) {
        GlanceWidgetColors colors;
        $composer.S(719039992);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(719039992, $changed, -1, "com.pelrara.sync.traveler.newwidgets.glanceCalendarColorsLight (GlanceWidgetTheme.kt:40)");
        }
        colors = new GlanceWidgetColors(ColorResources_androidKt.colorResource(ColorIds.calendarWidget, $composer, 0), Color.Companion.i(), ColorResources_androidKt.colorResource(ColorIds.widgetLight, $composer, 0), null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        $composer.I();
        return colors;
    }

    /**
     * Dark calendar palette, identical to the light one except for the widgetDark resource.
     */
    private static final GlanceWidgetColors glanceCalendarColorsDark(Composer $composer, int $changed) {
        GlanceWidgetColors colors;
        $composer.S(-1424551944);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1424551944, $changed, -1, "com.pelrara.sync.traveler.newwidgets.glanceCalendarColorsDark (GlanceWidgetTheme.kt:47)");
        }
        colors = new GlanceWidgetColors(ColorResources_androidKt.colorResource(ColorIds.calendarWidget, $composer, 0), Color.Companion.i(), ColorResources_androidKt.colorResource(ColorIds.widgetDark, $composer, 0), null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        $composer.I();
        return colors;
    }

    private static final GlanceWidgetColors glanceToDoColorsLight(Composer $composer, int $changed) {
        GlanceWidgetColors colors;
        $composer.S(-697993184);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-697993184, $changed, -1, "com.pelrara.sync.traveler.newwidgets.glanceToDoColorsLight (GlanceWidgetTheme.kt:82)");
        }
        colors = new GlanceWidgetColors(ColorResources_androidKt.colorResource(ColorIds.toDoWidget, $composer, 0), Color.Companion.i(), ColorResources_androidKt.colorResource(ColorIds.widgetLight, $composer, 0), null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        $composer.I();
        return colors;
    }

    private static final GlanceWidgetColors glanceToDoColorsDark(Composer $composer, int $changed) {
        GlanceWidgetColors colors;
        $composer.S(-1885904688);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1885904688, $changed, -1, "com.pelrara.sync.traveler.newwidgets.glanceToDoColorsDark (GlanceWidgetTheme.kt:89)");
        }
        colors = new GlanceWidgetColors(ColorResources_androidKt.colorResource(ColorIds.toDoWidget, $composer, 0), Color.Companion.i(), ColorResources_androidKt.colorResource(ColorIds.widgetDark, $composer, 0), null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        $composer.I();
        return colors;
    }
}
