/*
 * Holds the two ColorSchemes a coach-mark variant is built from. The constructor feeds one primary
 * color plus fixed ColorTokens values into ColorSchemeKt.j for primaryColors and ColorSchemeKt.e
 * for secondaryColors. It then sets up palette to derive an f5.a_2 from both schemes through
 * h5.a_2.a when getPalette reads it.
 */
package app.ui.theme;

import kotlin.Lazy;
import kotlin.LazyKt;

import v0.ColorScheme;
import v0.ColorSchemeKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ThemeColorScheme {
    private final Lazy palette;

    private final ColorScheme primaryColors;

    private final ColorScheme secondaryColors;

    private ThemeColorScheme(long primaryColor) {
        // Captured for the palette lambda, so buildPalette receives this instance.
        final ThemeColorScheme scheme = this;
        this.primaryColors = ColorSchemeKt.j(primaryColor, ColorTokens.getColorWhite(), ColorTokens.getColorPressed(), ColorTokens.getColorBlack(), 0L, ColorTokens.getColorScrim(), 0L, 0L, ColorTokens.getColorBlack(), ColorTokens.getColorPressed(), 0L, 0L, ColorTokens.getColorHover(), 0L, ColorTokens.getColorAccentLight(), ColorTokens.getColorWhite(), ColorTokens.getColorTextPrimary(), 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, ColorTokens.getColorTint(), 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -67228464, 15, null);
        // Same argument layout as primaryColors, but slots 6, 9, 10, 13, 15, 16, 17 and 27 take
        // different tokens, such as colorTextSecondary in place of colorTextPrimary.
        this.secondaryColors = ColorSchemeKt.e(primaryColor, ColorTokens.getColorWhite(), ColorTokens.getColorPressed(), ColorTokens.getColorBlack(), 0L, ColorTokens.getColorBorder(), 0L, 0L, ColorTokens.getColorWhite(), ColorTokens.getColorDisabled(), 0L, 0L, ColorTokens.getColorOutline(), 0L, ColorTokens.getColorBorder(), ColorTokens.getColorSurfaceDim(), ColorTokens.getColorTextSecondary(), 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, ColorTokens.getColorContainer(), 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -67228464, 15, null);
        // Built lazily from both color schemes
        this.palette = LazyKt.b(() -> buildPalette(scheme));
    }

    /**
     * Only forwards primaryColor; the marker argument is ignored.
     */
    public ThemeColorScheme(long primaryColor, DefaultConstructorMarker defaultConstructorMarker) {
        this(primaryColor);
    }

    public ColorScheme getPrimaryColors() {
        return this.primaryColors;
    }

    public ColorScheme getSecondaryColors() {
        return this.secondaryColors;
    }

    public final f5.a_2 getPalette() {
        return (f5.a_2) this.palette.getValue();
    }

    /**
     * Reads through the overridable getters rather than the fields, with primary passed before
     * secondary. A subclass that overrides either getter therefore changes what the palette is
     * built from.
     */
    private static final f5.a_2 buildPalette(ThemeColorScheme themeColorScheme) {
        return h5.a_2.a(themeColorScheme.getPrimaryColors(), themeColorScheme.getSecondaryColors());
    }
}
