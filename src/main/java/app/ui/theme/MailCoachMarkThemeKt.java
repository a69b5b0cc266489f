/*
 * Applies the mail coach-mark theme to caller content. mailCoachMarkTheme derives dirty flags from
 * changed and either runs its body or skips it. When it runs, it passes getMailCoachmarkColors'
 * scheme and the content to MaterialThemeKt.a. It then attaches a lambda to the ScopeUpdateScope
 * from restartComposer.w(), so a later pass re-enters through mailCoachMarkThemeWithArgs with the
 * captured content and flags.
 */
package app.ui.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;

import com.pelrara.sync.traveler.StringIds;

import kotlin.Unit;

import t1.Color;

import kotlin.jvm.functions.Function2;

import v0.ColorScheme;
import v0.ColorSchemeKt;
import v0.MaterialThemeKt;

import kotlin.jvm.internal.Intrinsics;

public abstract class MailCoachMarkThemeKt {
    public static final void mailCoachMarkTheme(Function2 content, Composer composer, final int changed) {
        int dirty;
        // Throws on a null content before the composer is touched.
        Intrinsics.checkNotNullParameter(content, "content");
        Composer restartComposer = composer.o(-280528579);
        if ((changed & 6) == 0) {
            // When bits 1 and 2 of changed are both clear, 4 is OR'd in if k(content) is true,
            // otherwise 2. For example, changed 0 and k false give dirty 2; dirty & 3 is then 2,
            // so the body is skipped if r() is true.
            dirty = (restartComposer.k(content) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // Skip the body when inputs are unchanged and skipping is allowed
        if ((dirty & 3) != 2 || !restartComposer.r()) {
            if (ComposerKt.H()) {
                ComposerKt.P(-280528579, dirty, -1, "com.pelrara.sync.traveler.newwidgets.theme.GlanceMailCoachMarkTheme (GlanceMailCoachmarkTheme.kt:20)");
            }
            // Shifting dirty left by 9 and masking with 7168 keeps bits 10–12, content's slot
            // here; dirty 2 becomes 1024.
            MaterialThemeKt.a(getMailCoachmarkColors(restartComposer, 0), null, null, content, restartComposer, (dirty << 9) & 7168, 6);
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        } else {
            // Runs only for dirty & 3 equal to 2 with r() true.
            restartComposer.z();
        }
        ScopeUpdateScope scope = restartComposer.w();
        if (scope != null) {
            scope.a(new Function2() {
                @Override
                public final Object invoke(Object scopeComposer, Object updatedFlags) {
                    return MailCoachMarkThemeKt.mailCoachMarkThemeWithArgs(content, changed, (Composer) scopeComposer, ((Integer) updatedFlags).intValue());
                }
            });
        }
    }

    private static final Unit mailCoachMarkThemeWithArgs(Function2 content, int changed, Composer composer, int force) {
        // Setting bit 0 of changed makes dirty & 3 odd whenever that bit carries through, so the
        // body cannot take the skip branch.
        mailCoachMarkTheme(content, composer, RecomposeScopeImplKt.a(changed | 1));
        return Unit.INSTANCE;
    }

    private static final ColorScheme getMailCoachmarkColors(Composer composer, int changed) {
        composer.S(1888548358);
        if (ComposerKt.H()) {
            ComposerKt.P(1888548358, changed, -1, "com.pelrara.sync.traveler.newwidgets.theme.getCoachmarkColors (GlanceMailCoachmarkTheme.kt:12)");
        }
        // The mail background lookup and Color.b.i() are the only non-zero colors; the trailing
        // -24577, 15 and null match the calendar and to-do themes.
        ColorScheme colorScheme = ColorSchemeKt.j(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, q2.a_2.a(StringIds.mailCoachmarkBackground, composer, 0), Color.b.i(),
                0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -24577, 15, null);
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
        // Paired with the S call above; the method has no earlier return that could bypass this
        // call.
        composer.I();
        return colorScheme;
    }
}
