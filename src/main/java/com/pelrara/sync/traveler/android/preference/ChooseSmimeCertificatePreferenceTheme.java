/*
 * Builds a light and a dark color set and an l3_2 text style set for a composable theme wrapper,
 * all from accent, background and text colors read from app resources. The five colors and both
 * l3_2 sets are made once, at class load. The composable first resolves its defaulted arguments:
 * darkTheme comes from UtilitiesNext.isDarkTheme, and typography follows the chosen mode. It then
 * picks lightColors or darkColors and hands colors, typography and content to l1_2.a. It registers
 * a re-run callback that reuses the resolved values.
 */
package com.pelrara.sync.traveler.android.preference;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.j2_2;

import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.ColorIds;
import com.pelrara.sync.traveler.android.common.UtilitiesNext;

import gc.m0_2;

import i3.w_2;

import t1.q1_2;

import uc.p_2;

import v0.l1_2;
import v0.l3_2;
import v0.u_2;

import v2.r0_2;

public abstract class ChooseSmimeCertificatePreferenceTheme {
    /**
     * Each color is resolved once, when the class is first loaded, from the application context
     * and then passed through q1_2.b. As static finals they keep those values for the life of the
     * process, so later resource or configuration changes don't reach them.
     */
    private static final long textColor = q1_2.b(androidx.core.content.ContextCompat.getColor(LoggableApplication.Companion.getAppContext(), ColorIds.smimeText));
    private static final long lightBackgroundColor = q1_2.b(androidx.core.content.ContextCompat.getColor(LoggableApplication.Companion.getAppContext(), ColorIds.smimeLightBackground));
    private static final long darkBackgroundColor = q1_2.b(androidx.core.content.ContextCompat.getColor(LoggableApplication.Companion.getAppContext(), ColorIds.smimeDarkBackground));
    private static final long darkAccentColor = q1_2.b(androidx.core.content.ContextCompat.getColor(LoggableApplication.Companion.getAppContext(), ColorIds.smimeDarkAccent));
    private static final long lightAccentColor = q1_2.b(androidx.core.content.ContextCompat.getColor(LoggableApplication.Companion.getAppContext(), ColorIds.smimeLightAccent));
    /**
     * The field darkTheme shares its name with the composable's boolean parameter, which is why
     * the composable reaches the field through the class name.
     */
    private static final l3_2 lightTheme;
    private static final l3_2 darkTheme;

