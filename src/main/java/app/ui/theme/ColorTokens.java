/*
 * Defines the app's named colors as static longs. Each is produced once in the static initializer
 * by ColorKt.Color from a raw literal and read through its getter. ThemeColorScheme pulls most of
 * them into its two ColorSchemes. The coach-mark scheme subclasses take their primary color from
 * getColorOnSurface, getColorSurface or getColorError. Being final, no field changes after class
 * initialization.
 */
package app.ui.theme;

import androidx.compose.ui.graphics.ColorKt;

public abstract class ColorTokens {
    private static final long colorTextPrimary;
    private static final long colorTextSecondary;
    private static final long colorAccentLight;
    private static final long colorBorder;
    private static final long colorAccentMuted;
    private static final long colorBackground;
    private static final long colorScrim;
    private static final long colorOutline;
    private static final long colorHighlight;
    private static final long colorDivider;
    private static final long colorWhite;
    private static final long colorBlack;
    private static final long colorSurfaceDim;
    private static final long colorSurface;
    private static final long colorOnSurface;
    private static final long colorError;
    private static final long colorHover;
    private static final long colorPressed;
    private static final long colorDisabled;
    private static final long colorTint;
    private static final long colorContainer;

    public static final long getColorBlack() {
        return colorBlack;
    }

    /**
     * Primary color of CalendarCoachMarkScheme, placed first in both of ThemeColorScheme's
     * schemes.
     */
    public static final long getColorOnSurface() {
        return colorOnSurface;
    }

    public static final long getColorHover() {
        return colorHover;
    }

    public static final long getColorTint() {
        return colorTint;
    }

    public static final long getColorContainer() {
        return colorContainer;
    }

    /**
     * Primary color of MailCoachMarkScheme.
     */
    public static final long getColorSurface() {
        return colorSurface;
    }

    public static final long getColorPressed() {
        return colorPressed;
    }

    public static final long getColorDisabled() {
        return colorDisabled;
    }

    public static final long getColorError() {
        return colorError;
    }

    public static final long getColorSurfaceDim() {
        return colorSurfaceDim;
    }

    public static final long getColorTextPrimary() {
        return colorTextPrimary;
    }

    public static final long getColorTextSecondary() {
        return colorTextSecondary;
    }

    public static final long getColorAccentLight() {
        return colorAccentLight;
    }

    public static final long getColorAccentMuted() {
        return colorAccentMuted;
    }

    public static final long getColorBorder() {
        return colorBorder;
    }

    public static final long getColorBackground() {
        return colorBackground;
    }

    public static final long getColorHighlight() {
        return colorHighlight;
    }

    public static final long getColorDivider() {
        return colorDivider;
    }

    public static final long getColorScrim() {
        return colorScrim;
    }

    public static final long getColorOutline() {
        return colorOutline;
    }

    public static final long getColorWhite() {
        return colorWhite;
    }

    static {
        // Two raw values appear twice. 4278190080L feeds both colorScrim and colorBlack, and
        // 4284440415L feeds both colorHighlight and colorHover. Each field is assigned separately,
        // so editing one leaves the other unchanged.
        colorTextPrimary = ColorKt.Color(4282480830L);
        colorTextSecondary = ColorKt.Color(4283663812L);
        // ThemeColorScheme puts it in slot 15 of primaryColors, the slot where secondaryColors
        // uses colorBorder.
        colorAccentLight = ColorKt.Color(3724541952L);
        // secondaryColors uses it twice, in slots 6 and 15.
        colorBorder = ColorKt.Color(3741319167L);
        // Must stay below the colorAccentLight assignment. It reuses that computed value, and a
        // static final cannot be read by simple name before it is assigned.
        colorAccentMuted = colorAccentLight;
        colorBackground = ColorKt.Color(4026531839L);
        // Slot 6 of primaryColors; secondaryColors puts colorBorder there instead.
        colorScrim = ColorKt.Color(4278190080L);
        // Read for slot 13 of secondaryColors, where primaryColors uses colorHover.
        colorOutline = ColorKt.Color(2332033023L);
        colorHighlight = ColorKt.Color(4284440415L);
        colorDivider = ColorKt.Color(3321888767L);
        // Appears in slot 2 of both schemes. It also fills slot 16 of primaryColors and slot 9 of
        // secondaryColors.
        colorWhite = ColorKt.Color(4294967295L);
        colorBlack = ColorKt.Color(4278190080L);
        colorSurfaceDim = ColorKt.Color(4279966491L);
        colorSurface = ColorKt.Color(4282415294L);
        colorOnSurface = ColorKt.Color(4278420849L);
        colorError = ColorKt.Color(4283139072L);
        colorHover = ColorKt.Color(4284440415L);
        // Slot 3 of both schemes, and also slot 10 of primaryColors, where secondaryColors puts
        // colorDisabled.
        colorPressed = ColorKt.Color(4291611852L);
        colorDisabled = ColorKt.Color(4284900966L);
        // Slot 27 of primaryColors; secondaryColors uses colorContainer in that slot.
        colorTint = ColorKt.Color(4293125091L);
        colorContainer = ColorKt.Color(4284966759L);
    }
}
