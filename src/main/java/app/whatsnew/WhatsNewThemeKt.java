/*
 * Wraps content in MaterialTheme using a ColorScheme. When the caller omits the scheme, it is
 * resolved to a dark or light scheme according to AppEnvironment's dark-mode check. The function
 * follows Compose's restart-group protocol: it records which of its two parameters changed, skips
 * the body when neither changed and skipping is allowed, and resolves the default between
 * startDefaults and endDefaults. It then registers renderWhatsNewTheme so the runtime can rerun it
 * with the resolved arguments.
 */
package app.whatsnew;

import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.MaterialThemeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;

import app.calendar.AppEnvironment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import ui.theme.ColorPalette;

public abstract class WhatsNewThemeKt {
    /**
     * Both schemes are built once in the static block and are reused by every composition.
     */
    private static final ColorScheme lightColors;
    private static final ColorScheme darkColors;

    public static final void WhatsNewTheme(
            ColorScheme colors,
            Function2 content,
            Composer $composer,
            int $changed,
            int $default
    ) {
        int $dirty;
        Intrinsics.checkNotNullParameter(content, "content");
        Composer $composer2 = $composer.startRestartGroup(-1684386145);
        // Bits 1 to 3 describe colors. If the caller left them unset, an explicitly passed scheme
        // (bit 0 of $default clear) is compared by the composer and recorded as 4 for changed or 2
        // for unchanged; an omitted scheme counts as unchanged.
        if (($changed & 6) == 0) {
            $dirty = $changed | ((($default & 1) == 0 && $composer2.changed(colors)) ? 4 : 2);
        } else {
            $dirty = $changed;
        }
        // Bits 4 to 6 describe content: an omitted content (bit 1 of $default) is marked with both
        // bits (48), and otherwise it is recorded as 32 for changed or 16 for unchanged.
        if (($default & 2) != 0) {
            $dirty |= 48;
        } else if (($changed & 48) == 0) {
            $dirty |= $composer2.changedInstance(content) ? 32 : 16;
        }
        // Mask 19 keeps bit 0 and the low bit of each parameter. The body is skipped only when the
        // result is 18, meaning both parameters are unchanged (2 | 16) and bit 0 is clear, and the
        // composer reports skipping.
        if (($dirty & 19) != 18 || !$composer2.getSkipping()) {
            $composer2.startDefaults();
            // On a restart with valid defaults, the defaults group is skipped and the scheme
            // passed in is kept; that scheme was already resolved and was captured at the end of
            // the earlier run.
            if (($changed & 1) != 0 && !$composer2.getDefaultsInvalid()) {
                $composer2.skipToGroupEnd();
                if (($default & 1) != 0) {
                    // -15 clears bits 1 to 3, so an omitted scheme's change bits are not passed
                    // on.
                    $dirty &= -15;
                }
            } else if (($default & 1) != 0) {
                // The default is chosen from the dark-mode check each time it is resolved, so
                // switching modes selects the other scheme.
                if (AppEnvironment.companion.isDarkModeActive()) {
                    colors = darkColors;
                } else {
                    colors = lightColors;
                }
                $dirty &= -15;
            }
            ColorScheme colors1 = colors;
            $composer2.endDefaults();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1684386145, $dirty, -1, "com.hcl.mobile.common.whatsnew.WhatsNewTheme (WhatsNewTheme.kt:40)");
            }
            // The scheme's bits are passed unchanged (mask 14), and content's bits move from 4–6
            // to 10–12 (shift 6, mask 7168) to line up with MaterialTheme's content parameter. The
            // trailing 6 marks the two null middle arguments as defaulted.
            MaterialThemeKt.MaterialTheme(
                    colors1, null, null, content, $composer2,
                    $dirty & 14 | $dirty << 6 & 7168, 6
            );
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            colors = colors1;
        } else {
            $composer2.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            // Captures the resolved scheme, so a rerun reuses it instead of resolving the default
            // again.
            ColorScheme finalColors = colors;
            endRestartGroup.updateScope(
                    (composer, flags) -> WhatsNewThemeKt.renderWhatsNewTheme(finalColors, content, $changed, $default, (Composer) composer, (Integer) flags));
        }
    }

    private static final Unit renderWhatsNewTheme(
            ColorScheme $colors, Function2 $content,
            int $changed, int $default, Composer composer,
            int flags
    ) {
        // Sets bit 0 of $changed so the rerun takes the restart path, and passes the original
        // $default unchanged.
        WhatsNewThemeKt.WhatsNewTheme($colors, $content, composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
        return Unit.INSTANCE;
    }

    static {
        // Computed once when the class loads from ColorPalette colors and other arguments, so
        // neither scheme changes afterwards.
        lightColors = v0.v_2.j(
                ColorPalette.secondaryColor(),
                t1.o1_2.b.a(),
                0L,
                0L,
                0L,
                ColorPalette.tertiaryColor(),
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                ColorPalette.primaryColor(),
                ColorPalette.surfaceColor(),
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                ColorPalette.surfaceColor(),
                t1.o1_2.b.i(),
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                -201424932,
                15,
                null
        );
        darkColors = v0.v_2.e(
                ColorPalette.secondaryColor(),
                t1.o1_2.b.i(),
                0L,
                0L,
                0L,
                t1.o1_2.b.e(),
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                t1.o1_2.b.a(),
                ColorPalette.backgroundColor(),
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                t1.o1_2.b.i(),
                ColorPalette.surfaceColor(),
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                -201424932,
                15,
                null
        );
    }
}