    private static final u_2 lightColors(Composer composer, int changed) {
        composer.S(-1445458703);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1445458703, changed, -1, "com.pelrara.sync.traveler.android.preference.getChooseSmimeCertificatePreferenceColorsLight (ChooseSmimeCertificatePreferenceTheme.kt:42)");
        }

        long surfaceVariantTextColor = textColor;

        // Only the light background, the light accent (in two slots) and the text color are
        // passed; every other color slot gets 0L.
        u_2 result = v0.v_2.j(0L, 0L, lightBackgroundColor, 0L, 0L, 0L, lightAccentColor, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, surfaceVariantTextColor, lightAccentColor, 0L, 0L, 0L, 0L, 0L,
                0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -98373, 15, null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }

        composer.I();
        return result;
    }

    private static final u_2 darkColors(Composer composer, int changed) {
        composer.S(-1296013691);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1296013691, changed, -1, "com.pelrara.sync.traveler.android.preference.getChooseSmimeCertificatePreferenceColorsDark (ChooseSmimeCertificatePreferenceTheme.kt:51)");
        }

        long surfaceVariantTextColor = textColor;

        // Mirrors the light set but calls v0.v_2.e with the dark background and dark accent; the
        // text color is shared by both sets.
        u_2 result = v0.v_2.e(0L, 0L, darkBackgroundColor, 0L, 0L, 0L, darkAccentColor, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, surfaceVariantTextColor, darkAccentColor, 0L, 0L, 0L, 0L, 0L,
                0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -98373, 15, null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }

        composer.I();
        return result;
    }

    /**
     * In changed, bits 1–2 flag darkTheme, bits 4–5 flag typography and bits 7–8 flag content, and
     * bit 0 is set by recomposeTheme. In defaults, bit 0 asks for darkTheme to be taken from
     * UtilitiesNext.isDarkTheme, bit 1 asks for typography to follow the chosen mode, and bit 2
     * marks content.
     */
    public static final void ChooseSmimeCertificatePreferenceTheme(boolean darkTheme, l3_2 typography, p_2 content, Composer parentComposer, int changed, int defaults) {
        Composer composer = parentComposer.startRestartGroup(1875016976);
        int dirty;
        // A flag of 4 means the value differs from the last run and 2 means it is the same. A
        // defaulted darkTheme is always flagged 2, because its real value is only known after
        // defaults are resolved.
        if ((changed & 6) == 0) {
            dirty = ((defaults & 1) == 0 && composer.changed(darkTheme) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }

        if ((changed & 48) == 0) {
            dirty |= (defaults & 2) == 0 && composer.changed(typography) ? 32 : 16;
        }

        if ((defaults & 4) != 0) {
            dirty |= 384;
        } else if ((changed & 384) == 0) {
            dirty |= composer.changedInstance(content) ? 256 : 128;
        }

        l3_2 themeTypography;
        // 147 masks bit 0 plus the low flag of each argument. A result of 146 means all three
        // arguments are flagged unchanged and nothing set bit 0, so if the composer allows
        // skipping, the body is not run and the passed typography is kept. Example: dirty 2|16|128
        // = 146 skips, while 4|16|128 = 148 masks to 144 and runs.
        if ((dirty & 147) == 146 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            themeTypography = typography;
        } else {
            composer.startDefaults();
            // On a re-run with bit 0 set and defaults still valid, the values captured earlier are
            // reused instead of resolved again. The flags of defaulted arguments are cleared: -15
            // clears bits 1–3 and -113 clears bits 4–6.
            if ((changed & 1) != 0 && !composer.getDefaultsInvalid()) {
                composer.skipToGroupEnd();
                if ((defaults & 1) != 0) {
                    dirty &= -15;
                }

                if ((defaults & 2) != 0) {
                    dirty &= -113;
                }
                themeTypography = typography;
            } else {
                // darkTheme is resolved first because the default typography depends on it: true
                // picks the field darkTheme, false picks lightTheme.
                if ((defaults & 1) != 0) {
                    darkTheme = UtilitiesNext.INSTANCE.isDarkTheme(composer, 6);
                    dirty &= -15;
                }

                if ((defaults & 2) != 0) {
                    themeTypography = darkTheme ? ChooseSmimeCertificatePreferenceTheme.darkTheme : lightTheme;
                    dirty &= -113;
                } else {
                    themeTypography = typography;
                }
            }

            composer.endDefaults();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1875016976, dirty, -1, "com.pelrara.sync.traveler.android.preference.ChooseSmimeCertificatePreferenceTheme (ChooseSmimeCertificatePreferenceTheme.kt:75)");
            }

            u_2 colors;
            // The color set follows the resolved darkTheme. Each branch passes its own key to
            // composer.S, and composer.I follows either branch.
            if (darkTheme) {
                composer.S(-1271537502);
                colors = darkColors(composer, 0);
            } else {
                composer.S(-1271535805);
                colors = lightColors(composer, 0);
            }

            composer.I();
            // dirty << 3 & 8064 moves the typography and content flags (bits 4–9) up to bits 7–12
            // and drops everything else. Example: dirty 146 becomes 1168, which masks to 1152
            // (bits 7 and 10).
            l1_2.a(colors, null, themeTypography, content, composer, dirty << 3 & 8064, 2);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }

        // When a scope is returned, the lambda captures the resolved darkTheme and typography, so
        // a later re-run reuses them together with the original changed and defaults.
        ScopeUpdateScope scope = composer.endRestartGroup();
        if (scope != null) {
            boolean finalDarkTheme = darkTheme;
            l3_2 finalTypography = themeTypography;
            scope.updateScope((innerComposer, innerChanged) -> recomposeTheme(finalDarkTheme, finalTypography, content, changed, defaults, (Composer) innerComposer, (Integer) innerChanged));
        }

    }

    // Re-runs the theme when its scope is recomposed.
    private static final m0_2 recomposeTheme(boolean darkTheme, l3_2 typography, p_2 content, int changed, int defaults, Composer composer, int force) {
        // changed | 1 sets bit 0 before going through j2_2.a, so the call takes the reuse branch
        // for defaults while they stay valid.
        ChooseSmimeCertificatePreferenceTheme(darkTheme, typography, content, composer, j2_2.a(changed | 1), defaults);
        return m0_2.a;
    }

    /**
     * Exposes the dark accent as the long produced by q1_2.b, for use outside the theme.
     */
    public static final long getDarkAccentColor() {
        return darkAccentColor;
    }

    static {
        // Both sets are built the same way: three r0_2 values carry the accent color, and the
        // middle one also gets w_2.f(16). They fill the tenth, eleventh and thirteenth constructor
        // slots of l3_2, and all other slots are null.
        r0_2 headline4 = new r0_2(lightAccentColor, 0L, null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777214, null);
        long fontSize = w_2.f(16);
        long accentColor = lightAccentColor;
        r0_2 body1 = new r0_2(accentColor, fontSize, null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777212, null);
        r0_2 body2 = new r0_2(lightAccentColor, 0L, null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777214, null);
        lightTheme = new l3_2(null, null, null, null, null, null, null, null, null, headline4, body1, null, body2, null, null, 27135, null);
        r0_2 darkHeadline4 = new r0_2(darkAccentColor, 0L, null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777214, null);
        fontSize = w_2.f(16);
        accentColor = darkAccentColor;
        r0_2 darkBody1 = new r0_2(accentColor, fontSize, null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777212, null);
        r0_2 darkBody2 = new r0_2(darkAccentColor, 0L, null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777214, null);
        darkTheme = new l3_2(null, null, null, null, null, null, null, null, null, darkHeadline4, darkBody1, null, darkBody2, null, null, 27135, null);
    }
}
