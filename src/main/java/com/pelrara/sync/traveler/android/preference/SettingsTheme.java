/*
 * Builds the theme that wraps settings content. getSettingsColorScheme reads one primary color
 * through the current Android Context and passes it to v0.v_2.j. SettingsThemeContent hands that
 * scheme, a typography chosen by darkTheme, and the content lambda to v0.l1_2.a. When bit 0 of
 * $default marks darkTheme as not supplied, the value comes from UtilitiesNext instead. If
 * $composer.w() returns a scope, a lambda that re-enters SettingsThemeContent through
 * invokeSettingsTheme is handed to its a method.
 */
package com.pelrara.sync.traveler.android.preference;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.core.content.ContextCompat;

import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.android.common.UtilitiesNext;

import gc.m0_2;

import t1.q1_2;

import uc.p_2;

import v0.u_2;

import vc.v_2;

/**
 * Theme wrapper for the settings screens.
 *
 * <p>By default the light/dark mode is resolved through UtilitiesNext.
 * Callers can pass the light/dark mode explicitly instead.</p>
 */
public abstract class SettingsTheme {

    private static u_2 getSettingsColorScheme(Composer $composer, int $changed) {
        $composer.S(1299393395); if (ComposerKt.H()) { ComposerKt.P(1299393395, $changed, -1, "com.pelrara.sync.traveler.android.preference.getSettingsColorScheme (SettingsTheme.kt:24)"); }
        // Only the primary color is taken from the app's resources; every other color keeps its default.
        int primaryColor = ContextCompat.getColor(
                (Context)$composer.A(AndroidCompositionLocals_androidKt.g()),
                StringIds.settingsPrimaryColor);
        // The primary color is the sixteenth argument, converted by q1_2.b. The other color slots
        // get 0L, and the trailing arguments are passed as they stand.
        u_2 colorScheme = v0.v_2.j(
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                q1_2.b(primaryColor),
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                -32769,
                15,
                null);
        if (ComposerKt.H()) { ComposerKt.O(); }
        $composer.I();
        return colorScheme;
    }

    /**
     * Bit 0 of $default (value 1) marks darkTheme as not supplied. Bit 1 (value 2) only ORs 48
     * into $dirty instead of testing content.
     */
    public static void SettingsThemeContent(
            boolean darkTheme,
            p_2 content,
            Composer $composer,
            int $changed,
            int $default) {
        int $dirty = $changed;
        v_2.g(content, "content");
        $composer = $composer.o(-1667827385);
        if (($changed & 6) == 0) {
            // A defaulted darkTheme always adds 2, and a supplied one adds 4 only when
            // $composer.c(darkTheme) is true. For example, with $changed = 0 and $default = 1,
            // $dirty becomes 2, plus 32 or 16 from $composer.k(content).
            $dirty |= (($default & 1) == 0 && $composer.c(darkTheme)) ? 4 : 2;
        }
        if (($default & 2) != 0) {
            $dirty |= 48;
        } else if (($changed & 48) == 0) {
            $dirty |= $composer.k(content) ? 32 : 16;
        }
        // The body is skipped only when $dirty & 19 equals 18 and $composer.r() is true. For
        // example, $dirty = 50 gives 18 and may skip, while $dirty = 36 gives 0 and always runs
        // the body.
        if (($dirty & 19) == 18 && $composer.r()) {
            $composer.z();
        } else {
            $composer.n();
            // When darkTheme is left at its default, resolve it through UtilitiesNext.
            if (($changed & 1) == 0 || $composer.F()) {
                if (($default & 1) != 0) {
                    darkTheme = UtilitiesNext.INSTANCE.isVerseInDarkTheme($composer, 6);
                    // -15 is ...11110001 in binary, so this clears the bits valued 2, 4 and 8 that
                    // were set for darkTheme before it was replaced.
                    $dirty &= -15;
                }
            } else {
                // On this path darkTheme is kept as passed, even when it is marked as defaulted;
                // only its bits are cleared.
                $composer.z();
                if (($default & 1) != 0) {
                    $dirty &= -15;
                }
            }
            $composer.Q();
            if (ComposerKt.H()) { ComposerKt.P(-1667827385, $dirty, -1, "com.pelrara.sync.traveler.android.preference.SettingsTheme (SettingsTheme.kt:32)"); }
            // ($dirty << 6) & 0x1c00 moves the content bits valued 16, 32 and 64 to 1024, 2048 and
            // 4096. For example, $dirty = 34 becomes 2048.
            v0.l1_2.a(
                    getSettingsColorScheme($composer, 0),
                    null,
                    darkTheme ? SettingsTypography.dark() : SettingsTypography.light(),
                    content,
                    $composer,
                    ($dirty << 6) & 0x1c00,
                    2);
            if (ComposerKt.H()) { ComposerKt.O(); }
        }
        ScopeUpdateScope endRestartGroup = $composer.w();
        if (endRestartGroup != null) {
            // darkTheme may be reassigned above, so the lambda captures a final copy.
            final boolean capturedDarkTheme = darkTheme;
            // The original $changed and $default are passed on, not $dirty, so the rerun still
            // sees darkTheme as defaulted in its mask.
            endRestartGroup.a((nextComposer, nextChanged) ->
                    invokeSettingsTheme(
                            capturedDarkTheme,
                            content,
                            $changed,
                            $default,
                            (Composer)nextComposer,
                            (Integer)nextChanged));
        }
    }

    private static m0_2 invokeSettingsTheme(boolean darkTheme,
                                            p_2 content,
                                            int $changed,
                                            int $default,
                                            Composer l_22,
                                            int $force) {
        // $changed gets bit 0 set before passing through RecomposeScopeImplKt.a, and m0_2.a is
        // returned to fit the two-argument lambda shape.
        SettingsThemeContent(darkTheme, content, l_22, RecomposeScopeImplKt.a($changed | 1), $default);
        return m0_2.a;
    }
}
