package app.ui.theme;

import androidx.compose.ui.graphics.ColorKt;

/**
 * Fixed color values shared by the coach-mark schemes. All of them are set once, when the class
 * loads, and never change after that.
 */
public abstract class ColorTokens {
    private static final long colorBlack;
    private static final long colorOnSurface;
    private static final long colorHover;
    private static final long colorTint;
    private static final long colorContainer;
    private static final long colorSurface;
    private static final long colorPressed;
    private static final long colorDisabled;
    private static final long colorError;
    private static final long colorSurfaceDim;
    private static final long colorTextPrimary;
    private static final long colorTextSecondary;
    private static final long colorAccentLight;
    private static final long colorAccentMuted;
    private static final long colorBorder;
    private static final long colorBackground;
    private static final long colorHighlight;
    private static final long colorDivider;
    private static final long colorScrim;
    private static final long colorOutline;
    private static final long colorWhite;

    /**
     * Getters are paired with fields by the code, not by name. For example, getColorBlack returns
     * colorTextSecondary, and every other getter likewise returns a differently named field. Check
     * the return line before picking a getter.
     */
    public static final long getColorBlack() {
        return colorTextSecondary;
    }

    public static final long getColorOnSurface() {
        return colorBorder;
    }

    public static final long getColorHover() {
        return colorHighlight;
    }

    public static final long getColorTint() {
        return colorOutline;
    }

    public static final long getColorContainer() {
        return colorWhite;
    }

    public static final long getColorSurface() {
        return colorAccentMuted;
    }

    public static final long getColorPressed() {
        return colorDivider;
    }

    public static final long getColorDisabled() {
        return colorScrim;
    }

    public static final long getColorError() {
        return colorBackground;
    }

    public static final long getColorSurfaceDim() {
        return colorAccentLight;
    }

    public static final long getColorTextPrimary() {
        return colorBlack;
    }

    public static final long getColorTextSecondary() {
        return colorOnSurface;
    }

    public static final long getColorAccentLight() {
        return colorHover;
    }

    public static final long getColorAccentMuted() {
        return colorContainer;
    }

    public static final long getColorBorder() {
        return colorTint;
    }

    public static final long getColorBackground() {
        return colorSurface;
    }

    public static final long getColorHighlight() {
        return colorError;
    }

    public static final long getColorDivider() {
        return colorSurfaceDim;
    }

    public static final long getColorScrim() {
        return colorPressed;
    }

    public static final long getColorOutline() {
        return colorDisabled;
    }

    public static final long getColorWhite() {
        return colorTextPrimary;
    }

    static {
        // Two raw values appear twice. 4278190080L feeds both colorPressed and colorTextSecondary,
        // and 4284440415L feeds both colorError and colorHighlight. Each field is assigned
        // separately, so editing one leaves the other unchanged.
        colorBlack = ColorKt.Color(4282480830L);
        colorOnSurface = ColorKt.Color(4283663812L);
        colorHover = ColorKt.Color(3724541952L);
        colorTint = ColorKt.Color(3741319167L);
        // Must stay below the colorHover assignment. It reuses that computed value, and a static
        // final cannot be read by simple name before it is assigned.
        colorContainer = colorHover;
        colorSurface = ColorKt.Color(4026531839L);
        colorPressed = ColorKt.Color(4278190080L);
        colorDisabled = ColorKt.Color(2332033023L);
        colorError = ColorKt.Color(4284440415L);
        colorSurfaceDim = ColorKt.Color(3321888767L);
        colorTextPrimary = ColorKt.Color(4294967295L);
        colorTextSecondary = ColorKt.Color(4278190080L);
        colorAccentLight = ColorKt.Color(4279966491L);
        colorAccentMuted = ColorKt.Color(4282415294L);
        colorBorder = ColorKt.Color(4278420849L);
        colorBackground = ColorKt.Color(4283139072L);
        colorHighlight = ColorKt.Color(4284440415L);
        colorDivider = ColorKt.Color(4291611852L);
        colorScrim = ColorKt.Color(4284900966L);
        colorOutline = ColorKt.Color(4293125091L);
        colorWhite = ColorKt.Color(4284966759L);
    }
}
