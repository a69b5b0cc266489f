/*
 * Renders the what's-new pager for a WhatsNewData inside a Compose restart group. It records
 * whether the data instance changed since the last composition and then either calls whatsNewPager
 * with that parameter's change bits or, when nothing changed and the composer allows skipping,
 * skips the body. Afterwards it registers WhatsNewComposableScope, so the runtime can rerun this
 * function on its own with the same data.
 */
package app.whatsnew;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public abstract class WhatsNewComposableKt {
    public static final void WhatsNewComposable(WhatsNewData whatsNewData, Composer $composer, int $changed) {
        int $dirty;
        Intrinsics.checkNotNullParameter(whatsNewData, "whatsNewData");
        Composer $composer2 = $composer.startRestartGroup(693188843);
        // If the caller left the parameter's two low bits unset, the composer compares the
        // instance with the previous one and records 4 for changed or 2 for unchanged.
        if (($changed & 6) == 0) {
            $dirty = $changed | ($composer2.changedInstance(whatsNewData) ? 4 : 2);
        } else {
            $dirty = $changed;
        }
        // The body is skipped only when the parameter is marked unchanged (low bits equal 2) and
        // the composer reports skipping.
        if (($dirty & 3) != 2 || !$composer2.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(693188843, $dirty, -1, "com.hcl.mobile.common.whatsnew.WhatsNewComposable (WhatsNewComposable.kt:19)");
            }
            WhatsNewKt.whatsNewPager(whatsNewData, $composer2, $dirty & 14);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer2.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            // The runtime keeps this lambda and calls it for a recomposition, which reruns the
            // function with the captured data and the original $changed.
            endRestartGroup.updateScope((composer, flags) -> WhatsNewComposableScope(whatsNewData, $changed, (Composer) composer, (Integer) flags));
        }
    }

    private static final Unit WhatsNewComposableScope(
            WhatsNewData $whatsNewData,
            int $changed,
            Composer composer,
            int flags
    ) {
        // Bit 0 is set on $changed before the call, so the rerun is treated as a restart.
        WhatsNewComposableKt.WhatsNewComposable($whatsNewData, composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1));
        return Unit.INSTANCE;
    }
}
