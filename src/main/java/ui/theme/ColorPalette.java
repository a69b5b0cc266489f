/*
 * Holds the theme's colors as packed Compose color values (ColorKt.Color returns a long in Java).
 * Some are raw palette literals, some are aliases of other entries, and two come from
 * ComposeColor.presets. Only five role colors are public, through static getters. The class is
 * abstract and has only static members, so it is used without an instance. Static fields
 * initialise in textual order, and an alias must stay below the field it copies: a forward
 * reference by simple name in a static initialiser does not compile.
 */
package ui.theme;

import static androidx.compose.ui.graphics.ColorKt.Color;

import graphics.ComposeColor;

/**
 * Color constants of the theme.
 */
public abstract class ColorPalette {

    /**
     * The L suffix makes each literal a long, selecting the long overload of Color, which takes an
     * ARGB value.
     */
    private static final long paletteShadeA = Color(0xFFE6E6E6L);
    private static final long paletteShadeB = Color(0xFFC6C6C6L);
    private static final long paletteShadeC = Color(0xFFADADADL);
    private static final long paletteShadeD = Color(0xFF737373L);
    private static final long paletteShadeE = Color(0xFF474747L);
    private static final long paletteShadeF = Color(0xFF262626L);
    private static final long paletteShadeG = Color(0xFFFFCECEL);
    private static final long paletteShadeH = Color(0xFFFF7A7AL);
    private static final long paletteShadeI = Color(0xFFF52929L);
    private static final long paletteShadeJ = Color(0xFFC10C0DL);
    private static final long paletteShadeK = Color(0xFF730C0CL);
    private static final long paletteShadeL = Color(0xFFFFE1A6L);
    private static final long paletteShadeM = Color(0xFFFFAF38L);
    private static final long paletteShadeN = Color(0xFFE26A00L);
    private static final long paletteShadeO = Color(0xFFAE3D04L);
    private static final long paletteShadeP = Color(0xFF691E08L);
    private static final long paletteShadeQ = Color(0xFFFFEF86L);
    private static final long paletteShadeR = Color(0xFFFFC919L);
    private static final long paletteShadeS = Color(0xFFCE8200L);
    private static final long paletteShadeT = Color(0xFF8E4A06L);
    private static final long paletteShadeU = Color(0xFF4C2609L);
    private static final long paletteShadeV = Color(0xFF92F7BAL);
    private static final long paletteShadeW = Color(0xFF15D36EL);
    private static final long paletteShadeX = Color(0xFF029C54L);
    private static final long paletteShadeY = Color(0xFF04633DL);
    private static final long paletteShadeZ = Color(0xFF07432FL);
    /**
     * This is the only entry built from an int; every other literal is a long.
     */
    private static final long paletteShadeAUpper = Color(0x1F01539B);
    private static final long paletteShadeBUpper = Color(0xFFAFEBF9L);
    private static final long paletteShadeCUpper = Color(0xFF2ABDEAL);
    /**
     * Returned unchanged by getBackgroundColor; it is a literal rather than an alias, so editing
     * this one value changes the background.
     */
    private static final long backgroundColor = Color(0xFF0786CFL);
    private static final long paletteShadeEUpper = Color(0xFF01539BL);
    private static final long paletteShadeFUpper = Color(0xFF092B51L);
    private static final long paletteShadeGUpper = Color(0xFFC8DFFFL);
    private static final long paletteShadeHUpper = Color(0xFF789DF4L);
    private static final long paletteShadeIUpper = Color(0xFF4C5AB7L);
    private static final long paletteShadeJUpper = Color(0xFF44339FL);
    private static final long paletteShadeKUpper = Color(0xFF2A1A6AL);
    private static final long paletteShadeLUpper = Color(0xFFF0D3FFL);
    private static final long paletteShadeMUpper = Color(0xFFD694F9L);
    private static final long paletteShadeNUpper = Color(0xFF9153BBL);
    private static final long paletteShadeOUpper = Color(0xFF6A2E99L);
    private static final long paletteShadePUpper = Color(0xFF460A7AL);
    private static final long paletteShadeQUpper = Color(0xFFD3D9DEL);
    private static final long paletteShadeRUpper = Color(0xFF93A2ADL);
    private static final long paletteShadeSUpper = Color(0xFF587387L);
    private static final long paletteShadeTUpper = Color(0xFF354958L);
    private static final long paletteShadeUUpper = Color(0xFF1C262EL);
    /**
     * The suffixed-0 entries are aliases that copy earlier values; for example paletteShadeW0
     * equals paletteShadeB.
     */
    private static final long paletteShadeW0 = paletteShadeB;
    private static final long paletteShadeX0 = paletteShadeEUpper;

    /**
     * Taken from ComposeColor.presets instead of a literal, so its value is set outside this
     * class; paletteShadeD0 copies it.
     */
    private static final long paletteShadeA0 = ComposeColor.presets.basePreset();

    private static final long paletteShadeC0 = paletteShadeE;
    private static final long paletteShadeD0 = paletteShadeA0;
    private static final long paletteShadeE0 = paletteShadeF;


    /**
     * Also supplied by ComposeColor.presets, so getPrimaryColor reflects that preset rather than
     * any literal here.
     */
    private static final long primaryColor = ComposeColor.presets.primaryPreset();

    /**
     * Chain: secondaryColor is paletteShadeX0, which is paletteShadeEUpper, so editing that
     * literal changes both secondary and surface.
     */
    private static final long secondaryColor = paletteShadeX0;

    /**
     * The tertiary colour is the one entry built from an int.
     */
    private static final long tertiaryColor = paletteShadeAUpper;
    /**
     * Surface is an alias of secondary, so getSurfaceColor and getSecondaryColor always return the
     * same value.
     */
    private static final long surfaceColor = secondaryColor;

    public static final long getBackgroundColor(){
        return backgroundColor;
    }

    public static final long getSecondaryColor(){
        return secondaryColor;
    }

    public static final long getTertiaryColor(){
        return tertiaryColor;
    }
    public static final long getPrimaryColor(){
        return primaryColor;
    }
    public static final long getSurfaceColor(){
        return surfaceColor;
    }

}
