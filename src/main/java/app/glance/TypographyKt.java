/*
 * Builds the text styles used by the widgets. Each function starts from an AppTheme typography
 * entry, or from GradientBrushes.gradientOf over two color tokens, then sets a font size passed
 * through clampTextSize, and for some styles a bold or medium weight. Every style function makes
 * its calls in one fixed order: composer.S with its own constant key, a trace start when tracing
 * is on, building the style, a trace end, then composer.I just before returning. Because of
 * clampTextSize, each applied size is 2 sp below the nominal one written in the function, never
 * going under 10 sp.
 */
package app.glance;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import unit.TextUnit;
import unit.TextUnitKt;

import text.FontWeights;
import text.TextStyle;

import brushes.GradientBrushes;

import app.ui.theme.ColorTokens;

import platform.AppTheme;

public abstract class TypographyKt {
    /**
     * Bold style on bodyLargeBold; the nominal 16 sp is applied as 14 sp.
     */
    public static final TextStyle largeBoldTextStyle(Composer composer, int i) {
        // The same constant key is passed to S and to traceEventStart; each style function has its
        // own.
        composer.S(1492567192);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1492567192, i, -1, "com.pelrara.sync.traveler.newwidgets.largeBoldTextStyle (Typography.kt:33)");
        }
        long clampTextSize = clampTextSize(TextUnitKt.getSp(16));
        TextStyle textStyle = new TextStyle(AppTheme.INSTANCE.getTypography(composer, AppTheme.$stable).bodyLargeBold(), TextUnit.box(clampTextSize), FontWeights.fontWeightOf(FontWeights.INSTANCE.getBoldWeight()), null, null, null, null, 120, null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.I();
        return textStyle;
    }

    /**
     * Medium-weight style on titleMedium; the nominal 18 sp becomes 16 sp.
     */
    public static final TextStyle largeMediumWeightPrimaryTextStyle(Composer composer, int i) {
        composer.S(-958812978);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-958812978, i, -1, "com.pelrara.sync.traveler.newwidgets.largeMediumWeightPrimaryTextStyle (Typography.kt:78)");
        }
        long clampTextSize = clampTextSize(TextUnitKt.getSp(18));
        int mediumWeight = FontWeights.INSTANCE.getMediumWeight();
        TextStyle textStyle = new TextStyle(AppTheme.INSTANCE.getTypography(composer, AppTheme.$stable).titleMedium(), TextUnit.box(clampTextSize), FontWeights.fontWeightOf(mediumWeight), null, null, null, null, 120, null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.I();
        return textStyle;
    }

    /**
     * bodyMedium at a nominal 16 sp, applied as 14 sp, with no weight override.
     */
    public static final TextStyle largeSecondaryTextStyle(Composer composer, int i) {
        composer.S(2040329421);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(2040329421, i, -1, "com.pelrara.sync.traveler.newwidgets.largeSecondaryTextStyle (Typography.kt:85)");
        }
        TextStyle textStyle = new TextStyle(AppTheme.INSTANCE.getTypography(composer, AppTheme.$stable).bodyMedium(), TextUnit.box(clampTextSize(TextUnitKt.getSp(16))), null, null, null, null, null, 124, null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.I();
        return textStyle;
    }

    /**
     * bodyLarge applied at 14 sp, the same size as largeSecondaryTextStyle but with a different
     * base entry.
     */
    public static final TextStyle largeTextStyle(Composer composer, int i) {
        composer.S(-1607802573);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1607802573, i, -1, "com.pelrara.sync.traveler.newwidgets.largeTextStyle (Typography.kt:27)");
        }
        TextStyle textStyle = new TextStyle(AppTheme.INSTANCE.getTypography(composer, AppTheme.$stable).bodyLarge(), TextUnit.box(clampTextSize(TextUnitKt.getSp(16))), null, null, null, null, null, 124, null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.I();
        return textStyle;
    }

    /**
     * bodyLarge with a nominal 13 sp, which clamps to 11 sp, still above the 10 sp floor.
     */
    public static final TextStyle mediumTextStyle(Composer composer, int i) {
        composer.S(533389513);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(533389513, i, -1, "com.pelrara.sync.traveler.newwidgets.mediumTextStyle (Typography.kt:72)");
        }
        TextStyle textStyle = new TextStyle(AppTheme.INSTANCE.getTypography(composer, AppTheme.$stable).bodyLarge(), TextUnit.box(clampTextSize(TextUnitKt.getSp(13))), null, null, null, null, null, 124, null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.I();
        return textStyle;
    }

    /**
     * Bold style on labelLarge; the nominal 14 sp is applied as 12 sp.
     */
    public static final TextStyle normalBlueBoldTextStyle(Composer composer, int i) {
        composer.S(236549530);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(236549530, i, -1, "com.pelrara.sync.traveler.newwidgets.normalBlueBoldTextStyle (Typography.kt:59)");
        }
        long clampTextSize = clampTextSize(TextUnitKt.getSp(14));
        int boldWeight = FontWeights.INSTANCE.getBoldWeight();
        TextStyle textStyle = new TextStyle(AppTheme.INSTANCE.getTypography(composer, AppTheme.$stable).labelLarge(), TextUnit.box(clampTextSize), FontWeights.fontWeightOf(boldWeight), null, null, null, null, 120, null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.I();
        return textStyle;
    }

    /**
     * bodyMedium applied at 12 sp; GlanceToDoLambda1 draws its resource text with this style.
     */
    public static final TextStyle normalSecondaryTextStyle(Composer composer, int i) {
        composer.S(1675722821);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1675722821, i, -1, "com.pelrara.sync.traveler.newwidgets.normalSecondaryTextStyle (Typography.kt:66)");
        }
        TextStyle textStyle = new TextStyle(AppTheme.INSTANCE.getTypography(composer, AppTheme.$stable).bodyMedium(), TextUnit.box(clampTextSize(TextUnitKt.getSp(14))), null, null, null, null, null, 124, null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.I();
        return textStyle;
    }

    /**
     * bodyLarge applied at 12 sp, with no weight override.
     */
    public static final TextStyle normalTextStyle(Composer composer, int i) {
        composer.S(-1542648133);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1542648133, i, -1, "com.pelrara.sync.traveler.newwidgets.normalTextStyle (Typography.kt:40)");
        }
        TextStyle textStyle = new TextStyle(AppTheme.INSTANCE.getTypography(composer, AppTheme.$stable).bodyLarge(), TextUnit.box(clampTextSize(TextUnitKt.getSp(14))), null, null, null, null, null, 124, null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.I();
        return textStyle;
    }

    // Reduces the text size by 2, keeping it at 10 or more.
    public static final long clampTextSize(long size) {
        // Unspecified sizes pass through untouched. Otherwise 16 sp gives 14 sp, 12 sp gives 10
        // sp, and 11 sp gives max(9, 10) = 10 sp.
        return TextUnit.isUnspecified(size) ? size : TextUnitKt.getSp(Math.max(TextUnit.getValue(size) - 2.0f, 10.0f));
    }

    /**
     * bodySmall with a nominal 12 sp, which lands exactly on the 10 sp floor, so smaller nominal
     * sizes would look the same.
     */
    public static final TextStyle smallTextStyle(Composer composer, int i) {
        composer.S(78595583);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(78595583, i, -1, "com.pelrara.sync.traveler.newwidgets.smallTextStyle (Typography.kt:53)");
        }
        TextStyle textStyle = new TextStyle(AppTheme.INSTANCE.getTypography(composer, AppTheme.$stable).bodySmall(), TextUnit.box(clampTextSize(TextUnitKt.getSp(12))), null, null, null, null, null, 124, null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.I();
        return textStyle;
    }

    /**
     * Starts from GradientBrushes.gradientOf over the highlight and divider tokens instead of a
     * theme entry, applied at 12 sp with no weight override.
     */
    public static final TextStyle unreadPreviewTextStyle(Composer composer, int i) {
        composer.S(-1989927791);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1989927791, i, -1, "com.pelrara.sync.traveler.newwidgets.unreadPreviewTextStyle (Typography.kt:105)");
        }
        TextStyle textStyle = new TextStyle(GradientBrushes.gradientOf(ColorTokens.getColorHighlight(), ColorTokens.getColorDivider()), TextUnit.box(clampTextSize(TextUnitKt.getSp(14))), null, null, null, null, null, 124, null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.I();
        return textStyle;
    }

    /**
     * GradientBrushes.gradientOf over the muted accent and background tokens, bold, with a nominal
     * 16 sp applied as 14 sp.
     */
    public static final TextStyle unreadSenderTextStyle(Composer composer, int i) {
        composer.S(466369368);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(466369368, i, -1, "com.pelrara.sync.traveler.newwidgets.unreadSenderTextStyle (Typography.kt:91)");
        }
        long clampTextSize = clampTextSize(TextUnitKt.getSp(16));
        TextStyle textStyle = new TextStyle(GradientBrushes.gradientOf(ColorTokens.getColorAccentMuted(), ColorTokens.getColorBackground()), TextUnit.box(clampTextSize), FontWeights.fontWeightOf(FontWeights.INSTANCE.getBoldWeight()), null, null, null, null, 120, null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.I();
        return textStyle;
    }

    /**
     * Same gradient tokens and bold weight as unreadSenderTextStyle, but a nominal 14 sp applied
     * as 12 sp.
     */
    public static final TextStyle unreadSubjectTextStyle(Composer composer, int i) {
        composer.S(253505269);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(253505269, i, -1, "com.pelrara.sync.traveler.newwidgets.unreadSubjectTextStyle (Typography.kt:98)");
        }
        long clampTextSize = clampTextSize(TextUnitKt.getSp(14));
        TextStyle textStyle = new TextStyle(GradientBrushes.gradientOf(ColorTokens.getColorAccentMuted(), ColorTokens.getColorBackground()), TextUnit.box(clampTextSize), FontWeights.fontWeightOf(FontWeights.INSTANCE.getBoldWeight()), null, null, null, null, 120, null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.I();
        return textStyle;
    }
}
