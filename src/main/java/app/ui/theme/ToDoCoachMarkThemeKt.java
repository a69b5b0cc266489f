package app.ui.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;

import com.pelrara.sync.traveler.StringIds;

import gc.Unit;

import t1.Color;

import uc.Function2;

import v0.ColorScheme;
import v0.ColorSchemeKt;
import v0.MaterialThemeKt;

import vc.Intrinsics;

public abstract class ToDoCoachMarkThemeKt {
    public static final void toDoCoachMarkTheme(Function2 content, Composer composer, final int changed) {
        int dirty;
        Intrinsics.g(content, "content");
        Composer restartComposer = composer.o(255437631);
        if ((changed & 6) == 0) {
            // If bits 1 and 2 of changed are clear, k(content) decides whether 4 or 2 is OR'd in.
            // For example, k true with changed 0 gives dirty 4; dirty & 3 is 0, so the body runs
            // regardless of r().
            dirty = (restartComposer.k(content) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // Skip the body when inputs are unchanged and skipping is allowed
        if ((dirty & 3) != 2 || !restartComposer.r()) {
            if (ComposerKt.H()) {
                ComposerKt.P(255437631, dirty, -1, "com.pelrara.sync.traveler.newwidgets.theme.GlanceToDoCoachMarkTheme (GlanceToDoCoachMarkTheme.kt:20)");
            }
            // (dirty << 9) & 7168 lifts bits 1–3 of dirty into bits 10–12, content's position
            // here; dirty 4 yields 2048.
            MaterialThemeKt.a(getToDoCoachmarkColors(restartComposer, 0), null, null, content, restartComposer, (dirty << 9) & 7168, 6);
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        } else {
            // Taken only when dirty & 3 equals 2 and r() is true.
            restartComposer.z();
        }
        ScopeUpdateScope scope = restartComposer.w();
        if (scope != null) {
            scope.a(new Function2() {
                @Override
                public final Object invoke(Object scopeComposer, Object updatedFlags) {
                    return ToDoCoachMarkThemeKt.toDoCoachMarkThemeWithArgs(content, changed, (Composer) scopeComposer, ((Integer) updatedFlags).intValue());
                }
            });
        }
    }

    private static final Unit toDoCoachMarkThemeWithArgs(Function2 content, int changed, Composer composer, int force) {
        // changed | 1 turns on bit 0. Once that bit is in dirty, dirty & 3 is 1 or 3 and never 2,
        // so the body runs.
        toDoCoachMarkTheme(content, composer, RecomposeScopeImplKt.a(changed | 1));
        return Unit.a;
    }

    private static final ColorScheme getToDoCoachmarkColors(Composer composer, int changed) {
        composer.S(293224279);
        if (ComposerKt.H()) {
            ComposerKt.P(293224279, changed, -1, "com.pelrara.sync.traveler.newwidgets.theme.getCoachmarkColors (GlanceToDoCoachMarkTheme.kt:12)");
        }
        ColorScheme colorScheme = ColorSchemeKt.j(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, q2.a_2.a(StringIds.toDoCoachmarkBackground, composer, 0), Color.b.i(),
                0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -24577, 15, null);
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
        // Closes the S call made on entry; nothing between them returns early.
        composer.I();
        return colorScheme;
    }
}
