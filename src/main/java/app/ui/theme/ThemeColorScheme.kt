package app.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import androidx.glance.color.ColorProviders
import androidx.glance.material3.ColorProviders

/**
 * A widget coach mark's colours from its primary colour and the ColorTokens: a light and a dark
 * scheme, and the Glance palette built from the two.
 */
abstract class ThemeColorScheme(primaryColor: Long) {
    val primaryColors: ColorScheme = lightColorScheme(
        primary = color(primaryColor),
        onPrimary = color(ColorTokens.getColorWhite()),
        primaryContainer = color(ColorTokens.getColorPressed()),
        onPrimaryContainer = color(ColorTokens.getColorBlack()),
        secondary = color(ColorTokens.getColorScrim()),
        onSecondaryContainer = color(ColorTokens.getColorBlack()),
        tertiary = color(ColorTokens.getColorPressed()),
        onTertiaryContainer = color(ColorTokens.getColorHover()),
        onBackground = color(ColorTokens.getColorAccentLight()),
        surface = color(ColorTokens.getColorWhite()),
        onSurface = color(ColorTokens.getColorTextPrimary()),
        outline = color(ColorTokens.getColorTint()),
    )

    val secondaryColors: ColorScheme = darkColorScheme(
        primary = color(primaryColor),
        onPrimary = color(ColorTokens.getColorWhite()),
        primaryContainer = color(ColorTokens.getColorPressed()),
        onPrimaryContainer = color(ColorTokens.getColorBlack()),
        secondary = color(ColorTokens.getColorBorder()),
        onSecondaryContainer = color(ColorTokens.getColorWhite()),
        tertiary = color(ColorTokens.getColorDisabled()),
        onTertiaryContainer = color(ColorTokens.getColorOutline()),
        onBackground = color(ColorTokens.getColorBorder()),
        surface = color(ColorTokens.getColorSurfaceDim()),
        onSurface = color(ColorTokens.getColorTextSecondary()),
        outline = color(ColorTokens.getColorContainer()),
    )

    val palette: ColorProviders by lazy { ColorProviders(primaryColors, secondaryColors) }

    private fun color(packed: Long) = Color(packed.toULong())
}
