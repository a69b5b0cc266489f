/*
 * Entry composable for calendar widget configuration: it applies the calendar theme around
 * AccountSelectionContent, which lets the user pick an account and passes that account's uuid to
 * onAccountSelected. A restart group lets Compose re-run this function on its own. The scope
 * registered at the end calls back through restartGroup and recompose, using the caller's original
 * flags.
 */
package app.glance;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;

import functions.ConfigBlock;

import intrinsics.Intrinsics;

import lambdas.ComposableLambdas;

import stdlib.Unit;

public final class GlanceCalendarConfigComposable {
    public static final GlanceCalendarConfigComposable instance = new GlanceCalendarConfigComposable();

    private GlanceCalendarConfigComposable() {
    }

    public static Unit restartGroup(GlanceCalendarConfigComposable composable, ConfigBlock onAccountSelected, int i, Composer composer, int i2) {
        return recompose(composable, onAccountSelected, i, composer, i2);
    }

    private static final Unit recompose(GlanceCalendarConfigComposable composable,
                                        ConfigBlock onAccountSelected,
                                        int i,
                                        Composer composer,
                                        int i2) {
        // i | 1 sets the lowest flag bit, which Compose treats as forcing the function to run
        // again instead of skipping.
        composable.CalendarWidgetConfiguration(onAccountSelected, composer, RecomposeScopeImplKt.updateChangedFlags(i | 1));
        return Unit.INSTANCE;
    }

    public final void CalendarWidgetConfiguration(ConfigBlock onAccountSelected, Composer composer, int i) {
        int i3;
        Intrinsics.checkNotNullParameter(onAccountSelected, "onAccountSelected");
        Composer restartComposer = composer.startRestartGroup(-825517628);
        // Bits 1 and 2 describe onAccountSelected; when the caller left them at 0, the composer is
        // asked directly. Example with i = 0: the same callback gives i3 = 2, so (i3 & 3) == 2 and
        // a skipping composer skips. A new callback gives i3 = 4, (4 & 3) = 0, and the body runs.
        if ((i & 6) == 0) {
            i3 = i;
            i3 |= restartComposer.changed(onAccountSelected) ? 4 : 2;
        } else {
            i3 = i;
        }
        if ((i3 & 3) != 2 || !restartComposer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-825517628, i3, -1, "com.pelrara.sync.traveler.newwidgets.GlanceCalendarConfigComposable.CalendarWidgetConfiguration (GlanceCalendarConfigComposable.kt:9)");
            }
            GlanceWidgetTheme.GlanceCalendarTheme(ComposableLambdas.rememberComposableLambda(-1627801744, true, new AccountSelectionContent(onAccountSelected), restartComposer, 54), restartComposer, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            restartComposer.skipToGroupEnd();
        }
        // endRestartGroup returns null when no recompose scope was recorded, and then no restart
        // lambda is registered.
        ScopeUpdateScope scope = restartComposer.endRestartGroup();
        if (scope != null) {
            // The lambda captures the original i rather than i3, so the re-run computes its own
            // change bits.
            scope.updateScope((scopeComposer, scopeChanged) -> restartGroup(this, onAccountSelected, i, (Composer) scopeComposer, (Integer) scopeChanged));
        }
    }
}
